/*
 * Sends Bluetooth commands one at a time through a single static queue of CommandQueue names.
 * setCommand and setCommandList start a run only when the queue is empty. sendNextCommand then
 * maps the head name to its SendCommUtil send call and leaves the name in place. The head leaves
 * the queue only when sendNextAndRemoveFirstCommand is called, which also sends the next entry, so
 * each finished command must trigger exactly one such call to move the chain on. An empty queue
 * resets SendCommUtil's current state, and a dropped link empties the queue and broadcasts a
 * disconnect.
 */
package com.weltezo.ble.service;

import com.weltezo.ble.tools.ShowLog;

import java.util.LinkedList;

/**
 * 蓝牙模块命令队列工具类
 * 队列为空时加入命令并立即发送队首命令
 */

public class BleQueueUtils {

    private static final String TAG = " BleQueueUtils ";

    /**
     * Pending command names in order; the head is the command in flight and stays in the list
     * until it is polled.
     */
    private static LinkedList<String> mCommandList = new LinkedList<>();

    /**
     * Dispatches on the head name without removing it, so two calls with no poll between them send
     * the same command twice. An empty queue ends the run by resetting SendCommUtil's state, and
     * no other method in this class resets it.
     */
    private static void sendNextCommand() {

        // 发送命令之前恢复心跳
        BLEService.resumeHeartBeatTimer();

        // peek returns null on an empty LinkedList instead of throwing, and returning here keeps
        // null out of the String switch, which would throw NullPointerException.
        if (mCommandList.peek() == null) {
            SendCommUtil.resetCurrentState();
            ShowLog.i(TAG, "commandList is empty stop ble send");
            return;
        }
        /* 根据队首命令发送对应的蓝牙指令 */
        switch (mCommandList.peek()) {
            case CommandQueue.QUERY_STATE:
                ShowLog.i(TAG, "【 QUERY_STATE 】");
                SendCommUtil.sendQueryState();
                break;
            case CommandQueue.SET_SEND_BLANK:
                ShowLog.i(TAG, "【 SET_SEND_BLANK 】");
                SendCommUtil.sendSetCommandBlankComm(BLEService.defaultConnectionBlank);
                break;
            case CommandQueue.SYNC_SPORTS_DATA:
                ShowLog.i(TAG, "【 SYNC_SPORTS_DATA 】");
                SendCommUtil.sendQuerySportSize();
                break;
            case CommandQueue.SYNC_SLEEP_DATA:
                ShowLog.i(TAG, "【 SYNC_SLEEP_DATA 】");
                SendCommUtil.sendQuerySleepSize();
                break;
            case CommandQueue.SYNC_HEART_RATE_DATA:
                ShowLog.i(TAG, "【 SYNC_HEART_RATE_DATA 】");
                SendCommUtil.sendQueryHRSize();
                break;
            case CommandQueue.SYNC_ENVIRONMENT_DATA:
                ShowLog.i(TAG, "【 SYNC_ENVIRONMENT_DATA - S3 】");
                SendCommUtil.sendQueryEnvironmentSize();
                break;
            case CommandQueue.TIME_SYNC:
                ShowLog.i(TAG, "【 TIME_SYNC 】");
                SendCommUtil.sendTimeSyncComm();
                break;
            case CommandQueue.QUREY_BATTERY:
                ShowLog.i(TAG, "【 QUREY_BATTERY 】");
                SendCommUtil.sendQueryBattery();
                break;
            case CommandQueue.QUERY_VERSION:
                ShowLog.i(TAG, "【 QUERY_VERSION 】");
                SendCommUtil.sendQueryVersionComm();
                break;
            case CommandQueue.QUERY_SEDENTARY_DETAILED:
                ShowLog.i(TAG, "【 QUERY_SEDENTARY_DETAILED 】");
                SendCommUtil.sendQuerySedentaryComm();
                break;
            case CommandQueue.QUERY_ALARMCLOCK:
                ShowLog.i(TAG, "【 QUERY_ALARMCLOCK 】");
                // The alarm-clock, medicine-clock and clock-remark queries all pass the fixed
                // argument 1.
                SendCommUtil.sendQueryAlarmClockComm(1);
                break;
            case CommandQueue.QUERY_UNIT:
                ShowLog.i(TAG, "【 QUERY_UNIT 】");
                SendCommUtil.sendQueryUnitComm();
                break;
            case CommandQueue.QUERY_TIME_FORMAT:
                ShowLog.i(TAG, "【 QUERY_TIME_FORMAT 】");
                SendCommUtil.sendQueryTimeFormatCommG1();
                break;
            case CommandQueue.QUERY_STEP_LENGTH:
                ShowLog.i(TAG, "【 QUERY_STEP_LENGTH 】");
                SendCommUtil.sendQueryStepLength();
                break;
            case CommandQueue.QUERY_NOTICE:
                ShowLog.i(TAG, "【 QUERY_NOTICE 】");
                SendCommUtil.sendQueryNotice();
                break;
            case CommandQueue.QUERY_NOTICE_VALUES:
                ShowLog.i(TAG, "【 QUERY_NOTICE_VALUES 】");
                SendCommUtil.sendQueryNoticeValuesComm();
                break;
            case CommandQueue.QUERY_DATE_REMINDER:
                ShowLog.i(TAG, "【 QUERY_DATE_REMINDER 】");
                SendCommUtil.sendQueryDateReminder();
                break;
            case CommandQueue.QUERY_HEART_RATE_MEASURE_FREQ:
                ShowLog.i(TAG, "【 QUERY_HEART_RATE_MEASURE_FREQ 】");
                SendCommUtil.sendQueryHeartRateMenuseFreqComm();
                break;
            case CommandQueue.QUERY_BASIC_INFO:
                ShowLog.i(TAG, "【 QUERY_BASIC_INFO 】");
                SendCommUtil.sendQueryBasicInfoCommG1();
                break;
            case CommandQueue.QUERY_LCD_DATA:
                ShowLog.i(TAG, "【 QUERY_LCD_DATA 】");
                SendCommUtil.sendQueryLCDBaseDataCommG1();
                break;
            case CommandQueue.QUERY_REAL_TIME_HEART_RATE_DATA:
                ShowLog.i(TAG, "【 QUERY_REAL_TIME_HEART_RATE_DATA 】");
                SendCommUtil.sendQueryRealTimeHeartRateDataComm();
                break;
            case CommandQueue.QUERY_CALL_NOTICE_DATA:
                ShowLog.i(TAG, "【 QUERY_CALL_NOTICE_DATA 】");
                // Each query and open variant of the call, SMS and push notices uses the same send
                // method and differs only in 6 versus 4; push passes 254 first and puts that value
                // second.
                SendCommUtil.sendIncomingPhoneCommFan(6, null);
                break;
            case CommandQueue.OPEN_CALL_NOTICE_DATA:
                ShowLog.i(TAG, "【 OPEN_CALL_NOTICE_DATA 】");
                SendCommUtil.sendIncomingPhoneCommFan(4, null);
                break;
            case CommandQueue.QUERY_SMS_NOTICE_DATA:
                ShowLog.i(TAG, "【 QUERY_SMS_NOTICE_DATA 】");
                SendCommUtil.sendSMSNoticeCommFan(6, null);
                break;
            case CommandQueue.OPEN_SMS_NOTICE_DATA:
                ShowLog.i(TAG, "【 OPEN_SMS_NOTICE_DATA 】");
                SendCommUtil.sendSMSNoticeCommFan(4, null);
                break;
            case CommandQueue.QUERY_PUSH_NOTICE_DATA:
                ShowLog.i(TAG, "【 QUERY_PUSH_NOTICE_DATA 】");
                SendCommUtil.sendPushNoticeCommFan(254, 6);
                break;
            case CommandQueue.OPEN_PUSH_NOTICE_DATA:
                ShowLog.i(TAG, "【 OPEN_PUSH_NOTICE_DATA 】");
                SendCommUtil.sendPushNoticeCommFan(254, 4);
                break;
            case CommandQueue.QUERY_DEVICE_IFNO:
                ShowLog.i(TAG, "【 QUERY_DEVICE_IFNO: AIR 】");
                SendCommUtil.sendQueryDeviceInfoCommAir();
                break;
            case CommandQueue.QUERY_ENVIRONMENT_REAL_TIME_DATA:
                ShowLog.i(TAG, "【 QUERY_ENVIRONMENT_REAL_TIME_DATA: AIR 】");
                SendCommUtil.sendQueryCarRealTimeEnvironmentDataCommAir();
                break;
            case CommandQueue.SYNC_ENVIRONMENT_HISTORY_DATA_DATA:
                ShowLog.i(TAG, "【 SYNC_ENVIRONMENT_HISTORY_DATA_DATA: AIR 】");
                SendCommUtil.sendQueryCarHistoryEnvironmentDataCountCommAir();
                break;
            case CommandQueue.QUERY_THEME:
                SendCommUtil.sendQueryThemeComm();
                break;
            case CommandQueue.QUERY_MEDICINECLOCK:
                SendCommUtil.sendQueryMedicineClockComm(1);
                break;
            case CommandQueue.QUERY_CLOCK_REMARK:
                SendCommUtil.sendQueryAlarmClockRemarkComm(1);
                break;
            case CommandQueue.QUERY_STEP_TARGET:
                SendCommUtil.sendQueryStepTargetComm();
                break;
            case CommandQueue.QUERY_USER_HEIGHT:
                SendCommUtil.sendQueryHeightComm();
                break;
            // Any name not listed above empties the queue but does not reset SendCommUtil's state,
            // so the next setCommand finds an empty queue and starts a new run.
            default:
                // 未知命令, 清空队列
                ShowLog.w(TAG, " wrong --> remain queue item: " + mCommandList.peek());
                clear();
                break;
        }
    }

