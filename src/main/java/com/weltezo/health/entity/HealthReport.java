/*
 * Report entry for a user over a start and end date scope, with type, read and delete flags,
 * device type and a URL.
 */
package com.weltezo.health.entity;

/**
 * describe : 体检报告
 */
public class HealthReport {

    public long userId;
    public String startDateScope;
    public String endDateScope;

    /**
     * 体检报告类型
     */
    public int type;
    public int read;

    /*** 设备类型 */
    public int deviceType;

    /*** 删除 */
    public int isDel;
    public String url;
}
