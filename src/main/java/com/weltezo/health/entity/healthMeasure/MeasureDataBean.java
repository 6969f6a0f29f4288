/*
 * Serializable combined view of one user measurement that gathers pressure and heart rate
 * readings, pwv and anb with their result texts, and the two risk figures in one object. It has no
 * logic besides toString, so every value is copied in by whoever builds it.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class MeasureDataBean implements Serializable {



    //用户Id，与testTime联合唯一
    public long userId;
    /**
     * No code here derives belongDate from testTime, so whoever sets one must set the other to the
     * matching day.
     */
    public String belongDate;     //所属日期时间 yyyy-MM-dd
    public String testTime;//测量时间 yyyy-MM-dd HH:mm:ss，与userId联合唯一
    public long heartRatePressId;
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
    public float pwv;
    public int anb;
    /**
     * 血压测量建议
     */
    public String pressHeartResult;
    /**
     * 血压测量评判
     */
    public String pressHeartResultSuggest;
    public String anbResult;
    public String anbResultSuggest;
    public String anbStr;

    /**
     * 心血管疾病10年绝对风险
     */
    public int absoluteRisk;


    /**
     * 心血管疾病10年相对风险
     */
    public int relativeRisk;
    private static final long serialVersionUID = 6477246332119562769L;

    @Override
    public String toString() {
        // Prints all 16 fields, including the link id heartRatePressId; null strings appear as
        // 'null' and unset numbers as 0 or 0.0.
        return "MeasureDataBean{" +
                "userId=" + userId +
                ", belongDate='" + belongDate + '\'' +
                ", testTime='" + testTime + '\'' +
                ", heartRatePressId=" + heartRatePressId +
                ", hrCount=" + hrCount +
                ", highPress=" + highPress +
                ", lowPress=" + lowPress +
                ", pwv=" + pwv +
                ", anb=" + anb +
                ", pressHeartResult='" + pressHeartResult + '\'' +
                ", pressHeartResultSuggest='" + pressHeartResultSuggest + '\'' +
                ", anbResult='" + anbResult + '\'' +
                ", anbResultSuggest='" + anbResultSuggest + '\'' +
                ", anbStr='" + anbStr + '\'' +
                ", absoluteRisk=" + absoluteRisk +
                ", relativeRisk=" + relativeRisk +
                '}';
    }
}
