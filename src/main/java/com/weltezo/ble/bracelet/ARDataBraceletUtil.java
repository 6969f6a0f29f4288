/*
 * Checks and decodes frames received from a bracelet over BLE and turns each one into an Android
 * broadcast that only receivers holding the Bluetooth permission get. handleReceiveData checks the
 * header and checksum, then handleCorrectData branches on the command byte. Most replies send one
 * intent and then release the queued command through BleQueueUtils. Bulk record syncs (sports,
 * sleep, environment, heart rate) keep state across frames. A length frame sets the expected byte
 * total and resets the counters. vertifyFrameNo checks each numbered frame, which is then
 * acknowledged and added to a public list, and checkDataCount checks the end frame before the list
 * is broadcast. All four syncs share one set of counters in the singleton, so frames of two syncs
 * must not interleave.
 */
package com.weltezo.ble.bracelet;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.entity.AlarmClock;
import com.weltezo.ble.entity.Bracelet;
import com.weltezo.ble.entity.DateReminder;
import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.entity.MainPageData;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.entity.NoticeThresHold;
import com.weltezo.ble.entity.Sedentary;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;
import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.service.BleQueueUtils;
import com.weltezo.ble.service.Constant;
import com.weltezo.ble.service.SendCommUtil;
import com.weltezo.ble.tools.WeltezoDataAnalyzeHelper;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.Tool;

import java.util.ArrayList;

public class ARDataBraceletUtil {

	private static final String TAG = "Bracelet蓝牙接收数据校验";
	/**
	 * Extra key under which nearly every branch puts its main result. The value type depends on
	 * the action: a Boolean for set acknowledgements, or an int, String, int[], parsed entity or
	 * list for query replies.
	 */
	public static final String DATA_AFTER_ANALYZE = "data_after_analyze";

	/**
	 * On realtime set acknowledgements this extra holds the echoed type (1 or 3), but on live
	 * readings it holds the heart rate value itself.
	 */
	public static final String HEARTRATE_REALTIME_TYPE = "heartrate_realtime_type";
	public static final String STEP_LENGTH = "stepLength";
	public static final String RUN_STEP_LENGTH = "runStepLength";
	public static final String BATTERY_LEVEL = "batteryLevel";
	public static final String BATTERY_STATE = "batteryState";

	/**
	 * Counts end-of-sync total mismatches in a row; at most three size re-queries are sent before
	 * the sync is abandoned.
	 */
	private int maxResendLengthErrorComm = 0;
	/**
	 * Counts data frames in a row that vertifyFrameNo rejected; it is cleared whenever a frame is
	 * accepted, and requestLastData gives up once it reaches 5.
	 */
	private int maxResendFrameNoErrorComm = 0;
	/**
	 * Frame number of the last accepted data frame. Each length frame sets it to 9, so the first
	 * data frame of a sync must carry 25.
	 */
	private byte tempFrameNo = (byte) 0x00;
	/**
	 * Byte total announced by the device's length frame for the sync in progress.
	 */
	private int dataLength = 0;
	/**
	 * Records accepted in the current sync; checkDataCount multiplies it by the record size and
	 * compares the result with dataLength.
	 */
	private int dataCount = 0;

	/**
	 * Records of the current sync. This class never creates these lists and appends only when they
	 * are non-null. reset sets them back to null, so later frames are acknowledged but their
	 * records are dropped until a list is assigned again.
	 */
	public ArrayList<Sport> mSportsData;
	public ArrayList<Sleep> mSleepData;
	public ArrayList<Environment> mEnvironmentData;
	public ArrayList<HeartRate> mHeartRateData;

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ARDataBraceletUtil mInstance = null;
	/**
	 * Context from the first getInstance call, used for every broadcast this class sends.
	 */
	private Context mContext;

