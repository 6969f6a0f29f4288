/*
 * Adds bracelet broadcast actions to the shared set in Action: heart rate, notices, basic info and
 * metabolism, unit and time format, date reminders, firmware upgrade and environment display. Many
 * come in pairs, a RECEIVE_ action for a read reply and a RECEIVE_SET_ action for a write result,
 * so receivers can tell the two apart. Because it extends Action, it also exposes every shared
 * connection and status action.
 */
package com.weltezo.ble.service;

/** 通用的蓝牙设备广播
 * (1) 蓝牙的一些当前状态
 * (2) 蓝牙和服务通讯的广播
 */
public interface ActionBracelet extends Action {
    // 心率【实时】
    String ACTION_RECEIVE_REALTIME_HEARTRATE_DATA = "com.launch.ble.weltezo.action_receive_realtime_heartrate";
    // 心率测量频率
    String ACTION_RECEIVE_HEARTRATE_MENUSEFREQ = "com.launch.ble.weltezo.action_receive_heartrate_menusefreq";
    // 信息提醒
    String ACTION_RECEIVE_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_notice_data";
    /**
     * These read replies have no comment of their own; their write results are the matching
     * RECEIVE_SET_ actions further down, for example ACTION_RECEIVE_SET_BASIC_INFO.
     */
    String ACTION_RECEIVE_QUERY_BASIC_INFO = "com.launch.ble.weltezo.action_receive_query_basic_info";
    String ACTION_RECEIVE_QUERY_BASIC_METABOLIC = "com.launch.ble.weltezo.action_receive_query_basic_metabolic";
    String ACTION_RECEIVE_SET_CONNECT_BLANK = "com.launch.ble.weltezo.action_receive_set_connect_blank";
    String ACTION_RECEIVE_QUERY_UNIT = "com.launch.ble.weltezo.action_receive_query_unit";
    String ACTION_RECEIVE_QUERY_DATE_REMINDER = "com.launch.ble.weltezo.action_receive_query_date_reminder";
    // 心率同步成功
    String ACTION_RECEIVE_SYNC_HEART_RATE_SUCCESS = "com.launch.ble.weltezo.action_receive_sync_heart_rate_success";
    /**
     * Write results for call and SMS notices; the read replies are ACTION_RECEIVE_CALL_NOTICE_DATA
     * and ACTION_RECEIVE_SMS_NOTICE_DATA.
     */
    String ACTION_RECEIVE_SET_CALL_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_set_call_notice_data";
    String ACTION_RECEIVE_SET_SMS_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_set_sms_notice_data";

    // 时间制式
    String ACTION_RECEIVE_TIME_FORMAT = "com.launch.ble.weltezo.action_receive_time_format";
    // 升级固件
    String ACTION_UPGRADE_FIRMWARE_SUCCESS = "com.launch.ble.weltezo.action_upgrade_firmware_success";
    /**
     * Upgrade outcome and progress actions; these names leave out RECEIVE_, unlike the per-step
     * upgrade replies further down.
     */
    String ACTION_UPGRADE_FIRMWARE_FAILED = "com.launch.ble.weltezo.action_upgrade_firmware_failed";
    String ACTION_FIRMWARE_UPGRADE_PROGRESS = "com.launch.ble.weltezo.action_firmware_upgrade_progress";
    // 信息提醒基本信息
    String ACTION_RECEIVE_NOTICE_VALUES_DATA = "com.launch.ble.weltezo.action_receive_notice_values_data";
    String ACTION_RECEIVE_BRACELET_TYPE = "com.launch.ble.weltezo.action_receive_bracelet_type";
    String ACTION_RECEIVE_MAIN_PAGE_DATA = "com.launch.ble.weltezo.action_receive_main_page_data";
    // 设备切换到使用模式
    String ACTION_RECEIVE_TRANSFER_WELTEZO_TO_USE_MODE = "com.launch.ble.weltezo.action_receive_transfer_weltezo_to_use_mode";

