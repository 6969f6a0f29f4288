package com.weltezo.health.entity;

/**
 *  固件升级版本信息
 */
public class UpgradeFlashRow {
    //固件存放的URL地址
    public String url;
    //固件版本号
    public int versionNumber;
    //版本升级的描述
    public String remark;
    //当前版本的发布时间
    public String updateTime;
}
