/*
 * One dynamic heart-rate record for a user and device, with type codes, belong date, test time, a
 * count, minimum and average values, hrCountRecords held as one string, and an upload tag.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class DynamicHeartRate implements Serializable {
    /**
     * A fixed id keeps Java serialization compatible across builds; other entities here reuse the
     * same value, which is allowed because the id only has to match within one class.
     */
    private static final long serialVersionUID = 6477246332119562769L;

    public String id;
    public long userId;
    public long deviceId;
    public int deviceType;
    public int measureType;
    public String belongDate;
    public String testTime;
    public int hrCount;
    public int minHeartRate;
    public int avgHeartRate;
    public String hrCountRecords;
    public int uploadTag;

    @Override
    public String toString() {
        return "DynamicHeartRate{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", measureType=" + measureType +
                ", belongDate='" + belongDate + '\'' +
                ", testTime='" + testTime + '\'' +
                ", hrCount=" + hrCount +
                ", minHeartRate=" + minHeartRate +
                ", avgHeartRate=" + avgHeartRate +
                ", hrCountRecords='" + hrCountRecords + '\'' +
                ", uploadTag=" + uploadTag +
                '}';
    }
}
