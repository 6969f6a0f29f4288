/*
 * Runs a bracelet's settings screen over a BLE service manager. connectDevice either connects or,
 * if already connected, sends a firmware query. onReceive handles the service's broadcasts: a
 * passing firmware check sends a batch of settings queries. The notice reply ends the query phase.
 * Until then, checkState blocks the user's actions. Each change first stores a pending value,
 * sends it to the device, and on a success broadcast saves it to AccountManagerUtil and to the
 * database-backed userSet. clear resets the shared state and makes the next action query again.
 */
package com.weltezo.health.ui.s4.activity.deviceSetS4;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.DateReminder;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.noticeBasalMetabolism.BasalMetabolismActivity;
import com.weltezo.health.ui.activity.noticeHeartRate.HRNoticeActivity;
import com.weltezo.health.ui.activity.noticeSedentary.SedentaryActivity;
import com.weltezo.health.ui.activity.noticeStep.StepNoticeActivity;
import com.weltezo.health.ui.activity.noticeTemp.TempNoticeActivity;
import com.weltezo.health.ui.g1.activity.alarmClockG1.AlarmClockG1Activity;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import java.util.Arrays;

/**
 * mView and mContext are inherited from the contract's presenter base and used throughout without
 * null checks.
 */
public class DeviceSetS4Presenter extends DeviceSetS4Contract.Presenter {

    private static final String TAG = "DeviceSetS4Presenter";

    /**
     * Stays null until the notice reply arrives. connectDevice and checkState both read null here
     * as "settings not yet read from the device".
     */
    private Notice notice;//微信 QQ 短信提醒
    /**
     * Filled by the date reminder query reply. setDateReminder asks the view to query again when
     * it is still null.
     */
    private DateReminder dateReminder;//重要的日子提醒
    /**
     * Loaded by queryUserSet. When it is null, saveUserSet skips the database write but still
     * reports success.
     */
    private UserSet userSet;

    /**
     * Pending type sent to the device: 1 means on, 2 means off, 0 means nothing pending. It is
     * copied into dateReminder.type only when nonzero.
     */
    private int dateReminderNoticeTypeRevised;//重要的日子提醒
    /**
     * Pending phone notice flag, 1 on and 0 off. It is copied into notice.phone only after the
     * device confirms.
     */
    private int noticePhoneRevised;//微信 QQ 短信提醒

    /**
     * False while a query is running. queryComplete and clear set it to true, so checkState can
     * move on to its notice check.
     */
    private boolean isComplete = false;//完成查询

