/*
 * Drives the G1 band's settings exchange: it connects to or queries the band, queues settings
 * queries once the band reports a good state, and turns each reply broadcast into stored
 * preferences and view refreshes. isComplete and notice together form the readiness gate.
 * checkState lets user actions through only after the reply chain has finished and notice data has
 * arrived. Set commands for unit, time format and phone notice are confirmed by separate
 * broadcasts, and only then are the stored value, the UserSet row and the view updated. clear
 * resets the gate after disconnects, timeouts and send failures.
 */
package com.weltezo.health.ui.g1.activity.deviceSetG1;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.noticeHeartRate.HRNoticeActivity;
import com.weltezo.health.ui.activity.noticeSedentary.SedentaryActivity;
import com.weltezo.health.ui.activity.noticeStep.StepNoticeActivity;
import com.weltezo.health.ui.g1.activity.alarmClockG1.AlarmClockG1Activity;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class DeviceSetG1Presenter extends DeviceSetG1Contract.Presenter{

    private static final String TAG = "DeviceSetG1Presenter";
    /**
     * False while a query chain is in flight. queryComplete sets it true when notice data arrives,
     * and clear sets it true on a failure.
     */
    private boolean isComplete = false;
    /**
     * Holds the band's notice settings from the last notice reply. It stays null until one arrives
     * and after clear, which blocks actions in checkState and lets connectDevice query again.
     */
    private Notice notice;
    /**
     * Local settings row for the current account and device type, reloaded by queryUserSet;
     * saveUserSet skips persisting while it is null.
     */
    private UserSet userSet;
    /**
     * Phone-notice value (1 on, 0 off) sent with the last set command; it is applied to notice
     * only when the band confirms.
     */
    private int noticePhoneRevised;

    @Override
    public void connectDevice(BleServiceManager mService, Device device) {
        // Requires a manager, a device and a non-empty MAC address; without them it only logs.
        if (mService != null && device != null && !TextUtils.isEmpty(device.deviceMacAddr)){
            // Once notice data has been received, later calls such as the one from each onStart
            // send nothing.
            if (notice == null){
                // An existing connection goes straight to the state query; otherwise the connect
                // broadcast starts that query later in onReceive.
                if (BraceletApp.isBleConnected()){
                    mView.showProgress(true);
                    try {
                        isComplete = false;
                        mService.addCommand("query_state");
                    } catch (RemoteException e) {
                        // clear also dismisses the progress shown above.
                        clear();
                        e.printStackTrace();
                    }
                }else {
                    try {
                        isComplete = false;
                        mView.showProgress(true);
                        mService.connectDevice(device.deviceMacAddr,device.deviceType, false);
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                }
            }
        }else {
            ShowLog.e("manager is null or device is null");
        }
    }

    @Override
    public void queryUserSet() {
        // Called again after queryComplete saves settings, so userSet matches what was stored.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(),AccountManagerUtil.getCurDeviceType());
    }

    @Override
    public void onReceive(BleServiceManager mService, Intent intent) {
        if (intent.getAction() != null){
            // Replies come in sequence: connect, then the state check, then the queued query
            // replies; set replies follow user actions.
            switch (intent.getAction()){
                case "com.launch.ble.weltezo.action_device_connect":
                    try {
                        isComplete = false;
                        mService.addCommand("query_state");
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                    break;
                case "com.launch.ble.weltezo.action_device_disconnect":
                    // 连接断开
                    clear();
                    break;
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    mView.refreshPhoneNoticeUI(R.string.resend_comm_time_out);
                    clear();
                    break;
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    // 得到数据
                    boolean result = intent.getBooleanExtra("data_after_analyze",false);
                    // A false state clears the gate and offers the firmware-update dialog instead
                    // of querying settings.
                    if (result){
                        try {
                            isComplete = false;
                            // Queues the whole command list from CommandUtils in a single call.
                            mService.addCommands(CommandUtils.getDeviceSetCommands(1));
                        } catch (RemoteException e) {
                            clear();
                            e.printStackTrace();
                        }
                    }else {
                        clear();
                        showFlashRowUpgrade();
                    }

                    break;
                case "com.launch.ble.weltezo.action_receive_notice_data":
                    // 得到数据
                    notice = intent.getParcelableExtra("data_after_analyze");
                    // Only phone == 1 counts as on.
                    if (notice != null){
                        AccountManagerUtil.saveCurPhoneNotice(notice.phone == 1);
                        // 刷新界面
                        mView.refreshPhoneNoticeUI(0);

                        ShowLog.i(TAG,"notice : " + notice.toString());
                    }
                    // Runs even for a null notice, so the chain ends and progress closes. Because
                    // notice stays null, checkState re-queries on the next action.
                    queryComplete();
                    break;

                case "com.launch.ble.weltezo.action_receive_set_notice_data":
                    // On success the pending value is applied. On failure it is reset to 0 and an
                    // error refresh restores the switch from the unchanged stored value.
                    if (intent.getBooleanExtra("data_after_analyze",false)){
                        if (notice != null){
                            // 修改数据
                            notice.phone = noticePhoneRevised;
                            AccountManagerUtil.saveCurPhoneNotice(notice.phone == 1);
                            saveUserSet("phone_notice");
                            // 刷新界面
                            mView.refreshPhoneNoticeUI(0);
                        }else {
                            // Without notice data nothing else is updated, so only the progress is
                            // closed.
                            mView.dismissProgress();
                        }
                    }else {
                        noticePhoneRevised = 0;
                        mView.refreshPhoneNoticeUI(R.string.personInfo_uploadHeadFail);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_unit":
                    int unit = intent.getIntExtra("data_after_analyze",-1);
                    // -1 is the default when the extra is missing; the stored unit is kept then,
                    // but the row is still refreshed.
                    if (unit != -1){
                        AccountManagerUtil.saveCurUnit(unit);
                    }
                    mView.refreshUnitUI();
                    break;
                case "com.launch.ble.weltezo.action_receive_set_unit":
                    if (intent.getBooleanExtra("data_after_analyze",false)){
                        // The reply carries no value, so the stored unit is flipped. This works
                        // because a set command is sent only when the chosen unit differs from the
                        // stored one and there are only two units. For example, with 0 stored,
                        // choosing British sends 1 and this line stores 1.
                        AccountManagerUtil.saveCurUnit(AccountManagerUtil.getCurUnit() == 1 ? 0 : 1);
                        saveUserSet("unit");
                        mView.refreshUnitUI();
                    }else {
                        mView.showToast(R.string.personInfo_uploadHeadFail);
                        mView.dismissProgress();
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_time_format":
                    int timeTeormat = intent.getIntExtra("data_after_analyze",-1);
                    if (timeTeormat != -1){
                        AccountManagerUtil.saveCurTimeFormat(timeTeormat);
                    }
                    mView.refreshTimeFormatUI();
                    break;
                case "com.launch.ble.weltezo.action_receive_set_time_format":
                    if (intent.getBooleanExtra("data_after_analyze",false)){
                        // Same flip as for units: a stored 1 becomes 0 after the band confirms a
                        // change to 24-hour.
                        AccountManagerUtil.saveCurTimeFormat(AccountManagerUtil.getCurTimeFormat() == 1 ? 0 : 1);
                        saveUserSet("time_format");
                        mView.refreshTimeFormatUI();
                    }else {
                        mView.showToast(R.string.personInfo_uploadHeadFail);
                        mView.dismissProgress();
                    }
                    break;
            }
        }
    }

    @Override
    public void saveAutoUpload(boolean isOn) {
        // No device command is involved; saveUserSet dismisses this progress right away.
        mView.showProgress(true);
        AccountManagerUtil.saveCurAutoUpload(isOn);
        saveUserSet("auto_upload");
    }

    @Override
    public void savePhoneNotice(BleServiceManager mService, Device device, boolean isOn) {
        // checkState ensures notice is non-null here, so its sedentary value is sent back
        // unchanged alongside the new phone value.
        if (checkState(mService)){
            mView.showProgress(true);
            noticePhoneRevised = isOn ? 1 : 0;
            try {
                mService.setSetNoticeCommG1(noticePhoneRevised,notice.sedentary);
            } catch (Exception e) {
                clear();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v, BleServiceManager mService) {
        // If the query is still running or notice is missing, checkState shows progress or
        // restarts the query, and the click is dropped.
        if (checkState(mService)){
            switch (v.getId()){
                case R.id.heartRateLayout: /** 心率预警 */
                    // Before leaving for another page, the receiver is unregistered so broadcasts
                    // during that page are not handled here; onStart registers it again on return.
                    mView.unregisterReceiver();
                    mContext.startActivity(new Intent(mContext,HRNoticeActivity.class));

                    break;
                case R.id.unitLayout: /** 单位切换 */
                    showPoputWheelUnit(mService);
                    break;
                case R.id.timeFormatLayout: /** 时间格式 */
                    showPoputWheelTimeFormat(mService);
                    break;
                case R.id.clockLayout: /** 闹钟 */
                    mView.unregisterReceiver();
                    // Request code 0x1234 is not one that this activity's onActivityResult checks.
                    mContext.startActivityForResult(new Intent(mContext,AlarmClockG1Activity.class),0x1234);
                    break;
                case R.id.stepTargetLayout: /** 步数目标 */
                    mView.unregisterReceiver();
                    mContext.startActivity(new Intent(mContext,StepNoticeActivity.class));
                    break;
                case R.id.sedentaryLayout:/** 久坐提醒 */
                    mView.unregisterReceiver();
                    mContext.startActivity(new Intent(mContext,SedentaryActivity.class));
                    break;
            }
        }

    }

    /** 弹出设置时间格式 */
    private void showPoputWheelTimeFormat(final BleServiceManager mService) {
        PopupWindow poputWheelTimeFormat = PopupWindow4Wheel.createPoputWheelTimeFormat(mContext, AccountManagerUtil.getCurTimeFormat(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void cancel() {

            }

            @Override
            public void choice(int oneindex, String one, int twoindex, String two, int threeindex, String three) {
                // Stays 0 (24-hour) if the label matches neither string.
                int timeFormat = 0;
                // 保存时间格式
                if (one.equals(mContext.getString(R.string.timeformat_24))){
                    timeFormat = 0;
                }else if (one.equals(mContext.getString(R.string.timeformat_12))){
                    timeFormat = 1;
                }

                // Only a changed value is sent; the stored value is updated later, from the set
                // reply.
                if (AccountManagerUtil.getCurTimeFormat() != timeFormat){
                    mView.showProgress(true);
                    try {
                        mService.sendSetTimeFormatComm(timeFormat);
                    } catch (RemoteException e) {
                        clear();
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                }
            }
        });
        // Anchored at the bottom of the root view and raised by the stored soft keyboard height.
        poputWheelTimeFormat.showAtLocation(mContext.getRootView(), Gravity.BOTTOM,0, AppConstants.softKeyboardHeight);
    }

    private void showPoputWheelUnit(final BleServiceManager mService) {
        PopupWindow poputWheelUnit = PopupWindow4Wheel.createPoputWheelUnit(mContext, AccountManagerUtil.getCurUnit(), new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void cancel() {

            }

            @Override
            public void choice(int oneindex, String one, int twoindex, String two, int threeindex, String three) {
                int unit;
                // Any label other than metric is taken as British (1).
                if (one.equals(mContext.getString(R.string.unit_metric))){
                    unit = 0;
                }else {
                    unit = 1;
                }

                if (AccountManagerUtil.getCurUnit() != unit){
                    mView.showProgress(true);
                    try {
                        mService.sendSetUnitCommG1(unit);
                    } catch (RemoteException e) {
                        clear();
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                }
            }
        });
        poputWheelUnit.showAtLocation(mContext.getRootView(), Gravity.BOTTOM,0,AppConstants.softKeyboardHeight);
    }


    /**
     * tag selects the one field copied from AccountManagerUtil into userSet, and uploadTag is set
     * to 0 for every tag. Progress is dismissed and the success toast shown even when userSet is
     * null and nothing is saved.
     */
    private void saveUserSet(String tag) {
        if (userSet != null){
            userSet.uploadTag = 0;
            switch (tag){
                case "phone_notice":
                    userSet.phoneRemind = AccountManagerUtil.getCurPhoneNotice() == true ? 1 : 0;
                    break;
                case "auto_upload":
                    userSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() == true ? 1 : 0;
                    break;
                case "unit":
                    userSet.isMetric = AccountManagerUtil.getCurUnit();
                    break;
                case "time_format":
                    userSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    break;
            }
            UserSetUtil.saveUserSet(mContext,userSet);
        }
        mView.dismissProgress();
        mView.showToast(R.string.personInfo_uploadHeadSuccess);
    }


    /**
     * Resets all query state, so the next checkState call restarts the query through the view.
     */
    private void clear() {
        isComplete = true;
        notice = null;
        noticePhoneRevised = 0;
        mView.dismissProgress();
    }

    /**
     * Marks the query chain finished; the settings row is reloaded only when UserSetUtil reports
     * that it saved.
     */
    private void queryComplete() {
        mView.dismissProgress();
        isComplete = true;
        if (UserSetUtil.saveUserSet(mContext)){
            queryUserSet();
        }
    }

    /**
     * Returns true only with a manager, a finished query and notice data. For example, after a
     * disconnect clear leaves isComplete true and notice null, so the next action re-queries
     * instead of sending.
     */
    private boolean checkState(BleServiceManager mService) {
        boolean result = false;
        if (mService == null){
            ShowLog.e("manager is null");
        }else if (!isComplete) {
            ShowLog.i(TAG," 正在查询 ");
            mView.showProgress(true);
        }else if (notice == null){
            ShowLog.w(TAG," 重新查询 ");
            clear();
            mView.queryData();
        }else {
            result = true;
        }
        return result;
    }

    /** 提示升级 */
    private void showFlashRowUpgrade() {
        // The cancel button does nothing; OK opens the device page and finishes this screen.
        mView.showNoticeDialog(
                R.string.need_to_update_firmware_title,
                R.string.need_to_update_firmware_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                R.string.cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
                mContext.finish();
            }
        },
                R.string.ok
        );
    }
}