    /**
     * 依次发送队列中的命令
     *
     * @param comm 当前发送的命令
     */
    public static void setCommand(String comm) {
        // A new run starts only when checkSize reports an empty or discarded backlog; otherwise
        // comm is dropped unless the current state is 32. For example, with two names pending and
        // state 5, the call only logs a warning and comm is lost.
        if (BLEService.isConnected()) {
            if (checkSize()) {
                mCommandList.add(comm);
                sendNextCommand();
            } else {
                /* 当前状态为 32 时清空队列, 重新发送 */
                if (SendCommUtil.getCurrentState() == 32) {
                    // The whole backlog, including the in-flight head, is discarded, so comm
                    // becomes the new head and is sent at once.
                    clear();
                    mCommandList.add(comm);
                    sendNextCommand();
                } else {
                    ShowLog.w(TAG, " currentState : " + SendCommUtil.getCurrentState());
                }
            }
        } else {
            /* 当前蓝牙未连接，清空队列 */
            BleQueueUtils.clear();
            // 发送蓝牙断开的广播
            BLEService.sendBroadCastMsg(Action.ACTION_DEVICE_DISCONNECTED);
            // Clearing here stops a stale head from making checkSize return false once the device
            // reconnects.
            ShowLog.w(TAG, " ble disconnected ");
        }
    }

