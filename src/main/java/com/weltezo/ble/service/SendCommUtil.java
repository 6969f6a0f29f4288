/*
 * Builds device command frames, records what was sent, and hands them to BLEService for writing.
 * Each sender gets a byte frame from one of the protocol tools, stores it in currentComm and
 * usually a command type in currentCommType, moves the shared state with setCurrentState (which
 * notifies any registered callback), and then calls BLEService.writeComm. All fields are static,
 * so the whole process shares one current command and one state. Later calls read what earlier
 * ones left: the sync acknowledgements reuse currentCommType from the preceding size query, and
 * the firmware steps use the row list that startFirmwareUpgrade stored in BLEService.
 */
package com.weltezo.ble.service;

import android.os.RemoteException;

import com.weltezo.ble.BleSendStateCallback;
import com.weltezo.ble.airPurifier.AirPurifierProtocolTool;
import com.weltezo.ble.bracelet.ARDataBraceletUtil;
import com.weltezo.ble.bracelet.BraceletProtocalTool;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.Tool;
import com.weltezo.ble.watch.CCWatch;
import com.weltezo.ble.watch.WatchProtocalTool;

import java.util.ArrayList;
import java.util.List;

public class SendCommUtil implements State {
    private static final String TAG = "SendCommUtil";
    /**
     * Starts at STATE_DEFAULT. It is changed only through setCurrentState, so the callback sees
     * every change.
     */
    private static int currentState = STATE_DEFAULT;
    /**
     * Type byte of the command last sent. It is not cleared between commands, and senders that do
     * not assign it leave the previous value in place.
     */
    private static byte currentCommType;
    /**
     * The frame last built for writing. getCurrentComm returns this same array, not a copy.
     */
    private static byte[] currentComm;
    private static BleSendStateCallback stateCallback;

    public static boolean isDefaultState() {
        return currentState == STATE_DEFAULT;
    }

    public static byte[] getCurrentComm() {
        return currentComm;
    }

    public static byte getCurrentCommType() {
        return currentCommType;
    }

    public static void resetCurrentState() {
        setCurrentState(STATE_DEFAULT);
    }

    public static boolean currentStateIs(int state) {
        return currentState == state;
    }

