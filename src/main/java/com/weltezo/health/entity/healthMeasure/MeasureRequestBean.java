package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

/**
 * One measurement upload. Either the phone-side pair bio_rf_raw and bio_rf_raw_q is filled, or
 * ecg_raw is, depending on how the measurement was taken.
 */
public class MeasureRequestBean implements Serializable {
    public long userId;                   //用户编号
    public String deviceMacAddr;  //手持设备MAC地址
    public String simNo; //手机号码
    public String lanCode;//手机语言
    public int osVersion;// 安卓系统版本sdk
    public String sessionId;// 登录时的唯一识别码
    public String testTime;// 测试时间

    //手机端测量
    public String bio_rf_raw;//脉波数据原码
    public String bio_rf_raw_q;//脉波数据补码
    //仪器测量
    public String ecg_raw;//心电帧原码

    private static final long serialVersionUID = 6477246332119562769L;
}
