/*
 * Daily sleep summary per user and device type, keyed by belong date, with long deepSleep,
 * lightSleep, sober and noAdorn values. It declares userId itself instead of extending BaseData,
 * so Java serialization keeps it.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class SleepDataOfDay implements Serializable {
    private static final long serialVersionUID = 6477246332119562769L;

    public long userId;
    public String belongDate;
    public int deviceType;
    public long deepSleep;
    public long lightSleep;
    public long sober;
    public long noAdorn;

    @Override
    public String toString() {
        return "SleepDataOfDay{" +
                "userId=" + userId +
                ", belongDate='" + belongDate + '\'' +
                ", deviceType=" + deviceType +
                ", deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", sober=" + sober +
                ", noAdorn=" + noAdorn +
                '}';
    }
}
