/*
 * One forecast day. Every value, temperatures included, is kept as a string, so callers parse any
 * number themselves.
 */
package com.weltezo.health.entity.weather;

public class WeatherFuture { // 未来某天的天气情况
    public String date;// 日期
    public String high;// 高气温
    public String low;// 低气温
    public String day;// 白天天气描述
    public String code1;
    public String code2;
    public String text;
    public String cop;
    public String wind;
}
