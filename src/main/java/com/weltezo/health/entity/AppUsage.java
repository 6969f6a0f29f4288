/*
 * Holds one user's start and end time strings, with no behaviour beyond its fields.
 */
package com.weltezo.health.entity;

/**
 * describe : app 使用信息
 */
public class AppUsage {
    public long userID;
    public String startTime;
    public String endTime;
}
