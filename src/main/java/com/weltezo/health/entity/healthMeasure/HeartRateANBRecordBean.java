/*
 * Serializable record of one combined reading for a user: heart rate, two pressure values, two
 * risk figures, a device type, pwv, anb and a dose flag. It has no methods, so callers fill and
 * read it field by field.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class HeartRateANBRecordBean implements Serializable {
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
    /**
     * 心血管疾病10年绝对风险
     */
    public int absoluteRisk;


    /**
     * 心血管疾病10年相对风险
     */
    public int relativeRisk;
    /**
     * 心率
     */
    public int hrCount;

    /**
     * 高压
     */
    public int highPress;
    /**
     * 低压
     */
    public int lowPress;
    /**
     * 测量类型
     */
    public int deviceType;
    /**
     * 脉波数
     */
    public float pwv;
    /**
     * 血管年龄
     */
    public int anb;

    /**
     * An unset field stays 0, which is neither documented value.
     */
    public int isDose;//1：没有服药，2：服药
    private static final long serialVersionUID = 6477246332119562769L;
}
