package com.weltezo.health.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an asynchronous request: parseNetworkResponse runs on the worker thread, the other
 * methods on the main thread.
 */
public abstract class Callback<T> {

    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
