/*
 * Builds the byte frames the app writes to the bracelet, one static method per command, each
 * returning a new array. Every frame starts with 0x55 0xAA. Next comes a length byte equal to the
 * number of bytes between it and the checksum. Then comes a byte that is 0x09 for most commands
 * but differs in the resend, specific-packet, upgrade, sync and acknowledgement frames, followed
 * by a command code and its payload. The last byte is the sum of every byte from the length byte
 * onward, kept to its low 8 bits. The class keeps no state, so the order in which commands are
 * sent is left to the caller.
 */
package com.weltezo.ble.bracelet;

import android.text.TextUtils;

import com.weltezo.ble.tools.Tool;

/**
 * Has no fields; every method is static and builds its frame only from its arguments, constants
 * and the Tool helpers.
 */
public class BraceletProtocalTool {
	/**
	 * 同步手环和手机的时间
	 */
	public static byte[] getTimeSyncProtocol() {
		// Tool.getNowTimeByte must return at least seven values; each is cast to byte, so only its
		// low 8 bits reach the frame.
		int[] time = Tool.getNowTimeByte();
		byte[] tempProtocol = new byte[] { (byte) 0x55,
				(byte) 0xAA, (byte) 0x09, (byte) 0x09,
				(byte) 0xCA, (byte) time[0],
				(byte) time[1], (byte) time[2], (byte) time[3], (byte) time[4],
				(byte) time[5], (byte) time[6], (byte) 0x00 };
		// The checksum covers indices 2 through 11. The bytes are promoted to int for the sum and
		// the cast keeps only the low 8 bits, so a total above 255 wraps around.
		tempProtocol[tempProtocol.length - 1] = (byte) (tempProtocol[2]
				+ tempProtocol[3] + tempProtocol[4] + tempProtocol[5]
				+ tempProtocol[6] + tempProtocol[7] + tempProtocol[8]
				+ tempProtocol[9] + tempProtocol[10] + tempProtocol[11]);
		return tempProtocol;
	}

	/**
	 * 查询电量的协议
	 */
	public static byte[] getQueryBatteryProtocol() {
		// Produces 55 AA 02 09 C9 D4, because 0x02 + 0x09 + 0xC9 = 0xD4.
		return getRequestProtocolByType((byte) 0xc9);
	}

	/**
	 * 查询手环固件版本号
	 */
	public static byte[] getQueryVersionProtocol() {
		// Same six-byte request form as the battery query, with command code 0xA4.
		return getRequestProtocolByType((byte) 0xa4);
	}

	/**
	 * 查询手环运行状态
	 */
	public static byte[] getQueryWeltezoStateProtocol() {
		// Same six-byte request form, with command code 0xA2.
		return getRequestProtocolByType((byte) 0xa2);
	}

