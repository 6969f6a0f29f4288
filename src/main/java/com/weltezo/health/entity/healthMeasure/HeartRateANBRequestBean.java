/*
 * Serializable query for a paged, time-bounded listing, where a deviceType of 0 asks for every
 * type.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class HeartRateANBRequestBean implements Serializable {
    public String startTime;
    public String endTime;
    public int page;
    public int pageSize;
    //类型判断，如果为0 返回所有类型
    public int  deviceType;

    private static final long serialVersionUID = 6477246332119562769L;
}
