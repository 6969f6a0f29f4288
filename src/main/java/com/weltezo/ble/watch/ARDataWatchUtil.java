/*
 * Validates and decodes frames received from a BLE watch and turns each reply into an Android
 * broadcast for the rest of the app. handleReceiveData checks the frame's 0xAA start byte, length
 * byte and additive checksum. A bad frame triggers a check-error broadcast; a good one goes to
 * handleCorrectData, which dispatches on the command. Most replies broadcast a result Intent
 * restricted to the BLUETOOTH permission and then advance the BleQueueUtils command queue. Sport
 * and sleep records arrive through a header, ready, frame and next-cycle handshake whose counters
 * live in this singleton. ECG waveform frames use their own format and enter through
 * handleECGData.
 */
package com.weltezo.ble.watch;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.entity.AlarmClock;
import com.weltezo.ble.entity.ECGState;
import com.weltezo.ble.entity.Sedentary;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;
import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.service.BleQueueUtils;
import com.weltezo.ble.service.SendCommUtil;
import com.weltezo.ble.service.State;
import com.weltezo.ble.tools.WeltezoDataAnalyzeHelper;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.Tool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Singleton holding the parse state that spans several frames: sync counters, record lists, ECG
 * buffers and the partly assembled ICC ID. A Context must be supplied through getInstance before
 * any frame is handled, because every path ends in mContext.sendBroadcast.
 */
