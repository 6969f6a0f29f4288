/*
 * One cycle for a user and device within a belong month, with start and end time strings and int
 * duration and cycle values.
 */
package com.weltezo.health.entity;

public class MenstrualCycle {

    public long userId;

    public int deviceType;
    /**
     * deviceId is an int here, as in FemalePhysiologyPeriod, while heart-rate and sleep records
     * use a long.
     */
    public int deviceId;

    public String belongMonth;
    public String startTime;
    public String endTime;

    public int durationTime;
    public int cycleTime;

    @Override
    public String toString() {
        return "MenstrualCycle{" +
                "userId=" + userId +
                ", deviceType=" + deviceType +
                ", deviceId=" + deviceId +
                ", belongMonth='" + belongMonth + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", durationTime=" + durationTime +
                ", cycleTime=" + cycleTime +
                '}';
    }
}
