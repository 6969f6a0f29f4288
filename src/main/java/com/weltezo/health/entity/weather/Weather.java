package com.weltezo.health.entity.weather;

import java.util.ArrayList;

/**
 * Every reading here is a String, including temperatures and times, so any arithmetic needs
 * parsing first.
 */
public class Weather { //天气预报对象
    public String city_id;// 城市id
    public String city_name;// 城市名称
    public String last_update;// 更新时间
    public WeatherNow now;// 天气
    public ArrayList<WeatherFuture> future;// 未来天气情况
    public WeatherToday today;// 健康指数
}
