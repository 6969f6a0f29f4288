/*
 * Serializable record of one exercise session. It holds the kind of exercise, step count,
 * calories, distance, start and end time strings, duration in seconds, and the device the data
 * came from. Besides the inherited BaseData, it adds only public fields and a toString for
 * logging.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class SportData extends BaseData implements Serializable {
    /**
     * SportDataOfDay and SportRequestBody use this same value. Serialization checks it only
     * against the same class, so sharing the number causes no clash.
     */
    private static final long serialVersionUID = 6477246332119562769L;
    public String id;// deviceId + "_" + uploadTag + "_" + startTime
    public int deviceType;//0：长城（默认）；1：wear os
    public int type;      // 1 跑步; 2 散步 ; 3多项运动
    public int stepNum;  // 总步数
    public float caloric;// 消耗的卡路里
    public float mileage; // 运动里程
    public String startTime;// 运动开始日期时间  yyyy.MM.dd HH:mm:ss
    public String endTime; // 运动结束日期时间  yyyy.MM.dd HH:mm:ss
    public long durationTime;// 运动时长(秒)
    public long deviceId;// 手机或表的 ID
    public int uploadTag;// 上传的标记位，默认0  (WearOs)


    @Override
    public String toString() {
        // Prints only the fields declared here; nothing inherited from BaseData appears, since
        // super.toString is not called.
        return "SportData{" +
                "id='" + id + '\'' +
                ", deviceType=" + deviceType +
                ", type=" + type +
                ", stepNum=" + stepNum +
                ", caloric=" + caloric +
                ", mileage=" + mileage +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", durationTime=" + durationTime +
                ", deviceId=" + deviceId +
                ", uploadTag=" + uploadTag +
                '}';
    }
}
