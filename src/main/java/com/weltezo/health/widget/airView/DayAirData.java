/*
 * Holds a day's readings as a nested list of AirDataItem, with max and min bounds that callers
 * fill in.
 */
package com.weltezo.health.widget.airView;

import java.util.List;

/**
 * 天空气数据
 */

public class DayAirData {
    public List<List<AirDataItem>> mData;
    public Float max;
    public Float min;

    @Override
    public String toString() {
        return "DayAirData{" +
                "mData=" + mData +
                ", max=" + max +
                ", min=" + min +
                '}';
    }
}
