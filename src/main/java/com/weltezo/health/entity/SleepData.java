/*
 * One sleep segment for a user and device with a belong date, start and end times, a long
 * duration, a type and an upload tag; userId comes from BaseData.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * BaseData is not Serializable, so Java serialization skips userId and it reads back as 0.
 */
public class SleepData extends BaseData implements Serializable {

    private static final long serialVersionUID = -1431526813142734552L;

    public String id;
    public String belongDate;
    public String startTime;
    public String endTime;
    public long durationTime;
    public long deviceId;
    public int type;
    public int deviceType;
    public int upLoadTag;

    @Override
    public String toString() {
        // Leaves out id and userId.
        return "SleepData{" +
                "belongDate='" + belongDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", durationTime=" + durationTime +
                ", deviceId=" + deviceId +
                ", type=" + type +
                ", deviceType=" + deviceType +
                ", upLoadTag=" + upLoadTag +
                '}';
    }
}
