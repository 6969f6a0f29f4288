/*
 * Serializable record of one blood pressure and heart rate measurement for a user. Each numeric
 * reading is paired with a text description, alongside dose, measurement type, completion status,
 * surface temperature and data source fields. It also carries heartRatePressId, the same field
 * that the medication and proof beans in this package hold. Nothing here checks the values against
 * the ranges the comments list.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class HeartRatePressureRecordBean implements Serializable {
    /**
     用户Id，与testTime联合唯一
     */
    public long userId;
    /**
     测量时间 yyyy-MM-dd HH:mm:ss，与userId联合唯一
     */
    public String testTime;
    /**
     所属日期时间 yyyy-MM-dd
     */
    public String belongDate;
    /**
     * 血压感应ID
     */
    public long heartRatePressId;
    /**
     * 收缩压
     */
    public int highPress;
    /**
     * 收缩压说明
     */
    public String highPressStr;
    /**
     * 舒张压
     */
    public int lowPress;
    /**
     * 舒张压说明
     */
    public String lowPressStr;
    /**
     * 心率
     */
    public int hrCount;
    /**
     * 心率说明
     */
    public String heartStr;
    /**
     * 是否服药, 1：没有服药，2：服药
     */
    public int isDose;

    /**
     * 测量类型
     */
    public int measureType;

    /**
     * 血压测量建议
     */
    public String pressHeartResult;
    /**
     * 血压测量评判
     */
    public String pressHeartResultSuggest;

    /**
     * 评估状态 1：血压测量未完成；2：血压测量完成。
     */
    public int result;
    /**
     * 体表温度
     */
    public float surfaceTem;
    /**
     * 数据来源，1：手环仪器测量，2：百捷仪器测量
     */
    public int type;

    /**
     * The other beans in this package use this same value, which has no effect because it only has
     * to stay stable for each class on its own; changing it here breaks deserialization of records
     * stored under the old value.
     */
    private static final long serialVersionUID = 6477246332119562769L;

    @Override
    public String toString() {
        // Prints all 17 fields in declaration order. Floats use Float.toString, so an unset
        // surfaceTem prints as 0.0 and 36.5 prints as 36.5, while a null string prints as 'null'.
        return "HeartRatePressureRecordBean{" +
                "userId=" + userId +
                ", testTime='" + testTime + '\'' +
                ", belongDate='" + belongDate + '\'' +
                ", heartRatePressId=" + heartRatePressId +
                ", highPress=" + highPress +
                ", highPressStr='" + highPressStr + '\'' +
                ", lowPress=" + lowPress +
                ", lowPressStr='" + lowPressStr + '\'' +
                ", hrCount=" + hrCount +
                ", heartStr='" + heartStr + '\'' +
                ", isDose=" + isDose +
                ", measureType=" + measureType +
                ", pressHeartResult='" + pressHeartResult + '\'' +
                ", pressHeartResultSuggest='" + pressHeartResultSuggest + '\'' +
                ", result=" + result +
                ", surfaceTem=" + surfaceTem +
                ", type=" + type +
                '}';
    }
}
