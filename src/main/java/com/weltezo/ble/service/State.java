/*
 * Holds the integer codes for every command state that SendCommUtil stores and reports through the
 * state callback. SendCommUtil implements this interface so that it can use the names without
 * qualification. Every value here is distinct, so a state can be identified by plain equality.
 */
package com.weltezo.ble.service;

public interface State {

    /**
     * The idle value that SendCommUtil starts with and that resetCurrentState restores.
     */
    int STATE_DEFAULT = 0x10;
    /**
     * The phone-notice state has no matching command type, because its senders leave
     * currentCommType unchanged.
     */
    int SEND_INCOMING_PHONE_NOTICE = 0x155;

    int STATE_ALLOW_TO_SYNC_SPORTS = 0x149; //代表需要同步运动数据
    int STATE_ALLOW_TO_SYNC_SLEEP = 0x150;
    int STATE_ALLOW_TO_SYNC_HEART_RATE = 0x151;
    int STATE_ALLOW_TO_SYNC_ENVIRONMENT  = 0x152;

    int STATE_QUERY_ALARMCLOCK = 0x121;
    int STATE_SEND_HEART_BEAT = 0x20;
    int STATE_TRANSFER_WELTEZO_TO_USE_MODE = 0x30;
    int STATE_SEND_QUERY_STATE = 0x101;

    /**
     * The four firmware states are consecutive and follow the order of the upgrade senders:
     * request, start, length, data.
     */
    int STATE_REQUEST_UPGRADE_FIRMWARE = 0x144;
    int STATE_START_UPGRADE_FIRMWARE = 0x145;
    int STATE_SEND_FIRMWARE_LENGTH = 0x146;
    int STATE_SEND_FIRMWARE_DATA = 0x147;

    int STATE_QUERY_BRACELET_TYPE_DATA = 0x148;

    int STATE_SET_CONNECT_BLANK = 0x136;

    int STATE_SYNC_TIME = 0x105;
    int STATE_QUERY_VERSION = 0x106;
    int STATE_QUERY_BATTERY = 0x116;

    /**
     * These hex literals read like decimals but are not: 0x110 is 272, not 110. Keep this in mind
     * when comparing them with the decimal watch codes below.
     */
    int STATE_QUERY_SPORT_SIZE = 0x108;
    int STATE_QUERY_SLEEP_SIZE = 0x109;
    int STATE_QUERY_HR_SIZE = 0x110;
    int STATE_QUERY_ENVIRONMENT_SIZE  = 0x107;

    int STATE_QUERY_SEDENTARY = 0x119;
    int STATE_SET_SEDENTARY = 0x120;

    int STATE_SET_ALARMCLOCK = 0x122;//闹钟

    int STATE_SET_BASIC_INFO = 0x134;//g1基本信息
    int STATE_QUERY_BASIC_INFO = 0x135;

    int STATE_SET_UNIT = 0x138;//设置计数单位
    int STATE_QUERY_UNIT = 0x137;//计数单位查询

    int STATE_SET_NOTICE = 0x140;
    int STATE_QUERY_NOTICE = 0x139;//设备推送查询

    int STATE_QUERY_MAIN_DATA = 0x165;

    int STATE_SEND_HEARTRATE_FREQ = 0x141;
    int STATE_SEND_QUERY_HEARTRATE_FREQ = 0x143;

    int STATE_QUERY_STEP_LENGTH = 0x125;
    int STATE_SET_STEP_LENGTH = 0x126;

    int STATE_SEND_QUERY_TIME_FORMAT = 0x157;//查询24小时制的状态
    int STATE_SEND_SET_TIME_FORMAT = 0x156;

    int STATE_SEND_RECEIVE_DATA_CORRECT = 0x153;
    int STATE_SEND_SYNC_DATA_CORRECT = 0x154;

    int STATE_QUERY_NOTICE_VALUES = 0x160;
    int STATE_SET_NOTICE_VALUES = 0x161;

    int STATE_QURYT_BASIC_METABOLIC = 0x158;//基础代谢
    int STATE_SET_BASIC_METABOLIC = 0x159;

    int STATE_QUERY_DATE_REMINDER = 0x168;
    int STATE_SET_DATE_REMINDER = 0x169;

    int STATE_QUERY_DATE_REALTIME_HEARTRATE = 0x171;
    int STATE_SET_DATE_REALTIME_HEARTRATE = 0x170;

    int STATE_SMS_NOTICE_HEARTRATE = 0x172;
    int STATE_PUSH_NOTICE_HEARTRATE = 0x173;

    //AIR
    int STATE_QUERY_DEVICE_IFNO = 0x181;

    int STATE_SYNC_ENVIRONMENT_HISTORY_DATA = 0x174;
    int STATE_QUERY_ENVIRONMENT_REAL_TIME_DATA = 0x176;

    int STATE_QUERY_ENVIRONMENT_HISTORY_DATA_DATA_COUNT = 0x175;

    int STATE_RESET_FILTER_USE_TIME = 0x180;

    int STATE_SET_VOICE_BROADCAST = 0x179;

    int STATE_VERIFY_PIN_WORD = 0x182;

    // Watch (decimal codes, compared in ARDataWatchUtil)
    int STATE_SYNC_WATCH_DATA = 20003;
    /**
     * Values in the 20000s and 35000s lie far above the largest hex code, 0x182 (386), so the two
     * groups cannot collide.
     */
    int STATE_QUERY_THEME = 20101;
    int STATE_SET_THEME = 20102;
    int STATE_QUERY_MEDICINE_CLOCK = 20107;
    int STATE_SET_MEDICINE_CLOCK = 20108;
    int STATE_QUERY_STEP_TARGET = 20113;
    int STATE_QUERY_ICCID = 20114;
    int STATE_ECG_COLLECT = 20115;
    /**
     * The height and alarm-remark codes sit in a separate 35000 range from the other watch states.
     */
    int STATE_QUERY_HEIGHT = 35033;
    int STATE_SET_HEIGHT = 35034;
    int STATE_QUERY_ALARMCLOCK_REMARK = 35036;
    int STATE_SET_ALARMCLOCK_REMARK = 35037;
}
