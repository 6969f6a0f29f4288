/*
 * Wraps one int field and nothing else.
 */
package com.weltezo.health.entity;

public class FilterCoreLastResetTime {
    /**
     * 滤芯已使用时间
     */
    public int distanceTime;
}
