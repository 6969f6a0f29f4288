/*
 * Carries one air reading for a user and serial number, made of nullable Float values for pm25,
 * pcvo, co, pressure, temperature and humidity, plus a test time string and an upload tag.
 */
package com.weltezo.health.entity;

public class AirData {

    public long serialNumber;
    public long userId;
    /**
     * These are boxed Float rather than float, so a missing reading stays null and toString prints
     * null instead of 0.0.
     */
    public Float pm25;
    public Float pcvo;
    public Float co;
    public Float press;
    public Float temperature;
    public Float humidity;
    public String testTime;
    public int uploadTag;

    @Override
    public String toString() {
        return "AirData{" +
                "serialNumber=" + serialNumber +
                ", userId=" + userId +
                ", pm25=" + pm25 +
                ", pvoc=" + pcvo +
                ", co=" + co +
                ", press=" + press +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", testTime='" + testTime + '\'' +
                ", uploadTag=" + uploadTag +
                '}';
    }
}