    /**
     * Shown when the firmware check reply is false. The cancel button does nothing; the OK button
     * opens the device screen.
     */
    private void showFlashRowUpgrade() {
        mView.showNoticeDialog(R.string.need_to_update_firmware_title, R.string.need_to_update_firmware_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //更新固件
                        mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
                        // Closing this screen after starting the device screen means going back
                        // does not return to these settings.
                        mContext.finish();
                    }
                }, R.string.ok);
    }

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        // A missing manager, device or MAC address only logs and returns, so no progress indicator
        // is shown.
        if (manager == null || device == null || TextUtils.isEmpty(device.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        // Skipped once notice has been read, so a second call after a finished query does nothing.
        // The progress shown here stays until queryComplete or clear dismisses it.
        if (notice == null) {
            mView.showProgress(true);
            // Already connected: go straight to the firmware query. Otherwise connect; the later
            // connect broadcast then sends the same query_state command.
            if (BraceletApp.isBleConnected()) {//连接成功
                try {
                    isComplete = false;
                    manager.addCommand("query_state");//先查询固件版本
                } catch (RemoteException e) {
                    // A failed remote call resets all query state and hides the progress
                    // indicator.
                    this.clear();
                    e.printStackTrace();
                }
            } else {
                try {
                    isComplete = false;
                    manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                } catch (RemoteException e) {
                    this.clear();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v, BleServiceManager manager) {
        // Blocks every item while a query runs or while notice is missing. In the second case a
        // new query is started instead.
        if (!this.checkState(manager)) return;
        switch (v.getId()) {
            case R.id.heartRateLayout: //心率自动检测
                // Broadcast handling for this screen is stopped before another screen is opened
                // over it.
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, HRNoticeActivity.class));
                break;

            case R.id.unitLayout:
                this.showPoputWheelUnit(manager);
                break;
            case R.id.timeFormatLayout:
                this.showPoputWheelTimeFormat(manager);
                break;

            case R.id.clockLayout: //闹钟
                mView.unregisterReceiver();
                // The alarm screen's result comes back to mContext with request code 4660.
                mContext.startActivityForResult(new Intent(mContext, AlarmClockG1Activity.class), 4660);
                break;

            case R.id.stepTargetLayout: //运动目标
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, StepNoticeActivity.class));
                break;
            case R.id.sedentaryLayout://久坐提醒
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, SedentaryActivity.class));
                break;
            case R.id.tempLayout://温度
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, TempNoticeActivity.class));
                break;
            case R.id.basalMetabolismLayout://基础代谢
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, BasalMetabolismActivity.class));
                break;
        }
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        // Broadcasts without an action are ignored.
        if (intent.getAction() == null) return;
        String action = intent.getAction();
        switch (action) {
            case "com.launch.ble.weltezo.action_device_connect"://连接成功
                try {
                    isComplete = false;
                    manager.addCommand("query_state");//先查询固件版本
                } catch (RemoteException e) {
                    this.clear();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect"://断开连接
                // A disconnect drops all device data, so checkState forces a fresh query after
                // reconnecting.
                this.clear();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout"://重发次数超过最大次数
                mView.showToast(R.string.resend_comm_time_out);
                this.clear();
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state": {//查看固件
                // True means the firmware is supported. Then the settings query batch is sent, and
                // its replies arrive as the query broadcasts handled below. False clears state and
                // offers the upgrade dialog.
                boolean resVersion = intent.getBooleanExtra("data_after_analyze", false);
                if (resVersion) {
                    try {
                        isComplete = false;
                        manager.addCommands(CommandUtils.getDeviceSetCommands(3));
                    } catch (RemoteException e) {
                        this.clear();
                        e.printStackTrace();
                    }
                } else {
                    this.clear();
                    this.showFlashRowUpgrade();
                }
            }
            break;
            case "com.launch.ble.weltezo.action_receive_query_unit": {//查询单位
                // -1 is the default for a missing extra, so the stored unit is kept, but the UI is
                // refreshed either way.
                int unit = intent.getIntExtra("data_after_analyze", -1);
                if (unit != -1) AccountManagerUtil.saveCurUnit(unit);
                mView.refreshUnitUI();
            }
            break;
            case "com.launch.ble.weltezo.action_receive_set_unit": {//设置单位
                boolean statusUnit = intent.getBooleanExtra("data_after_analyze", false);
                if (statusUnit) {
                    // The reply carries only success, so the stored unit is flipped: stored 0
                    // becomes 1. This holds because the picker sends a command only when the
                    // choice differs from the stored value, and there are two values.
                    AccountManagerUtil.saveCurUnit(1 == AccountManagerUtil.getCurUnit() ? 0 : 1);
                    this.saveUserSet("unit");
                    mView.refreshUnitUI();
                } else {
                    // The set-unit failure uses the same failure string as the other set failures
                    // in this switch.
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    mView.dismissProgress();
                }
            }
            break;
            case "com.launch.ble.weltezo.action_receive_time_format": {//查询时间格式
                int timeFormat = intent.getIntExtra("data_after_analyze", -1);
                if (timeFormat != -1) AccountManagerUtil.saveCurTimeFormat(timeFormat);
                mView.refreshTimeFormatUI();
            }
            break;
            case "com.launch.ble.weltezo.action_receive_set_time_format": {//设置时间格式
                boolean statusTimeFormat = intent.getBooleanExtra("data_after_analyze", false);
                if (statusTimeFormat) {
                    // Same flip as for the unit: a stored 1 (12-hour) becomes 0 (24-hour) after a
                    // confirmed change.
                    AccountManagerUtil.saveCurTimeFormat(1 == AccountManagerUtil.getCurTimeFormat() ? 0 : 1);
                    this.saveUserSet("time_format");
                    mView.refreshTimeFormatUI();
                } else {
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    mView.dismissProgress();
                }
            }
            break;
            case "com.launch.ble.weltezo.action_receive_notice_data":
                // This reply ends the query phase. queryComplete runs even when notice is null;
                // then isComplete is true with notice null, and the next checkState starts a new
                // query.
                notice = intent.getParcelableExtra("data_after_analyze");
                if (notice != null) {
                    AccountManagerUtil.saveCurPhoneNotice(1 == notice.phone);
                    mView.refreshPhoneNoticeUI();
                    ShowLog.i(TAG, "notice : " + notice.toString());
                }
                this.queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_set_notice_data": {//微信 QQ 短信提醒
                boolean statusNotice = intent.getBooleanExtra("data_after_analyze", false);
                if (statusNotice) {//设置成功
                    // Example: switching on sets noticePhoneRevised to 1, so notice.phone becomes
                    // 1 and the stored phone notice becomes true. saveUserSet with "phone_notice"
                    // matches no case, so only uploadTag is reset before the write.
                    notice.phone = noticePhoneRevised;
                    AccountManagerUtil.saveCurPhoneNotice(1 == notice.phone);
                    this.saveUserSet("phone_notice");
                } else {
                    // On failure the pending value is dropped, and notice.phone keeps the device's
                    // last confirmed value.
                    noticePhoneRevised = 0;
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    mView.dismissProgress();
                }
                mView.refreshPhoneNoticeUI();
            }
            break;
            case "com.launch.ble.weltezo.action_receive_query_basic_info"://个人基本信息
                // Personal basic info is only logged.
                int[] basicInfo = intent.getIntArrayExtra("data_after_analyze");
                ShowLog.i(TAG, " basicInfo " + Arrays.toString(basicInfo));
                break;
            case "com.launch.ble.weltezo.action_receive_query_date_reminder"://查询 重要的日子提醒
                dateReminder = intent.getParcelableExtra("data_after_analyze");
                if (dateReminder != null) {
                    // Sets the pending type to the device's current type, so a set reply without a
                    // new choice keeps it.
                    dateReminderNoticeTypeRevised = dateReminder.type;
                    AccountManagerUtil.saveCurDateNotice(1 == dateReminder.type);
                    ShowLog.i(TAG, "dateReminder : " + dateReminder.toString());
                    mView.refreshDateReminderUI(1 == dateReminder.type);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_date_reminder": {//设置 重要的日子提醒
                boolean statusDateReminder = intent.getBooleanExtra("data_after_analyze", false);
                if (statusDateReminder) {//设置成功
                    // Zero means no pending change, so the type read from the device stays.
                    if (dateReminderNoticeTypeRevised != 0) {
                        dateReminder.type = dateReminderNoticeTypeRevised;
                    }
                    AccountManagerUtil.saveCurDateNotice(1 == dateReminder.type);
                    this.saveUserSet("date_reminder");
                    mView.showToast(R.string.personInfo_uploadHeadSuccess);
                } else {
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                }
                mView.dismissProgress();
                mView.refreshDateReminderUI(1 == dateReminder.type);
                // Pending type is cleared after every set reply, success or failure.
                dateReminderNoticeTypeRevised = 0;
            }
            break;
        }
    }

    @Override
    public void saveAutoUpload(boolean isOn) {
        // Auto upload is stored only in the app; no device command is sent. saveUserSet dismisses
        // the progress shown here.
        mView.showProgress(true);
        AccountManagerUtil.saveCurAutoUpload(isOn);
        this.saveUserSet("auto_upload");
    }

    @Override
    public void setDateReminder(boolean isOpen, BleServiceManager manager) {//重要的日子提醒
        if (!this.checkState(manager)) return;
        // Without a date reminder read from the device there are no cycle and nextDay values to
        // send back, so state is cleared and the view queries again.
        if (dateReminder == null) {
            ShowLog.w(TAG, " 重新查询 ");
            this.clear();
            mView.queryData();
            return;
        }
        mView.showProgress(true);
        // 1 turns the reminder on, 2 turns it off. cycle and nextDay are sent back unchanged from
        // the last query.
        dateReminderNoticeTypeRevised = isOpen ? 1 : 2;
        try {
            manager.sendSetImportantDateComm(dateReminderNoticeTypeRevised, dateReminder.cycle, dateReminder.nextDay);
        } catch (RemoteException e) {
            this.clear();
            e.printStackTrace();
        }
    }

    @Override
    public void setPhoneNotice(boolean notice, BleServiceManager manager) {//微信QQ短信
        if (!this.checkState(manager)) return;
        mView.showProgress(true);
        noticePhoneRevised = notice ? 1 : 0;
        try {
            // checkState has already ensured notice is not null. Its sedentary value is passed
            // through unchanged so only the phone flag changes.
            manager.setSetNoticeCommG1(noticePhoneRevised, this.notice.sedentary);
        } catch (Exception e) {
            clear();
            e.printStackTrace();
        }
    }

    private void showPoputWheelTimeFormat(final BleServiceManager manager) {
        // The wheel opens on the stored time format.
        PopupWindow poputWheelTimeFormat = PopupWindow4Wheel.createPoputWheelTimeFormat(mContext, AccountManagerUtil.getCurTimeFormat(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                int timeFromat;
                // Maps the chosen label to a device code: 24-hour gives 0, 12-hour gives 1, any
                // other label falls back to 0.
                if (oneValue.equals(mContext.getString(R.string.timeformat_24))) {
                    timeFromat = 0;
                } else if (oneValue.equals(mContext.getString(R.string.timeformat_12))) {
                    timeFromat = 1;
                } else {
                    timeFromat = 0;
                }
                // A command is sent only on a real change. The set-time-format reply depends on
                // this to flip the stored value.
                if (AccountManagerUtil.getCurTimeFormat() != timeFromat) {
                    mView.showProgress(true);
                    try {
                        manager.sendSetTimeFormatComm(timeFromat);
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
        // The popup sits at the bottom of the screen, lifted by the stored soft keyboard height.
        poputWheelTimeFormat.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    private void showPoputWheelUnit(final BleServiceManager manager) {
        PopupWindow poputWheelUnit = PopupWindow4Wheel.createPoputWheelUnit(mContext, AccountManagerUtil.getCurUnit(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                int unit;
                // Metric maps to 0; any other label maps to 1.
                if (oneValue.equals(mContext.getString(R.string.unit_metric))) {//公制
                    unit = 0;
                } else {
                    unit = 1;
                }
                if (AccountManagerUtil.getCurUnit() != unit) {//保存
                    // Progress stays until the set-unit reply, or clear after a failed call.
                    mView.showProgress(true);
                    try {
                        manager.sendSetUnitCommG1(unit);
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
        poputWheelUnit.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    /**
     * Called when the notice reply arrives. It hides progress and marks the query done. userSet is
     * reloaded only when UserSetUtil.saveUserSet(mContext) returns true.
     */
    private void queryComplete() {
        mView.dismissProgress();
        isComplete = true;
        if (UserSetUtil.saveUserSet(mContext)) {
            this.queryUserSet();
        }
    }

    /**
     * Copies one stored setting, chosen by type, into userSet and resets uploadTag to 0 before
     * writing. An unknown type such as "phone_notice" changes only uploadTag. The success toast
     * and dismiss run even when userSet is null.
     */
    private void saveUserSet(String type) {
        if (userSet != null) {
            userSet.uploadTag = 0;
            switch (type) {
                case "unit":
                    userSet.isMetric = AccountManagerUtil.getCurUnit();
                    break;
                case "time_format":
                    userSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    break;
                case "auto_upload":
                    userSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    break;
                case "date_reminder":
                    userSet.isRemindPhysiologicalCycle = AccountManagerUtil.getCurDateNotice() ? 1 : 0;
                    break;
            }
            UserSetUtil.saveUserSet(mContext, userSet);
        }
        mView.dismissProgress();
        mView.showToast(R.string.personInfo_uploadHeadSuccess);
    }

    @Override
    public UserSet queryUserSet() {
        // The row is chosen by the current account id and current device type. The field keeps
        // whatever the database returns, null included.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        return userSet;
    }

    private void clear() {
        ShowLog.i(TAG, " 清除数据 ");
        // Setting isComplete to true, with notice null, sends the next checkState into its
        // re-query branch instead of the "still querying" branch.
        isComplete = true;
        dateReminder = null;
        dateReminderNoticeTypeRevised = 0;

        notice = null;
        noticePhoneRevised = 0;

        mView.dismissProgress();
    }

    /**
     * Returns true only with a manager, a finished query and notice present. A running query only
     * reshows progress; a missing notice clears state and asks the view to query again.
     */
    private boolean checkState(BleServiceManager manager) {
        if (manager == null) {
            ShowLog.e("manager is null");
            return false;
        } else if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
            return false;
        } else if (notice == null) {
            ShowLog.w(TAG, " 重新查询 ");
            this.clear();
            mView.queryData();
            return false;
        }
        return true;
    }
}
