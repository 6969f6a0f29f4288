/*
 * Builds the byte frames sent to the air purifier: 0x55, a length byte equal to frame size minus
 * 2, 0x80, a command code from CCAirPurifier, any payload, then a two-byte checksum. Each builder
 * fills a fixed array and passes it to calculateCheckDigit.
 */
package com.weltezo.ble.airPurifier;

import com.weltezo.ble.tools.Tool;

public class AirPurifierProtocolTool {

	/**
	 * Sums every byte except the last two through Tool.toInt and writes the first two bytes
	 * Tool.getBytes gives for the sum into them, changing the array in place; for a 6-byte frame
	 * it sums indexes 0 to 3 and fills 4 and 5.
	 */
	private static byte[] calculateCheckDigit(byte[] tempProtocol) {
		int checkDigit = 0;
		for (int i = 0; i < (tempProtocol.length - 2); i++) {
			checkDigit += Tool.toInt(tempProtocol[i]);
		}
		byte[] bCheckDigit = Tool.getBytes(checkDigit, false);
		// 校验码写入最后两个字节
		tempProtocol[tempProtocol.length - 1] = bCheckDigit[1];
		tempProtocol[tempProtocol.length - 2] = bCheckDigit[0];
		return tempProtocol;
	}

	/**
	 * 按索引查询一条历史环境数据
	 * 
	 * @param index
	 *            历史数据的索引
	 * @return
	 */
	public static byte[] getAQIHistoryDataProtocol(int index) {
		byte[] tempProtocol = new byte[] { 0x55, 0x06, (byte) 0x80, CCAirPurifier.ENVIRONMENT_HISTORY_DATA, 0x00, 0x00, 0x00, 0x00 };
		// Only two bytes of the index are sent, taken in the same order as the checksum bytes.
		byte[] indexB = Tool.getBytes(index, false);
		tempProtocol[4] = indexB[0];
		tempProtocol[5] = indexB[1];
		return calculateCheckDigit(tempProtocol);
	}

	/**
	 * 设置语音播报
	 * 
	 * @param isEnable
	 *            语音播报开关值
	 * @return
	 */
	public static byte[] getSetVoiceBroadcastProtocol(byte isEnable) {
		byte[] tempProtocol = new byte[] { 0x55, 0x05, (byte) 0x80, CCAirPurifier.VOICE_BROADCAST, isEnable, 0x00, 0x00 };
		return calculateCheckDigit(tempProtocol);
	}

	/**
	 * 同步手机当前时间
	 * 
	 * @return
	 */
	public static byte[] getTimeSyncProtocal() {
		int[] nowTimes = Tool.getNowTimeByte();
		// The six values from Tool.getNowTimeByte are each cut to one byte, giving a 12-byte frame
		// whose length byte is 0x0A.
		byte[] tempProtocol = new byte[] { 0x55, 0x0A, (byte) 0x80, CCAirPurifier.SYNC_TIME, (byte) nowTimes[0], (byte) nowTimes[1], (byte) nowTimes[2], (byte) nowTimes[3], (byte) nowTimes[4],
				(byte) nowTimes[5], 0x00, 0x00 };
		return calculateCheckDigit(tempProtocol);
	}

	public static byte[] getQueryDeviceInfoProtocal() {
		return getProtocol(CCAirPurifier.DEVICE_INFO);
	}

	/**
	 * 查询实时数据
	 * 
	 * @return
	 */
	public static byte[] getAQIRTDataProtocol() {
		return getProtocol(CCAirPurifier.ENVIRONMENT_REAL_TIME_DATA);
	}

	/**
	 * 获取历史AQI数据的条数
	 * 
	 * @return
	 */
	public static byte[] getAQIHistoryDataCountProtocol() {
		return getProtocol(CCAirPurifier.DATA_COUNT);
	}

	/**
	 * 重置滤芯时间 
	 * @return
	 */
	public static byte[] getResetFilterUseTimeProtocol() {
		return getProtocol(CCAirPurifier.RESET_FILTER_USE_TIME);
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static byte[] getQueryVersionProtocol() {
		return getProtocol(CCAirPurifier.VERSION);
	}

	private static byte[] getProtocol(byte command) {
		byte[] tempProtocol = new byte[] { 0x55, 0x04, (byte) 0x80, command, 0x00, 0x00 };
		return calculateCheckDigit(tempProtocol);
	}
}
