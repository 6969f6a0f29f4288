package com.weltezo.health.entity;

public class UserSet {
    public long userId;//用户编号
    public int deviceType;//设备类型
    //计步相关
    public int basalMetabolism; //基础代谢值
    public int sportTarget;//运动目标 ，步
    public int sportTargetRemind;//是否提醒运动目标
    public int walkStepLength;//走路步长 cm
    public int runStepLength;//跑步步长 cm
    //心率相关
    public int heartRateCountRemind;//心率后台测试提醒值
    public int lowHeartRateValue;//心率低心率提醒值
    public int heartRateRemind ;//心率是否开启提醒
    public int heartRateTestSpeed;//心率测试频率
    public int isRemindPhysiologicalCycle;//是否使用来电提醒月经  0 不开启  1 开启
    //温度相关
    public int tempUnit;//温度单位    0摄氏度; 1华氏度
    public int temperatureDifferenceRemind; //是否温差提醒
    public int temperatureDifferenceValue;//温差提醒值
    //睡眠相关
    public int sleepTarget;//睡眠目标
    //其他设置
    public int isMetric;//公英制     0公制；1英制
    public int isAutoUpload;//是否自动上传    0不自动上传；1自动上传
    public int hourSystem;//时间采用24小时或12小时    0 24小时制; 1 12小时制
    public int phoneRemind;//来电分类提醒 0：全部关闭, 1：微信, 2：QQ, 4：facebook, 8：钉钉, 16：短信, 32：电话, 64：其他, 
    //数据类
    public int  uploadTag;//是否已上传
    public float walkStepLength_e;//走路步长 cm
    public float runStepLength_e;//跑步步长 cm

    @Override
    public String toString() {
        return "UserSet{"+"\n"+"  userId="+""+ userId+""+", deviceType="+""+ deviceType+""+"\n"+", 提醒心率值="+""+ heartRateCountRemind+""+", 低心率提醒值="+""+ lowHeartRateValue+""+", 是否开启心率提醒="+""+ heartRateRemind+""+", 心率测试频率="+""+ heartRateTestSpeed +""+", 月经提醒="+""+ isRemindPhysiologicalCycle+""+"\n"+", 运动目标="+""+ sportTarget+""+", 是否开启运动目标提醒="+""+ sportTargetRemind+""+"\n"+", 公英制="+""+ isMetric+""+", 自动上传="+""+ isAutoUpload+""+", 时间格式="+""+ hourSystem+""+", 来电提醒="+""+ phoneRemind +""+", 是否已上传="+""+ uploadTag+""+"\n"+", 温差提醒值="+""+ temperatureDifferenceValue+""+", 基础代谢值="+""+ basalMetabolism+""+"\n"+", 走路步长="+""+ walkStepLength+""+", 跑步步长="+""+ runStepLength+""+", 走路步长_e="+""+ walkStepLength_e +""+", 跑步步长_e="+""+ runStepLength_e +"" +"" +"  }" ;
    }
}
