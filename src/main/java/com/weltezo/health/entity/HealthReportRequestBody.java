package com.weltezo.health.entity;

/**
 * describe : 云端获取设备体检报告参数
 */
public class HealthReportRequestBody {

    /*** 设备类型 */
    public int deviceType;

    /*** 做最新一次体检的时间 */
    public String updateTime;

    /*** 本地最新一次做体检的时间 */
    public String currentTime;
}
