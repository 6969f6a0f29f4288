/*
 * Air quality block: pollutant values and the quality level for the city sit in the inner City
 * class, while station data stays as one raw string.
 */
package com.weltezo.health.entity.weather;

public class WeatherQuality {// 空气质量信息nodata--实时空气质量信息
    public City city;
    public String stations; // 国控监测点信息，数据形式如下：
    // ["stations":{"51958A":["南充市政府","30.828000","106.092000"],"51958B":["市环保监测站","30.803000","106.111000"]}]

    public class City {
        public String aqi;// 空气质量指数
        public String pm25;// pm2.5的浓度，单位微克/立方米
        public String pm10;// pm10的浓度，单位微克/立方米
        public String no2;// no2的浓度
        public String so2;// so2的浓度
        public String o3;// o3的浓度
        public String co;// co的浓度
        public String quality;// 空气质量级别，目前分为6级，取值为：优、良、轻度污染、中度污染、重度污染、严重污染。
        public String last_update;// 空气质量的更新时间
    }
}
