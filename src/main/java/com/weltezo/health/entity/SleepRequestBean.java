/*
 * Has the same five paging fields as EnvironmentRequestBody but no toString.
 */
package com.weltezo.health.entity;

/**
 * describe : 云端获取睡眠数据的分页请求参数
 */
public class SleepRequestBean{

    public long userId;
    public int deviceType;
    public long idFlag;
    public int page;
    public int pageSize;

}
