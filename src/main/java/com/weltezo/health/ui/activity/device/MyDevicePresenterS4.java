/*
 * Drives the device screen from BLE broadcast intents. After connection it queues "query_state", a
 * positive reply sends the current user's height and weight, and the device's confirmation of that
 * queues the inherited connection commands. The replies that follow save unit, time format and
 * phone-notice setting to the account store and show version and battery. They also keep the
 * cached userSet and the database in step for the heart-rate interval and the step, heart-rate and
 * temperature thresholds. The threshold reply calls queryComplete, and any unmatched action goes
 * to firmwareUpgrade.
 */
package com.weltezo.health.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.entity.NoticeThresHold;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateNotice;
import com.weltezo.health.entity.StepTarget;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class MyDevicePresenterS4 extends BaseMyDevicePresenter {

    @Override
    protected void afterSuccessfulConnection(BleServiceManager bleServiceManager) throws RemoteException {
        bleServiceManager.addCommand("query_state");
    }

    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager bleServiceManager) throws RemoteException {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":
                case "com.launch.ble.weltezo.action_device_disconnect"://断开连接
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    afterReceiveConnectionStatus(intent, bleServiceManager);
                    break;
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    boolean weltezo = intent.getBooleanExtra("data_after_analyze", false);
                    // A false or missing flag skips user setup and goes to the upgrade path
                    // instead.
                    if (weltezo) {
                        // Without a stored user for the current account nothing is sent, and the
                        // connection commands, queued only on the basic-info reply, stay unsent.
                        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
                        if (user != null) {
                            // Weight is cast to int, dropping any fractional part.
                            bleServiceManager.sendSetBasicInfoCommG1(user.height, (int) user.weight);
                        }
                    } else {
                        mView.dismissProgress();
                        mView.refreshVersionUI(true, "");
                        upgradeFlashRow(bleServiceManager);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_set_basic_info"://userInfo
                    // Connection commands follow only once the device has confirmed the basic
                    // info.
                    bleServiceManager.addCommands(getConnCommands());
                    break;
                case "com.launch.ble.weltezo.action_receive_query_unit"://单位
                    int unit = intent.getIntExtra("data_after_analyze", -1);
                    if (unit != -1) {
                        AccountManagerUtil.saveCurUnit(unit);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_notice_data"://phone notice
                    Notice notice = intent.getParcelableExtra("data_after_analyze");
                    if (notice != null) {
                        // A phone value of 1 saves true; every other value saves false.
                        AccountManagerUtil.saveCurPhoneNotice(notice.phone == 1);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_time_format"://时间显示格式
                    int timeFormat = intent.getIntExtra("data_after_analyze", -1);
                    if (timeFormat != -1) {
                        AccountManagerUtil.saveCurTimeFormat(timeFormat);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_heartrate_menusefreq"://心率测量间隔
                    int heartRateSpace = intent.getIntExtra("data_after_analyze", -1);
                    // The database is written only for a real change: the -1 default, a null
                    // userSet or the same interval all skip it.
                    if (heartRateSpace != -1 && userSet != null && userSet.heartRateTestSpeed != heartRateSpace) {
                        boolean result = BraceletSql.getInstance(mContext).updateHeartRateSpace(heartRateSpace);
                        // userSet is updated only after a successful write, so a failed write
                        // leaves the cached interval as it was.
                        if (result) {
                            userSet.heartRateTestSpeed = heartRateSpace;
                        }
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_version":
                    String version = intent.getStringExtra("data_after_analyze");
                    if (!TextUtils.isEmpty(version)) {
                        mView.refreshVersionUI(false, version);
                        BraceletSql.getInstance(mContext).saveDeviceVersion(version);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_notice_values_data"://提醒阈值 step heartRate
                    NoticeThresHold noticeThresHold = intent.getParcelableExtra("data_after_analyze");
                    // The parcel is handled before queryComplete, which runs even if the parcel
                    // was null.
                    receiveNoticeThresHold(noticeThresHold);
                    queryComplete();
                    break;
                case "com.launch.ble.weltezo.action_receive_query_battery"://电池
                    int state = intent.getIntExtra("batteryState", -1);
                    if (state != -1) {
                        int level = intent.getIntExtra("batteryLevel", -1);
                        mView.refreshBatteryUI(state, level);
                    }
                    break;
                default://固件更新
                    firmwareUpgrade(intent, bleServiceManager);
                    break;
            }
        }
    }

    /**
     * Syncs the device's thresholds into userSet and the database in three independent checks
     * (step target, heart-rate reminder, temperature). Each check writes only where the cached
     * value differs and updates the cache only when the write returns true.
     */
    private void receiveNoticeThresHold(NoticeThresHold noticeThresHold) {
        if (noticeThresHold != null) {
            // getStepTarget splits the raw step threshold into a target and a reminder type; a
            // change in either saves both.
            StepTarget stepTarget = getStepTarget(noticeThresHold.getStep());
            if (userSet != null) {
                if (userSet.sportTarget != stepTarget.stepTarget || userSet.sportTargetRemind != stepTarget.noticeType) {
                    boolean result = BraceletSql.getInstance(mContext).updateSportTarget(stepTarget.stepTarget, stepTarget.noticeType);
                    if (result) {
                        userSet.sportTarget = stepTarget.stepTarget;
                        userSet.sportTargetRemind = stepTarget.noticeType;
                    }
                }

                if (userSet.heartRateCountRemind != noticeThresHold.getHeartRate()) {
                    HeartRateNotice heartRateNotice = new HeartRateNotice();
                    heartRateNotice.noticeValue = noticeThresHold.getHeartRate();
                    // The notice also carries the cached measuring interval and low heart-rate
                    // value, so they are saved along with the new threshold.
                    heartRateNotice.space = userSet.heartRateTestSpeed;
                    heartRateNotice.lowNoticeValue = userSet.lowHeartRateValue;
                    boolean result = BraceletSql.getInstance(mContext).updateHeartRateNotice(heartRateNotice);
                    if (result) {
                        userSet.heartRateCountRemind = noticeThresHold.getHeartRate();
                    }
                }
                // Checked even if the earlier writes failed; a false result leaves the cached
                // temperature value unchanged.
                if (userSet.temperatureDifferenceValue != noticeThresHold.getTemp()) {
                    boolean result = BraceletSql.getInstance(mContext).updateTempNoticeValue(noticeThresHold.getTemp());
                    if (result) {
                        userSet.temperatureDifferenceValue = noticeThresHold.getTemp();
                    }
                }
            }
        }
    }

}
