/*
 * Checks and decodes reply frames from an air purifier and turns each into a broadcast guarded by
 * the BLUETOOTH permission. handleReceiveData answers malformed or badly summed frames with an
 * error broadcast and passes good ones to handleCorrectData, which splits them with ReceiveData
 * and dispatches on the command byte. Most replies produce one broadcast and then advance the
 * shared command queue. History readout instead builds a list in this singleton across several
 * frames, starting from the DATA_COUNT reply and ending with a completion broadcast; reset drops
 * that state.
 */
package com.weltezo.ble.airPurifier;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.service.BleQueueUtils;
import com.weltezo.ble.service.SendCommUtil;
import com.weltezo.ble.tools.WeltezoDataAnalyzeHelper;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.Tool;

import java.util.ArrayList;

public class ARDataAirPurifierUtil {

	public static final String DATA_AFTER_ANALYZE = "data_after_analyze";
	public static final String DATA_AFTER_ANALYZE2 = "data_after_analyze2";

	public static String TAG =ARDataAirPurifierUtil.class.getSimpleName();
	private static volatile ARDataAirPurifierUtil mInstance = null;
	private Context mContext;
	private AQI aqi;
	private ArrayList<AQI> aqis;

	private ARDataAirPurifierUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Double-checked locking on the volatile field; the Context from the first call is kept and
	 * later arguments are ignored.
	 */
	public static ARDataAirPurifierUtil getInstance(Context mContext) {
		if (mInstance == null) {
			synchronized (ARDataAirPurifierUtil.class) {
				if (mInstance == null) {
					mInstance = new ARDataAirPurifierUtil(mContext);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Null input, fewer than 6 bytes, a first byte other than 0xAA, or a failed checksum all lead
	 * to the same check-error broadcast and nothing else.
	 */
	public void handleReceiveData(byte[] bytes) {
		if (bytes == null) {
			ShowLog.e(TAG, "错误：数据为空");
			handleIncorrectData();
		} else if (bytes.length < 6) {
			ShowLog.e(TAG, "错误：长度小于 6");
			handleIncorrectData();
		} else if (bytes[0] != ((byte)0xAA)) {
			ShowLog.e(TAG, "错误：不是以AA开头 ");
			handleIncorrectData();
		}else {
			boolean result = comfirmDataCheckDigit(bytes);
			ShowLog.i(TAG, "数据校验："+result);
			if(result) {
				handleCorrectData(bytes);
			}else {
				handleIncorrectData();
			}
		}
	}

	private boolean comfirmDataCheckDigit(byte[] bytes) {
		boolean rtn = true;
		byte dataLen = bytes[1];
		// A length byte above 0x7F reads as negative; adding 128 maps it into 0 to 127, so 0x85
		// (-123) becomes 5.
		if (dataLen < 0) {
			dataLen = (byte) (128 + dataLen);
		}
		dataLen += 2;
		// The frame must be exactly the length byte plus 2, so a 6-byte frame carries 4. The sum
		// covers every byte before the last two, which hold the expected total as read by
		// Tool.bytesToInt.
		if (bytes.length != dataLen) {
			rtn = false;
		} else {
			byte[] checkDigit = new byte[2];
			checkDigit[0] = bytes[dataLen - 2];
			checkDigit[1] = bytes[dataLen - 1];
			int checkDigitTmp = 0;
			for (int i = 0; i < dataLen - 2; i++) {
				checkDigitTmp += Tool.toInt(bytes[i]);
			}
			rtn = ((Tool.bytesToInt(checkDigit)) == checkDigitTmp) ? true : false;
		}
		return rtn;
	}

	private void handleIncorrectData() {
		Intent intent = new Intent();
		intent.setAction("com.launch.ble.weltezo.action_data_check_error");
		mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
	}

	private void handleCorrectData(byte[] bytes) {
		BLEService.resetSendCommandTimes();
		Intent intent;
		ReceiveData data = new ReceiveData(bytes);
		byte command = data.getCommand();
		byte[] datas = data.getData();
		// Single-reply cases call BleQueueUtils.sendNextAndRemoveFirstCommand even when the frame
		// carried no data; the two history cases call it only when readout ends, and unknown
		// commands never call it.
		switch (command) {
		case CCAirPurifier.DEVICE_BIND:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_device_bind");
				// The result flag is true when the first data byte is zero.
				intent.putExtra(DATA_AFTER_ANALYZE, datas[0] == 0x00);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.DEVICE_UNBIND:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_device_unbind");
				intent.putExtra(DATA_AFTER_ANALYZE, datas[0] == 0x00);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.VERSION:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_query_version");
				String version = Tool.bytesAsciiToString(datas);
				intent.putExtra(DATA_AFTER_ANALYZE, version);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.SYNC_TIME:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_sync_time");
				intent.putExtra(DATA_AFTER_ANALYZE, datas[0] == 0x00);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.DEVICE_INFO:
			// Needs five data bytes: the first four become an int via Tool.bytesToInt4, and the
			// fifth is widened with its sign, so 0x80 reaches the extra as -128.
			if (datas != null && datas.length >= 5) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_device_info");
				int time = Tool.bytesToInt4(new byte[] { datas[0], datas[1], datas[2], datas[3] });
				int status = datas[4];
				intent.putExtra(DATA_AFTER_ANALYZE, time);
				intent.putExtra(DATA_AFTER_ANALYZE2, status);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.ENVIRONMENT_REAL_TIME_DATA:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_environment_real_time_data");
				AQI aqi = WeltezoDataAnalyzeHelper.analyzeAQIData2(datas);
				intent.putExtra(DATA_AFTER_ANALYZE, aqi);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.VOICE_BROADCAST:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_voice_broadcast");
				intent.putExtra(DATA_AFTER_ANALYZE, datas[0] == 0x00);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCAirPurifier.DATA_COUNT:
			if (datas != null) {
				intent = new Intent();
				int data_count = Tool.bytesToInt(datas);
				// A positive count empties the list and asks for history record 0; zero or less
				// ends readout at once with a completion broadcast that has no list extra.
				if (data_count > 0) {
					if (aqis == null) {
						aqis = new ArrayList<AQI>(data_count);
					} 
					aqis.clear();
					intent.setAction("com.launch.ble.weltezo.action_receive_air_data_count");
					intent.putExtra(DATA_AFTER_ANALYZE, data_count);
					mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
					SendCommUtil.queryAQIHistoryData(0);
				} else {
					intent.setAction("com.launch.ble.weltezo.action_receive_air_environment_history_data_complete");
					mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
			}
			break;
		case CCAirPurifier.ENVIRONMENT_HISTORY_DATA:
			// Flags come from Tool.hexToInts of the frame number byte; entry 3 marks the last
			// frame, entry 6 the first, and any other frame is a middle one.
			int[] status = Tool.hexToInts(data.getFrameNo());
			if (status[3] == 1) {// 完成
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_environment_history_data_complete");
				intent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, aqis);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
				BleQueueUtils.sendNextAndRemoveFirstCommand();
			} else if (status[6] == 1) {// 开始
				if (datas != null) {
					// The first frame's record is kept in the aqi field, which middle frames pass
					// to analyzeAQIData and append to the list.
					aqi = WeltezoDataAnalyzeHelper.analyzeAQIData(datas);
				}
				// 继续传送数据
				BLEService.startSendCommandTimer();
			} else {// 中间
				if (datas != null) {
					// aqis must already exist here, which the DATA_COUNT reply ensures. The next
					// request index is the list size, so each appended record advances it by one;
					// when aqi is null nothing is added and the same index is requested again.
					WeltezoDataAnalyzeHelper.analyzeAQIData(datas, aqi);
					if (aqi != null) {// 解析数据，这里有可能是空包
						aqis.add(aqi);
					}
					// 继续传送数据
					SendCommUtil.queryAQIHistoryData(aqis.size());
				}
			}
			break;
		case CCAirPurifier.RESET_FILTER_USE_TIME:
			if (datas != null) {
				intent = new Intent("com.launch.ble.weltezo.action_receive_air_reset_filter_use_time");
				intent.putExtra(DATA_AFTER_ANALYZE, datas[0] == 0x00);
				mContext.sendBroadcast(intent,"android.permission.BLUETOOTH");
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the history list and the current record so the next readout starts empty; the next
	 * positive DATA_COUNT reply creates a new list.
	 */
	public void reset() {
		if (aqis != null) {
			aqis.clear();
		}
		aqis = null;
		aqi = null;
	}
}
