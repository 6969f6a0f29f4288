package com.weltezo.health.http.request;

import com.weltezo.health.http.OkHttpUtils;
import com.weltezo.health.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    private Call newCall() {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
    }

    /** Blocking; the caller closes the response. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(newCall(), callback);
    }
}
