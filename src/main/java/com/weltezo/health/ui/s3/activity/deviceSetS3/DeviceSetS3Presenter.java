/*
 * Drives a device settings screen: it queries the band over Bluetooth, mirrors the replies into
 * AccountManagerUtil and the local UserSet record, and sends setting changes back to the band.
 * Reading follows a fixed chain. The chain runs connect (if needed), then query_state, then a
 * firmware check, then the batch from CommandUtils.getDeviceSetCommands, and ends when the date
 * reminder reply reaches queryComplete. Until then isComplete stays false and checkState blocks
 * every user action. Each set command's outcome arrives later as a broadcast in onReceive, which
 * updates the stored value, the UserSet record and the view.
 */
package com.weltezo.health.ui.s3.activity.deviceSetS3;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.DateReminder;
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

public class DeviceSetS3Presenter extends DeviceSetS3Contract.Presenter {

    private static final String TAG = "DeviceSetS3Presenter";

    /**
     * Last reminder read from the band. Null means there is no usable query result, and checkState
     * then forces a fresh query instead of acting.
     */
    private DateReminder dateReminder;//重要日期（循环）
    /** 日期提醒修改后类型 (0:不变。)*/
    private int dateReminderNoticeTypeRevised;

    /**
     * Loaded by queryUserSet. While it is null, saveUserSet skips writing the record but still
     * reports success.
     */
    private UserSet userSet;
    /** 是否查询完毕 */
    private boolean isComplete = false;