    /**
     * The field is assigned before the callback runs. A RemoteException from the callback is
     * printed and swallowed, so a failed notification never rolls the state back and never reaches
     * the caller.
     */
    public static void setCurrentState(int state) {
        currentState = state;
        if (stateCallback != null) {
            try {
                stateCallback.onStateChange(currentState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getCurrentState() {
        return currentState;
    }

    /**
     * One listener only: a new registration replaces the old one, and passing null turns
     * notification off.
     */
    public static void setBleSendStateCallbackListener(BleSendStateCallback callback) {
        stateCallback = callback;
    }

    public static void sendQueryState() {
        currentComm = BraceletProtocalTool.getQueryWeltezoStateProtocol();
        currentCommType = -94;
        setCurrentState(STATE_SEND_QUERY_STATE);
        BLEService.writeComm(currentComm);
    }

    public static void sendTransferWeltezoToUseModeComm() {
        currentComm = BraceletProtocalTool.getTransferWeltezoToUseModeProtocol();
        currentCommType = -83;
        setCurrentState(STATE_TRANSFER_WELTEZO_TO_USE_MODE);
        BLEService.writeComm(currentComm);
    }

    /**
     * Example: timeBlank 100 gives 100 / 1.25 = 80, and timeBlank 30 gives 24. A quotient with a
     * fraction is truncated toward zero by the int cast.
     */
    public static void sendSetCommandBlankComm(int timeBlank) {
        // the interval is sent in units of 1.25
        byte[] timeBytes = Tool.getBytes((int) (timeBlank / 1.25), false);
        // Only the first two bytes of the array from Tool.getBytes go into the frame.
        currentComm = BraceletProtocalTool.getSetCommandBlankProtocol(timeBytes[0], timeBytes[1]);
        currentCommType = -70;
        setCurrentState(STATE_SET_CONNECT_BLANK);
        BLEService.writeComm(currentComm);
    }

    /**
     * currentCommType is left unchanged, so after a heartbeat it still names the command sent
     * before it. Unlike most senders, this one uses the three-argument writeComm with both flags
     * false.
     */
    public static void sendHeartBeatComm() {
        currentComm = BraceletProtocalTool.getHeartBeatProtocol();
        setCurrentState(STATE_SEND_HEART_BEAT);
        BLEService.writeComm(currentComm, false, false);
    }

    @Deprecated
    public static void sendClaspHandsComm() {
    }

    /**
     * The four size queries (sport, sleep, heart rate, environment) set the type that
     * sendAllowSyncDatasComm later switches on. One of them must be the last typed command sent
     * before that call.
     */
    public static void sendQuerySportSize() {
        currentComm = BraceletProtocalTool.getSyncSportsDataProtocol();
        currentCommType = -63;
        setCurrentState(STATE_QUERY_SPORT_SIZE);
        BLEService.writeComm(currentComm);
    }

    public static void sendQuerySleepSize() {
        currentComm = BraceletProtocalTool.getSyncSleepDataProtocol();
        currentCommType = -62;
        setCurrentState(STATE_QUERY_SLEEP_SIZE);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryHRSize() {
        currentComm = BraceletProtocalTool.getSyncHeartRateDataProtocol();
        currentCommType = -52;
        setCurrentState(STATE_QUERY_HR_SIZE);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryEnvironmentSize() {
        currentComm = BraceletProtocalTool.getSyncEnvironmentDataProtocol();
        currentCommType = -59;
        setCurrentState(STATE_QUERY_ENVIRONMENT_SIZE);
        BLEService.writeComm(currentComm);
    }

    /**
     * The frame depends on BLEService.mDeviceType. For a device type matched by neither case
     * group, neither field is reassigned, and the currentComm left by the previous command is the
     * one written.
     */
    public static void sendTimeSyncComm() {
        switch (BLEService.mDeviceType) {
            case Constant.G1:
            case Constant.S3:
            case Constant.S4:
            case Constant.FAN:
                currentComm = BraceletProtocalTool.getTimeSyncProtocol();
                currentCommType = -54;
                break;
            case Constant.AIR_PURIFIER:
                currentComm = AirPurifierProtocolTool.getTimeSyncProtocal();
                currentCommType = -60;
                break;
        }
        setCurrentState(STATE_SYNC_TIME);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryBattery() {
        currentComm = BraceletProtocalTool.getQueryBatteryProtocol();
        currentCommType = -55;
        setCurrentState(STATE_QUERY_BATTERY);
        BLEService.writeComm(currentComm);
    }

    public static void sendQuerySedentaryComm() {
        currentComm = BraceletProtocalTool.getQuerySedentaryCommProtocol();
        currentCommType = -102;
        setCurrentState(STATE_QUERY_SEDENTARY);
        BLEService.writeComm(currentComm);
    }

    /**
     * Shares type -102 with sendQuerySedentaryComm, so only the state tells a set apart from a
     * query.
     */
    public static void sendSetSedentaryComm(byte duplicate, byte[] sTime, byte[] eTime) {
        currentCommType = -102;
        currentComm = BraceletProtocalTool.getSedentaryCommProtocol(duplicate, sTime, eTime);
        setCurrentState(STATE_SET_SEDENTARY);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryAlarmClockComm(int number) {
        currentComm = BraceletProtocalTool.getQueryAlarmClockProtocol(number);
        currentCommType = -104;
        setCurrentState(STATE_QUERY_ALARMCLOCK);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetAlarmClockComm(byte number, byte state, byte duplicate, byte[] time) {
        currentComm = BraceletProtocalTool.getAlarmClockCommProtocol(number, state, duplicate, time);
        currentCommType = -104;
        setCurrentState(STATE_SET_ALARMCLOCK);
        BLEService.writeComm(currentComm);
    }

    /**
     * Both device branches use the same type, -92. Only the frame builder differs.
     */
    public static void sendQueryVersionComm() {
        switch (BLEService.mDeviceType) {
            case Constant.G1:
            case Constant.S3:
            case Constant.S4:
            case Constant.FAN:
                currentComm = BraceletProtocalTool.getQueryVersionProtocol();
                currentCommType = -92;
                break;
            case Constant.AIR_PURIFIER:
                currentComm = AirPurifierProtocolTool.getQueryVersionProtocol();
                currentCommType = -92;
                break;
        }
        setCurrentState(STATE_QUERY_VERSION);
        BLEService.writeComm(currentComm);
    }

    /**
     * Only element 0 of each Tool.getBytes array is sent, so height and weight each occupy a
     * single byte in the frame. The (byte) 2 argument is what separates this frame from the query,
     * which passes (byte) 1 with the same type -78.
     */
    public static void sendSetBasicInfoCommG1(int height, int weight) {
        byte height_b = Tool.getBytes(height, false)[0];
        byte weight_b = Tool.getBytes(weight, false)[0];
        currentComm = BraceletProtocalTool.getBasicInfoProtocol((byte) 2, height_b, weight_b);
        currentCommType = -78;
        setCurrentState(STATE_SET_BASIC_INFO);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryBasicInfoCommG1() {
        currentComm = BraceletProtocalTool.getQueryBasicInfoProtocol((byte) 1);
        currentCommType = -78;
        setCurrentState(STATE_QUERY_BASIC_INFO);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryLCDBaseDataCommG1() {
        currentComm = BraceletProtocalTool.getQueryMainPageDataG1Protocol();
        currentCommType = -66;
        setCurrentState(STATE_QUERY_MAIN_DATA);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryUnitComm() {
        currentComm = BraceletProtocalTool.getQueryUnitProtocol();
        currentCommType = -77;
        setCurrentState(STATE_QUERY_UNIT);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetUnitComm(int unit) {
        currentComm = BraceletProtocalTool.getUnitProtocol(unit);
        currentCommType = -77;
        setCurrentState(STATE_SET_UNIT);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryNotice() {
        currentComm = BraceletProtocalTool.getQueryNoticeG1Protocol();
        currentCommType = -107;
        setCurrentState(STATE_QUERY_NOTICE);
        BLEService.writeComm(currentComm);
    }

    /**
     * The "lose" field is always built from 0. Note the argument order: sedentary_b goes in before
     * lose_b.
     */
    public static void setSetNoticeG1Comm(int phone, int sedentary) {
        byte phone_b = Tool.getBytes(phone, false)[0];
        byte lose_b = Tool.getBytes(0, false)[0];
        byte sedentary_b = Tool.getBytes(sedentary, false)[0];
        currentComm = BraceletProtocalTool.getSetNoticeG1Protocol(phone_b, sedentary_b, lose_b);
        currentCommType = -107;
        setCurrentState(STATE_SET_NOTICE);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetHeartRateMenuseFreqComm(int freq) {
        byte freq_b = Tool.getBytes(freq, false)[0];
        currentComm = BraceletProtocalTool.getSetHeartRateMenuseFreqProtocol(freq_b);
        currentCommType = -101;
        setCurrentState(STATE_SEND_HEARTRATE_FREQ);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryHeartRateMenuseFreqComm() {
        currentComm = BraceletProtocalTool.getQueryHeartRateMenuseFreqProtocol();
        currentCommType = -101;
        setCurrentState(STATE_SEND_QUERY_HEARTRATE_FREQ);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryStepLength() {
        currentComm = BraceletProtocalTool.getQueryStepLengthProtocol();
        currentCommType = -111;
        setCurrentState(STATE_QUERY_STEP_LENGTH);
        BLEService.writeComm(currentComm);
    }

    /**
     * The float length is truncated by the int cast, so 65.9 is sent as 65.
     */
    @Deprecated
    public static void sendSetStepLengthComm(float length) {
        currentComm = BraceletProtocalTool.getSetStepLengthProtocol((int) length);
        currentCommType = -111;
        setCurrentState(STATE_SET_STEP_LENGTH);
        BLEService.writeComm(currentComm);
    }

    @Deprecated
    public static void sendSetStepLengthComm(float walk, float run) {
        currentComm = BraceletProtocalTool.getSetStepLengthProtocol((int) walk, (int) run);
        currentCommType = -111;
        setCurrentState(STATE_SET_STEP_LENGTH);
        BLEService.writeComm(currentComm);
    }

    /**
     * A null or empty list does nothing: no state change, no write, and the BLEService fields stay
     * untouched. Otherwise the rows and the upgrading flag are stored in BLEService before the
     * request is written, because the later firmware steps read them from there.
     */
    public static void startFirmwareUpgrade(List<byte[]> mFlashRowList) {
        if (mFlashRowList != null && mFlashRowList.size() > 0) {
            BLEService.mFlashRowList = mFlashRowList;
            BLEService.isUpgrading = true;
            currentComm = BraceletProtocalTool.getRequestUpgradeFirmwareProtocol();
            currentCommType = -58;
            setCurrentState(STATE_REQUEST_UPGRADE_FIRMWARE);
            BLEService.writeComm(currentComm);
        }
    }

    public static void sendFirmwareUpgradeComm() {
        currentComm = BraceletProtocalTool.getStartUpgradeFirmwareProtocol();
        currentCommType = -95;
        setCurrentState(STATE_START_UPGRADE_FIRMWARE);
        BLEService.writeComm(currentComm);
    }

    /**
     * Reads BLEService.mFlashRowList, so a list must already have been stored, normally by
     * startFirmwareUpgrade. The frame carries the row count, not a byte count.
     */
    public static void sendFirmwareUpgradeLengthComm() {
        currentComm = BraceletProtocalTool.getSendFirmwareUpgradeDataLengthProtocol(BLEService.mFlashRowList.size());
        ShowLog.i(TAG, "send firmware length " + BLEService.mFlashRowList.size());

        currentCommType = -95;
        setCurrentState(STATE_SEND_FIRMWARE_LENGTH);
        BLEService.writeComm(currentComm);
    }

    /**
     * Sends the row at BLEService.upgradeNumber, then advances the index and picks the next tag
     * from Constant.byteList by index modulo 10. For example, after row 9 is sent the index
     * becomes 10, and the next tag is byteList[0]. The caller must stop once every row is sent,
     * because get would throw for an index equal to the list size.
     */
    public static void sendFirmwareUpgradeDatasComm() {
        ShowLog.i(TAG, "send number - " + BLEService.upgradeNumber + " - ");
        currentComm = BraceletProtocalTool.getFirmwareUpgradeProtocolByData(BLEService.mFlashRowList.get(BLEService.upgradeNumber), BLEService.upgradeTag);
        currentCommType = -95;
        setCurrentState(STATE_SEND_FIRMWARE_DATA);
        BLEService.writeComm(currentComm);
        BLEService.upgradeNumber++;
        BLEService.upgradeTag = Constant.byteList[BLEService.upgradeNumber % 10];
    }

    /**
     * Does not call setCurrentState, so the state stays at whatever the last firmware step set,
     * normally STATE_SEND_FIRMWARE_DATA.
     */
    public static void sendFirmwareUpgradeFinishComm() {
        currentComm = BraceletProtocalTool.getSendFirmwareUpgradeFinishProtocol();
        currentCommType = -95;
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryBracelet() {
        currentComm = BraceletProtocalTool.getBraceletTypeProtocol();
        currentCommType = -108;
        setCurrentState(STATE_QUERY_BRACELET_TYPE_DATA);
        BLEService.writeComm(currentComm);
    }

    public static void sendAllowSyncDatasComm(ARDataBraceletUtil arData) {
        ShowLog.i(TAG, " 发送允许开始同步数据 ");
        // The allow frame is built from the type left by the previous size query. The switch then
        // picks the matching state and empties the matching list in arData (or creates it if
        // null), so a new sync never appends to stale records. For any other type, the state and
        // lists are left alone, but the frame is still written.
        currentComm = BraceletProtocalTool.getAllowToSyncProtocol(currentCommType);

        switch (currentCommType) {
            case -63:
                setCurrentState(STATE_ALLOW_TO_SYNC_SPORTS);
                if (arData.mSportsData == null) {
                    arData.mSportsData = new ArrayList<>();
                } else {
                    arData.mSportsData.clear();
                }
                break;
            case -62:
                setCurrentState(STATE_ALLOW_TO_SYNC_SLEEP);
                if (arData.mSleepData == null) {
                    arData.mSleepData = new ArrayList<>();
                } else {
                    arData.mSleepData.clear();
                }
                break;
            case -52:
                setCurrentState(STATE_ALLOW_TO_SYNC_HEART_RATE);
                if (arData.mHeartRateData == null) {
                    arData.mHeartRateData = new ArrayList<>();
                } else {
                    arData.mHeartRateData.clear();
                }
                break;
            case -59:
                setCurrentState(STATE_ALLOW_TO_SYNC_ENVIRONMENT);
                if (arData.mEnvironmentData == null) {
                    arData.mEnvironmentData = new ArrayList<>();
                } else {
                    arData.mEnvironmentData.clear();
                }
                break;
        }
        BLEService.writeComm(currentComm);
    }

    /**
     * 开始接收同步过来的数据时如果数据正确则发送此命令
     */
    public static void sendReceiveDataCorrectComm() {
        // currentComm and currentCommType are not touched, because BLEService builds this
        // acknowledgement itself.
        setCurrentState(STATE_SEND_RECEIVE_DATA_CORRECT);
        BLEService.writeReceiveDataCorrectComm();
    }

    /**
     * 判断同步数据完整性之后应当发送此命令,通知同步已经完成
     */
    public static void sendSyncDataCorrectComm() {
        // Relies on currentCommType still holding the sync type. Only the heartbeat and the
        // acknowledgement senders run in between without reassigning it.
        currentComm = BraceletProtocalTool.getReceiveSyncDataCorrectProtocol(currentCommType);
        setCurrentState(STATE_SEND_SYNC_DATA_CORRECT);
        BLEService.writeComm(currentComm, false, false);
    }

    public static void sendIncomingPhoneComm(boolean isFalg) {
        // true is encoded as 1 and false as 2. currentCommType is not updated.
        currentComm = BraceletProtocalTool.getIncomingPhoneNoticeProtocol(isFalg ? 1 : 2);
        setCurrentState(SEND_INCOMING_PHONE_NOTICE);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetTimeFormatCommG1(int format) {
        currentCommType = -103;
        // The caller's format is shifted up by one, so 0 is sent as 1 and 1 as 2. The query below
        // shares this builder and passes -1 instead.
        currentComm = BraceletProtocalTool.getTimeFormatCommProtocol(format + 1);
        setCurrentState(STATE_SEND_SET_TIME_FORMAT);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryTimeFormatCommG1() {
        currentCommType = -103;
        currentComm = BraceletProtocalTool.getTimeFormatCommProtocol(-1);
        setCurrentState(STATE_SEND_QUERY_TIME_FORMAT);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryNoticeValuesComm() {
        currentComm = BraceletProtocalTool.getQueryNoticeProtocol();
        currentCommType = -110;
        setCurrentState(STATE_QUERY_NOTICE_VALUES);
        BLEService.writeComm(currentComm);
    }

    /**
     * Only element 0 is kept for both heart-rate values, but the whole step array is passed on.
     */
    public static void sendSetNoticeValuesComm(int heartRate, int lowHeartRate, int step, int distanceType, int dataType) {
        byte heartRate_b = Tool.getBytes(heartRate, false)[0];
        byte lowHeartRate_b = Tool.getBytes(lowHeartRate, false)[0];
        byte[] step_b = Tool.getBytes(step, false);
        byte distence_s = 0;
        // G1 devices always get a distance byte of 0. Other devices derive it from distanceType
        // and dataType through Tool.getTempRange.
        if (BLEService.mDeviceType != Constant.G1) {
            distence_s = Tool.getTempRange(distanceType, dataType);
        }
        // A lowHeartRate of -1 selects the frame without a low-heart-rate field. Any other value
        // selects the S4 frame that includes it.
        if (lowHeartRate == -1) {
            currentComm = BraceletProtocalTool.getSetNoticeProtocol(heartRate_b, step_b, distence_s);
        } else {
            currentComm = BraceletProtocalTool.getSetNoticeProtocolS4(heartRate_b, lowHeartRate_b, step_b, distence_s);
        }
        currentCommType = -110;
        setCurrentState(STATE_SET_NOTICE_VALUES);
        BLEService.writeComm(currentComm);
    }

    /**
     * The frame goes into a local variable, so currentComm and the state keep describing the
     * command that is being retried. Its type comes from currentCommType.
     */
    public static void sendRequestLastDataComm() {
        byte[] comm = BraceletProtocalTool.getRequestResendProtocol(currentCommType);
        BLEService.writeComm(comm);
    }

    @Deprecated
    public static void sendRequestSpecifyDataComm(byte b, int count) {
        byte[] comm = BraceletProtocalTool.getRequestSpecifyDataProtocol(b, count);
        BLEService.writeComm(comm);
    }

    public static void sendQueryBasicMetabolicComm() {
        currentComm = BraceletProtocalTool.getQueryBasicCalorieProtocol();
        currentCommType = -109;
        setCurrentState(STATE_QURYT_BASIC_METABOLIC);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetBasicMetabolicComm(int metabolic) {
        // The value is converted by Tool.getBasicMetabolicForHour before it is framed.
        byte[] metabolic_b = Tool.getBasicMetabolicForHour(metabolic);
        currentComm = BraceletProtocalTool.getSetBasicMetabolicProtocol(metabolic_b);
        currentCommType = -109;
        setCurrentState(STATE_SET_BASIC_METABOLIC);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryDateReminder() {
        currentComm = BraceletProtocalTool.getDateReminderProtocol();
        currentCommType = -79;
        setCurrentState(STATE_QUERY_DATE_REMINDER);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetImportantDataComm(int type, int days, int needWake) {
        currentComm = BraceletProtocalTool.getSetImportantDataProtocol(type, days, needWake);
        currentCommType = -79;
        setCurrentState(STATE_SET_DATE_REMINDER);
        BLEService.writeComm(currentComm);
    }

    public static void sendOpenRealTimeHeartRateComm(boolean needOpen) {
        // true is sent as 1 and false as 3. The query below sends 2 under the same type, -128.
        currentComm = BraceletProtocalTool.getSetRealTimeHeartRateProtocol((byte) (needOpen ? 1 : 3));
        currentCommType = -128;
        setCurrentState(STATE_SET_DATE_REALTIME_HEARTRATE);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryRealTimeHeartRateDataComm() {
        currentComm = BraceletProtocalTool.getSetRealTimeHeartRateProtocol((byte) 2);
        currentCommType = -128;
        setCurrentState(STATE_QUERY_DATE_REALTIME_HEARTRATE);
        BLEService.writeComm(currentComm);
    }

    public static void sendSMSNoticeCommFan(int type, String name) {
        currentComm = BraceletProtocalTool.getSMSNoticeCommProtocal(type, name);
        currentCommType = -98;
        setCurrentState(STATE_SMS_NOTICE_HEARTRATE);
        BLEService.writeComm(currentComm);
    }

    public static void sendPushNoticeCommFan(int switchType, int statusSwitch) {
        currentComm = BraceletProtocalTool.getPushNoticeCommProtocol(switchType, statusSwitch);
        currentCommType = -100;
        setCurrentState(STATE_PUSH_NOTICE_HEARTRATE);
        BLEService.writeComm(currentComm);
    }

    /**
     * Like sendIncomingPhoneComm, this leaves currentCommType unchanged.
     */
    public static void sendIncomingPhoneCommFan(int state, String name) {
        currentComm = BraceletProtocalTool.getIncomingPhoneNoticeProtocol(state, name);
        setCurrentState(SEND_INCOMING_PHONE_NOTICE);
        BLEService.writeComm(currentComm);
    }

    public static void sendVerifyCodeComm(String code) {
        // One byte per digit of the code the user read off the bracelet.
        byte[] pin = new byte[4];
        for (int i = 0; i < pin.length && i < code.length(); i++) pin[i] = (byte) Character.digit(code.charAt(i), 10);
        currentComm = BraceletProtocalTool.getVerifyPinWordProtocol(pin);
        currentCommType = -75;
        setCurrentState(STATE_VERIFY_PIN_WORD);
        BLEService.writeComm(currentComm);
    }

    /**
     * Watch commands: byte 3 of each watch frame is its command code.
     */
    private static void sendWatchComm(byte[] comm, int state) {
        // The frame must be at least four bytes long, or reading comm[3] throws before any state
        // change.
        currentComm = comm;
        currentCommType = comm[3];
        setCurrentState(state);
        BLEService.writeComm(currentComm);
    }

    public static void sendReadySendDataComm(byte comm, byte p) {
        // Both data-transfer steps use STATE_SYNC_WATCH_DATA, so the state alone does not show
        // which step ran last.
        sendWatchComm(WatchProtocalTool.getReadySendDataProtocal(comm, p), STATE_SYNC_WATCH_DATA);
    }

    public static void sendSendNextCycleDataComm(byte comm, byte ack) {
        sendWatchComm(WatchProtocalTool.getSendNextCycleDataProtocal(comm, ack), STATE_SYNC_WATCH_DATA);
    }

    public static void sendQueryWatchSportSize() {
        // Reuses the bracelet size-query states, while the type comes from the watch frame rather
        // than the bracelet codes.
        sendWatchComm(WatchProtocalTool.getQuerySportSizeProtocal(), STATE_QUERY_SPORT_SIZE);
    }

    public static void sendQueryWatchSleepSize() {
        sendWatchComm(WatchProtocalTool.getQuerySleepSizeProtocal(), STATE_QUERY_SLEEP_SIZE);
    }

    public static void sendQueryWatchAlarmClockComm(int number) {
        sendWatchComm(WatchProtocalTool.getQueryClockProtocal(CCWatch.ALARMCLOCK, number), STATE_QUERY_ALARMCLOCK);
    }

    public static void sendQueryMedicineClockComm(int number) {
        sendWatchComm(WatchProtocalTool.getQueryClockProtocal(CCWatch.MEDICINECLOCK, number), STATE_QUERY_MEDICINE_CLOCK);
    }

    public static void sendSetMedicineClockComm(byte number, byte state, byte duplicate, byte[] times) {
        sendWatchComm(WatchProtocalTool.getSetAlarmClockCommProtocal(CCWatch.MEDICINECLOCK, number, state, duplicate, times), STATE_SET_MEDICINE_CLOCK);
    }

    public static void sendQueryAlarmClockRemarkComm(int number) {
        sendWatchComm(WatchProtocalTool.getQueryAlarmClockRemarkProtocal(number), STATE_QUERY_ALARMCLOCK_REMARK);
    }

    public static void sendSetAlarmClockRemarkComm(int number, byte[] remarks) {
        sendWatchComm(WatchProtocalTool.getSetAlarmClockRemarkProtocal(number, remarks), STATE_SET_ALARMCLOCK_REMARK);
    }

    public static void sendQueryThemeComm() {
        sendWatchComm(WatchProtocalTool.getQueryProtocal(CCWatch.THEME), STATE_QUERY_THEME);
    }

    public static void sendSetThemeComm(int theme) {
        sendWatchComm(WatchProtocalTool.getSetThemeCommProtocal((byte) theme), STATE_SET_THEME);
    }

    public static void sendQueryStepTargetComm() {
        sendWatchComm(WatchProtocalTool.getQueryStepTargetProtocal(), STATE_QUERY_STEP_TARGET);
    }

    public static void sendQueryHeightComm() {
        sendWatchComm(WatchProtocalTool.getQueryHeightProtocal(), STATE_QUERY_HEIGHT);
    }

    public static void sendSetHeightComm(int height) {
        sendWatchComm(WatchProtocalTool.getSetHeightProtocal(height), STATE_SET_HEIGHT);
    }

    public static void sendQueryICCIDComm(byte part) {
        sendWatchComm(WatchProtocalTool.getQueryICCIDProtocal(part), STATE_QUERY_ICCID);
    }

    public static void sendCollectECGComm(boolean start) {
        sendWatchComm(WatchProtocalTool.getCollectECGProtocal(start), STATE_ECG_COLLECT);
    }

    public static void sendQueryDeviceInfoCommAir() {
        // The air-purifier senders below never assign currentCommType, so it keeps the type of the
        // last command that did.
        currentComm = AirPurifierProtocolTool.getQueryDeviceInfoProtocal();
        setCurrentState(STATE_QUERY_DEVICE_IFNO);
        BLEService.writeComm(currentComm);
    }

    public static void queryAQIHistoryData(int number) {
        // number is passed to the protocol builder unchanged.
        currentComm = AirPurifierProtocolTool.getAQIHistoryDataProtocol(number);
        setCurrentState(STATE_SYNC_ENVIRONMENT_HISTORY_DATA);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryCarRealTimeEnvironmentDataCommAir() {
        currentComm = AirPurifierProtocolTool.getAQIRTDataProtocol();
        setCurrentState(STATE_QUERY_ENVIRONMENT_REAL_TIME_DATA);
        BLEService.writeComm(currentComm);
    }

    public static void sendQueryCarHistoryEnvironmentDataCountCommAir() {
        currentComm = AirPurifierProtocolTool.getAQIHistoryDataCountProtocol();
        setCurrentState(STATE_QUERY_ENVIRONMENT_HISTORY_DATA_DATA_COUNT);
        BLEService.writeComm(currentComm);
    }

    public static void sendResetFilterUseTimeCommAir() {
        currentComm = AirPurifierProtocolTool.getResetFilterUseTimeProtocol();
        setCurrentState(STATE_RESET_FILTER_USE_TIME);
        BLEService.writeComm(currentComm);
    }

    public static void sendSetVoiceBroadcastCommAir(int state) {
        // The int state is narrowed to a byte, so only its low eight bits reach the frame.
        currentComm = AirPurifierProtocolTool.getSetVoiceBroadcastProtocol((byte) state);
        setCurrentState(STATE_SET_VOICE_BROADCAST);
        BLEService.writeComm(currentComm);
    }

}