	/**
	 * 重发数据包
	 */
	public static byte[] getRequestResendProtocol(byte packageNumber) {
		// Byte 3 is 0xC1 instead of 0x09 and the package number occupies byte 4, so this frame
		// cannot be built by getRequestProtocolByType.
		byte[] tempProtocol = new byte[] { (byte) 0x55,
				(byte) 0xAA, 0x02,
				(byte) 0xC1, packageNumber, 0x00 };
		tempProtocol[tempProtocol.length - 1] = (byte) (tempProtocol[2]
				+ tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * 请求发指定包的数据
	 * 
	 * @param type
	 *            : 数据类型
	 * @param index
	 *            : 包序号
	 */
	public static byte[] getRequestSpecifyDataProtocol(byte type, int index) {
		// Byte 3 here is 0xC9. index is cast to byte, so only its low 8 bits are sent: 256 becomes
		// 0 and 300 becomes 44.
		byte[] tempProtocol = new byte[] { (byte) 0x55,
				(byte) 0xAA, 0x03,
				(byte) 0xC9, type,
				(byte) index, 0x00 };
		tempProtocol[tempProtocol.length - 1] = (byte) (tempProtocol[2]
				+ tempProtocol[3] + tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 由准备模式转为使用模式
	 */
	public static byte[] getTransferWeltezoToUseModeProtocol() {
		// Six-byte request with command code 0xAD and no payload.
		return getRequestProtocolByType((byte) 0xad);
	}

	/**
	 * 产生随机PIN码
	 */
	public static byte[] getGeneratePinWordProtocol() {
		// Six-byte request with command code 0xB4.
		return getRequestProtocolByType((byte) 0xb4);
	}

	/**
	 * 
	 * 验证PIN码
	 * 
	 * @param pinBytes
	 *            4字节PIN码
	 */
	public static byte[] getVerifyPinWordProtocol(byte[] pinBytes) {
		// pinBytes must hold at least four bytes or the copy below throws
		// ArrayIndexOutOfBoundsException. Bytes past the fourth are ignored.
		byte[] tempProtocol = new byte[10];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x06;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB5;
		tempProtocol[5] = pinBytes[0];
		tempProtocol[6] = pinBytes[1];
		tempProtocol[7] = pinBytes[2];
		tempProtocol[8] = pinBytes[3];
		tempProtocol[9] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8]);

		return tempProtocol;
	}

	/**
	 * 查询身高，体重
	 */
	public static byte[] getQueryBasicInfoProtocol(byte sex) {
		// Uses command 0xB2, the same code as getBasicInfoProtocol. This frame has length 3 and
		// carries only the sex byte, while the setter has length 5 and adds height and weight.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB2;
		tempProtocol[5] = sex;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置身高，体重
	 */
	public static byte[] getBasicInfoProtocol(byte sex, byte height,
			byte weight) {
		// Each of sex, height and weight is sent as a single raw byte, so callers must already fit
		// the values into 8 bits.
		byte[] tempProtocol = new byte[9];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x05;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB2;
		tempProtocol[5] = sex;
		tempProtocol[6] = height;
		tempProtocol[7] = weight;
		tempProtocol[8] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6] + tempProtocol[7]);
		return tempProtocol;
	}

	/**
	 * 设置手机/手环命令的空包
	 */
	public static byte[] getSetCommandBlankProtocol(byte byte1, byte byte2) {
		// byte1 and byte2 are passed through unchanged under command 0xBA; the checksum covers
		// them like any other payload.
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x04;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xBA;
		tempProtocol[5] = byte1;
		tempProtocol[6] = byte2;
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}

	/**
	 * 查询手环显示单位公英制
	 */
	public static byte[] getQueryUnitProtocol() {
		// Byte 5 selects the operation under command 0xB3: 0x01 here queries, and getUnitProtocol
		// uses 0x02 to set.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB3;
		tempProtocol[5] = (byte) 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置手环显示单位公英制
	 * 
	 * @param unit
	 *            单位代码
	 */
	public static byte[] getUnitProtocol(int unit) {
		// unit is cast to byte, so only its low 8 bits are sent.
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x04;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB3;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = (byte) unit;
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}

	/**
	 * 查询通知
	 */
	public static byte[] getQueryNoticeProtocol() {
		// For command 0x92, byte 5 is 0x01 to query and 0x02 to set. That pairing differs between
		// commands: 0x9B, 0x98, 0x99 and 0x9A use 0x02 to query and 0x01 to set. Check the pair
		// for each command before copying one builder to make another.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x92;
		tempProtocol[5] = (byte) 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置其它通知内容
	 */
	public static byte[] getSetNoticeProtocol(byte heartRangMin,
			byte[] stepMinutes, byte bloodOxygen) {
		// stepMinutes must hold at least two bytes; only the first two are copied, in array order.
		byte[] tempProtocol = new byte[11];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x07;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x92;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = heartRangMin;
		tempProtocol[7] = stepMinutes[0];
		tempProtocol[8] = stepMinutes[1];
		tempProtocol[9] = bloodOxygen;
		tempProtocol[10] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9]);
		return tempProtocol;
	}

	/**
	 * 设置其它通知内容---------针对s4
	 */
	public static byte[] getSetNoticeProtocolS4(byte highHeartRangMin,
			byte lowHeartRangMin, byte[] stepMinutes, byte bloodOxygen) {
		// The added low heart-rate byte raises the length byte from 0x07 to 0x08 and moves every
		// later field one index to the right compared with getSetNoticeProtocol.
		byte[] tempProtocol = new byte[12];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x08;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x92;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = highHeartRangMin;
		tempProtocol[7] = lowHeartRangMin;
		tempProtocol[8] = stepMinutes[0];
		tempProtocol[9] = stepMinutes[1];
		tempProtocol[10] = bloodOxygen;
		tempProtocol[11] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9] + tempProtocol[10]);
		return tempProtocol;
	}
	
	/**
	 * 查询前台实时测量心率的频率
	 */
	public static byte[] getQueryHeartRateMenuseFreqProtocol() {
		// For command 0x9B, 0x02 in byte 5 queries the value set by
		// getSetHeartRateMenuseFreqProtocol.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] =(byte) 0x9B;
		tempProtocol[5] = 0x02;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
									+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}
	
	/**
	 * 设置前台测量心率的频率
	 */
	public static byte[] getSetHeartRateMenuseFreqProtocol(byte heartRateMenuseFreq) {
		// The single frequency byte is sent raw after the 0x01 set marker.
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x04;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] =(byte) 0x9B;
		tempProtocol[5] = 0x01;
		tempProtocol[6] = heartRateMenuseFreq;
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
									+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}
	
	/**
	 * 查询G1手环通知
	 */
	public static byte[] getQueryNoticeG1Protocol() {
		// G1 notices use command 0x95 instead of the 0x92 used by getQueryNoticeProtocol.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x95;
		tempProtocol[5] = (byte) 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}
	
	/**
	 * 设置G1手环通知
	 */
	public static byte[] getSetNoticeG1Protocol(byte incomePhoneSwitcher, byte sedentarySwitcher,
													byte lostSwitcher) {
		// The three switch bytes are sent in parameter order: incoming call, sedentary, then lost.
		byte[] tempProtocol = new byte[10];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x06;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x95;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = incomePhoneSwitcher;
		tempProtocol[7] = sedentarySwitcher;
		tempProtocol[8] = lostSwitcher;
		tempProtocol[9] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9]);
		return tempProtocol;
	}

	/**
	 * 查询步距
	 */
	public static byte[] getQueryStepLengthProtocol() {
		// For command 0x91, 0x01 in byte 5 queries; both setter overloads use 0x02.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x91;
		tempProtocol[5] = (byte) 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置步距
	 * 
	 * @param stepLength
	 *            用数据表示:20-200
	 */
	public static byte[] getSetStepLengthProtocol(int stepLength) {
		// 设定值限制在 20-200之间
		if (stepLength < 20) {
			stepLength = 20;
		} else if (stepLength > 200) {
			stepLength = 200;
		}
		// Only element 0 of the Tool.getBytes result is sent. The clamp above keeps the value at
		// most 200, so it fits within one unsigned byte.
		byte stepLengthByte = Tool.getBytes(stepLength, false)[0];
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x04;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x91;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = stepLengthByte;
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}

	/**
	 * 设置步距
	 * 
	 * @param stepLength
	 *            用数据表示:20-200
	 * @param runStepLength
	 *            用数据表示:20-200
	 */
	public static byte[] getSetStepLengthProtocol(int stepLength,
			int runStepLength) {
		// 设定值限制在 20-200之间
		if (stepLength < 20) {
			stepLength = 20;
		} else if (stepLength > 200) {
			stepLength = 200;
		}
		if (runStepLength < 20) {
			runStepLength = 20;
		} else if (runStepLength > 200) {
			runStepLength = 200;
		}
		// Both values are clamped independently before conversion; for example, a call with (10,
		// 250) sends 20 and 200.
		byte stepLengthByte = Tool.getBytes(stepLength, false)[0];
		byte runStepLengthByte = Tool.getBytes(runStepLength, false)[0];

		// Same command 0x91 and set marker 0x02 as the one-argument overload. Only the length byte
		// (0x05 instead of 0x04) and the added run step byte distinguish the two frames.
		byte[] tempProtocol = new byte[9];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x05;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x91;
		tempProtocol[5] = (byte) 0x02;
		tempProtocol[6] = stepLengthByte;
		tempProtocol[7] = runStepLengthByte;
		tempProtocol[8] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6] + tempProtocol[7]);
		return tempProtocol;
	}

	/**
	 * 同步运动数据
	 */
	public static byte[] getSyncSportsDataProtocol() {
		// The sync requests below all use the six-byte request form and differ only in command
		// code.
		return getRequestProtocolByType((byte) 0xc1);
	}

	/**
	 * 同步睡眠数据
	 */
	public static byte[] getSyncSleepDataProtocol() {
		return getRequestProtocolByType((byte) 0xc2);
	}

	/**
	 * 同步心率数据
	 */
	public static byte[] getSyncHeartRateDataProtocol() {
		return getRequestProtocolByType((byte) 0xcc);
	}

	/**
	 * 同步环境数据
	 */
	public static byte[] getSyncEnvironmentDataProtocol() {
		return getRequestProtocolByType((byte) 0xc5);
	}

	/**
	 * 查询手环主页数据
	 */
	public static byte[] getQueryMainPageDataProtocol() {
		return getRequestProtocolByType((byte) 0xbe);
	}
	
	/**
	 * 查询g1手环主页数据
	 */
	public static byte[] getQueryMainPageDataG1Protocol() {
		// Yields exactly the same bytes as getQueryMainPageDataProtocol, since both pass 0xBE.
		return getRequestProtocolByType((byte) 0xbe);
	}

	/**
	 * 查询手环类型
	 */
	public static byte[] getBraceletTypeProtocol() {
		// Six-byte request with command code 0x94.
		return getRequestProtocolByType((byte) 0x94);
	}

	/**
	 * 请求进入升级模式
	 */
	public static byte[] getRequestUpgradeFirmwareProtocol() {
		// Six-byte request with command code 0xC6.
		return getRequestProtocolByType((byte) 0xc6);
	}

	/**
	 * 开始升级
	 */
	public static byte[] getStartUpgradeFirmwareProtocol() {
		// Six-byte request with command code 0xA1, the same code that the upgrade length, data and
		// finish frames carry in byte 4.
		return getRequestProtocolByType((byte) 0xa1);
	}

	/**
	 * 初始化升级程序, 发送升级的长度
	 */
	public static byte[] getSendFirmwareUpgradeDataLengthProtocol(int length) {
		// Only b[0] and b[1] are sent, in the order Tool.getBytes returns them. Byte 3 is 0xF9
		// instead of 0x09.
		byte[] b = Tool.getBytes(length, false);
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x04;
		tempProtocol[3] = (byte) 0xF9;
		tempProtocol[4] = (byte) 0xA1;
		tempProtocol[5] = b[0];
		tempProtocol[6] = b[1];
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}

	/**
	 * 升级通信协议
	 * 
	 * @param datas
	 *            14字节升级数据
	 * @param packageNumber
	 *            : 包序号
	 */
	public static byte[] getFirmwareUpgradeProtocolByData(byte[] datas,
			byte packageNumber) {
		// Each data frame is 20 bytes. The length byte 0x10 (16) covers the package number, 0xA1
		// and 14 data bytes. datas must hold at least 14 bytes or this throws, and any bytes past
		// the fourteenth are ignored. A shorter final chunk must be padded by the caller.
		byte[] tempProtocol = new byte[20];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = 0x10;
		// The package number replaces the usual 0x09 in byte 3, so it is included in the checksum.
		tempProtocol[3] = packageNumber;
		tempProtocol[4] = (byte) 0xA1;
		tempProtocol[5] = datas[0];
		tempProtocol[6] = datas[1];
		tempProtocol[7] = datas[2];
		tempProtocol[8] = datas[3];
		tempProtocol[9] = datas[4];
		tempProtocol[10] = datas[5];
		tempProtocol[11] = datas[6];
		tempProtocol[12] = datas[7];
		tempProtocol[13] = datas[8];
		tempProtocol[14] = datas[9];
		tempProtocol[15] = datas[10];
		tempProtocol[16] = datas[11];
		tempProtocol[17] = datas[12];
		tempProtocol[18] = datas[13];
		tempProtocol[19] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9]
				+ tempProtocol[10] + tempProtocol[11] + tempProtocol[12]
				+ tempProtocol[13] + tempProtocol[14] + tempProtocol[15]
				+ tempProtocol[16] + tempProtocol[17] + tempProtocol[18]);
		return tempProtocol;
	}

	/**
	 * 跟手环说，升级数据发送完成了
	 */
	public static byte[] getSendFirmwareUpgradeFinishProtocol() {
		// Byte 3 is 0xB9, which marks the end of the upgrade data; there is no payload.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0xB9;
		tempProtocol[4] = (byte) 0xA1;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * 开始同步数据
	 */
	public static byte[] getAllowToSyncProtocol(byte allowTo) {
		// Byte 3 is 0xE9 and the caller's allowTo byte sits where other frames put the command
		// code.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0xE9;
		tempProtocol[4] = allowTo;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * app 告诉手环数据已经接收的结果
	 */
	public static byte[] getReceiveDataCorrectProtocol(byte isCorrect) {
		// Differs from getReceiveSyncDataCorrectProtocol only in byte 3: 0xD1 here, 0xB1 there.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0xD1;
		tempProtocol[4] = isCorrect;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * app 告诉手环同步数据已经接收的结果
	 */
	public static byte[] getReceiveSyncDataCorrectProtocol(byte isCorrect) {
		// Acknowledgement for synced data; isCorrect is sent raw in byte 4.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0xB1;
		tempProtocol[4] = isCorrect;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	// 通用请求包: 0x55 0xAA 0x02 0x09 type 校验和
	private static byte[] getRequestProtocolByType(byte type) {
		// Each call returns a new array, so a caller that changes the returned frame does not
		// affect later frames.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = type;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * 心跳包
	 */
	public static byte[] getHeartBeatProtocol() {
		// Yields 55 AA 02 09 BF CA, the same as getRequestProtocolByType((byte) 0xBF), because
		// 0x02 + 0x09 + 0xBF = 0xCA.
		byte[] tempProtocol = new byte[6];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x02;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xBF;
		tempProtocol[5] = (byte) (tempProtocol[2] + tempProtocol[3] + tempProtocol[4]);
		return tempProtocol;
	}

	/**
	 * 来电提醒的通知
	 */
	public static byte[] getIncomingPhoneNoticeProtocol(int ring) {
		// ring's low 8 bits go into byte 5 under 0x97, the position where the two-argument
		// overload puts its type. For example, ring 2 yields the same frame as
		// getIncomingPhoneNoticeProtocol(2, null).
		byte[] temp = new byte[] { (byte) 0x55,
				(byte) 0xAA, (byte) 0x03, (byte) 0x09,
				(byte) 0x97, (byte) ring, (byte) 0x00 };
		temp[temp.length - 1] = (byte) (temp[2] + temp[3] + temp[4] + temp[5]);
		return temp;
	}

	/**
	 * 返回查询手环闹钟的命令
	 * 
	 * @param number
	 *            闹钟序号
	 */
	public static byte[] getQueryAlarmClockProtocol(int number) {
		// number is cast to byte; 0x02 in byte 5 queries one alarm under command 0x98.
		byte[] tempProtocol = new byte[8];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x04;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x98;
		tempProtocol[5] = 0x02;
		tempProtocol[6] = (byte) number;
		tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		return tempProtocol;
	}

	/**
	 * 返回设置闹钟的命令
	 * 
	 * @param number
	 *            闹钟序号
	 * @param state
	 *            开关状态
	 * @param repeatType
	 *            重复类型
	 * @param alarmTime
	 *            3字节闹钟时间
	 */
	public static byte[] getAlarmClockCommProtocol(byte number, byte state,
			byte repeatType, byte[] alarmTime) {
		// alarmTime must hold at least three bytes; only the first three are copied.
		byte[] tempProtocol = new byte[13];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x09;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x98;
		tempProtocol[5] = 0x01;
		tempProtocol[6] = number;
		tempProtocol[7] = state;
		tempProtocol[8] = repeatType;
		tempProtocol[9] = alarmTime[0];
		tempProtocol[10] = alarmTime[1];
		tempProtocol[11] = alarmTime[2];
		tempProtocol[12] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9]
				+ tempProtocol[10] + tempProtocol[11]);
		return tempProtocol;
	}

	/**
	 * 清除所有手环闹钟的命令
	 */
	public static byte[] getCleanAllAlarmClockCommProtocol() {
		// 0x03 in byte 5 clears the alarms and carries no payload, so the length byte is 3.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x98;
		tempProtocol[5] = 0x03;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 时间制式的命令
	 * 
	 * @param value
	 *            : -1 只查询时间制式, 其它值为要设置的时间制式
	 */
	public static byte[] getTimeFormatCommProtocol(int value) {
		byte[] tempProtocol;
		// The test is done on the int before any cast, so only -1 queries. A value of 255 still
		// takes the set branch even though (byte) 255 is also -1.
		if (value == -1) {
			tempProtocol = new byte[7];
			tempProtocol[0] = (byte) 0x55;
			tempProtocol[1] = (byte) 0xAA;
			tempProtocol[2] = (byte) 0x03;
			tempProtocol[3] = (byte) 0x09;
			tempProtocol[4] = (byte) 0x99;
			tempProtocol[5] = 0x02;
			tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
					+ tempProtocol[4] + tempProtocol[5]);
		} else {
			// The set form adds one value byte, raising the length from 3 to 4 and the array size
			// from 7 to 8.
			tempProtocol = new byte[8];
			tempProtocol[0] = (byte) 0x55;
			tempProtocol[1] = (byte) 0xAA;
			tempProtocol[2] = (byte) 0x04;
			tempProtocol[3] = (byte) 0x09;
			tempProtocol[4] = (byte) 0x99;
			tempProtocol[5] = 0x01;
			tempProtocol[6] = (byte) value;
			tempProtocol[7] = (byte) (tempProtocol[2] + tempProtocol[3]
					+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]);
		}
		return tempProtocol;
	}

	/**
	 * 返回查询久坐信息
	 */
	public static byte[] getQuerySedentaryCommProtocol() {
		// For command 0x9A, 0x02 queries and 0x01 sets.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x9A;
		tempProtocol[5] = 0x02;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置久坐信息
	 * 
	 * @param repeatType
	 *            重复类型
	 * @param startTime
	 *            2字节开始时间
	 * @param endTime
	 *            2字节结束时间
	 */
	public static byte[] getSedentaryCommProtocol(byte repeatType,
			byte[] startTime, byte[] endTime) {
		// startTime and endTime must each hold at least two bytes; the first two of each are
		// copied in array order.
		byte[] tempProtocol = new byte[12];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x08;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x9A;
		tempProtocol[5] = 0x01;
		tempProtocol[6] = repeatType;
		tempProtocol[7] = startTime[0];
		tempProtocol[8] = startTime[1];
		tempProtocol[9] = endTime[0];
		tempProtocol[10] = endTime[1];
		tempProtocol[11] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6]
				+ tempProtocol[7] + tempProtocol[8] + tempProtocol[9] + tempProtocol[10]);
		return tempProtocol;
	}

	/**
	 * 查询基础代谢值
	 */
	public static byte[] getQueryBasicCalorieProtocol() {
		// For command 0x93, 0x01 queries and 0x02 sets.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x93;
		tempProtocol[5] = 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置基础代谢值
	 * 
	 * @param metabolic
	 *            2字节基础代谢值
	 */
	public static byte[] getSetBasicMetabolicProtocol(byte[] metabolic) {
		// metabolic must hold at least two bytes, which are copied in array order.
		byte[] tempProtocol = new byte[9];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x05;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x93;
		tempProtocol[5] = 0x02;
		tempProtocol[6] = metabolic[0];
		tempProtocol[7] = metabolic[1];
		tempProtocol[8] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6] + tempProtocol[7]);
		return tempProtocol;
	}

	/**
	 * 查询重要日期提醒
	 */
	public static byte[] getDateReminderProtocol() {
		// For command 0xB1, 0x01 queries and 0x02 sets.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB1;
		tempProtocol[5] = 0x01;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}

	/**
	 * 设置重要日期
	 * 
	 * @param datesType
	 *            提醒类型
	 * @param pos
	 *            周期
	 * @param interval
	 *            下一次的天数
	 */
	public static byte[] getSetImportantDataProtocol(int datesType, int pos,
			int interval) {
		byte[] tempProtocol = new byte[10];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x06;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0xB1;
		tempProtocol[5] = 0x02;
		// datesType is cast directly, while pos and interval each send only element 0 of
		// Tool.getBytes.
		tempProtocol[6] = (byte) datesType;
		tempProtocol[7] = Tool.getBytes(pos, false)[0];
		tempProtocol[8] = Tool.getBytes(interval, false)[0];
		tempProtocol[9] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5] + tempProtocol[6] + tempProtocol[7]
						+ tempProtocol[8]);
		return tempProtocol;
	}

	/**
	 * 设置实时测量心率
	 * 
	 * @param v
	 *            开关值
	 */
	public static byte[] getSetRealTimeHeartRateProtocol(byte v) {
		// v is sent raw in byte 5 under command 0x80.
		byte[] tempProtocol = new byte[7];
		tempProtocol[0] = (byte) 0x55;
		tempProtocol[1] = (byte) 0xAA;
		tempProtocol[2] = (byte) 0x03;
		tempProtocol[3] = (byte) 0x09;
		tempProtocol[4] = (byte) 0x80;
		tempProtocol[5] = v;
		tempProtocol[6] = (byte) (tempProtocol[2] + tempProtocol[3]
				+ tempProtocol[4] + tempProtocol[5]);
		return tempProtocol;
	}
	
	/**
	 * 来电提醒的通知
	 * 
	 * @param type
	 *            1、3 时附带号码; 2、4、5、6 只发送类型
	 * @param phone
	 *            号码
	 * @return 无效类型或号码为空时返回空数组
	 */
	public static byte[] getIncomingPhoneNoticeProtocol(int type, String phone) {
		// temp stays null unless a branch builds a frame, and the check at the end turns null into
		// an empty array.
		byte[] temp = null;
		switch (type) {
		case 1:
			// TextUtils.isEmpty is true for null and for "", so type 1 without a number returns an
			// empty array rather than a frame without a number.
			if (!TextUtils.isEmpty(phone)) {
				byte[] phoneBytes = Tool.toBytes(phone);
				int length = phoneBytes.length;
				// Seven fixed bytes (header, length, 0x09, 0x97, type, checksum) plus the phone
				// bytes. For example, 11 phone bytes give an 18-byte array with length byte 14.
				temp = new byte[7 + length];
				temp[0] = (byte) 0x55;
				temp[1] = (byte) 0xAA;
				temp[2] = (byte) (length + 3);
				temp[3] = (byte) 0x09;
				temp[4] = (byte) 0x97;
				temp[5] = (byte) 0x01;
				for (int i = 6, j = 0; i < length + 6; i++, j++) {
					temp[i] = phoneBytes[j];
				}
				byte b = 0x00;
				// The running byte sum wraps at each step, giving the same low 8 bits as the int
				// sum and cast used elsewhere.
				for (int i = 2; i < temp.length - 1; i++) {
					b += temp[i];
				}
				temp[temp.length - 1] = b;
			}
			break;
		case 2:
		case 4:
		case 5:
		case 6:
			// Types 2, 4, 5 and 6 send only the type byte; the phone argument is not read.
			temp = new byte[] { (byte) 0x55,
					(byte) 0xAA, (byte) 0x03,
					(byte) 0x09,
					(byte) 0x97, (byte) type,
					(byte) 0x00 };
			temp[temp.length - 1] = (byte) (temp[2] + temp[3] + temp[4] + temp[5]);
			break;
		case 3:
			// Same layout as type 1 except that byte 5 is 0x03.
			if (!TextUtils.isEmpty(phone)) {
				byte[] phoneBytes = Tool.toBytes(phone);
				int length = phoneBytes.length;
				temp = new byte[7 + length];
				temp[0] = (byte) 0x55;
				temp[1] = (byte) 0xAA;
				temp[2] = (byte) (length + 3);
				temp[3] = (byte) 0x09;
				temp[4] = (byte) 0x97;
				temp[5] = (byte) 0x03;
				for (int i = 6, j = 0; i < length + 6; i++, j++) {
					temp[i] = phoneBytes[j];
				}
				byte b = 0x00;
				for (int i = 2; i < temp.length - 1; i++) {
					b += temp[i];
				}
				temp[temp.length - 1] = b;
			}
			break;
		default:
			break;
		}

		// Unknown types, and types 1 or 3 with no number, end up here and return a zero-length
		// array, so callers must check the length before sending.
		if (temp == null) {
			temp = new byte[0];
		}
		return temp;
	}

	/**
	 * 手环短信通知协议的通用方法
	 * 
	 * @param type
	 *            1 时附带号码; 2-6 只发送类型
	 * @param phone
	 *            号码
	 * @return 无效类型或号码为空时返回空数组
	 */
	public static byte[] getSMSNoticeCommProtocal(int type, String phone) {
		// Same layout as the incoming-call builder, but with command 0x9E. Only type 1 carries a
		// number here; type 3 takes the short form.
		byte[] temp = null;
		switch (type) {
		case 1:
			// A null or empty phone leaves temp null, so type 1 then returns an empty array.
			if (!TextUtils.isEmpty(phone)) {
				byte[] phoneBytes = Tool.toBytes(phone);
				int length = phoneBytes.length;
				temp = new byte[7 + length];
				temp[0] = (byte) 0x55;
				temp[1] = (byte) 0xAA;
				temp[2] = (byte) (length + 3);
				temp[3] = (byte) 0x09;
				temp[4] = (byte) 0x9E;
				temp[5] = (byte) 0x01;
				for (int i = 6, j = 0; i < length + 6; i++, j++) {
					temp[i] = phoneBytes[j];
				}
				byte b = 0x00;
				// The checksum covers the length byte through the last phone byte.
				for (int i = 2; i < temp.length - 1; i++) {
					b += temp[i];
				}
				temp[temp.length - 1] = b;
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Types 2 to 6 produce a seven-byte frame with the type in byte 5 and no number.
			temp = new byte[] { (byte) 0x55,
					(byte) 0xAA, (byte) 0x03,
					(byte) 0x09,
					(byte) 0x9E, (byte) type,
					(byte) 0x00 };
			temp[temp.length - 1] = (byte) (temp[2] + temp[3] + temp[4] + temp[5]);
			break;
		default:
			break;
		}

		// Any type outside 1 to 6 returns a zero-length array.
		if (temp == null) {
			temp = new byte[0];
		}
		return temp;
	}

	/**
	 * 手环推送通知的通知协议的方法
	 * 
	 * @param type
	 *            推送类型: 1、2、254 有效
	 * @param status
	 *            状态值
	 * @return 无效类型时返回空数组
	 */
	public static byte[] getPushNoticeCommProtocol(int type, int status) {
		// Only types 1, 2 and 254 build a frame. 254 is sent as the byte 0xFE, and status keeps
		// only its low 8 bits.
		byte[] temp = null;
		switch (type) {
		case 1:
		case 2:
		case 254:
			temp = new byte[] { (byte) 0x55,
					(byte) 0xAA, (byte) 0x04,
					(byte) 0x09,
					(byte) 0x9C, (byte) type,
					(byte) status, (byte) 0x00 };
			temp[temp.length - 1] = (byte) (temp[2] + temp[3] + temp[4] + temp[5] + temp[6]);
			break;
		default:
			break;
		}

		// Unlisted types return a zero-length array instead of null.
		if (temp == null) {
			temp = new byte[0];
		}
		return temp;
	}

}
