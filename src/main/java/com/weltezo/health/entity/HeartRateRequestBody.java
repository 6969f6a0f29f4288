/*
 * Paged query by user, device type and idFlag.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * describe : 云端获取设备心率参数
 */
public class HeartRateRequestBody implements Serializable {
    private static final long serialVersionUID = 6477246332119562769L;

    public long userId;
    public int deviceType;

    /**
     * A boxed Integer so it can stay null, unlike the other numeric fields, which default to 0.
     */
    public Integer measureType;

    public long idFlag;
    public int page;
    public int pageSize;

}
