/*
 * Paging request for a user's sport history on one device type, with idFlag marking the last day
 * already held.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class SportRequestBody implements Serializable {
    private static final long serialVersionUID = 6477246332119562769L;
    public long userId;
    public int deviceType;//0：长城（默认）；1：wear os
    public long idFlag;//最后一天数据标志位
    public int page;//请求页数
    public int pageSize;
}
