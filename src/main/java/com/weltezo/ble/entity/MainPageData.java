/*
 * Holds the bracelet home-page summary as nine int readings plus the date string they belong to,
 * and is passed by Java serialization.
 */
package com.weltezo.ble.entity;

import java.io.Serializable;

/**
 * Description:手环首页数据<br>
 */

public class MainPageData implements Serializable{

    public int step,calorie,sleepTime,heartRateSize,surfaceTem,humidity,temperature,press,mileage;
    /**
     * belongDate has no default, so toString prints null inside the quotes until it is set.
     */
    public String belongDate;

    @Override
    public String toString() {
        return "MainPageData{" +
                "step=" + step +
                ", calorie=" + calorie +
                ", sleepTime=" + sleepTime +
                ", heartRateSize=" + heartRateSize +
                ", surfaceTem=" + surfaceTem +
                ", humidity=" + humidity +
                ", temperature=" + temperature +
                ", press=" + press +
                ", mileage=" + mileage +
                ", belongDate='" + belongDate + '\'' +
                '}';
    }
}
