/*
 * Lists the broadcast action names for the AIR device: device info, real-time and history
 * environment data, filter time reset, bind, unbind and voice broadcast. Because it extends
 * Action, the shared connection and status actions can also be reached through this type, and
 * every value uses the same prefix as those actions.
 */
package com.weltezo.ble.service;

public interface ActionAir extends Action {
    /**
     * Receivers match an action by its exact string, so this value must differ from every other
     * action name in Action and its sub-interfaces.
     */
    String ACTION_RECEIVE_AIR_DEVICE_INFO = "com.launch.ble.weltezo.action_receive_air_device_info";

    /**
     * AIR 设备实时环境数据
     */
    String ACTION_RECEIVE_AIR_ENVIRONMENT_REAL_TIME_DATA = "com.launch.ble.weltezo.action_receive_air_environment_real_time_data";

    /**
     * 设备历史数据, 查询设备历史数据条数
     */
    String ACTION_RECEIVE_AIR_DATA_COUNT = "com.launch.ble.weltezo.action_receive_air_data_count";
    /**
     * AIR 环境历史数据同步完成
     */
    String ACTION_RECEIVE_AIR_ENVIRONMENT_HISTORY_DATA_COMPLETE = "com.launch.ble.weltezo.action_receive_air_environment_history_data_complete";
    /**
     * 重置滤芯使用时长
     */
    String ACTION_RECEIVE_AIR_RESET_FILTER_USE_TIME = "com.launch.ble.weltezo.action_receive_air_reset_filter_use_time";
    /**
     * AIR 设备绑定
     */
    String ACTION_RECEIVE_AIR_DEVICE_BIND = "com.launch.ble.weltezo.action_receive_air_device_bind";
    /**
     * AIR 设备解绑
     */
    String ACTION_RECEIVE_AIR_DEVICE_UNBIND = "com.launch.ble.weltezo.action_receive_air_device_unbind";
    /**
     * 语音播报
     */
    String ACTION_RECEIVE_AIR_VOICE_BROADCAST = "com.launch.ble.weltezo.action_receive_air_voice_broadcast";
}