    /**
     * Read replies for call, SMS and push notices; only push has its write result right after it,
     * while the call and SMS write results are listed earlier.
     */
    String ACTION_RECEIVE_CALL_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_call_notice_data";
    String ACTION_RECEIVE_SMS_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_sms_notice_data";
    String ACTION_RECEIVE_PUSH_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_push_notice_data";
    String ACTION_RECEIVE_SET_PUSH_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_set_push_notice_data";
    /**
     * Write results for settings whose read replies appear above, for example
     * ACTION_RECEIVE_SET_TIME_FORMAT for ACTION_RECEIVE_TIME_FORMAT.
     */
    String ACTION_RECEIVE_SET_NOTICE_DATA = "com.launch.ble.weltezo.action_receive_set_notice_data";
    String ACTION_RECEIVE_SET_TIME_FORMAT = "com.launch.ble.weltezo.action_receive_set_time_format";
    String ACTION_RECEIVE_SET_UNIT = "com.launch.ble.weltezo.action_receive_set_unit";
    String ACTION_RECEIVE_SET_BASIC_METABOLIC = "com.launch.ble.weltezo.action_receive_set_basic_metabolic";
    String ACTION_RECEIVE_SET_BASIC_INFO = "com.launch.ble.weltezo.action_receive_set_basic_info";
    String ACTION_RECEIVE_SET_DATE_REMINDER = "com.launch.ble.weltezo.action_receive_set_date_reminder";
    String ACTION_RECEIVE_SET_REALTIME_HEARTRATE = "com.launch.ble.weltezo.action_receive_set_realtime_heartrate";
    String ACTION_RECEIVE_SET_HEARTRATE_MENUSEFREQ = "com.launch.ble.weltezo.action_receive_set_heartrate_menusefreq";
    String ACTION_RECEIVE_SET_NOTICE_VALUES_DATA = "com.launch.ble.weltezo.action_receive_set_notice_values_data";
    /**
     * Per-step replies of the firmware upgrade exchange: request accepted, frame error, length,
     * frame correct and completion. They are separate from the ACTION_UPGRADE_ outcome actions
     * above.
     */
    String ACTION_RECEIVE_REQUEST_UPGRADE_SUCCESS = "com.launch.ble.weltezo.action_receive_request_upgrade_success";
    String ACTION_RECEIVE_UPGRADE_FIRMWARE_ERROR_FRAME_ERROR = "com.launch.ble.weltezo.action_receive_upgrade_firmware_error_frame_error";
    String ACTION_RECEIVE_UPGRADE_FIRMWARE_LENGTH = "com.launch.ble.weltezo.action_receive_upgrade_firmware_length";
    String ACTION_RECEIVE_UPGRADE_FIRMWARE_CORRECT = "com.launch.ble.weltezo.action_receive_upgrade_firmware_correct";
    String ACTION_RECEIVE_UPGRADE_FIRMWARE_SUCCESS = "com.launch.ble.weltezo.action_receive_upgrade_firmware_success";
    // 拒绝升级低电量设备
    String ACTION_RECEIVE_REFUSE_TO_UPGRADE_LOW_POWER = "com.launch.ble.weltezo.action_receive_refuse_to_upgrade_low_power";
    // 数据长度有误
    String ACTION_RECEIVE_SYNC_DATA_LENGTH_ERROR = "com.launch.ble.weltezo.action_receive_sync_data_length_error";
    /**
     * The environment sync result, then the read and write pair for the environment display type.
     */
    String ACTION_RECEIVE_SYNC_ENVIRONMENT_SUCCESS = "com.launch.ble.weltezo.action_receive_sync_environment_success";
    String ACTION_RECEIVE_QUERY_ENVIRONMENT_SHOW_TYPE = "com.launch.ble.weltezo.action_receive_query_environment_show_type";
    String ACTION_RECEIVE_SET_ENVIRONMENT_SHOW_TYPE = "com.launch.ble.weltezo.action_receive_set_environment_show_type";


}
