package com.weltezo.health.entity;

public class UpgradeFlashRowDataJson {
    public int code;    //错误码
    public String message;  //返回信息
    public String currentTime; //当前时间 yyyy-MM-dd HH:mm:ss
    public UpgradeFlashRow data; //返回的固件升级相关内容
}
