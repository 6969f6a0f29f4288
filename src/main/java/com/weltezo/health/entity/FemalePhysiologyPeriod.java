/*
 * Holds a menstruation start and end date plus a date, flag and device identifiers for one user;
 * deviceId is an int here, while most other entities here use a long.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the fields and any field change
 * alters it.
 */
public class FemalePhysiologyPeriod implements Serializable {

    public long userId;
    public String menstruationStartDate;
    public String menstruationEndDate;
    public String date;
    public int flag;
    public int deviceType;
    public int deviceId;

    @Override
    public String toString() {
        return "FemalePhysiologyPeriod{" +
                "userId=" + userId +
                ", menstruationStartDate='" + menstruationStartDate + '\'' +
                ", menstruationEndDate='" + menstruationEndDate + '\'' +
                ", date='" + date + '\'' +
                ", flag=" + flag +
                ", deviceType=" + deviceType +
                ", deviceId=" + deviceId +
                '}';
    }
}
