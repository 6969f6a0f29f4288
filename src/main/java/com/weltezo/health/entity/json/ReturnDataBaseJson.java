package com.weltezo.health.entity.json;

import java.io.Serializable;

/**
 * 请求的返回json格式
 */
public class ReturnDataBaseJson implements Serializable {
    /**
     * 数据响应码
     */
    public int code;

    /**
     * 描述信息
     */
    public String message;

    /**
     * 数据总数
     */
    public int total;
    /**
     * 当前返回数据量
     */
    public int count;
    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public String currentTime;
}
