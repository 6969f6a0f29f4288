package com.weltezo.health.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * A request with any method: the body is requestBody, else content as plain text.
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final RequestBody requestBody;
    private final String content;
    private final String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (content != null || HttpMethod.requiresRequestBody(method)) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content == null ? "" : content);
        }
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.method(method, body).build();
    }
}
