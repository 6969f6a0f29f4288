/*
 * Names the commands that BleQueueUtils accepts. Each value is a case label in its String switch,
 * so values must stay unique, since a duplicate label does not compile. A name that the switch
 * does not list empties the queue instead of being sent.
 */
package com.weltezo.ble.service;

/**
 * 命令队列中使用的命令名称
 */
public interface CommandQueue {
    /**
     * Commands are matched by string content, so changing a value here changes both the producer
     * and the switch; callers should pass these constants, not literals.
     */
    String QUERY_STATE = "query_state";
    String SET_SEND_BLANK = "set_send_blank";
    String SYNC_SPORTS_DATA = "sync_sports_data";
    String SYNC_SLEEP_DATA = "sync_sleep_data";
    String SYNC_HEART_RATE_DATA = "sync_heart_rate_data";
    String SYNC_ENVIRONMENT_DATA = "sync_environment_data";
    String TIME_SYNC = "time_sync";
    String QUREY_BATTERY = "qurey_battery";
    String QUERY_VERSION = "query_version";
    String QUERY_SEDENTARY_DETAILED = "query_sedentary_detailed";
    String QUERY_ALARMCLOCK = "query_alarmclock";
    String QUERY_UNIT = "query_unit";
    String QUERY_TIME_FORMAT = "query_time_format";
    String QUERY_STEP_LENGTH = "query_step_length";
    String QUERY_NOTICE = "query_notice";
    String QUERY_NOTICE_VALUES = "query_notice_values";
    String QUERY_DATE_REMINDER = "query_date_reminder";
    String QUERY_HEART_RATE_MEASURE_FREQ = "query_heartrate_measure_freq";
    String QUERY_BASIC_INFO = "query_basic_info";
    String QUERY_LCD_DATA = "query_lcd_data";
    String QUERY_REAL_TIME_HEART_RATE_DATA = "query_real_time_heart_rate_data";
    String QUERY_CALL_NOTICE_DATA = "query_call_notice_data";
    String OPEN_CALL_NOTICE_DATA = "open_call_notice_data";
    String QUERY_SMS_NOTICE_DATA = "query_sms_notice_data";
    String OPEN_SMS_NOTICE_DATA = "open_sms_notice_data";
    String QUERY_PUSH_NOTICE_DATA = "query_push_notice_data";
    String OPEN_PUSH_NOTICE_DATA = "open_push_notice_data";
    String QUERY_DEVICE_IFNO = "query_device_ifno";
    String QUERY_ENVIRONMENT_REAL_TIME_DATA = "query_environment_real_time_data";
    String SYNC_ENVIRONMENT_HISTORY_DATA_DATA = "sync_environment_history_data_data";
    // watch
    String QUERY_THEME = "qurey_theme";
    /**
     * The watch group, starting with QUERY_THEME, is dispatched in BleQueueUtils without a log
     * line.
     */
    String QUERY_MEDICINECLOCK = "query_medicineclock";
    String QUERY_CLOCK_REMARK = "query_colok_remark";
    String QUERY_STEP_TARGET = "query_step_target";
    String QUERY_USER_HEIGHT = "query_user_height";
}
