/*
 * Describes one car series: area, code, series id and name, config, detail and parent ids, plus
 * isAbroad and isHot ints.
 */
package com.weltezo.health.entity;

public class Series {
    public int areaId;
    public String autoCode;
    public String carSeriesId;
    public String carSeriesName;
    public String configId;
    /**
     * detailId is a String here but an int in Models, so matching the two requires parsing.
     */
    public String detailId;
    public int isAbroad;
    public int isHot;
    public String parentId;

    @Override
    public String toString() {
        return "Series{" +
                "areaId=" + areaId +
                ", autoCode='" + autoCode + '\'' +
                ", carSeriesId='" + carSeriesId + '\'' +
                ", carSeriesName='" + carSeriesName + '\'' +
                ", configId='" + configId + '\'' +
                ", detailId='" + detailId + '\'' +
                ", isAbroad=" + isAbroad +
                ", isHot=" + isHot +
                ", parentId=" + parentId +
                '}';
    }
}
