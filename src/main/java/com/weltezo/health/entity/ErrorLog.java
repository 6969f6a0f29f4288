/*
 * Five public string fields that describe one device error entry; all are null until set.
 */
package com.weltezo.health.entity;

public class ErrorLog {

    /**
     * 手表类型
     */
    public String device;

    /**
     * 软件版本
     */
    public String softwareVersion;

    /**
     * 固件版本
     */
    public String firmwareVersion;

    /**
     * 日志内容
     */
    public String logContent;

    /**
     * 异常时间
     */
    public String exceptionTime;
}
