/*
 * Current conditions. All readings are held as strings, with a text description and a nested
 * WeatherQuality block for air quality.
 */
package com.weltezo.health.entity.weather;

public class WeatherNow { //天气
    public String temperature;// 当前温度
    public String feels_like;// 当前感觉温度
    public String pressure;// 当前气压
    public String humidity;// 当前湿度
    public WeatherQuality air_quality;// 空气质量,Url中的pm25/pm10/nodata--实时空气质量信息
    public String wind_scale;// 风力等级
    public String text;// 当前气象情况描述，目前支持的值有："阵雨"、"雷阵雨"、"雷阵雨伴有冰雹"、"雨夹雪"、"小雨"、"中雨"、"大雨"、"暴雨"、"大暴雨"、"特大暴雨"、"阵雪"、"小雪"、"中雪"、"大雪"、"暴雪"、"冻雨"、"雨"、"雪"。
}
