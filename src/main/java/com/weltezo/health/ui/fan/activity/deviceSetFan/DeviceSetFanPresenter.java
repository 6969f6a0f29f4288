/*
 * Runs a device settings screen: it queries the connected band through BleServiceManager and then
 * keeps its time format, unit, notification and auto-upload settings in step with the device and
 * the local user record. connectDevice starts a query, either directly or after connecting.
 * onReceive handles the broadcast replies and moves the status field through querying (2), done
 * (3) or cleared (4). onClick and checkState block edits while a query is running and start a
 * fresh query after a clear. Confirmed changes are written to the UserSet loaded by queryUserSet
 * through saveUserSet.
 */
package com.weltezo.health.ui.fan.activity.deviceSetFan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.service.NotificationMonitorService;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.noticeHeartRate.HRNoticeActivity;
import com.weltezo.health.ui.g1.activity.alarmClockG1.AlarmClockG1Activity;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class DeviceSetFanPresenter extends DeviceSetFanContract.Presenter {
    /**
     * The tag is used only in ShowLog calls.
     */
    private static final String TAG = "DeviceSetS3Presenter";
    /**
     * This action is matched in onReceive to report that a resend timed out.
     */
    private static final String RESEND_COMMAND_TIME_OUT = "com.launch.ble.weltezo.action_resend_command_timeout";
    //1 初始 2 正在查询 3 查询完毕 4 已清除
    private int status = 1;
    //当前用户的用户设置信息
    private UserSet userSet;

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        // On bad input it returns without showing progress or changing status.
        if (manager == null || device == null || TextUtils.isEmpty(device.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        // Status 1 (initial) and 4 (cleared) go on to query again.
        if (status == 3) {//如果已经查询完毕，则不需要再次查询
            return;
        }
        mView.showProgress(true);
        // Status 2 makes checkState refuse clicks until the query finishes or is cleared.
        status = 2;
        try {
            // When already connected, the state query is sent now. Otherwise the connect broadcast
            // handled in onReceive sends it once the link is up.
            if (BraceletApp.isBleConnected()){
                manager.addCommand("query_state");
            }else{
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
            }
        } catch (RemoteException e) {
            // A failed binder call marks the data cleared, so the next click triggers a new query.
            clear();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v, BleServiceManager manager) {
        // Clicks are ignored while querying or after a clear; in the cleared case checkState also
        // starts a new query.
        if (!checkState(manager)) {//检查状态
            return;
        }
        switch (v.getId()) {
            case R.id.timeFormatLayout:
                showPoputWheelTimeFormat(manager);
                break;
            case R.id.unitLayout:
                showPoputWheelUnit(manager);
                break;
            case R.id.heartRateLayout:
                // The receiver is unregistered before leaving, so this screen does not handle
                // broadcasts while the other screen is in front.
                mView.unregisterReceiver();
                mContext.startActivity(new Intent(mContext, HRNoticeActivity.class));
                break;
            case R.id.clockLayout:
                mView.unregisterReceiver();
                // The result comes back to the activity under this request code.
                mContext.startActivityForResult(new Intent(mContext, AlarmClockG1Activity.class), 4660);
                break;
        }
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        String action;
        // Intents without an action are ignored, which keeps the switch from receiving null.
        if (intent.getAction() == null) {
            return;
        }
        action = intent.getAction();
        boolean result;
        try {
            switch (action) {
                case "com.launch.ble.weltezo.action_device_connect":
                    status = 2;
                    // A fresh connection starts the query chain with a state request.
                    manager.addCommand("query_state");
                    break;
                case "com.launch.ble.weltezo.action_device_disconnect":
                    clear();
                    break;
                case RESEND_COMMAND_TIME_OUT: // 重发任务超时
                    mView.showToast(R.string.resend_comm_time_out);//重发超时
                    clear();
                    break;
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    //查询设备状态，不可用时提示升级固件
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    // A true state reply sends the batch of settings commands. A false reply
                    // clears the query and asks the user to update the firmware.
                    if (result) {
                        status = 2;
                        manager.addCommands(CommandUtils.getDeviceSetCommands(4));
                    } else {
                        clear();
                        showFlashRowUpgrade();
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_unit":
                    int mUnit = intent.getIntExtra("data_after_analyze", -1);//单位
                    // A value of -1 means the extra was missing. The stored unit is then kept, but
                    // the UI is still refreshed from it.
                    if (mUnit != -1) {
                        AccountManagerUtil.saveCurUnit(mUnit);
                    }
                    mView.refreshUnitUI();
                    break;
                case "com.launch.ble.weltezo.action_receive_time_format":
                    int mTimeFormat = intent.getIntExtra("data_after_analyze", -1);
                    if (mTimeFormat != -1) {
                        AccountManagerUtil.saveCurTimeFormat(mTimeFormat);
                    }
                    mView.refreshTimeFormatUI();
                    break;
                case "com.launch.ble.weltezo.action_receive_set_unit":
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    if (result) {
                        // The success reply carries no value, so the stored unit is flipped. For
                        // example, stored 0 (metric), the user picks imperial, 1 is sent, and
                        // success flips 0 to 1. This relies on the popup sending only a value
                        // different from the stored one.
                        AccountManagerUtil.saveCurUnit(AccountManagerUtil.getCurUnit() == 1 ? 0 : 1);
                        saveUserSet("unit");
                        mView.refreshUnitUI();
                    } else {
                        // On failure the stored value stays unchanged; only the toast and the
                        // progress dismissal happen.
                        mView.showToast(R.string.personInfo_uploadHeadFail);//配置失败
                        mView.dismissProgress();
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_set_time_format":
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    if (result) {
                        // Time format uses the same flip. For example, stored 0 (24h), 1 (12h) is
                        // sent, and success stores 1.
                        AccountManagerUtil.saveCurTimeFormat(AccountManagerUtil.getCurTimeFormat() == 1 ? 0 : 1);
                        saveUserSet("time_format");
                        mView.refreshTimeFormatUI();
                    } else {
                        mView.showToast(R.string.personInfo_uploadHeadFail);//配置失败
                        mView.dismissProgress();
                    }
                    break;
                // The call and SMS replies are only logged and change no state.
                case "com.launch.ble.weltezo.action_receive_set_call_notice_data":
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    ShowLog.i(TAG, "CALL SET: " + result);
                    break;
                case "com.launch.ble.weltezo.action_receive_set_sms_notice_data":
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    ShowLog.i(TAG, "SMS SET: " + result);
                    break;
                case "com.launch.ble.weltezo.action_receive_set_push_notice_data":
                    result = intent.getBooleanExtra("data_after_analyze", false);
                    ShowLog.i(TAG, "PUSH SET: " + result);
                    // The push notice reply is the only case that calls queryComplete, which ends
                    // the query and sets status 3.
                    queryComplete();
                    break;
            }
        } catch (RemoteException e) {
            // Any binder failure during handling leaves the screen cleared, so the next click
            // re-queries.
            clear();
            e.printStackTrace();
        }
    }

    @Override
    public void saveSMSNotice(boolean isOpen) {
        // The flag is stored before the access check, so the preference is kept even while
        // listener access is missing.
        AccountManagerUtil.saveSMSNotice(isOpen);
        if (isOpen) {
            // With listener access granted, it only calls isRunning. Without it, the system
            // notification listener settings open so the user can grant access.
            if (NotificationMonitorService.isEnabled(mContext)) {
                NotificationMonitorService.isRunning(mContext);
            } else {
                Intent intent;
                // The Settings constant is public only from API 22, so older versions use the same
                // action as a literal string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void savePushNotice(boolean isOpen) {
        // Follows the same steps as saveSMSNotice, for the push flag.
        AccountManagerUtil.savePushNotice(isOpen);
        if (isOpen) {
            if (NotificationMonitorService.isEnabled(mContext)) {
                NotificationMonitorService.isRunning(mContext);
            } else {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void saveCallNotic(boolean isOpen) {
        // The READ_PHONE_STATE check applies only when enabling. Without the grant it returns
        // before saving, while disabling always goes through.
        if (isOpen) {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) { //表示未授权时
                ShowLog.w("未开启系统权限");
                return;
            }
        }

        AccountManagerUtil.saveCurPhoneNotice(isOpen);
        // saveUserSet dismisses progress and shows the success toast.
        saveUserSet("phone_notice");
    }

    @Override
    public void saveAutoUpload(boolean isOn) {
        // The progress shown here is dismissed inside saveUserSet.
        mView.showProgress(true);
        AccountManagerUtil.saveCurAutoUpload(isOn);
        saveUserSet("auto_upload");
    }

    @Override
    public void isNotificationMonitorEnabled() {
        // If listener access was revoked, the stored push and SMS flags are forced false, so the
        // switches never show as on without access.
        if (!NotificationMonitorService.isEnabled(mContext)) {
            AccountManagerUtil.savePushNotice(false);
            AccountManagerUtil.saveSMSNotice(false);
        }
        mView.refreshPushUI(AccountManagerUtil.getPusnNotice());
        mView.refreshSMSUI(AccountManagerUtil.getSMSNotice());
    }

    /**
     * 弹出24/12时设置窗口
     */
    private void showPoputWheelTimeFormat(final BleServiceManager manager) {
        PopupWindow mPoputTimeFormat = PopupWindow4Wheel.createPoputWheelTimeFormat(mContext, AccountManagerUtil.getCurTimeFormat(), new PopupWindow4Wheel.PopupWheelLinster() {

            @Override
            public void cancel() {
            }

            @Override
            public void choice(int chioceIndex1, String chioceValue1, int chioceIndex2, String chioceValue2, int chioceIndex3, String chioceValue3) {

                // If chioceValue1 matches neither label, timeFormat stays at 0.
                int timeFormat = 0; //0 24小时 1 12小时
                if (chioceValue1.equals(mContext.getString(R.string.timeformat_24))) {
                    timeFormat = 0;
                } else if (chioceValue1.equals(mContext.getString(R.string.timeformat_12))) {
                    timeFormat = 1;
                }
                // The command is sent only when the choice differs. The stored value changes
                // later, when the set reply arrives in onReceive.
                if (AccountManagerUtil.getCurTimeFormat() != timeFormat) {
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
        // The popup is anchored at the bottom of the root view and raised by the soft keyboard
        // height.
        mPoputTimeFormat.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    /**
     * 弹出单位设置窗口
     */
    private void showPoputWheelUnit(final BleServiceManager manager) {
        PopupWindow mPoputTimeFormat = PopupWindow4Wheel.createPoputWheelUnit(mContext, AccountManagerUtil.getCurUnit(), new PopupWindow4Wheel.PopupWheelLinster() {

            @Override
            public void cancel() {
            }

            @Override
            public void choice(int chioceIndex1, String chioceValue1, int chioceIndex2, String chioceValue2, int chioceIndex3, String chioceValue3) {

                // Any label other than the metric one maps to 1.
                int unit; //0 公制  1 英制
                if (chioceValue1.equals(mContext.getString(R.string.unit_metric))) {
                    unit = 0;
                } else {
                    unit = 1;
                }
                if (AccountManagerUtil.getCurUnit() != unit) {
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
        mPoputTimeFormat.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    /**
     * 完成查询
     */
    private void queryComplete() {
        mView.dismissProgress();
        // Status 3 makes connectDevice skip querying again while this presenter lives.
        status = 3;
        //保存开启用户设置信息
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
    }

    /**
     * 保存用户设置
     */
    private void saveUserSet(String uploadTag) {
        // userSet is null until queryUserSet has run. In that case nothing is persisted, but
        // progress is still dismissed and the success toast is still shown.
        if (userSet != null) {
            // uploadTag is reset to 0 on every change before the record is saved.
            userSet.uploadTag = 0;
            switch (uploadTag) {
                case "unit":
                    userSet.isMetric = AccountManagerUtil.getCurUnit();
                    break;
                case "time_format":
                    userSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    break;
                case "auto_upload":
                    userSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    break;
                case "phone_notice":
                    userSet.phoneRemind = AccountManagerUtil.getCurPhoneNotice() ? 1 : 0;
                    break;
                // The push and SMS tags change no field, but the record is still saved with
                // uploadTag 0.
                case "push_notice":
                    break;
                case "sms_notice":
                    break;
            }
            UserSetUtil.saveUserSet(mContext, userSet);
        }
        mView.dismissProgress();
        mView.showToast(R.string.personInfo_uploadHeadSuccess);
    }

    /**
     * 查询用户设置
     */
    @Override
    public UserSet queryUserSet() {
        // The record is looked up by the current account id and device type, and it replaces the
        // cached userSet that saveUserSet writes to.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        return userSet;
    }

    /**
     * 清除数据
     */
    private void clear() {
        ShowLog.i(TAG, " 清除数据 ");
        // Status 4 makes the next click go through checkState's re-query branch.
        status = 4;
        mView.dismissProgress();
    }

    /**
     * 检测状态
     *
     * @return false 检测结果不能进行添加命令操作，true表示正常
     */
    private boolean checkState(BleServiceManager manager) {
        if (manager == null) {
            ShowLog.e("manager is null");
            return false;
        }
        // While querying, a click only shows the progress again and performs no action.
        if (status == 2) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
            return false;
        } else if (status == 4) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
            return false;
        }
        return true;
    }

    /**
     * 显示固件升级通知
     */
    private void showFlashRowUpgrade() {
        mView.showNoticeDialog(R.string.need_to_update_firmware_title, R.string.need_to_update_firmware_message,
                new DialogInterface.OnClickListener() {
                    // The cancel button's listener does nothing, so the user stays on this screen.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the device screen, where the firmware update is
                        // reached, and finishes this one.
                        mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
                        mContext.finish();
                    }
                }, R.string.ok);
    }
}
