/*
 * Plain holder for one area entry: a city id and a town id, each with Chinese and English names.
 * Unlike WeatherBase it is not Serializable.
 */
package com.weltezo.health.entity.weather;

public class WeatherArea {
    public String ID;
    public String cityName;//城市中文名称;可以进行缓存
    public String cityEN;//城市英文名称
    public String townID;//地区/城镇id
    public String townName;//地区/城镇中文名称
    public String townEN;//地区/城镇英文名称

    @Override
    public String toString() {
        // Prints all six fields, each quoted, with an unset one shown as 'null'.
        return "WeatherArea{" +
                "ID='" + ID + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityEN='" + cityEN + '\'' +
                ", townID='" + townID + '\'' +
                ", townName='" + townName + '\'' +
                ", townEN='" + townEN + '\'' +
                '}';
    }
}
