/*
 * Serializable value object for one measured result of a user: a float reading, fatigue as both a
 * number and a text, and a result and suggestion text. All fields are public and set directly, and
 * nothing here enforces the joint uniqueness or the date formats that the field comments describe.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class ANBRecordBean implements Serializable {
    /**
     用户Id，与testTime联合唯一
     */
    public long userId;
    /**
     测量时间 yyyy-MM-dd HH:mm:ss，与userId联合唯一
     */
    public String testTime;
    /**
     所属日期时间 yyyy-MM-dd
     */
    public String belongDate;
    /** 脉波波速 */
    public float pulseWave;
    /**
     * 疲劳程度数值
     */
    public int fatigue;
    /**
     * 疲劳程度
     */
    public String fatigueStr;
    /**
     * 血管年龄评估结果
     */
    public String anbResult;
    /**
     *血管年龄评估建议
     */
    public String anbResultSuggest;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6477246332119562769L;

    @Override
    public String toString() {
        // Null strings concatenate as the text null, so an unset testTime prints as
        // testTime='null'.
        return "ANBRecordBean{" +
                "userId=" + userId +
                ", testTime='" + testTime + '\'' +
                ", belongDate='" + belongDate + '\'' +
                ", pulseWave=" + pulseWave +
                ", fatigue=" + fatigue +
                ", fatigueStr='" + fatigueStr + '\'' +
                ", anbResult='" + anbResult + '\'' +
                ", anbResultSuggest='" + anbResultSuggest + '\'' +
                '}';
    }
}
