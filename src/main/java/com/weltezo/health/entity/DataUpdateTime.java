/*
 * Records one time string per data category for a user and device type, such as sport, sleep,
 * heart rate, environment and health exam, and toString prints every field.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or renaming a field changes that id, and copies serialized before the change then fail to
 * deserialize.
 */
public class DataUpdateTime implements Serializable {

    public long userId;
    public int deviceType;
    public String care;
    public String report;
    public String heartRatePressure;
    public String ANB;
    public String heartRateANB;
    public String integralHeartRate;
    public String sport;
    public String sleep;
    public String heartRate;
    public String healthExam;
    public String environment;
    public String dynamicHeartRate;

    @Override
    public String toString() {
        return "DataUpdateTime{" +
                "userId=" + userId +
                ", deviceType=" + deviceType +
                ", care='" + care + '\'' +
                ", report='" + report + '\'' +
                ", heartRatePressure='" + heartRatePressure + '\'' +
                ", ANB='" + ANB + '\'' +
                ", heartRateANB='" + heartRateANB + '\'' +
                ", integralHeartRate='" + integralHeartRate + '\'' +
                ", sport='" + sport + '\'' +
                ", sleep='" + sleep + '\'' +
                ", heartRate='" + heartRate + '\'' +
                ", healthExam='" + healthExam + '\'' +
                ", environment='" + environment + '\'' +
                ", dynamicHeartRate='" + dynamicHeartRate + '\'' +
                '}';
    }
}
