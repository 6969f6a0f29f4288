package com.weltezo.health.http.builder;

import com.weltezo.health.http.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public abstract RequestCall build();
}
