/*
 * Holds the one-byte command codes, one per watch feature, that WatchProtocalTool puts in the
 * command byte of outgoing frames. All nineteen values are distinct. Interface fields are
 * implicitly public static final, so the modifiers written here change nothing.
 */
package com.weltezo.ble.watch;

public interface CCWatch {
	
	/**
	 * The cast is needed because codes of 0x80 and above exceed Java's signed byte range. 0xBD is
	 * stored as -67, which keeps the same bit pattern on the wire.
	 */
	public static final byte STATE_PUSH=(byte)0xBD;//状态推送
	public static final byte ECG_COLLECT=(byte)0x99;//心电数据同步
	public final static byte MEDICINECLOCK =(byte)0x9B;//提醒吃药
	public final static byte SEDENTARY =(byte)0x9A;//久坐提醒
	public final static byte ALARMCLOCK=(byte)0x98;//闹钟
	public final static byte BIND_DEVICE=(byte)0x95;//绑定设备ID

	public final static byte ECG =(byte)0x96;//脉诊结果下发;

	public final static byte ALARMCLOCK_REMARK=(byte)0xA2;//备注时间信息

	public final static byte HEIGHT=(byte)0xA1;//身高

	public final static byte ICC_ID=(byte)0xA0;//设备的ICCID

	public final static byte SLEEP =(byte)0xC2;//睡眠数据同步
	public final static byte SPORT =(byte)0xC1;//运动数据同步

	public final static byte SYNC_TIME =(byte)0xCA;//同步时间

	public final static byte QUERY_VERSION =(byte)0x9E;//查询版本号

	public final static byte QUERY_BATTERY =(byte)0x94;//电池电量

	public final static byte STEP_TARGET =(byte)0x93;//步数目标

	public final static byte THEME =(byte)0x92;//主题

	public static final byte VERIFY_PIN_WORD = (byte) 0xB5;//校验验证码

	public static final byte GENERATE_PIN_WORD = (byte) 0xB4;//生成验证码
}