public class ARDataWatchUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ARDataWatchUtil mInstance;

    private static final String TAG = "Watch蓝牙接收数据校验";

    /**
     * Extra key under which most broadcasts carry their parsed result; for set replies it is
     * present only when the device reported success.
     */
    public static final String DATA_AFTER_ANALYZE = "data_after_analyze";

    public static final String BATTERY_LEVEL = "batteryLevel";

    public static final String BATTERY_STATE = "batteryState";

    public static final String ECG_STATE = "ecgState";

    public static final String ECG = "ecg";

    public static final String PULSE = "pulse";

    /**
     * Extra key for the second pulse series, which only ECG frame types 3 and 4 fill.
     */
    public static final String PULSE_ = "pulse_";

    /**
     * Extra key for the alarm remark slot number sent with a remark query result.
     */
    public static final String INDEX = "index";

    /**
     * Set once by the first getInstance call that passes a Context; later Contexts are ignored
     * while this one is non-null.
     */
    private Context mContext;

    /**
     * Expected record count taken from the two-byte header of a sport or sleep sync. Both syncs
     * share it, so a header for one overwrites the count of the other.
     */
    private int dataSum = 0;

    /**
     * Frame number of the last accepted sync frame; 0 means the next data frame is accepted
     * whatever its number. Sport and sleep syncs share it.
     */
    private int frameNo = 0;

    /**
     * Raised by handleIncorrectData during a sync; while set, handleSportData drops data frames
     * until a device control frame clears it.
     */
    private boolean isReceiveSyncDataError = false;

    /**
     * Sport records of the sync in progress; null when no sport sync has started or after one
     * finishes.
     */
    private ArrayList<Sport> sports;

    private ArrayList<Sleep> sleeps;

    /**
     * Decoded ECG samples of the latest frame. The list is cleared and refilled in place for each
     * frame, not accumulated.
     */
    private ArrayList<Integer> ecgs;

    /**
     * Pulse samples of the latest ECG frame; handled the same way as ecgs.
     */
    private ArrayList<Integer> pulses;
    private ArrayList<Integer> pulses_;

    /**
     * 20-byte ICC ID buffer filled from two 10-byte replies; null between queries.
     */
    private byte[] iccIDs;

    private ARDataWatchUtil() {

    }

    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * Creation is locked only while mInstance is still null; the Context check afterwards runs on
     * every call, so a null Context passed first is replaced by the next non-null one.
     */
    public static ARDataWatchUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ARDataWatchUtil.class) {
                if (mInstance == null) {
                    mInstance = new ARDataWatchUtil();
                }
            }
        }

        if (mInstance.mContext == null) {
            mInstance.setContext(context);
        }

        return mInstance;
    }

    /**
     * Entry point for general watch frames. The checks run in order so that the checksum routine
     * can index bytes 0 and 1 without bounds errors.
     */
    public void handleReceiveData(byte[] receiveData) {

        if (receiveData == null) {
            ShowLog.e(TAG, "错误：数据为空");
            handleIncorrectData();
            return;
        }

        // Frames shorter than 6 bytes are rejected here, so only length bytes of 3 or more can
        // pass the exact-length test in confirmDataCheckDigit.
        if (receiveData.length < 6) {
            ShowLog.e(TAG, "错误：数据长小于6");
            handleIncorrectData();
            return;
        }

        if (receiveData[0] != (byte) 0xAA) {
            ShowLog.e(TAG, "错误：数据不以AA开头");
            handleIncorrectData();
            return;
        }

        boolean correctData = confirmDataCheckDigit(receiveData);
        ShowLog.i(TAG, "数据校验： " + correctData);
        if (correctData) {
            handleCorrectData(receiveData);
        } else {
            handleIncorrectData();
        }
    }

    /**
     * Byte 1 gives the payload length n (at most 17). The frame must be exactly n + 3 bytes, and
     * its last byte must equal the byte-wrapped sum of bytes 1 to n + 1. For example, with n = 5
     * the frame is 8 bytes and byte 7 must equal the sum of bytes 1 to 6 modulo 256.
     */
    private boolean confirmDataCheckDigit(byte[] receiveData) {
        boolean result = false;
        // 有效数据长
        byte effectiveDataLen = receiveData[1];
        // 有效数据长 <= 17
        if (effectiveDataLen <= 17) {
            // protocol data 长
            byte dataLen = (byte) (effectiveDataLen + 3);
            // The length byte is signed, so a sum that overflows to a negative byte is shifted
            // back up by 128 before being compared with the array length.
            dataLen = dataLen < 0 ? (byte) (128 + dataLen) : dataLen;
            // 数据长度
            if (receiveData.length == dataLen) {
                // 收到数据的 校验位
                byte check = receiveData[dataLen - 1];
                // 计算校验位
                byte checkTmp = receiveData[1];
                // The sum starts from byte 1 and runs up to, but not including, the checksum byte.
                // Byte addition wraps, so the comparison is modulo 256.
                for (int i = 2; i < dataLen - 1; i++) {
                    checkTmp += receiveData[i];
                }
                result = (check == checkTmp);
            }
        }
        return result;
    }

    /**
     * 确认心电图数据
     * @param receiveData 数据
     * @return 返回 true 数据合法，false 不合法
     */
    private boolean confirmECGDataCheckDigit(byte[] receiveData) {
        boolean result = false;
        if (receiveData != null) {
            ShowLog.i(TAG, "receive ECG data: " + Tool.bytesToHexString(receiveData));
            int length = receiveData.length;
            // ECG frames are fixed at 20 bytes: a type byte from 1 to 4, 18 payload bytes and a
            // checksum.
            if (length == 20) {
                if (receiveData[0] >= 1 && receiveData[0] <= 4) {
                    // Unlike general frames, the sum here includes byte 0, the type byte, and
                    // covers bytes 0 to 18.
                    byte checkTmp = receiveData[0];
                    for (int i = 1; i < length - 1; i++) {
                        checkTmp += receiveData[i];
                    }
                    result = receiveData[length - 1] == checkTmp;
                }
            }
        }
        return result;
    }

    private void handleIncorrectData() {
        // STATE_SYNC_WATCH_DATA is set while sync data frames arrive. A bad frame then also raises
        // isReceiveSyncDataError, which makes the sport handler ignore frames until the device
        // reports an interruption.
        if (SendCommUtil.currentStateIs(State.STATE_SYNC_WATCH_DATA)) {
            isReceiveSyncDataError = true;
        }
        // The error broadcast is sent even outside a sync, so receivers learn of every rejected
        // frame.
        Intent intent = new Intent();
        intent.setAction("com.launch.ble.weltezo.action_data_check_error");
        mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
    }

    /**
     * Every reply except STATE_PUSH resets the send counter, and every branch except SPORT, SLEEP,
     * STATE_PUSH and unknown commands ends by advancing the command queue. The exceptions are the
     * follow-up queries for alarm 1, remark 1 and ICC ID part 1, which leave the current queue
     * head in place.
     */
    private void handleCorrectData(byte[] receiveData) {
        ReceiveData data = new ReceiveData(receiveData);
        // The STATE_PUSH frame can be pushed by the device unasked, so only other replies reset the
        // send count.
        if (data.command != CCWatch.STATE_PUSH) {
            BLEService.resetSendCommandTimes();
        }
        switch (data.command) {
            // 同步时间
            case CCWatch.SYNC_TIME:
                Intent deviceTimeIntent = new Intent("com.launch.ble.weltezo.action_receive_sync_time");
                // The device's success flag is bit 8 of data.frameNo; every reply branch below
                // tests the same bit.
                boolean isSuccess = (((data.frameNo >> 8) & 0x01) == 1);
                if (isSuccess) {
                    deviceTimeIntent.putExtra(DATA_AFTER_ANALYZE, isSuccess);
                }
                mContext.sendBroadcast(deviceTimeIntent, "android.permission.BLUETOOTH");

                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.SPORT:
                handleSportData(data);
                break;

            case CCWatch.SLEEP:
                handleSleepData(data);
                break;

            // 上报状态，查询状态，同一条命令
            case CCWatch.STATE_PUSH:

                // State pushes are acted on only when connected and idle, so a push that arrives
                // during another exchange is dropped, not queued.
                if (BLEService.isConnected() && SendCommUtil.isDefaultState()) {
                    handleStatePush(data);
                }
                break;

            // theme ，查询和设置
            case CCWatch.THEME:
                Intent queryThemeIntent = new Intent();
                // A reply is read as a set result unless the state is STATE_QUERY_THEME or the
                // payload is longer than one byte. Otherwise byte 1 of the payload is the theme.
                boolean result = (((data.frameNo >> 8) & 0x01) == 1);
                // 不是查询主题状态且没有主题数据：设置
                if (!SendCommUtil.currentStateIs(State.STATE_QUERY_THEME)
                        && data.datas.length <= 1) {

                    queryThemeIntent.setAction("com.launch.ble.weltezo.action_receive_set_theme");
                    if (result) {
                        queryThemeIntent.putExtra(DATA_AFTER_ANALYZE, result);
                    }

                } else {
                    // 查询
                    queryThemeIntent.setAction("com.launch.ble.weltezo.action_receive_theme");
                    // 查询成功
                    if (result && data.datas.length > 1) {
                        // No extra is added on failure or on a payload of one byte, so receivers
                        // must treat a missing extra as failure.
                        queryThemeIntent.putExtra(DATA_AFTER_ANALYZE, (int) data.datas[1]);
                    }

                }
                mContext.sendBroadcast(queryThemeIntent, "android.permission.BLUETOOTH");
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            // sedentary set 和 query 命令同一个
            case CCWatch.SEDENTARY:
                Intent sedentaryIntent = new Intent();
                // The same set/query split as the theme, keyed on state 20103. A query result is
                // handed whole to analyzeSedentary.
                boolean result2 = (((data.frameNo >> 8) & 0x01) == 1);
                // 设置定时提醒 设置 -- 成功
                if (!SendCommUtil.currentStateIs(20103)
                        && data.datas.length <= 1) {
                    sedentaryIntent.setAction("com.launch.ble.weltezo.action_receive_set_sedentary");
                    if (result2) {
                        sedentaryIntent.putExtra(DATA_AFTER_ANALYZE, result2);
                    }

                } else {
                    // 查询提醒
                    sedentaryIntent.setAction("com.launch.ble.weltezo.action_receive_sedentary");
                    if (result2) {
                        // 解析数据
                        Sedentary sedentary = WeltezoDataAnalyzeHelper.analyzeSedentary(data.datas);
                        sedentaryIntent.putExtra(DATA_AFTER_ANALYZE, sedentary);
                    }
                }
                mContext.sendBroadcast(sedentaryIntent, "android.permission.BLUETOOTH");
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.ECG_COLLECT:
                handleECGStateData(data);
                break;
            case CCWatch.ECG:
                Intent setECGIntent = new Intent("com.launch.ble.weltezo.action_receive_set_ecg_data_to_device");
                boolean resultECg = (((data.frameNo >> 8) & 0x01) == 1);
                if (resultECg) {
                    setECGIntent.putExtra(DATA_AFTER_ANALYZE, resultECg);
                }
                mContext.sendBroadcast(setECGIntent, "android.permission.BLUETOOTH");
                // 发送下一条命令
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.QUERY_BATTERY:
                Intent queryBatteryIntent = new Intent("com.launch.ble.weltezo.action_receive_query_battery");
                boolean isBatterySuccess = (((data.frameNo >> 8) & 0x01) == 1);
                // Byte 0 is the level and byte 1 the charge state; both are needed, so a shorter
                // payload sends the intent with neither extra.
                if (isBatterySuccess && data.datas.length > 1) {
                    int batteryLevel = Tool.toInt(data.datas[0]);
                    int batteryState = Tool.toInt(data.datas[1]); // 电池充电状态
                    queryBatteryIntent.putExtra(BATTERY_LEVEL, batteryLevel);
                    queryBatteryIntent.putExtra(BATTERY_STATE, batteryState);
                }
                mContext.sendBroadcast(queryBatteryIntent, "android.permission.BLUETOOTH");
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.BIND_DEVICE:
                Intent queryDeviceIntent = new Intent();
                // The query branch reads payload bytes 1 to 4 and passes them to byteReverseToInt
                // to form the ID; it needs at least five payload bytes.
                boolean queryResult = (((data.frameNo >> 8) & 0x01) == 1);
                if (!SendCommUtil.currentStateIs(20112) &&
                        data.datas.length <= 1) {
                    queryDeviceIntent.setAction("com.launch.ble.weltezo.action_receive_set_dievice_id");

                    if (queryResult) {
                        queryDeviceIntent.putExtra(DATA_AFTER_ANALYZE, queryResult);
                    }
                } else {
                    queryDeviceIntent.setAction("com.launch.ble.weltezo.action_receive_dievice_id");
                    if (queryResult && data.datas.length > 4) {
                        byte[] userIDs = new byte[4];
                        userIDs[0] = data.datas[1];
                        userIDs[1] = data.datas[2];
                        userIDs[2] = data.datas[3];
                        userIDs[3] = data.datas[4];
                        int deviceID = WeltezoDataAnalyzeHelper.byteReverseToInt(userIDs);
                        queryDeviceIntent.putExtra(DATA_AFTER_ANALYZE, deviceID);
                    }
                }
                mContext.sendBroadcast(queryDeviceIntent, "android.permission.BLUETOOTH");
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.STEP_TARGET:
                    Intent targetIntent = new Intent();
                    // Step-target queries decode bytes 1 to 4 the same way as the device ID; set
                    // replies carry only the success flag.
                    boolean targetRes = (((data.frameNo >> 8) & 0x01) == 1);
                    // 设置运动步数目标
                    if (!SendCommUtil.currentStateIs(State.STATE_QUERY_STEP_TARGET) && data.datas.length <= 1) {
                        targetIntent.setAction("com.launch.ble.weltezo.action_receive_set_step_target");
                        if (targetRes) {
                            targetIntent.putExtra(DATA_AFTER_ANALYZE, targetRes);
                        }
                    } else {

                        targetIntent.setAction("com.launch.ble.weltezo.action_receive_step_target");
                        if (targetRes && data.datas.length > 4) {
                            byte[] targets = new byte[]{data.datas[1], data.datas[2], data.datas[3], data.datas[4]};
                            int target = WeltezoDataAnalyzeHelper.byteReverseToInt(targets);
                            targetIntent.putExtra(DATA_AFTER_ANALYZE, target);
                        }
                    }
                    mContext.sendBroadcast(targetIntent, "android.permission.BLUETOOTH");

                    BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.HEIGHT:
                Intent heightIntent = new Intent();
                int temp = data.frameNo >> 8;
                boolean heightRes = ((temp & 0x01) == 1);
                if (!SendCommUtil.currentStateIs(State.STATE_QUERY_HEIGHT) && data.datas.length <= 1) {
                    heightIntent.setAction("com.launch.ble.weltezo.action_receive_set_user_height");
                    if (heightRes) {
                        heightIntent.putExtra(DATA_AFTER_ANALYZE, heightRes);
                    }
                } else {
                    heightIntent.setAction("com.launch.ble.weltezo.action_receive_user_height");
                    if (heightRes && data.datas.length > 2) {
                        // Height comes from two bytes combined as first × 10 + second. For
                        // example, 17 and 5 give 175.
                        int height = Tool.toInt(data.datas[1]) * 10 + Tool.toInt(data.datas[2]);
                        heightIntent.putExtra(DATA_AFTER_ANALYZE, height);
                    }
                }
                mContext.sendBroadcast(heightIntent, "android.permission.BLUETOOTH");

                BleQueueUtils.sendNextAndRemoveFirstCommand();

                break;

            case CCWatch.MEDICINECLOCK:
                Intent medicineIntent = new Intent();

                // Here the set branch is chosen by state or by a first payload byte of 1, not by
                // payload length, so datas[0] must exist.
                boolean resultMedicine = (((data.frameNo >> 8) & 0x01) == 1);
                // 设置定时提醒 设置 -- 成功
                if (SendCommUtil.currentStateIs(State.STATE_SET_MEDICINE_CLOCK)
                        || data.datas[0] == 1) {
                    medicineIntent.setAction("com.launch.ble.weltezo.action_receive_set_medicine_clock");
                    if (resultMedicine) {
                        medicineIntent.putExtra(DATA_AFTER_ANALYZE, resultMedicine);
                    }

                } else {
                    // 查询提醒
                    medicineIntent.setAction("com.launch.ble.weltezo.action_receive_medicine_clock");
                    if (resultMedicine) {
                        // 解析数据，吃药提醒使用 AlarmClock 类
                        AlarmClock alarmClock = WeltezoDataAnalyzeHelper.analyzeAlarmClock(data.datas);
                        medicineIntent.putExtra(DATA_AFTER_ANALYZE, alarmClock);
                    }
                }
                mContext.sendBroadcast(medicineIntent, "android.permission.BLUETOOTH");
                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.ALARMCLOCK:
                Intent alarmClockIntent = new Intent();
                // clock stays null on set replies and failed queries, so only a successful query
                // of alarm 1 can trigger the follow-up.
                AlarmClock clock = null;
                boolean alarmRes = (((data.frameNo >> 8) & 0x01) == 1);
                // 设置定时提醒 设置 -- 成功
                if (SendCommUtil.currentStateIs(20106)
                        || data.datas[0] == 1) {
                    alarmClockIntent.setAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
                    if (alarmRes) {
                        alarmClockIntent.putExtra(DATA_AFTER_ANALYZE, alarmRes);
                    }

                } else {
                    // 查询提醒
                    alarmClockIntent.setAction("com.launch.ble.weltezo.action_receive_alarm_clock");

                    if (alarmRes) {
                        // 解析数据
                        clock = WeltezoDataAnalyzeHelper.analyzeAlarmClock(data.datas);
                        alarmClockIntent.putExtra(DATA_AFTER_ANALYZE, clock);
                    }
                }
                mContext.sendBroadcast(alarmClockIntent, "android.permission.BLUETOOTH");

                // 第一个闹钟之后继续查询第二个
                if (clock != null && clock.numble == 1) {
                    ShowLog.i(" BleQueueUtils ", "【 QUERY_ALARMCLOCK 】");
                    // Alarm 2 is requested directly and the queue is not advanced, so the current
                    // queue entry completes only after the second reply.
                    SendCommUtil.sendQueryWatchAlarmClockComm(2);
                } else {
                    BleQueueUtils.sendNextAndRemoveFirstCommand();
                }

                break;

            case CCWatch.ALARMCLOCK_REMARK:
                Intent alarmClockRemarkIntent = new Intent();
                boolean remark = (((data.frameNo >> 8) & 0x01) == 1);

                // index stays 0 unless a successful query carries a slot number, so set replies
                // and failures always advance the queue.
                int index = 0;
                // This uses the same set/query split as the alarms, keyed on
                // STATE_SET_ALARMCLOCK_REMARK or a first payload byte of 1.
                if (SendCommUtil.currentStateIs(State.STATE_SET_ALARMCLOCK_REMARK)
                        || data.datas[0] == 1) {
                    alarmClockRemarkIntent.setAction("com.launch.ble.weltezo.action_receive_set_alarm_clock_remark");
                    if (remark) {
                        alarmClockRemarkIntent.putExtra(DATA_AFTER_ANALYZE, remark);
                    }
                } else {
                    alarmClockRemarkIntent.setAction("com.launch.ble.weltezo.action_receive_alarm_clock_remark");
                    // 备注开关
                    if (remark) {
                        if (data.datas != null && data.datas.length > 1) {
                            index = data.datas[1];
                            String content = "";
                            if (data.datas.length > 2) {
                                // Bytes 2 onward are the remark text in UTF-8. A two-byte payload
                                // yields an empty string with its index still sent.
                                byte[] analyze = new byte[data.datas.length - 2];
                                System.arraycopy(data.datas, 2, analyze, 0, analyze.length);
                                content = new String(analyze, StandardCharsets.UTF_8);
                            }
                            alarmClockRemarkIntent.putExtra(DATA_AFTER_ANALYZE, content);
                            alarmClockRemarkIntent.putExtra(INDEX, index);
                        }
                    }
                }
                mContext.sendBroadcast(alarmClockRemarkIntent, "android.permission.BLUETOOTH");

                // After remark 1 arrives, remark 2 is queried before the queue moves on, the same
                // pattern as the alarms.
                if (index == 1) {
                    ShowLog.i(" BleQueueUtils ", "【 QUERY_COLOK_REMARK 】");
                    SendCommUtil.sendQueryAlarmClockRemarkComm(2);
                } else {
                    BleQueueUtils.sendNextAndRemoveFirstCommand();
                }


                break;

            case CCWatch.QUERY_VERSION:
                Intent requestVersionIntent = new Intent("com.launch.ble.weltezo.action_receive_query_version");
                boolean analyzeRes = (((data.frameNo >> 8) & 0x01) == 1);
                if (analyzeRes) {
                    // The whole payload goes to versionBytesToString; nothing is added on failure.
                    String version = Tool.versionBytesToString(data.datas);
                    requestVersionIntent.putExtra(DATA_AFTER_ANALYZE, version);
                }
                mContext.sendBroadcast(requestVersionIntent, "android.permission.BLUETOOTH");

                BleQueueUtils.sendNextAndRemoveFirstCommand();
                break;

            case CCWatch.ICC_ID:
                Intent requestICCIdIntent = new Intent("com.launch.ble.weltezo.action_receive_icc_id");

                boolean receiveRes = (((data.frameNo >> 8) & 0x01) == 1);

                // temp2 records progress: 10 after part 1, 20 after part 2, and 0 for a failure, a
                // payload that is not 11 bytes, or a part 2 with no buffered part 1.
                int temp2 = 0;
                if (receiveRes && data.datas != null) {
                    if (data.datas.length == 11) {
                        if (data.datas[0] == 1) {
                            // Any payload whose first byte is 1 starts a new buffer, discarding an
                            // earlier half-filled one.
                            iccIDs = new byte[20];
                            System.arraycopy(data.datas, 1, iccIDs, 0, 10);
                            temp2 = 10;
                        } else {
                            if (iccIDs != null) {
                                System.arraycopy(data.datas, 1, iccIDs, 10, 10);
                                temp2 = 20;
                            }
                        }
                    }
                }
                // After part 1, part 2 is requested with no broadcast and no queue advance.
                if (temp2 == 10) {
                    SendCommUtil.sendQueryICCIDComm((byte) 2);
                } else if (temp2 == 20) {

                    StringBuilder sb = new StringBuilder();

                    // Each byte becomes one char of its signed value, so the 20 bytes map
                    // one-to-one onto 20 characters.
                    for (byte tmp : iccIDs) {
                        sb.append((char) Integer.parseInt(String.valueOf(tmp)));
                    }
                    requestICCIdIntent.putExtra(DATA_AFTER_ANALYZE, sb.toString());
                    mContext.sendBroadcast(requestICCIdIntent, "android.permission.BLUETOOTH");

                    BleQueueUtils.sendNextAndRemoveFirstCommand();

                    iccIDs = null;

                } else {
                    // On failure or an out-of-order part the intent goes out with no extra, the
                    // queue advances and the buffer is dropped.
                    mContext.sendBroadcast(requestICCIdIntent, "android.permission.BLUETOOTH");
                    BleQueueUtils.sendNextAndRemoveFirstCommand();
                    iccIDs = null;
                }
                break;

            default:

                break;
        }
    }

    /**
     * ECG state replies also end a recording: progress 100 or type 0 clears the sample buffers, so
     * a later bad ECG frame has no previous data to resend.
     */
    private void handleECGStateData(ReceiveData data) {
        ShowLog.i(TAG, " receive ECG state: " + Tool.bytesToHexString(data.protocolComm));
        Intent setECGStateIntent = new Intent("com.launch.ble.weltezo.action_receive_ecg_state");
        ECGState ecgState = WeltezoDataAnalyzeHelper.analyzeECGStateData(data.datas);
        setECGStateIntent.putExtra(ECG_STATE, ecgState);
        if (ecgState.progress == 100 || ecgState.type == 0) {
            ecgs = null;
            pulses = null;
            pulses_ = null;
        }
        mContext.sendBroadcast(setECGStateIntent, "android.permission.BLUETOOTH");
        BleQueueUtils.sendNextAndRemoveFirstCommand();

    }

    /**
     * Called directly with raw ECG frames, bypassing handleReceiveData. A valid frame replaces all
     * three lists with its samples. A frame that fails the check rebroadcasts the previous lists,
     * which are null before the first good frame or after handleECGStateData cleared them.
     */
    public void handleECGData(byte[] receiveData) {
        Intent ecgDataIntent = new Intent("com.launch.ble.weltezo.action_receive_ecg_data");
        if (confirmECGDataCheckDigit(receiveData)) {
            if (ecgs == null) {
                ecgs = new ArrayList<>();
            } else {
                ecgs.clear();
            }
            if (pulses == null) {
                pulses = new ArrayList<>();
            } else {
                pulses.clear();
            }
            if (pulses_ == null) {
                pulses_ = new ArrayList<>();
            } else {
                pulses_.clear();
            }

            // Payload is bytes 1 to 18, dropping the type byte and checksum, so data has 18
            // entries.
            byte[] data = new byte[receiveData.length - 2];
            System.arraycopy(receiveData, 1, data, 0, data.length);
            switch (receiveData[0]) {
                case 1:
                    // Type 1 packs three groups of 6 bytes (3-byte pulse, then 3-byte ECG), so i
                    // takes 0, 6 and 12 and yields three samples each.
                    for (int i = 0; i < data.length; i += 6) {
                        byte[] pulse = new byte[]{data[i], data[i + 1], data[i + 2]};
                        pulses.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse));
                        byte[] temp = new byte[]{data[i + 3], data[i + 4], data[i + 5]};
                        ecgs.add(WeltezoDataAnalyzeHelper.byteReverseToInt(temp));
                    }

                    break;
                case 2:
                    // Type 2 uses the type 1 layout but the bound of 8 stops after i = 0 and 6, so
                    // only the first 12 bytes give two samples.
                    for (int i = 0; i < 8; i += 6) {
                        byte[] pulse = new byte[]{data[i], data[i + 1], data[i + 2]};
                        pulses.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse));
                        byte[] temp = new byte[]{data[i + 3], data[i + 4], data[i + 5]};
                        ecgs.add(WeltezoDataAnalyzeHelper.byteReverseToInt(temp));
                    }

                    break;
                case 3:
                    // Type 3 splits each 6-byte group into three 2-byte values: pulse, second
                    // pulse, ECG, giving three samples of each.
                    for (int i = 0; i < data.length; i += 6) {
                        byte[] pulse = new byte[]{data[i], data[i + 1]};
                        byte[] pulse2 = new byte[]{data[i + 2], data[i + 3]};
                        pulses.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse));
                        pulses_.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse2));
                        byte[] temp = new byte[]{data[i + 4], data[i + 5]};
                        ecgs.add(WeltezoDataAnalyzeHelper.byteReverseToInt(temp));
                    }

                    break;
                case 4:
                    // Type 4 is the type 3 layout limited to i = 0 and 6, so two groups are read.
                    for (int i = 0; i < 8; i += 6) {
                        byte[] pulse = new byte[]{data[i], data[i + 1]};
                        byte[] pulse2 = new byte[]{data[i + 2], data[i + 3]};
                        pulses.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse));
                        pulses_.add(WeltezoDataAnalyzeHelper.byteReverseToInt(pulse2));
                        byte[] temp = new byte[]{data[i + 4], data[i + 5]};
                        ecgs.add(WeltezoDataAnalyzeHelper.byteReverseToInt(temp));
                    }
                    break;
                default:
                    break;
            }

            ecgDataIntent.putExtra(ECG, ecgs);
            ecgDataIntent.putExtra(PULSE, pulses);
            ecgDataIntent.putExtra(PULSE_, pulses_);

        } else {
            ShowLog.w(TAG, " 校验错误 使用上一条数据 ");
            // These are the lists filled by the last valid frame, since the failure path leaves
            // them untouched.
            ecgDataIntent.putExtra(ECG, ecgs);
            ecgDataIntent.putExtra(PULSE, pulses);
            ecgDataIntent.putExtra(PULSE_, pulses_);
        }
        mContext.sendBroadcast(ecgDataIntent, "android.permission.BLUETOOTH");

    }

    /**
     * Only bits 6 and 7 of payload byte 0 are acted on. Bit 6 queues a sport sync and bit 7 a
     * sleep sync, in that order; for example, 0xC0 queues both.
     */
    private void handleStatePush(ReceiveData data) {

        byte temp = data.datas[0];
        for (int i = 0; i < 8; i++) { // 8 位
            // 从低位开始判断每个位的状态
            boolean isSync = ((temp & 0x01) == 1);
            // The shift is arithmetic, but the low bit tested at step i is still the original bit
            // i, so sign extension does not affect bits 0 to 7.
            temp = (byte) (temp >> 1);
            if (isSync) {
                switch (i) {
                    case 6: // 运动信息
                        ShowLog.i(TAG, "添加 SPORT 到同步队例");
                        BleQueueUtils.setCommand("sync_sports_data");
                        break;
                    case 7: // 睡眠信息
                        ShowLog.i(TAG, "添加 SLEEP 到同步队例");
                        BleQueueUtils.setCommand("sync_sleep_data");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sleep sync state machine. A frame numbered 0 is a device control frame, a 3-byte payload
     * starting with 0 is the count header, and anything else is a record. Unlike the sport
     * handler, this path does not consult isReceiveSyncDataError.
     */
    private void handleSleepData(ReceiveData data) {
        // Control codes 1 to 5 and 7 ask for a resend from the frame after the last accepted one,
        // and code 6 ends the sync.
        if (data.frameNo == 0) {
            switch (data.datas[0]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    ShowLog.w(TAG, "请求重发睡眠数据 " + "帧编号：" + (frameNo + 1));
                    // The resend number wraps in 7 bits. For example, after frame 5 frame 6 is
                    // asked for; after frame 127 frame 0 is asked for.
                    int temp = (this.frameNo + 1) & 0x7F;
                    SendCommUtil.sendReadySendDataComm((byte) -62, (byte) temp);
                    break;
                case 6:
                    Intent intent = new Intent("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
                    intent.putExtra(DATA_AFTER_ANALYZE, sleeps);
                    mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                    // 发送下一条命令
                    BleQueueUtils.sendNextAndRemoveFirstCommand();

                    // Clearing the list and counters here lets a later header start a new sync
                    // from scratch.
                    sleeps = null; // 结束同步
                    dataSum = 0;
                    this.frameNo = 0;
                    break;
                default:
                    break;
            }
        } else if (data.datas.length == 3 && data.datas[0] == 0) {
            // Payload bytes 1 and 2 give the record count; zero ends the sync at once with a
            // success broadcast that has no list.
            byte[] length = new byte[]{data.datas[1], data.datas[2]};
            dataSum = WeltezoDataAnalyzeHelper.byteReverseToInt(length);
            if (dataSum == 0) {
                ShowLog.i(TAG, "没有睡眠数据");
                Intent intent = new Intent("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
                mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                // 发送下一条命令
                BleQueueUtils.sendNextAndRemoveFirstCommand();
            } else {
                // frameNo is reset and the list is sized before the first frame is requested, so
                // frame 1 passes the order check.
                this.frameNo = 0;
                sleeps = new ArrayList<>(dataSum);
                ShowLog.i(TAG, "发送准备发送睡眠数据命令 " + "从第一条开始 " + "总长度：" + dataSum);
                SendCommUtil.sendReadySendDataComm((byte) -62, (byte) 1);
            }
        } else {
            // Setting this state makes any later checksum failure mark the sync as errored in
            // handleIncorrectData.
            SendCommUtil.setCurrentState(State.STATE_SYNC_WATCH_DATA);
            // A record with no list, or after the expected count is reached, means the counts
            // disagree, so the size is queried again instead of storing it.
            if (sleeps == null || sleeps.size() == dataSum) { // 没有启动同步数据
                ShowLog.e(TAG, "接收数据 ：" + "总条数错误");
                SendCommUtil.sendQueryWatchSleepSize();
                return;
            }

            // 帧号错误
            if (this.frameNo != 0 && this.frameNo != data.frameNo - 1) {
                // Frames must be consecutive unless frameNo is 0. An out-of-order frame is
                // rejected like a bad checksum, and frameNo keeps the last good number for the
                // resend request.
                ShowLog.i(TAG, "接收数据 帧编号错误");
                handleIncorrectData();
                return;
            }
            this.frameNo = data.frameNo;
            // num is for logging only; a negative frame number is shown shifted up by 128.
            int num = this.frameNo < 0 ? this.frameNo + 128 : this.frameNo;
            ShowLog.i("WeltezoDataAnalyzeHelper", " 第 " + num + " 条数据 ");
            // 解析数据 添加到集合中
            Sleep sleep = WeltezoDataAnalyzeHelper.analyzeSleepData(data.datas);
            synchronized (this) {
                // A record equal to the previous one is taken as a resend and skipped, so the list
                // size can reach dataSum only with distinct consecutive records.
                if (sleeps.size() == 0 || !sleeps.get(sleeps.size() - 1).equals(sleep)) {
                    sleeps.add(sleep); // 多线程
                } else {
                    ShowLog.w(TAG, " 睡眠数据重复 ");
                }
            }


            // 帧状态标识符 判断是否要进行下一个周期的传输
            if (data.frameNo == data.frameState) {
                // When the frame number equals frameState, the cycle is over. Code 2 says all
                // records arrived and code 1 asks for another cycle.
                if (dataSum == sleeps.size()) {
                    ShowLog.i(TAG, "接收数据完成");
                    SendCommUtil.sendSendNextCycleDataComm((byte) -62, (byte) 2);
                } else {
                    ShowLog.i(TAG, "传输周期完成 开始下一周期");
                    SendCommUtil.sendSendNextCycleDataComm((byte) -62, (byte) 1);
                    // The next cycle restarts numbering, so frameNo goes back to 0 to accept its
                    // first frame.
                    this.frameNo = 0;
                }
            }

        }
    }

    /**
     * Sport sync state machine, with the same layout as handleSleepData plus an error gate. After
     * a bad frame during a sync, data frames are dropped until a device control frame clears the
     * flag and triggers a resend.
     */
    private void handleSportData(ReceiveData data) {
        if (data.frameNo == 0) {

            switch (data.datas[0]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    // A device control frame clears the error gate so that the resent frames are
                    // accepted again.
                    isReceiveSyncDataError = false; // 接收中断
                    int temp = (this.frameNo + 1) & 0x7F;
                    ShowLog.w(TAG, "请求重发运动数据" + " 帧编号：" + (frameNo + 1));
                    SendCommUtil.sendReadySendDataComm((byte) -63, (byte) temp);
                    break;
                case 6:
                    Intent intent = new Intent("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
                    intent.putExtra(DATA_AFTER_ANALYZE, sports);
                    mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                    // 发送下一条命令
                    BleQueueUtils.sendNextAndRemoveFirstCommand();

                    // Ends the sport sync; the next header allocates a fresh list.
                    sports = null; // 结束同步
                    dataSum = 0;
                    this.frameNo = 0;
                    break;
                default:
                    break;
            }
        } else if (isReceiveSyncDataError) {
            // Headers are also dropped while the gate is raised, since this branch is tested
            // before the header branch.
            ShowLog.w(TAG, "接收错误-不处理-等待 传输中断 回复");

        } else if (data.datas.length == 3 && data.datas[0] == 0) {
            // Same two-byte count header as sleep. A count of 0 broadcasts success without a list
            // and advances the queue.
            byte[] length = new byte[]{data.datas[1], data.datas[2]};
            dataSum = WeltezoDataAnalyzeHelper.byteReverseToInt(length);
            if (dataSum == 0) {
                ShowLog.i(TAG, "没有运动数据");
                Intent intent = new Intent("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
                mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                // 发送下一条命令
                BleQueueUtils.sendNextAndRemoveFirstCommand();
            } else {
                this.frameNo = 0;
                // 开辟空间
                sports = new ArrayList<>(dataSum);
                ShowLog.i(TAG, "发送准备发送运动数据命令 " + "从第一条开始 " + "总长度：" + dataSum);
                SendCommUtil.sendReadySendDataComm((byte) -63, (byte) 1);
            }
        } else {
            // Entering the sync state here arms the error gate for any later checksum failure.
            SendCommUtil.setCurrentState(State.STATE_SYNC_WATCH_DATA);
            if (sports == null || sports.size() == dataSum) {
                ShowLog.e(TAG, "接收数据 ：" + "总条数错误");
                SendCommUtil.sendQueryWatchSportSize();
                return;
            }

            ShowLog.i(TAG, this.frameNo + " --- " + (int) data.frameNo);
            // num is the frame number with negatives shifted up by 128. It lets frame 1 through
            // the order check even when frameNo still holds a number from an earlier cycle.
            int num = data.frameNo < 0 ? data.frameNo + 128 : data.frameNo;
            // Frames must follow the last accepted one unless frameNo is 0 or this is frame 1.
            // Otherwise the frame is rejected, which raises the gate through handleIncorrectData.
            if (this.frameNo != 0 && num != 1 && this.frameNo != data.frameNo - 1) {
                ShowLog.i(TAG, "接收数据 ：" + "帧编号错误");
                handleIncorrectData();
                return;
            }
            this.frameNo = data.frameNo;

            ShowLog.i("WeltezoDataAnalyzeHelper", " 第 " + num + " 条数据");
            // 添加到运动集合中
            Sport sport = WeltezoDataAnalyzeHelper.analyzeSportsData(data.datas, 0);
            synchronized (this) {
                // A record equal to the last one is treated as a resend and not stored again.
                if (sports.size() == 0 || !sports.get(sports.size() - 1).equals(sport)) {
                    sports.add(sport);
                } else {
                    ShowLog.w(TAG, " 运动数据重复 ");
                }
            }

            // The last frame of a cycle carries its number in frameState. Code 2 ends the transfer
            // when dataSum records are stored; code 1 asks for the next cycle.
            if (data.frameNo == data.frameState) { // 结束，周期结束
                if (dataSum == sports.size()) {
                    ShowLog.i(TAG, "接收数据完成");
                    SendCommUtil.sendSendNextCycleDataComm((byte) -63, (byte) 2);

                } else {
                    ShowLog.i(TAG, "传输周期完成 开始下一周期");
                    SendCommUtil.sendSendNextCycleDataComm((byte) -63, (byte) 1);
                    // Resetting frameNo lets the next cycle's first frame pass the order check.
                    this.frameNo = 0;
                }
            }
        }
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Clears sync and ICC ID state but leaves the ECG lists and mContext untouched.
        this.isReceiveSyncDataError = false;
        this.dataSum = 0;
        this.frameNo = 0;
        this.sports = null;
        this.sleeps = null;
        this.iccIDs = null;
    }

}
