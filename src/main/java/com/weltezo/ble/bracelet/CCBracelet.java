package com.weltezo.ble.bracelet;

/**
 * Description:手环指令<br>
 */

public interface CCBracelet {

    //=====================数据收发区======================

    //接收是否写入成功的数据
    byte RECEIVE_RESPONSE_DATA_LENGTH = -0x07;

    //手表返回的心率数据和波形数据
    byte HEART_BEAT = -0x41;

    //手表返回的整体测量数据
    byte MAIN_PAGE_DATA = -0x42;

    //同步时间戳
    byte SYNC_TIME = -0x36;

    //获取电池电量
    byte QUERY_BATTERY = -0x37;

    //环境获取
    byte ENVIRONMENT = -0x3b;

    //睡眠数据获取
    byte SLEEP = -0x3e;

    //体育数据获取
    byte SPORTS = -0x3f;

    //开始心率测试
    byte HEART_RATE = -0x34;

    //接收正确
    byte RECEIVE_CORRECT = -0x2f;

    //开始进行手环固件升级
    byte REQUEST_FIRMWARE_UPGRADE = -0x3a;

    //手环电量低，拒绝进行升级
    byte REFUSE_FIRMWARE_UPGRADE_LOW_POWER = -0x3f;

    //手环固件升级的长度包返回值。
    byte RECEIVE_FIRMWARE_UPGRADE_LENGTH = -0x1f;

    //手环固件升级的帧包返回值
    byte RECEIVE_FIRMWARE_UPGRADE_FRAME_ERROR = 0x00;

    //手环固件升级失败
    byte RECEIVE_FIRMWARE_UPGRADE_FAILED = 0x0c;

    //手环固件升级成功
    byte RECEIVE_FIRMWARE_UPGRADE_SUCCESS = -0x4f;

    //手环连接是否成功
    byte CONNECT_BLANK = -0x46;

    //返回环境的时间戳获取
    byte RECEIVE_DATA_END = -0x47;

    //环境显示类型
    byte ENVIRONMENT_SHOW_TYPE = -0x48;

    //开始固件
    byte START_FIRMWARE_UPGRADE = -0x5f;

    //验证查询
    byte QUERY_STATE = -0x5e;

    //查询版本号
    byte QUERY_VERSION = -0x5c;

    //设置pin码
    byte GENERATE_PIN_WORD = -0x4c;

    //验证pin码
    byte VERIFY_PIN_WORD = -0x4b;

    //设置阀值
    byte NOTICE_VALUES = -0x6e;

    //设置信息开关
    byte NOTICE = -0x6b;


    //睡眠，运功，卡路里基础数据
    @Deprecated
    byte BASIC_METABOLIC = -0x6d;

    //对日期的设置
    byte DATE_REMINDER = -0x4f;

    //返回基本信息
    byte BASIC_INFO = -0x4e;

    //设置单位英制，公制
    byte UNIT = -0x4d;

    //比赛模式下连接Heivit设备
    byte TRANSFER_WELTEZO_TO_USE_MODE = -0x53;

    //获取手环类型
    byte BRACELET_TYPE = -0x6c;

    //来电通知
    byte INCOMING_PHONE_NOTICE = -0x69;

    //步长
    byte STEP_LENGTH = -0x6f;

    //实时心率测量频次设置
    byte HEARTRATE_REALTIME_MENUSE_FREQ = -0x80;

    //震动提醒
    byte PUSH_NOTICE = -0x64;

    //心率测量频次设置
    byte HEARTRATE_MENUSE_FREQ= -0x65;

    //久坐提醒
    byte SEDENTARY = -0x66;

    //Traning时间格式
    byte TIME_FORMAT = -0x67;

    //设置闹钟
    byte ALARM_CLOCK = -0x68;

    //短信通知
    byte SMS_NOTICE = -0x62;

    //=====================数据收发区======================

}