    /**
     * Returns true when a run may start: the queue was empty, or it held more than 20 names and
     * was cleared. For example, 21 pending names are dropped and true is returned, while exactly
     * 20 returns false.
     */
    private static boolean checkSize() {
        boolean isEmpty = mCommandList.isEmpty();
        ShowLog.i(TAG, "commandList isEmpty : " + isEmpty);
        if (!isEmpty) {
            int size = mCommandList.size();
            if (size > 20) {
                ShowLog.w(TAG, " mCommandList size error : " + size);
                mCommandList.clear();
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * 依次发送一组命令
     */
    static void setCommandList(LinkedList<String> comms) {
        // Same flow as setCommand for a batch: addAll keeps the order, so the first element is
        // sent now and the rest wait. The 20-name cap checks only what is already queued, so a
        // larger batch is accepted whole. An empty batch sends nothing and resets the state, and a
        // null batch throws from addAll wherever a branch reaches it.
        if (BLEService.isConnected()) {
            if (checkSize()) {
                mCommandList.addAll(comms);
                sendNextCommand();
            } else {
                /* 当前状态为 32 时清空队列, 重新发送 */
                if (SendCommUtil.getCurrentState() == 32) {
                    clear();
                    mCommandList.addAll(comms);
                    sendNextCommand();
                } else {
                    ShowLog.w(TAG, " currentState : " + SendCommUtil.getCurrentState());
                }
            }
        } else {
            /* 当前蓝牙未连接，清空队列 */
            BleQueueUtils.clear();
            // 发送蓝牙断开的广播
            BLEService.sendBroadCastMsg(Action.ACTION_DEVICE_DISCONNECTED);
            ShowLog.w(TAG, " ble disconnected ");
        }
    }

    /**
     * poll drops the finished head, or returns null without error on an empty queue. Then
     * sendNextCommand sends the new head or resets the state; doing these in the other order would
     * resend the finished command.
     */
    public static void sendNextAndRemoveFirstCommand() {
        // 移除队首命令并发送下一条
        mCommandList.poll();
        sendNextCommand();
    }

    /**
     * Empties the queue without touching SendCommUtil's state.
     */
    public static void clear() {
        mCommandList.clear();
    }

    /**
     * Also false while a command is in flight, because the head stays in the list until it is
     * polled.
     */
    public static boolean isEmpty() {
        return mCommandList.isEmpty();
    }
}
