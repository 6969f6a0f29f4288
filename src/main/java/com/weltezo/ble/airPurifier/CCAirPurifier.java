package com.weltezo.ble.airPurifier;

/**
 * Title:CCAirPurifier
 */
public interface CCAirPurifier {
	/**
	 * 查询设备信息
	 */
	byte DEVICE_INFO = (byte) 0xC1;// -63
	/**
	 * 查询实时数据
	 */
	byte ENVIRONMENT_REAL_TIME_DATA = (byte) 0xC3;// -61
	/**
	 * 手机同步时间
	 */
	byte SYNC_TIME = (byte) 0xC4;
	/**
	 * 语音播报
	 */
	byte VOICE_BROADCAST = (byte) 0xC6;
	/**
	 * 查询历史数据条数
	 */
	byte DATA_COUNT = (byte) 0xCA;
	/**
	 * 历史环境检测数据
	 */
	byte ENVIRONMENT_HISTORY_DATA = (byte) 0xC5;
	/**
	 * 绑定设备
	 */
	byte DEVICE_BIND = (byte) 0xC8;
	/**
	 * 解绑设备
	 */
	byte DEVICE_UNBIND = (byte) 0xC9;
	/**
	 * 查询版本
	 */
	byte VERSION = (byte) 0xCB;
	/**
	 * 重置滤芯时间
	 */
	byte RESET_FILTER_USE_TIME = (byte) 0xC2;
}
