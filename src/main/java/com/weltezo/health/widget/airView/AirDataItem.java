/*
 * Mutable holder for one air reading whose public fields callers set directly; toString prints
 * every field.
 */
package com.weltezo.health.widget.airView;

/**
 * 空气数据
 */

public class AirDataItem {
    /**
     * Boxed, so it may be null.
     */
    public Float value;
    public long time;
    public int level;//数据级别
    public int dataType;//数据类型
    public AirDataItem() {

    }
    @Override
    public String toString() {
        return "AirDataItem{" +
                "value=" + value +
                ", time=" + time +
                ", level=" + level +
                ", dataType=" + dataType +
                '}';
    }
}