    @Override
    public void connectDevice(BleServiceManager manager, Device data) {
        if(manager == null || data == null || TextUtils.isEmpty(data.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        // A loaded reminder means the chain already finished, so calling again does nothing.
        if(dateReminder == null) {
            mView.showProgress(true);
            // When already connected the chain starts at query_state. Otherwise the connect
            // broadcast handled in onReceive sends query_state later.
            if (BraceletApp.isBleConnected()) {
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    // On a failed call clear leaves dateReminder null, so the next checkState
                    // starts a new query instead of waiting forever.
                    clear();
                    e.printStackTrace();
                }
            } else {
                try {
                    isComplete = false;
                    manager.connectDevice(data.deviceMacAddr, data.deviceType, false);
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v, BleServiceManager manager) {
        if(!checkState(manager)) {
            return;
        }
        switch (v.getId()) {
            case R.id.heartRateLayout://心率警报
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, HRNoticeActivity.class));
                break;
            case R.id.unitLayout://计量单位
                showPoputWheelUnit(manager);
                break;
            case R.id.timeFormatLayout://时间格式
                showPoputWheelTimeFormat(manager);
                break;
            case R.id.clockLayout://闹钟
                mView.unregisterReceiver();
                mContext.startActivityForResult(new Intent(mContext, AlarmClockG1Activity.class), 4660);
                break;
            case R.id.stepTargetLayout://步数目标
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, StepNoticeActivity.class));
                break;
            case R.id.sedentaryLayout://久坐
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, SedentaryActivity.class));
                break;
            case R.id.tempLayout://体温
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
        // Broadcasts without an action are ignored, since the switch below cannot match a null
        // string.
        if(intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                clear();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.showToast(R.string.resend_comm_time_out);
                clear();
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state"://hesvit状态
                // True means no upgrade is needed. The queued setting commands produce the replies
                // handled below, and the chain ends at the date reminder reply.
                boolean fireware_upate_state = intent.getBooleanExtra("data_after_analyze", false);//true无需升级  false需要升级
                if(fireware_upate_state) {
                    try {
                        isComplete = false;
                        manager.addCommands(CommandUtils.getDeviceSetCommands(2));
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                } else {//需要固件升级
                    // With the upgrade required, the chain stops here and dateReminder stays null.
                    // Any later click therefore goes through checkState's re-query branch.
                    clear();
                    showFlashRowUpgrade();//提示固件升级
                }
                break;
            case "com.launch.ble.weltezo.action_receive_query_unit":
                // A missing extra reads as -1 and leaves the stored unit unchanged. The view is
                // refreshed from the stored value either way.
                int unit = intent.getIntExtra("data_after_analyze", -1);//0 metric 1 US
                if(unit != -1) {
                    AccountManagerUtil.saveCurUnit(unit);
                }
                mView.refreshUnitUI();
                break;
            case "com.launch.ble.weltezo.action_receive_set_unit"://设置单位回调
                boolean unit_result = intent.getBooleanExtra("data_after_analyze", false);
                if(unit_result) {
                    // The reply carries only a success flag, so the new unit is derived by
                    // flipping the stored one: stored 0 becomes 1, stored 1 becomes 0. This holds
                    // because showPoputWheelUnit sends only when the choice differs from the
                    // stored value.
                    AccountManagerUtil.saveCurUnit(AccountManagerUtil.getCurUnit() == 1 ? 0 : 1);
                    saveUserSet("unit");
                    mView.refreshUnitUI();
                } else {
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    mView.dismissProgress();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_time_format":
                int timeFormat = intent.getIntExtra("data_after_analyze", -1);//0 24   1 12
                if(timeFormat != -1) {
                    AccountManagerUtil.saveCurTimeFormat(timeFormat);
                }
                mView.refreshTimeFormatUI();
                break;
            case "com.launch.ble.weltezo.action_receive_set_time_format":
                boolean timeFormatResult = intent.getBooleanExtra("data_after_analyze", false);
                if(timeFormatResult) {
                    // Derived by flipping the stored value, as for the unit: 1 (12 hour) becomes 0
                    // (24 hour). The picker sends only when the choice differs from what is
                    // stored.
                    AccountManagerUtil.saveCurTimeFormat(AccountManagerUtil.getCurTimeFormat() == 1 ? 0 : 1);
                    saveUserSet("time_format");
                    mView.refreshTimeFormatUI();
                } else {
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    mView.dismissProgress();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_query_basic_info":
                // The basic info reply is only logged and changes no state.
                int[] basicInfo = intent.getIntArrayExtra("data_after_analyze");
                ShowLog.i(TAG, " basicInfo " + Arrays.toString(basicInfo));
                break;
            case "com.launch.ble.weltezo.action_receive_query_date_reminder":
                // This reply closes the query chain. queryComplete runs even when the parcel is
                // null, leaving isComplete true with dateReminder null, so the next action
                // re-queries.
                dateReminder = (DateReminder) intent.getParcelableExtra("data_after_analyze");
                if(dateReminder != null) {
                    // Seeded with the band's current type. A success reply arriving before any
                    // user change then reapplies the same type.
                    dateReminderNoticeTypeRevised = dateReminder.type;
                    AccountManagerUtil.saveCurDateNotice(dateReminder.type == 1);
                    ShowLog.i(TAG, "dateReminder : " + dateReminder.toString());
                    mView.refreshDateReminderUI(dateReminder.type == 1);
                }
                queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_set_date_reminder":
                // A reply that arrives after clear has dropped the reminder is ignored entirely.
                if(dateReminder != null) {
                    boolean result = intent.getBooleanExtra("data_after_analyze", false);
                    if(result) {
                        // Zero means no pending change. Otherwise the requested type replaces the
                        // stored one only on success, e.g. revised 2 turns type 1 into 2.
                        if(dateReminderNoticeTypeRevised != 0) {
                            dateReminder.type = dateReminderNoticeTypeRevised;
                        }
                        AccountManagerUtil.saveCurDateNotice(dateReminder.type == 1);
                        saveUserSet("date_reminder");
                        mView.showToast(R.string.personInfo_uploadHeadSuccess);
                    } else {
                        mView.showToast(R.string.personInfo_uploadHeadFail);
                    }
                    mView.dismissProgress();
                    // Redrawn from dateReminder.type, so a failed set puts the switch back to the
                    // band's last known state.
                    mView.refreshDateReminderUI(dateReminder.type == 1);
                    // The pending type is reset on both outcomes so a later reply cannot reapply
                    // it.
                    dateReminderNoticeTypeRevised = 0;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void saveAutoUpload(boolean checked) {
        // Auto upload is stored only locally and in the UserSet record; no command is sent to the
        // band.
        mView.showProgress(true);
        AccountManagerUtil.saveCurAutoUpload(checked);
        saveUserSet("auto_upload");
    }

    @Override
    public void setDateReminder(boolean checked, BleServiceManager manager) {
        if(!checkState(manager)) {
            return;
        }
        mView.showProgress(true);
        // 1 turns the reminder on and 2 turns it off. cycle and nextDay are resent unchanged from
        // the last query, which is why checkState must first guarantee dateReminder is not null.
        dateReminderNoticeTypeRevised = checked ? 1 : 2;
        try {
            manager.sendSetImportantDateComm(dateReminderNoticeTypeRevised, dateReminder.cycle, dateReminder.nextDay);
        } catch (RemoteException e) {
            clear();
            mView.dismissProgress();
            e.printStackTrace();
        }
    }

    private void showPoputWheelTimeFormat(final BleServiceManager manager) {
        PopupWindow p = PopupWindow4Wheel.createPoputWheelTimeFormat(mContext, AccountManagerUtil.getCurTimeFormat(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void cancel() {}

            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // A value matching neither label keeps the default 0 (24 hour).
                int timeFormat = 0;// 0:24 hour 1:12 hour
                if(oneValue.equals(mContext.getString(R.string.timeformat_24))) {
                    timeFormat = 0;
                } else if(oneValue.equals(mContext.getString(R.string.timeformat_12))) {
                    timeFormat = 1;
                }

                // Sending only on a real change is what allows the set reply handler to flip the
                // stored format.
                if(AccountManagerUtil.getCurTimeFormat() != timeFormat) {
                    mView.showProgress(true);
                    try {
                        manager.sendSetTimeFormatComm(timeFormat);
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                }
            }
        });
        p.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    private void showPoputWheelUnit(final BleServiceManager manager) {
        PopupWindow p = PopupWindow4Wheel.createPoputWheelUnit(mContext, AccountManagerUtil.getCurUnit(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void cancel() {

            }

            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // Any label other than the metric one selects 1 (US).
                int unit = 0;// 0 metric   1 US
                if(oneValue.equals(mContext.getString(R.string.unit_metric))) {
                    unit = 0;
                } else {
                    unit = 1;
                }

                // As with the time format, sending only on a real change lets the set reply
                // handler flip the stored unit.
                if(AccountManagerUtil.getCurUnit() != unit) {
                    mView.showProgress(true);
                    try {
                        manager.sendSetUnitCommG1(unit);
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                }
            }
        });
        p.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    /** 查询完毕 */
    private void queryComplete() {
        mView.dismissProgress();
        isComplete = true;
        // The UserSet record is reloaded only when UserSetUtil.saveUserSet reports true. Otherwise
        // userSet keeps whatever it held before.
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
    }

    private void saveUserSet(String modifyType) {
        if(userSet != null) {
            // Every change resets uploadTag to 0. The field for modifyType is copied from the
            // value the caller has just written to AccountManagerUtil, so that write must come
            // first, as it does in each caller.
            userSet.uploadTag = 0;
            switch (modifyType) {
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
        // These run even when userSet is null, so the toast reports success without a record
        // having been written.
        mView.dismissProgress();
        mView.showToast(R.string.personInfo_uploadHeadSuccess);
    }

    @Override
    public UserSet queryUserSet() {
        // Keyed by the current account and device type, so switching either one changes which
        // record later saves update.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        return userSet;
    }

    /** 清除数据 */
    private void clear() {
        ShowLog.i(TAG, " 清除数据 ");
        // isComplete is set to true here rather than false so checkState falls through to the
        // dateReminder null branch. That branch re-queries instead of leaving the user stuck
        // behind the progress indicator.
        isComplete = true;
        dateReminder = null;
        dateReminderNoticeTypeRevised = 0;
        mView.dismissProgress();
    }

    /** 检查是否可执行操作 */
    private boolean checkState(BleServiceManager manager) {
        // The order of these checks matters: missing manager first, then a running query, then
        // missing data. Only with all three passing does an action proceed.
        if(manager == null) {
            ShowLog.e("manager is null");
            return false;
        } else if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
            return false;
        } else if(dateReminder == null) {
            ShowLog.w(TAG, " 重新查询 ");
            // 数据已清空，这里主动重新查询
            clear();
            // clear runs before the view's queryData so the new query starts from reset state. The
            // triggering click itself is dropped.
            mView.queryData();
            return false;
        } else {
            return true;
        }
    }

    /** 提示固件升级 */
    private void showFlashRowUpgrade() {
        // The first listener is empty. The second opens MyDeviceActivity and finishes this screen.
        mView.showNoticeDialog(R.string.need_to_update_firmware_title, R.string.need_to_update_firmware_message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
                mContext.finish();
            }
        }, R.string.ok);
    }
}
