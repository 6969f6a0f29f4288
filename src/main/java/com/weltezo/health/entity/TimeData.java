/*
 * Start and end day pair as yyyy-MM-dd strings; the no-argument constructor leaves both null for
 * later assignment.
 */
package com.weltezo.health.entity;

public class TimeData {
    public String startDay;//开始时间yyyy-MM-dd
    public String endDay;//结束时间yyyy-MM-dd

    public TimeData(String startDay, String endDay) {
        this.startDay = startDay;
        this.endDay = endDay;
    }

    public TimeData() {
    }
}
