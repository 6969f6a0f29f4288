/*
 * Holds a month's values as a nested list of plain Floats, with max and min bounds that callers
 * fill in.
 */
package com.weltezo.health.widget.airView;

import java.util.List;

/**
 * 月空气数据
 */

public class MonthAirData {
    public List<List<Float>> mData;
    public Float max;
    public Float min;

    @Override
    public String toString() {
        return "MonthAirData{" +
                "mData=" + mData +
                ", max=" + max +
                ", min=" + min +
                '}';
    }
}
