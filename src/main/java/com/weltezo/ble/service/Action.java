package com.weltezo.ble.service;

/** 通用的蓝牙设备广播
 * (1) 蓝牙的一些当前状态
 * (2) 蓝牙和服务通信的广播
 */
public interface Action {
    // 蓝牙连接
    String ACTION_DEVICE_CONNECTED = "com.launch.ble.weltezo.action_device_connect";
    // 蓝牙断开
    String ACTION_DEVICE_DISCONNECTED = "com.launch.ble.weltezo.action_device_disconnect";
    // 重发命令超时
    String ACTION_RESEND_COMMAND_TIMEOUT = "com.launch.ble.weltezo.action_resend_command_timeout";

    // 广播接收权限
    String RECEIVE_BROADCAST_PERMISSION = "android.permission.BLUETOOTH";

    // 数据校验错误
    String ACTION_DATA_CHECK_ERROR = "com.launch.ble.weltezo.action_data_check_error";

    // 查询状态
    String ACTION_RECEIVE_QUERY_WELTEZO_STATE = "com.launch.ble.weltezo.action_receive_query_weltezo_state";
    // 时间同步
    String ACTION_RECEIVE_SYNC_TIME = "com.launch.ble.weltezo.action_receive_sync_time";
    // 运动计数同步成功
    String ACTION_RECEIVE_SYNC_SPORTS_DATA_SUCCESS = "com.launch.ble.weltezo.action_receive_sync_sports_data_success";
    // 睡眠记录同步成功
    String ACTION_RECEIVE_SYNC_SLEEP_DATA_SUCCESS = "com.launch.ble.weltezo.action_receive_sync_sleep_data_success";
    // 查询电量
    String ACTION_RECEIVE_QUERY_BATTERY = "com.launch.ble.weltezo.action_receive_query_battery";
    // 查询版本
    String ACTION_RECEIVE_QUERY_VERSION = "com.launch.ble.weltezo.action_receive_query_version";
    // 查询久坐
    String ACTION_RECEIVE_SEDENTARY = "com.launch.ble.weltezo.action_receive_sedentary";
    // 设置久坐
    String ACTION_RECEIVE_SET_SEDENTARY = "com.launch.ble.weltezo.action_receive_set_sedentary";
    // 查询闹钟
    String ACTION_RECEIVE_ALARM_CLOCK = "com.launch.ble.weltezo.action_receive_alarm_clock";
    // 设置闹钟
    String ACTION_RECEIVE_SET_ALARM_CLOCK = "com.launch.ble.weltezo.action_receive_set_alarm_clock";
    // 查询步长
    String ACTION_RECEIVE_STEP_LENGTH = "com.launch.ble.weltezo.action_receive_step_length";
    // 设置步长
    String ACTION_RECEIVE_SET_STEP_LENGTH = "com.launch.ble.weltezo.action_receive_set_step_length";
    // 验证 PIN 码
    String ACTION_RECEIVE_VERIFY_PIN_WORD = "com.launch.ble.weltezo.action_receive_verify_pin_word";
    // 生成 PIN 码
    String ACTION_RECEIVE_GENERATE_PIN_WORD = "com.launch.ble.weltezo.action_receive_generate_pin_word";

}
