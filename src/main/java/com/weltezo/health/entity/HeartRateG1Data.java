/*
 * One heart-rate measurement for a user and device with belong date, test time, the float
 * surfaceTem, count, measure type, result, type and upload tag. Unlike HeartRateData, it declares
 * userId itself, so userId survives Java serialization.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class HeartRateG1Data implements Serializable {
    /**
     * A fixed id keeps serialized copies readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 6477246332119562769L;

    public long userId;

    public String id;
    public String belongDate;
    public String testTime;
    public int deviceType;
    public float surfaceTem;
    public int hrCount;
    public int measureType;
    public int result;
    public int type;

    public long deviceId;
    public int uploadTag;

    @Override
    public String toString() {
        return "HeartRateG1Data{" +
                "userId=" + userId +
                ", id='" + id + '\'' +
                ", belongDate='" + belongDate + '\'' +
                ", testTime='" + testTime + '\'' +
                ", deviceType=" + deviceType +
                ", surfaceTem=" + surfaceTem +
                ", hrCount=" + hrCount +
                ", measureType=" + measureType +
                ", result=" + result +
                ", type=" + type +
                ", deviceId=" + deviceId +
                ", uploadTag=" + uploadTag +
                '}';
    }
}