	private ARDataBraceletUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the single instance on first use; any context passed on later calls is ignored.
	 */
	public static ARDataBraceletUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ARDataBraceletUtil.class) {
				if (mInstance == null) {
					mInstance = new ARDataBraceletUtil(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Entry point for each received frame. The checks run in order: null, shorter than 6 bytes,
	 * first two bytes not 0xAA 0x55 (the signed bytes -86 and 85), and a bad checksum. The first
	 * failure broadcasts the check-error action and drops the frame.
	 */
	public void handleReceiveData(byte[] bytes) {
		if (bytes == null) {
			ShowLog.e(TAG, "错误：数据为空");
			handleIncorrectData();
			return;
		}
		if (bytes.length < 6) {
			ShowLog.e(TAG, "错误：长度小于 6");
			handleIncorrectData();
			return;
		}

		if ((bytes[0] != -86) || (bytes[1] != 85)) {
			ShowLog.e(TAG, "错误：不是以AA55开头 ");
			handleIncorrectData();
			return;
		}
		boolean success = comfirmDataCheckDigit(bytes);
		ShowLog.i(TAG, "数据校验：" + success);
		if (success) {
			handleCorrectData(bytes);
		} else {
			handleIncorrectData();
		}
	}

	/**
	 * Sends only the data-check-error action with no extras; it neither retries nor touches the
	 * command queue.
	 */
	private void handleIncorrectData() {
		Intent intent = new Intent();
		intent.setAction("com.launch.ble.weltezo.action_data_check_error");
		mContext.sendBroadcast(intent,
				"android.permission.BLUETOOTH");
	}

	/**
	 * The last byte of the frame is the byte sum of the length byte and the payload.
	 */
	private boolean comfirmDataCheckDigit(byte[] bytes) {
		// bytes[2] is the length byte, and the frame spans that many bytes plus 4. Example:
		// bytes[2] = 5 gives totalLength 9, so the check byte is bytes[8] and must equal the
		// byte-wrapped sum of bytes[2] through bytes[7]. A frame shorter than totalLength fails,
		// and trailing bytes beyond it are ignored.
		boolean flag = false;
		byte totalLength = bytes[2];
		totalLength = (byte) (totalLength + 4);
		// The byte addition wraps past 127; a negative result is raised by 128 before it is used
		// as a length.
		if (totalLength < 0) {
			totalLength = (byte) (totalLength + 128);
		}
		if (bytes.length >= totalLength) {
			byte check = bytes[totalLength - 1];
			byte checktmp = bytes[2];
			for (int i = 3; i < totalLength - 1; i++) {
				checktmp = (byte) (checktmp + bytes[i]);
			}
			if (check == checktmp) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Branches on the command byte of a frame that passed the checksum. getDatas() may be null. In
	 * most branches a correct frame with no payload acknowledges a set command, while one with a
	 * payload answers a query. Frame numbers that match no case still lead to a broadcast,
	 * sometimes of an intent with no action set.
	 */
	private void handleCorrectData(byte[] bytes) {
		// Called for every frame that passed validation, before the command is looked at.
		BLEService.resetSendCommandTimes();
		ReceiveData receiveData = new ReceiveData(bytes);
		// Most branches end with sendNextAndRemoveFirstCommand, which releases the queued command
		// this frame answers. The firmware upgrade branches (START_FIRMWARE_UPGRADE,
		// REQUEST_FIRMWARE_UPGRADE, 0) never call it. The bulk sync branches call it only when a
		// sync ends.
		switch (receiveData.getCommand()) {
		case CCBracelet.HEARTRATE_REALTIME_MENUSE_FREQ:
			Intent heartrateRealtimeIntent = new Intent();
			// Payload byte 0 selects the kind of reply: 1 and 3 acknowledge a realtime setting and
			// echo that type, and 2 carries a live reading in byte 1. Any other value, including
			// signed bytes above 127, leaves the intent without an action.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					heartrateRealtimeIntent.putExtra(DATA_AFTER_ANALYZE, true);
					int realtimeType = receiveData.getDatas()[0];
					switch (realtimeType) {
					case 1:
					case 3:
						heartrateRealtimeIntent
								.setAction("com.launch.ble.weltezo.action_receive_set_realtime_heartrate");
						heartrateRealtimeIntent.putExtra(
								HEARTRATE_REALTIME_TYPE, realtimeType);
						break;
					case 2:
						heartrateRealtimeIntent
								.setAction("com.launch.ble.weltezo.action_receive_realtime_heartrate");
						heartrateRealtimeIntent.putExtra(
								HEARTRATE_REALTIME_TYPE,
								Tool.toInt(receiveData.getDatas()[1]));
						break;
					default:
						break;
					}
				}
			} else if (receiveData.getFrameNo() == -63) {
				// Frame number -63 reports a refused setting; any other frame number falls through
				// with no action set.
				heartrateRealtimeIntent
						.setAction("com.launch.ble.weltezo.action_receive_set_realtime_heartrate");
				heartrateRealtimeIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			// The intent is sent even when no action was set above, for example for an unknown
			// reply kind.
			mContext.sendBroadcast(heartrateRealtimeIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.STEP_LENGTH:
			Intent stepLengthIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					stepLengthIntent
							.setAction("com.launch.ble.weltezo.action_receive_step_length");
					// Byte 0 is the step length. A second byte, read only when the payload is
					// exactly 2 bytes, is the running step length.
					int stepLength = Tool.toInt(receiveData.getDatas()[0]);
					stepLengthIntent.putExtra(STEP_LENGTH, stepLength);
					if (receiveData.getDatas().length == 2) {
						int runStepLength = Tool
								.toInt(receiveData.getDatas()[1]);
						stepLengthIntent.putExtra(RUN_STEP_LENGTH,
								runStepLength);
					}
				} else {
					stepLengthIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_step_length");
					stepLengthIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			}
			mContext.sendBroadcast(stepLengthIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.NOTICE_VALUES:
			Intent noticeThresholdIntent = new Intent();	
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					noticeThresholdIntent
							.setAction("com.launch.ble.weltezo.action_receive_notice_values_data");
					NoticeThresHold noticeThresHold;
					// S4 devices use their own threshold parser; every other device type uses the
					// default parser.
					switch (BLEService.mDeviceType) {
					case Constant.S4:
						noticeThresHold = WeltezoDataAnalyzeHelper
								.analyzeNoticeVaulesDataS4(receiveData
								.getDatas());
						break;

					default:
						noticeThresHold = WeltezoDataAnalyzeHelper
						.analyzeNoticeVaulesData(receiveData
								.getDatas());
						break;
					}
					noticeThresholdIntent.putExtra(DATA_AFTER_ANALYZE,
							noticeThresHold);
				} else {
					noticeThresholdIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_notice_values_data");
					noticeThresholdIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} else {
				// Any frame number other than RECEIVE_CORRECT is reported as a failed set.
				noticeThresholdIntent
						.setAction("com.launch.ble.weltezo.action_receive_set_notice_values_data");
				noticeThresholdIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			mContext.sendBroadcast(noticeThresholdIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.BASIC_METABOLIC:
			Intent queryBasicIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					// The query reply broadcast carries only the action and no parsed value.
					queryBasicIntent.setAction("com.launch.ble.weltezo.action_receive_query_basic_metabolic");
				} else {
					queryBasicIntent.setAction("com.launch.ble.weltezo.action_receive_set_basic_metabolic");
					queryBasicIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} else {
				queryBasicIntent.setAction("com.launch.ble.weltezo.action_receive_set_basic_metabolic");
				queryBasicIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			mContext.sendBroadcast(queryBasicIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.BRACELET_TYPE:
			// The action is fixed. The Bracelet extra is added only for a correct frame with a
			// payload, so receivers must handle it being absent.
			Intent braceletIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_bracelet_type");
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() != null) {
				Bracelet bracelet = WeltezoDataAnalyzeHelper.analyzeBraceletData(receiveData.getDatas());
				braceletIntent.putExtra(DATA_AFTER_ANALYZE, bracelet);
			}
			mContext.sendBroadcast(braceletIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.NOTICE:
			Intent noticeIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					noticeIntent
							.setAction("com.launch.ble.weltezo.action_receive_notice_data");
					Notice notice = WeltezoDataAnalyzeHelper.analyzeNoticeData(receiveData
							.getDatas());
					noticeIntent.putExtra(DATA_AFTER_ANALYZE, notice);
				} else {
					noticeIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_notice_data");
					noticeIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} 
			mContext.sendBroadcast(noticeIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.INCOMING_PHONE_NOTICE:
			Intent setCallIntent = null;
			// Handled only for FAN devices. For other device types nothing is broadcast and the
			// queued command is not released in this branch.
			if (BLEService.mDeviceType == Constant.FAN) {
				setCallIntent = new Intent();
				if (receiveData.getDatas() == null) {
					setCallIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_call_notice_data");
					// With no payload the frame is a set acknowledgement, and the boolean says
					// whether the frame number was RECEIVE_CORRECT.
					setCallIntent.putExtra(DATA_AFTER_ANALYZE,
							(receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT));
					mContext.sendBroadcast(setCallIntent,
							"android.permission.BLUETOOTH");
				} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
					// Payload byte 0 is a sub-command, and only 0x06 is handled: its byte 1 is the
					// switch state, where 1 means shown. Other sub-commands broadcast nothing but
					// still release the queue.
					switch (receiveData.getDatas()[0]) {
					case (byte) 0x06:
						int switchValue = Tool.toInt(receiveData.getDatas()[1]);
						boolean isShow = ((switchValue == 0x01) ? true : false);
						setCallIntent
								.setAction("com.launch.ble.weltezo.action_receive_call_notice_data");
						setCallIntent.putExtra(DATA_AFTER_ANALYZE, isShow);
						mContext.sendBroadcast(setCallIntent,
								"android.permission.BLUETOOTH");
						break;
					default:
						break;
					}
				}
				BleQueueUtils.sendNextAndRemoveFirstCommand();
			}
			break;
		case CCBracelet.ALARM_CLOCK:
			Intent alarmClockIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_alarm_clock");
			AlarmClock alarmClock = null;
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					// FAN devices use one alarm layout; every other device type uses the G1
					// parser.
					if (BLEService.mDeviceType == Constant.FAN) {
						alarmClock = WeltezoDataAnalyzeHelper.analyzeAlarmClock(receiveData
								.getDatas());
					} else {
						alarmClock = WeltezoDataAnalyzeHelper.analyzeAlarmClockG1(receiveData
								.getDatas());
					}
					alarmClockIntent.putExtra(DATA_AFTER_ANALYZE, alarmClock);
				} else {
					alarmClockIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
					alarmClockIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} else if (receiveData.getFrameNo() == -31) {
				// Frame number -31 reports a failed alarm set.
				alarmClockIntent
						.setAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
				alarmClockIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			mContext.sendBroadcast(alarmClockIntent,
					"android.permission.BLUETOOTH");
			// Alarm clocks are queried one by one until the tenth one
			if (alarmClock != null) {
				// Each query reply triggers a query for the next slot while the queued command
				// stays at the head. For example, alarm 3 leads to sendQueryAlarmClockComm(4).
				// Only alarm 10, or a reply with no parsed alarm, releases the queue.
				if (alarmClock.numble == 10) {
					ShowLog.i(TAG, " 闹钟查询结束 ");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				} else {
					int next = alarmClock.numble + 1;
					ShowLog.i(TAG, " 闹钟查询下一个 ：" + next);
					SendCommUtil.sendQueryAlarmClockComm(next);
				}
			} else {
				BleQueueUtils.sendNextAndRemoveFirstCommand();
			}
			break;
		case CCBracelet.TIME_FORMAT:
			Intent pointerIntent = new Intent();
			// Defaults to the set action. A query reply below replaces the action and puts an int,
			// instead of a boolean, under the same key.
			pointerIntent.setAction("com.launch.ble.weltezo.action_receive_set_time_format");
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				pointerIntent.putExtra(DATA_AFTER_ANALYZE, true);
				if (receiveData.getDatas() != null) {
					pointerIntent
							.setAction("com.launch.ble.weltezo.action_receive_time_format");
					int timeFormat = 0;
					// Device value 1 becomes 0 and 2 becomes 1; any other value also gives 0.
					if (receiveData.getDatas()[0] == 1) {
						timeFormat = 0;
					} else if (receiveData.getDatas()[0] == 2) {
						timeFormat = 1;
					}
					pointerIntent.putExtra(DATA_AFTER_ANALYZE, timeFormat);
				}
			} else if (receiveData.getFrameNo() == -31) {
				pointerIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			mContext.sendBroadcast(pointerIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.SEDENTARY:
			Intent sedentaryIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_set_sedentary");
			// A frame with any number other than RECEIVE_CORRECT counts as a failed set. Every
			// device type uses the G1 sedentary parser.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				sedentaryIntent.putExtra(DATA_AFTER_ANALYZE, true);
				if (receiveData.getDatas() != null) {
					sedentaryIntent
							.setAction("com.launch.ble.weltezo.action_receive_sedentary");
					Sedentary sedentary = WeltezoDataAnalyzeHelper.analyzeSedentaryG1(receiveData
							.getDatas());
					sedentaryIntent.putExtra(DATA_AFTER_ANALYZE, sedentary);
				} 
			} else {
				sedentaryIntent.putExtra(DATA_AFTER_ANALYZE, false);
			}
			mContext.sendBroadcast(sedentaryIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.HEARTRATE_MENUSE_FREQ:
			Intent queryHeartRateFreqIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				// A correct frame with a payload is a query reply holding the frequency in byte 0;
				// without a payload it acknowledges a set. Any other frame sends an intent with no
				// action.
				if (receiveData.getDatas() != null) {
					queryHeartRateFreqIntent
							.setAction("com.launch.ble.weltezo.action_receive_heartrate_menusefreq");
					int menuSeFreq = Tool.toInt(receiveData.getDatas()[0]);
					queryHeartRateFreqIntent.putExtra(DATA_AFTER_ANALYZE,
							menuSeFreq);
				} else {
					queryHeartRateFreqIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_heartrate_menusefreq");
					queryHeartRateFreqIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			}
			mContext.sendBroadcast(queryHeartRateFreqIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.PUSH_NOTICE:
			Intent pushNoticeIntent = null;
			// Only FAN devices are decoded, but unlike the call and SMS branches, the queue
			// release below runs for every device type.
			if (BLEService.mDeviceType == Constant.FAN) {
				pushNoticeIntent = new Intent();
				if (receiveData.getDatas() == null) {
					pushNoticeIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_push_notice_data");
					pushNoticeIntent.putExtra(DATA_AFTER_ANALYZE,
							(receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT));
					mContext.sendBroadcast(pushNoticeIntent,
							"android.permission.BLUETOOTH");
				} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
					// The sub-command is at payload byte 1 here, one position later than in the
					// call and SMS replies, and the switch state is at byte 2.
					switch (receiveData.getDatas()[1]) {
					case (byte) 0x06:
						int switchValue = Tool.toInt(receiveData.getDatas()[2]);
						boolean isShow = ((switchValue == 0x01) ? true : false);
						pushNoticeIntent
								.setAction("com.launch.ble.weltezo.action_receive_push_notice_data");
						pushNoticeIntent.putExtra(DATA_AFTER_ANALYZE, isShow);
						mContext.sendBroadcast(pushNoticeIntent,
								"android.permission.BLUETOOTH");
						break;
					default:
						break;
					}
				}
			}
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.SMS_NOTICE:
			Intent sendMessageIntent = null;
			// Uses the same layout as the incoming call branch: sub-command at byte 0, switch
			// state at byte 1, FAN devices only.
			if (BLEService.mDeviceType == Constant.FAN) {
				sendMessageIntent = new Intent();
				if (receiveData.getDatas() == null) {
					sendMessageIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_sms_notice_data");
					sendMessageIntent.putExtra(DATA_AFTER_ANALYZE,
							(receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT));
					mContext.sendBroadcast(sendMessageIntent,
							"android.permission.BLUETOOTH");
				} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
					switch (receiveData.getDatas()[0]) {
					case (byte) 0x06:
						int switchValue = Tool.toInt(receiveData.getDatas()[1]);
						boolean isShow = ((switchValue == 0x01) ? true : false);
						sendMessageIntent
								.setAction("com.launch.ble.weltezo.action_receive_sms_notice_data");
						sendMessageIntent.putExtra(DATA_AFTER_ANALYZE, isShow);
						mContext.sendBroadcast(sendMessageIntent,
								"android.permission.BLUETOOTH");
						break;
					default:
						break;
					}
				}
				BleQueueUtils.sendNextAndRemoveFirstCommand();
			}
			break;
		case CCBracelet.START_FIRMWARE_UPGRADE:
			// The frame number, not the payload, tells which upgrade stage was reached. An unknown
			// frame number is logged and an intent with no action is still sent. No case here
			// releases the queued command.
			Intent curFrameIntent = new Intent();
			switch (receiveData.getFrameNo()) {
			case CCBracelet.RECEIVE_FIRMWARE_UPGRADE_LENGTH:
				ShowLog.i(TAG, " 接收到固件升级长度 ");
				curFrameIntent
						.setAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_length");
				break;
			case CCBracelet.RECEIVE_CORRECT:
				ShowLog.i(TAG, " 接收到发送固件升级帧成功 ");
				curFrameIntent
						.setAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_correct");
				break;
			case CCBracelet.RECEIVE_FIRMWARE_UPGRADE_SUCCESS:
				ShowLog.i(TAG, " 接收到固件升级成功 ");
				curFrameIntent
						.setAction("com.launch.ble.weltezo.action_upgrade_firmware_success");
				break;
			case CCBracelet.RECEIVE_FIRMWARE_UPGRADE_FAILED:
				ShowLog.i(TAG, " 0C : 升级失败 ");
				curFrameIntent
						.setAction("com.launch.ble.weltezo.action_upgrade_firmware_failed");
				break;
			case CCBracelet.RECEIVE_FIRMWARE_UPGRADE_FRAME_ERROR:
				ShowLog.w(TAG, " 接收到固件升级错误-帧序号错 发送上一条 ");
				curFrameIntent
						.setAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_error_frame_error");
				break;
			default:
				ShowLog.i(TAG, " 未知 " + (int) receiveData.getFrameNo());
				break;
			}
			mContext.sendBroadcast(curFrameIntent,
					"android.permission.BLUETOOTH");
			break;
		case CCBracelet.QUERY_STATE:
			Intent queryWeltezoStateIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_query_weltezo_state");
			// Assumes a payload of at least one byte. State 1 broadcasts false and clears both
			// SendCommUtil's current state and the command queue before the release call below.
			// State 2 broadcasts true, and other values add no extra.
			switch (receiveData.getDatas()[0]) {
			case 1:
				queryWeltezoStateIntent.putExtra(DATA_AFTER_ANALYZE, false);
				SendCommUtil.resetCurrentState();
				BleQueueUtils.clear();
				break;
			case 2:
				queryWeltezoStateIntent.putExtra(DATA_AFTER_ANALYZE, true);
				break;
			}
			mContext.sendBroadcast(queryWeltezoStateIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.QUERY_VERSION:
			Intent queryVersionIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_query_version");
			// Assumes at least ten payload bytes; the first ten are copied and formatted by
			// Tool.versionBytesToHexString.
			byte[] versonByte = new byte[10];
			versonByte[0] = receiveData.getDatas()[0];
			versonByte[1] = receiveData.getDatas()[1];
			versonByte[2] = receiveData.getDatas()[2];
			versonByte[3] = receiveData.getDatas()[3];
			versonByte[4] = receiveData.getDatas()[4];
			versonByte[5] = receiveData.getDatas()[5];
			versonByte[6] = receiveData.getDatas()[6];
			versonByte[7] = receiveData.getDatas()[7];
			versonByte[8] = receiveData.getDatas()[8];
			versonByte[9] = receiveData.getDatas()[9];
			String versionString = Tool.versionBytesToHexString(versonByte);
			queryVersionIntent.putExtra(DATA_AFTER_ANALYZE, versionString);
			mContext.sendBroadcast(queryVersionIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.TRANSFER_WELTEZO_TO_USE_MODE:
			Intent transferWeltezoToUserIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_transfer_weltezo_to_use_mode");
			// Reported as true whatever the frame number.
			transferWeltezoToUserIntent.putExtra(DATA_AFTER_ANALYZE, true);
			mContext.sendBroadcast(transferWeltezoToUserIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.DATE_REMINDER:
			Intent dateReminderIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() != null) {
				dateReminderIntent
						.setAction("com.launch.ble.weltezo.action_receive_query_date_reminder");
				DateReminder dateReminder = new DateReminder();
				// Device codes are remapped: 1 stays 1, 2 becomes 0 and 3 becomes 2. Any other
				// code leaves the type DateReminder starts with.
				switch (receiveData.getDatas()[0]) {
				case 0x01:
					dateReminder.type = 1;
					break;
				case 0x02:
					dateReminder.type = 0;
					break;
				case 0x03:
					dateReminder.type = 2;
					break;
				default:
					break;
				}
				// Cycle and next day are copied as raw signed bytes, without Tool.toInt.
				dateReminder.cycle = (receiveData.getDatas()[1]);
				dateReminder.nextDay = (receiveData.getDatas()[2]);
				dateReminderIntent.putExtra(DATA_AFTER_ANALYZE, dateReminder);
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() == null) {
				dateReminderIntent
						.setAction("com.launch.ble.weltezo.action_receive_set_date_reminder");
				dateReminderIntent.putExtra(DATA_AFTER_ANALYZE, true);
			}
			mContext.sendBroadcast(dateReminderIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.BASIC_INFO:
			Intent basicInfoIntent = new Intent();
			// A correct frame with a non-empty payload answers a query. A correct frame with a
			// null payload acknowledges a set. Anything else sends an intent with no action.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() != null
					&& receiveData.getDatas().length > 0) {
				basicInfoIntent
						.setAction("com.launch.ble.weltezo.action_receive_query_basic_info");
				byte[] basicInfo = receiveData.getDatas();
				// Each byte becomes an int by parsing the text from Tool.byteToHexString in base
				// 16. For example, if that text is FF the value is 255 rather than the signed -1.
				int[] basicInfoInt = new int[basicInfo.length];
				for (int i = 0; i < basicInfo.length; i++) {
					basicInfoInt[i] = Integer.parseInt(
							Tool.byteToHexString(basicInfo[i]), 16);
				}
				basicInfoIntent.putExtra(DATA_AFTER_ANALYZE, basicInfoInt);
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() == null) {
				basicInfoIntent
						.setAction("com.launch.ble.weltezo.action_receive_set_basic_info");
				basicInfoIntent.putExtra(DATA_AFTER_ANALYZE, true);
			}
			mContext.sendBroadcast(basicInfoIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.UNIT:
			Intent queryUnitIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					queryUnitIntent.setAction("com.launch.ble.weltezo.action_receive_query_unit");
					// The device counts units from 1, so 1 is broadcast as 0 and 2 as 1.
					int unit = (receiveData.getDatas()[0] - 1);
					queryUnitIntent.putExtra(DATA_AFTER_ANALYZE, unit);
				} else {
					queryUnitIntent.setAction("com.launch.ble.weltezo.action_receive_set_unit");
					queryUnitIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} 
			mContext.sendBroadcast(queryUnitIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.GENERATE_PIN_WORD:
			Intent pinWordIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_generate_pin_word");
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				// Without a correct frame the intent goes out with no extra at all.
				pinWordIntent.putExtra(DATA_AFTER_ANALYZE, true);
			}
			mContext.sendBroadcast(pinWordIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.VERIFY_PIN_WORD:
			Intent verifyPinIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_verify_pin_word");
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				// Reads the payload only on a correct frame and assumes it is present there. Only
				// a state byte of 1 adds true; otherwise no extra is added.
				int correctState = receiveData.getDatas()[0];
				if (correctState == 1) {
					verifyPinIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			} 
			mContext.sendBroadcast(verifyPinIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.ENVIRONMENT_SHOW_TYPE:
			Intent environmentIntent = new Intent();
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				if (receiveData.getDatas() != null) {
					environmentIntent
							.setAction("com.launch.ble.weltezo.action_receive_query_environment_show_type");
					// The raw signed payload byte is broadcast as the show type.
					int showType = receiveData.getDatas()[0];
					environmentIntent.putExtra(DATA_AFTER_ANALYZE, showType);
				} else {
					environmentIntent
							.setAction("com.launch.ble.weltezo.action_receive_set_environment_show_type");
					environmentIntent.putExtra(DATA_AFTER_ANALYZE, true);
				}
			}
			mContext.sendBroadcast(environmentIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.CONNECT_BLANK:
			Intent connectBlankIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_set_connect_blank");
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				connectBlankIntent.putExtra(DATA_AFTER_ANALYZE, true);
			}
			mContext.sendBroadcast(connectBlankIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.MAIN_PAGE_DATA:
			Intent mainPageIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_main_page_data");
			// On failure the intent is still sent, only without the MainPageData extra.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT
					&& receiveData.getDatas() != null) {
				MainPageData mainPageData = WeltezoDataAnalyzeHelper
						.analyzeMainPageG1Data(receiveData.getDatas());
				mainPageIntent.putExtra(DATA_AFTER_ANALYZE, mainPageData);
			} else {
				ShowLog.i(TAG, "主页数据校验失败");
			}
			mContext.sendBroadcast(mainPageIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.SPORTS:
			// A bulk sync has three kinds of frame: frame number RECEIVE_RESPONSE_DATA_LENGTH (-7)
			// carries the byte total, the numbered frames carry one record each, and
			// RECEIVE_DATA_END (-71) closes the sync.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_RESPONSE_DATA_LENGTH) {
				// Total length of the stored sports data
				dataLength = Tool.bytesToInt(receiveData.getDatas());
				// A zero or negative total ends the sync at once: the success action goes out with
				// no list and the queue is released. Either way, the frame counter and record
				// count restart below.
				if (dataLength > 0) {
					sendDataLengthBroadcast((byte) -63, dataLength);
					ShowLog.i(TAG, " 查询运动数据长度 ：" + dataLength);
					SendCommUtil.sendAllowSyncDatasComm(mInstance);
				} else {
					ShowLog.i(TAG, " 没有运动数据 ");
					Intent sportsIntent = new Intent();
					sportsIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
					mContext.sendBroadcast(sportsIntent,
							"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
				// 9 is the base for vertifyFrameNo, so the next accepted data frame must be 25.
				tempFrameNo = 9;
				dataCount = 0;
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_DATA_END) {
				// End of the sync
				if (checkDataCount(receiveData.getCommand())) {
					// A matching total clears the length retry counter. syncDataSuccess then
					// acknowledges and releases the queue after a short delay.
					maxResendLengthErrorComm = 0;
					ShowLog.i(TAG, " 运动数据同步结束 ");
					Intent sportsIntent = new Intent();
					sportsIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
					sportsIntent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, mSportsData);
					mContext.sendBroadcast(sportsIntent,
							"android.permission.BLUETOOTH");
					syncDataSuccess();
				} else {
					ShowLog.i(TAG, " 运动数据总长度校验失败：" + maxResendLengthErrorComm);
					// Up to three size re-queries: the counter goes from 0 to 3 over three
					// mismatches. The fourth mismatch abandons the sync, clears the lists through
					// reset, and still broadcasts the success action, but with no list.
					if (maxResendLengthErrorComm < 3) {
						maxResendLengthErrorComm++;
						ShowLog.i(TAG, " 重新请求运动数据总长度 ");
						SendCommUtil.sendQuerySportSize();
					} else {
						reset();
						Intent sportsIntent = new Intent();
						sportsIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
						mContext.sendBroadcast(sportsIntent,
								"android.permission.BLUETOOTH");
						BleQueueUtils.sendNextAndRemoveFirstCommand();
					}
				}
			} else if (vertifyFrameNo(receiveData.getFrameNo())) {
				// An accepted frame clears the count of frame errors in a row.
				maxResendFrameNoErrorComm = 0;
				Sport sport = WeltezoDataAnalyzeHelper.analyzeSportsData(receiveData.getDatas(), 1);
				// Only a record equal to the last stored one is skipped, so repeats in a row are
				// dropped while earlier repeats are kept. dataCount still increases for a skipped
				// record.
				synchronized (this) {
					if (mSportsData != null) {
						if (mSportsData.size() != 0
								&& mSportsData.get(mSportsData.size() - 1).equals(sport)) {
							ShowLog.e(TAG, " 运动数据重复 ");
						} else {
							mSportsData.add(sport);
						}
					}
				}
				// Each accepted frame is acknowledged; a rejected frame gets requestLastData
				// instead.
				SendCommUtil.sendReceiveDataCorrectComm();
				dataCount++;
			} else {
				ShowLog.i(TAG, " 运动数据帧校验失败 ");
				requestLastData();
			}
			break;
		case CCBracelet.SLEEP:
			// Same protocol as the sports sync, with 10-byte records and its own size query on
			// retry.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_RESPONSE_DATA_LENGTH) {
				dataLength = Tool.bytesToInt(receiveData.getDatas());
				if (dataLength > 0) {
					sendDataLengthBroadcast((byte) -62, dataLength);
					ShowLog.i(TAG, " 查询睡眠数据长度 ：" + dataLength);
					SendCommUtil.sendAllowSyncDatasComm(mInstance);
				} else {
					ShowLog.i(TAG, " 没有睡眠数据 ");
					Intent sleepIntent = new Intent();
					sleepIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
					mContext.sendBroadcast(sleepIntent,
							"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
				tempFrameNo = 9;
				dataCount = 0;
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_DATA_END) {
				if (checkDataCount(receiveData.getCommand())) {
					maxResendLengthErrorComm = 0;
					ShowLog.i(TAG, " 睡眠数据同步结束 ");
					Intent sleepIntent = new Intent();
					sleepIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
					sleepIntent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, mSleepData);
					mContext.sendBroadcast(sleepIntent,
							"android.permission.BLUETOOTH");
					syncDataSuccess();
				} else {
					ShowLog.i(TAG, " 睡眠数据总长度校验失败：" + maxResendLengthErrorComm);
					if (maxResendLengthErrorComm < 3) {
						maxResendLengthErrorComm++;
						ShowLog.i(TAG, " 重新请求睡眠数据总长度 ");
						SendCommUtil.sendQuerySleepSize();
					} else {
						reset();
						Intent sleepIntent = new Intent();
						sleepIntent.setAction("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
						mContext.sendBroadcast(sleepIntent,
								"android.permission.BLUETOOTH");
						BleQueueUtils.sendNextAndRemoveFirstCommand();
					}
				}
			} else if (vertifyFrameNo(receiveData.getFrameNo())) {
				maxResendFrameNoErrorComm = 0;
				Sleep sleep = WeltezoDataAnalyzeHelper.analyzeSleepData(receiveData.getDatas());
				synchronized (this) {
					if (mSleepData != null) {
						if (mSleepData.size() != 0
								&& mSleepData.get(mSleepData.size() - 1).equals(sleep)) {
							ShowLog.e(TAG, " 睡眠数据重复 ");
						} else {
							mSleepData.add(sleep);
						}
					}
				}
				SendCommUtil.sendReceiveDataCorrectComm();
				dataCount++;
			} else {
				ShowLog.i(TAG, " 睡眠数据帧校验失败 ");
				requestLastData();
			}
			break;
		case CCBracelet.ENVIRONMENT:
			// Same protocol as the sports sync, with 13-byte records and its own size query on
			// retry.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_RESPONSE_DATA_LENGTH) {
				dataLength = Tool.bytesToInt(receiveData.getDatas());
				if (dataLength > 0) {
					sendDataLengthBroadcast((byte) -59, dataLength);
					ShowLog.i(TAG, " 查询环境数据长度 ：" + dataLength);
					SendCommUtil.sendAllowSyncDatasComm(mInstance);
				} else {
					ShowLog.i(TAG, " 没有环境数据 ");
					Intent environmentDataIntent = new Intent();
					environmentDataIntent.setAction("com.launch.ble.weltezo.action_receive_sync_environment_success");
					mContext.sendBroadcast(environmentDataIntent,
							"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
				tempFrameNo = 9;
				dataCount = 0;
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_DATA_END) {
				if (checkDataCount(receiveData.getCommand())) {
					maxResendLengthErrorComm = 0;
					ShowLog.i(TAG, " 心率环境同步结束 ");
					Intent environmentDataIntent = new Intent();
					environmentDataIntent.setAction("com.launch.ble.weltezo.action_receive_sync_environment_success");
					environmentDataIntent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, mEnvironmentData);
					mContext.sendBroadcast(environmentDataIntent,
							"android.permission.BLUETOOTH");
					syncDataSuccess();
				} else {
					ShowLog.w(TAG, " 环境数据总长度校验失败: " + maxResendLengthErrorComm);
					if (maxResendLengthErrorComm < 3) {
						maxResendLengthErrorComm++;
						ShowLog.i(TAG, " 重新请求环境数据总长度 ");
						SendCommUtil.sendQueryEnvironmentSize();
					} else {
						reset();
						Intent environmentDataIntent = new Intent();
						environmentDataIntent.setAction("com.launch.ble.weltezo.action_receive_sync_environment_success");
						mContext.sendBroadcast(environmentDataIntent,
								"android.permission.BLUETOOTH");
						BleQueueUtils.sendNextAndRemoveFirstCommand();
					}
				}
			} else if (vertifyFrameNo(receiveData.getFrameNo())) {
				maxResendFrameNoErrorComm = 0;
				Environment environment = WeltezoDataAnalyzeHelper.analyzeEnvironmentData(receiveData.getDatas());
				synchronized (this) {
					if (mEnvironmentData != null) {
						if (mEnvironmentData.size() != 0
								&& mEnvironmentData.get(mEnvironmentData.size() - 1).equals(environment)) {
							ShowLog.w(TAG, " 环境数据重复 ");
						} else {
							mEnvironmentData.add(environment);
						}
					}
				}
				SendCommUtil.sendReceiveDataCorrectComm();
				dataCount++;
			} else {
				ShowLog.w(TAG, " 环境数据帧校验失败 ");
				requestLastData();
			}
			break;
		case CCBracelet.REQUEST_FIRMWARE_UPGRADE:
			Intent requestUpgradeIntent = new Intent();
			// RECEIVE_CORRECT is logged as a restart for the upgrade. A low-power refusal also
			// clears BLEService's flash row. Any other frame number sends an intent with no
			// action, and no branch here releases the queue.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				ShowLog.i(TAG, " 固件升级 系统重启");
				requestUpgradeIntent.setAction("com.launch.ble.weltezo.action_receive_request_upgrade_success");
			} else if (receiveData.getFrameNo() == CCBracelet.REFUSE_FIRMWARE_UPGRADE_LOW_POWER) {
				requestUpgradeIntent.setAction("com.launch.ble.weltezo.action_receive_refuse_to_upgrade_low_power");
				ShowLog.i(TAG, "固件升级 电量不足");
				BLEService.clearFlashRow();
			}
			mContext.sendBroadcast(requestUpgradeIntent,
					"android.permission.BLUETOOTH");
			break;
		case CCBracelet.QUERY_BATTERY:
			Intent batteryUnitIntent = new Intent(
					"com.launch.ble.weltezo.action_receive_query_battery");
			// Assumes at least two payload bytes: battery level, then state, each passed through
			// Tool.toInt.
			int battery = Tool.toInt(receiveData.getDatas()[0]);
			int batteryState = Tool.toInt(receiveData.getDatas()[1]);
			batteryUnitIntent.putExtra(BATTERY_LEVEL, battery);
			batteryUnitIntent.putExtra(BATTERY_STATE, batteryState);
			mContext.sendBroadcast(batteryUnitIntent,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.SYNC_TIME:
			Intent ackTimeBroadCast = new Intent(
					"com.launch.ble.weltezo.action_receive_sync_time");
			// False for any frame number other than RECEIVE_CORRECT.
			boolean result=false;
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_CORRECT) {
				result = true;
			}
			ackTimeBroadCast.putExtra(DATA_AFTER_ANALYZE, result);
			mContext.sendBroadcast(ackTimeBroadCast,
					"android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
			break;
		case CCBracelet.HEART_RATE:
			// Same protocol as the sports sync, with 11-byte records and a tolerance in the end
			// check.
			if (receiveData.getFrameNo() == CCBracelet.RECEIVE_RESPONSE_DATA_LENGTH) {
				dataLength = Tool.bytesToInt(receiveData.getDatas());
				if (dataLength > 0) {
					sendDataLengthBroadcast((byte) -52, dataLength);
					ShowLog.i(TAG, " 查询心率数据长度 ：" + dataLength);
					SendCommUtil.sendAllowSyncDatasComm(mInstance);
				} else {
					ShowLog.i(TAG, " 没有心率数据 ");
					Intent heartRateIntent = new Intent();
					heartRateIntent.setAction("com.launch.ble.weltezo.action_receive_sync_heart_rate_success");
					mContext.sendBroadcast(heartRateIntent,
							"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
				tempFrameNo = 9;
				dataCount = 0;
			} else if (receiveData.getFrameNo() == CCBracelet.RECEIVE_DATA_END) {
				if (checkDataCount(receiveData.getCommand())) {
					maxResendLengthErrorComm = 0;
					ShowLog.i(TAG, " 心率数据同步结束 ");
					Intent heartRateIntent = new Intent();
					heartRateIntent.setAction("com.launch.ble.weltezo.action_receive_sync_heart_rate_success");
					heartRateIntent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, mHeartRateData);
					mContext.sendBroadcast(heartRateIntent,
							"android.permission.BLUETOOTH");
					syncDataSuccess();
					// break leaves the whole command switch, so the tolerance and retry steps
					// below are skipped.
					break;
				}
				// A large heart rate sync is accepted when only a few records are missing
				int deviceDataCount = dataLength / 11;
				// Example: a dataLength of 1155 means 105 records. Receiving 102 passes (more than
				// 100, gap of 3). Receiving 98 fails the more-than-100 test and goes to the retry
				// path below, so small syncs get no tolerance.
				if (dataCount > 100 && Math.abs(deviceDataCount - dataCount) < 5) {
					maxResendLengthErrorComm = 0;
					ShowLog.i(TAG, " 心率数据同步结束 " + dataLength / 11);
					Intent heartRateIntent = new Intent();
					heartRateIntent.setAction("com.launch.ble.weltezo.action_receive_sync_heart_rate_success");
					heartRateIntent.putParcelableArrayListExtra(DATA_AFTER_ANALYZE, mHeartRateData);
					mContext.sendBroadcast(heartRateIntent,
							"android.permission.BLUETOOTH");
					syncDataSuccess();
					break;
				}
				ShowLog.w(TAG, " 心率数据总长度校验失败: " + maxResendLengthErrorComm);
				if (maxResendLengthErrorComm < 3) {
					maxResendLengthErrorComm++;
					ShowLog.i(TAG, " 重新请求心率数据总长度 ");
					SendCommUtil.sendQueryHRSize();
				} else {
					reset();
					Intent heartRateIntent = new Intent();
					heartRateIntent.setAction("com.launch.ble.weltezo.action_receive_sync_heart_rate_success");
					mContext.sendBroadcast(heartRateIntent,
							"android.permission.BLUETOOTH");
					BleQueueUtils.sendNextAndRemoveFirstCommand();
				}
			} else if (vertifyFrameNo(receiveData.getFrameNo())) {
				maxResendFrameNoErrorComm = 0;
				HeartRate heartRate = WeltezoDataAnalyzeHelper.analyzeHeartRateData(receiveData.getDatas());
				synchronized (this) {
					if (mHeartRateData != null) {
						if (mHeartRateData.size() != 0
								&& mHeartRateData.get(mHeartRateData.size() - 1).equals(heartRate)) {
							ShowLog.w(TAG, " 心率数据重复 ");
						} else {
							mHeartRateData.add(heartRate);
						}
					}
				}
				SendCommUtil.sendReceiveDataCorrectComm();
				dataCount++;
			} else {
				ShowLog.w(TAG, " 心率数据帧校验失败 ");
				requestLastData();
			}
			break;
		// Command 0 broadcasts the same action as an accepted upgrade request and does not release
		// the queue.
		case 0:
			ShowLog.i(TAG, "固件升级 系统重启");
			mContext.sendBroadcast(new Intent(
					"com.launch.ble.weltezo.action_receive_request_upgrade_success"),
					"android.permission.BLUETOOTH");
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on BLEService.mHandler 30 ms later and sends the sync-correct command before the queue
	 * release. In this order the next queued command follows the acknowledgement.
	 */
	private void syncDataSuccess() {
		BLEService.mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SendCommUtil.sendSyncDataCorrectComm();
				BleQueueUtils.sendNextAndRemoveFirstCommand();
			}
		}, 30);
	}

	private void requestLastData() {
		// Five re-requests are allowed as the counter goes from 0 to 5. The next bad frame in a
		// row abandons the sync: it clears the lists, broadcasts the length error action and
		// releases the queue.
		if (maxResendFrameNoErrorComm < 5) {
			maxResendFrameNoErrorComm++;
			SendCommUtil.sendRequestLastDataComm();
		} else {
			ShowLog.w(TAG, " 数据帧校验失败 已连续5次 同步失败 ");
			reset();
			Intent intent = new Intent();
			intent.setAction("com.launch.ble.weltezo.action_receive_sync_data_length_error");
			mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
			BleQueueUtils.sendNextAndRemoveFirstCommand();
		}
	}

	/**
	 * Each type has a fixed record size: sports 14, sleep 10, environment 13 and heart rate 11
	 * bytes. Example: 20 sports records give 280, which must equal dataLength exactly. An unknown
	 * type leaves count at 0, so it passes only when dataLength is 0.
	 */
	private boolean checkDataCount(byte type) {
		boolean result = false;
		int count = 0;
		switch (type) {
		case CCBracelet.SPORTS:
			count = dataCount * 14;
			ShowLog.i(TAG, "运动   集合条数: " + dataCount + ", 数据长度: "
					+ dataLength / 14);
			break;
		case CCBracelet.SLEEP:
			count = dataCount * 10;
			ShowLog.i(TAG, "睡眠   集合条数: " + dataCount + ", 数据长度: "
					+ dataLength / 10);
			break;
		case CCBracelet.ENVIRONMENT:
			count = dataCount * 13;
			ShowLog.e(TAG, "环境   集合条数: " + dataCount + ", 数据长度: "
					+ dataLength / 13);
			break;
		case CCBracelet.HEART_RATE:
			count = dataCount * 11;
			ShowLog.i(TAG, "心率   集合条数: " + dataCount + ", 数据长度: "
					+ dataLength / 11);
			break;
		default:
			break;
		}
		if (count == dataLength) {
			result = true;
		}
		return result;
	}

	private void sendDataLengthBroadcast(byte type, int dataLength) {
	}

	/**
	 * Frame numbers grow by 0x10 and wrap around; a repeated frame is accepted once more.
	 */
	private boolean vertifyFrameNo(byte frameNo) {
		// The checks run in order. A normal step is frameNo - tempFrameNo == 16 in int arithmetic,
		// for example 9 to 25. After 121, the next value 137 wraps to -119 as a byte and needs its
		// own case. The steps -119, -103 and -87 are then normal. After -87, which is (byte) 169,
		// the sequence jumps back to 25.
		boolean result = false;
		if (frameNo - tempFrameNo == 0x10) {
			ShowLog.i(TAG, "check true");
			tempFrameNo = frameNo;
			result = true;
		} else if ((tempFrameNo == (byte) 121) && (frameNo == (byte) 137)) {
			ShowLog.i(TAG, "go circle");
			tempFrameNo = frameNo;
			result = true;
		} else if ((tempFrameNo == (byte) 169) && (frameNo == (byte) 25)) {
			ShowLog.i(TAG, "go circle");
			tempFrameNo = frameNo;
			result = true;
		} else if (tempFrameNo == frameNo) {
			ShowLog.e(TAG, "frame number repeat,go next");
			// The repeat is accepted, but dataCount is lowered first. The caller's increment then
			// leaves the count unchanged, which keeps checkDataCount exact.
			dataCount--;
			tempFrameNo = frameNo;
			result = true;
		}
		return result;
	}

	/**
	 * Clears the lists and both retry counters, but not dataLength, dataCount or tempFrameNo,
	 * which the next length frame sets again.
	 */
	public void reset() {
		mSportsData = null;
		mSleepData = null;
		mHeartRateData = null;
		mEnvironmentData = null;
		maxResendLengthErrorComm = 0;
		maxResendFrameNoErrorComm = 0;
	}
}
