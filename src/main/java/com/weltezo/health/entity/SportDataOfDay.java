/*
 * Serializable per-day exercise summary for one user and device type, with totals of calories,
 * distance, run and walk steps, and seconds of activity.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

/**
 *  每天运动记录
 */
public class SportDataOfDay implements Serializable {
    /**
     * Checked only against this class's own serialized form, so matching SportData's value has no
     * effect across the two classes.
     */
    private static final long serialVersionUID = 6477246332119562769L;
    public long userId;// 用户编号
    public String day;// 日期
    public float caloric;// 卡路里总和
    public float mileage;// 里程总和
    public int runNum;// 跑步总步数
    public int walkNum;// 走路总步数
    public long durationTime;// 当天运动总时间(秒)
    public int  deviceType;//0：长城（默认）；1：wear os

    @Override
    public String toString() {
        // Prints every field on one line; day is the only value wrapped in quotes.
        return "SportDataOfDay{" +
                "userId=" + userId +
                ", day='" + day + '\'' +
                ", caloric=" + caloric +
                ", mileage=" + mileage +
                ", runNum=" + runNum +
                ", walkNum=" + walkNum +
                ", durationTime=" + durationTime +
                ", deviceType=" + deviceType +
                '}';
    }
}
