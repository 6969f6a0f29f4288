/*
 * One environment sample for a user and device: float temperature and pressure, int humidity,
 * measure type, belong date, test time, a string id and an upload tag.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the fields, so any field change stops
 * earlier serialized copies from being read.
 */
public class EnvironmentData implements Serializable {

    public String id;
    public long userId;
    public String belongDate;
    public float temperature;
    public int humidity;
    public float press;
    public int measureType;
    public String testTime;
    public int deviceType;
    public long deviceId;
    public int uploadTag;

    @Override
    public String toString() {
        return "EnvironmentData{" +
                "id=" + id +
                ", userId=" + userId +
                ", belongDate='" + belongDate + '\'' +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", press=" + press +
                ", measureType=" + measureType +
                ", testTime='" + testTime + '\'' +
                ", deviceType=" + deviceType +
                ", deviceId=" + deviceId +
                ", uploadTag=" + uploadTag +
                '}';
    }


}
