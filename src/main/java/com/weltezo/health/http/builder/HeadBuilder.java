/*
 * Builds a HEAD call from the same url, tag, params and headers that a GET builder collects.
 */
package com.weltezo.health.http.builder;

import com.weltezo.health.http.request.OtherRequest;
import com.weltezo.health.http.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
