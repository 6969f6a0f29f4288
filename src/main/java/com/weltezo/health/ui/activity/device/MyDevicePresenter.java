/*
 * Presenter for the device screen: it connects the bound wearable through a BLE service manager,
 * queues query commands chosen by the current device type, and handles the broadcast intents that
 * carry the device's replies. Reported values (unit, time format, step target, heart rate
 * settings, alarm thresholds, version) are written to the local database and mirrored in the
 * cached userSet. For types 1 to 4 a connection first sends "query_state"; a true reply sends
 * basic info, and that reply queues getConnCommands, while type 0 queues getConnCommands at once.
 * The reply to the last queued command calls queryComplete, which saves and reloads settings and
 * hides the progress view. The isUpgrade flag is shared by all paths: firmware progress and
 * upgrade-request broadcasts set it, and disconnect, timeout, low power and upgrade success clear
 * it.
 */
package com.weltezo.health.ui.activity.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.entity.NoticeThresHold;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.FileConstant;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateNotice;
import com.weltezo.health.entity.StepTarget;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.LinkedList;

public class MyDevicePresenter extends MyDeviceContract.Presenter {

    /**
     * Cached settings for the current account and device type, loaded by queryUserSet. Handlers
     * compare incoming values against it so unchanged values cause no database write, and while it
     * is null those writes are skipped entirely.
     */
    private UserSet userSet;
    /**
     * True from the first firmware progress or upgrade-request broadcast until disconnect,
     * timeout, low-power refusal or upgrade success. While true, connectDevice and the connect
     * broadcast queue nothing, so queries never interleave with a firmware transfer.
     */
    private boolean isUpgrade = false;

    private static final boolean isShowNotice = false;

    /**
     * Inverse of isUpgrade(): returns true when no firmware upgrade is in progress.
     */
    @Override
    public boolean checkUpgradeStatus() {
        return !isUpgrade;
    }

    @Override
    public void connectDevice(Device device, BleServiceManager manager) {
        if (!isUpgrade) {
            // Needs a non-null device with a MAC address and a non-null manager; otherwise the
            // call does nothing and no progress view is shown.
            if (device != null && manager != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
                mView.showProgress(true);
                try {
                    // When not yet connected, only the connection is requested; the queries are
                    // queued later by the connect broadcast in onReceive.
                    if (!BraceletApp.isBleConnected()) {
                        manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                    } else {
                        // Already connected: type 0 queues its full query list, and types 1 to 4
                        // start with "query_state", whose reply decides between setting basic info
                        // and upgrading firmware. Any other type queues nothing, yet the progress
                        // view stays shown.
                        switch (AccountManagerUtil.getCurDeviceType()) {
                            case 0:
                                //刷新界面
                                manager.addCommands(getConnCommands());
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                manager.addCommand("query_state");
                                break;
                        }
                    }
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the current device record and refreshes userSet before refreshUI, so later reply
     * handlers compare against fresh settings. The device may be null and is passed to the view
     * and returned as is.
     */
    @Override
    public Device initDevice() {
        Device device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        queryUserSet();
        mView.refreshUI(device);
        return device;
    }

    /**
     * The network check comes first, so even opening the scan screen needs a connection. A
     * non-null device is unbound through the model; a null device starts the scan activity with
     * request code 4.
     */
    @Override
    public void bindDevice(Device device) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else if (device != null) {
            mView.showProgress(false);
            mModel.unBindDevice(mContext, device);
        } else {
            mContext.startActivityForResult(new Intent(mContext, ScanDeviceActivity.class), 4);
        }
    }

    /**
     * Builds the query sequence for the current device type. Types 1 and 3 share one list, types 2
     * and 4 share a shorter list without the heart-rate frequency and notice queries, and an
     * unknown type yields an empty list. The last entry must stay last: for types 1 to 4 the
     * notice-values reply calls queryComplete, and for type 0 the user-height reply ends the
     * sequence.
     */
    @Override
    public LinkedList<String> getConnCommands() {
        LinkedList<String> comm = new LinkedList<>();
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
                comm.add("qurey_battery");
                comm.add("time_sync");
                comm.add("query_basic_info");
                comm.add("query_unit");
                comm.add("query_version");
                comm.add("query_time_format");
                comm.add("query_heartrate_measure_freq");
                comm.add("query_notice");
                comm.add("query_notice_values");
                break;
            case 2:
                comm.add("qurey_battery");
                comm.add("time_sync");
                comm.add("query_basic_info");
                comm.add("query_unit");
                comm.add("query_version");
                comm.add("query_time_format");
                comm.add("query_notice_values");
                break;
            case 3:
                comm.add("qurey_battery");
                comm.add("time_sync");
                comm.add("query_basic_info");
                comm.add("query_unit");
                comm.add("query_version");
                comm.add("query_time_format");
                comm.add("query_heartrate_measure_freq");
                comm.add("query_notice");
                comm.add("query_notice_values");
                break;
            case 4:
                comm.add("qurey_battery");
                comm.add("time_sync");
                comm.add("query_basic_info");
                comm.add("query_unit");
                comm.add("query_version");
                comm.add("query_time_format");
                comm.add("query_notice_values");
                break;
            case 0:
                comm.add("qurey_battery");
                comm.add("time_sync");
                comm.add("query_version");
                comm.add("query_step_target");
                comm.add("query_user_height");
                break;
        }
        return comm;
    }

    /**
     * With a local firmware package the confirmation dialog opens at once. Otherwise the model
     * downloads it with the progress view shown, and without network a toast asks the user to
     * check it.
     */
    @Override
    public void upgradeFlashRow(BleServiceManager manager) {
        //检查是否有固件源文件
        //下载最新的固件源文件
        if (CommonMethod.ifFirmwarePackageExist(mContext)) {
            upgradeFlashRowSelect(manager);
        } else {
            if (CommonMethod.isNetworkAccessiable(mContext)) {
                mView.showProgress(true);
                mModel.downloadFirmware(mContext);
            } else {
                mView.dismissProgress();
                mView.showToast(R.string.pleasechecknet);
            }
        }
    }

    /**
     * The dialog text is the device type's flash remark followed by the update message. The first
     * listener is empty, and only the listener paired with the update-now label starts the
     * transfer.
     */
    @Override
    public void upgradeFlashRowSelect(final BleServiceManager manager) {
        mView.showNoticeDialog(mContext.getString(R.string.firmware_update_title),
                AccountManagerUtil.getFlashRowRemark(AccountManagerUtil.getCurDeviceType()) + mContext.getString(R.string.firmware_update_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Keeps the display awake so the screen does not sleep while firmware
                            // is sent. Any exception from the send hides the progress view again.
                            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mView.showProgress(true);

                            manager.sendFirmwareUpgradeComm(getFirmwareSourceDataFilePath());
                        } catch (Exception e) {
                            mView.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }, R.string.soft_update_now);
    }

    /**
     * Dispatches on the intent action; an intent with a null action is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager manager) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // Mirrors connectDevice, except that every non-zero type falls to the default
                // branch and sends "query_state".
                case "com.launch.ble.weltezo.action_device_connect":
                    if (!isUpgrade) {
                        try {
                            switch (AccountManagerUtil.getCurDeviceType()) {
                                case 0:
                                    manager.addCommands(getConnCommands());
                                    break;
                                default:
                                    manager.addCommand("query_state");
                                    break;
                            }
                        } catch (RemoteException e) {
                            mView.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                    break;

                // Clears the upgrade flag so a later reconnect can query again, and closes both
                // the progress view and the upgrade dialog.
                case "com.launch.ble.weltezo.action_device_disconnect":
                    isUpgrade = false;
                    mView.dismissProgress();
                    mView.dismissFlashRowUpgradeDialog(false);
                    mView.disconnected();
                    break;

                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    isUpgrade = false;
                    mView.dismissFlashRowUpgradeDialog(false);
                    mView.dismissProgress();
                    mView.showToast(R.string.resend_comm_time_out);
                    break;

                // A true state pushes the stored height and weight, with weight truncated to int
                // (68.9 becomes 68); the set-basic-info reply then queues getConnCommands. A false
                // state refreshes the version view with an empty string and enters the firmware
                // upgrade path.
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    boolean state = intent.getBooleanExtra("data_after_analyze", false);
                    if (state) {//在线设置下basicInfo
                        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
                        if (user != null) {
                            try {
                                manager.sendSetBasicInfoCommG1(user.height, (int) user.weight);
                            } catch (RemoteException e) {
                                mView.dismissProgress();
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mView.dismissProgress();
                        mView.refreshVersionUI(true, "");
                        upgradeFlashRow(manager);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_query_battery":
                    // The -1 default marks a missing extra; the level is passed on as read, even
                    // when it is -1.
                    int batteryState = intent.getIntExtra("batteryState", -1);
                    if (batteryState != -1) {
                        int batteryLevel = intent.getIntExtra("batteryLevel", -1);
                        mView.refreshBatteryUI(batteryState, batteryLevel);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_set_basic_info":
                    try {
                        manager.addCommands(getConnCommands());
                    } catch (RemoteException e) {
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_query_unit":
                    // -1 marks a missing value, and the stored unit is left unchanged.
                    int unit = intent.getIntExtra("data_after_analyze", -1);
                    if (unit != -1) {
                        AccountManagerUtil.saveCurUnit(unit);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_time_format":
                    int timeFormat = intent.getIntExtra("data_after_analyze", -1);
                    if (timeFormat != -1) {
                        AccountManagerUtil.saveCurTimeFormat(timeFormat);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_notice_data":
                    Notice notice = intent.getParcelableExtra("data_after_analyze");
                    if (notice != null) {
                        // Only a phone flag of exactly 1 saves the phone notice as enabled; any
                        // other value saves it as disabled.
                        AccountManagerUtil.saveCurPhoneNotice(notice.phone == 1);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_notice_values_data":
                    NoticeThresHold n = intent.getParcelableExtra("data_after_analyze");
                    // Type 1 syncs step and heart rate, types 2 and 4 add temperature, and type 3
                    // also carries the low heart-rate value. Other types update nothing, but
                    // queryComplete still runs because this reply ends the sequence for types 1 to
                    // 4.
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 1:
                            receiveG1NoticeThresHold(n);
                            break;
                        case 2:
                        case 4:
                            receiveS3NoticeThresHold(n);
                            break;
                        case 3:
                            receiveS4NoticeThresHold(n);
                            break;
                    }
                    queryComplete();
                    break;

                case "com.launch.ble.weltezo.action_receive_heartrate_menusefreq":
                    int space = intent.getIntExtra("data_after_analyze", -1);
                    if (space != -1) {
                        // The database is written first, and the cache changes only when that
                        // write succeeds, so userSet keeps matching stored data.
                        if (userSet != null && userSet.heartRateTestSpeed != space) {
                            boolean success = BraceletSql.getInstance(mContext).updateHeartRateSpace(space);
                            if (success) {
                                userSet.heartRateTestSpeed = space;
                            }
                        }
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_query_version":
                    String versionStr = intent.getStringExtra("data_after_analyze");
                    // An empty or missing version string is ignored, and neither the view nor the
                    // database is touched.
                    if (!TextUtils.isEmpty(versionStr)) {
                        mView.refreshVersionUI(false, versionStr);
                        BraceletSql.getInstance(mContext).saveDeviceVersion(versionStr);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_user_height":
                    // A missing extra reads as 0.
                    int height = intent.getIntExtra("data_after_analyze", 0);
                    User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
                    if (user != null) {
                        // The stored height is sent only when it is non-zero and differs from the
                        // device: a device reporting 0 with a stored 170 receives 170. A stored 0
                        // never overwrites the device, and the query ends right away.
                        if (height != user.height && user.height != 0) {
                            try {
                                // The set_user_height reply calls queryComplete. If this call
                                // throws, queryComplete is called here instead.
                                manager.sendSetUserHeight(user.height);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                queryComplete();
                            }
                        } else {
                            queryComplete();
                        }
                    } else {
                        queryComplete();
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_set_user_height":
                    queryComplete();
                    break;

                case "com.launch.ble.weltezo.action_receive_step_target":
                    // Same pattern as the heart-rate frequency handler: -1 means missing, and the
                    // cache changes only after a successful write.
                    int target = intent.getIntExtra("data_after_analyze", -1);
                    if (target != -1) {
                        if (userSet != null && userSet.sportTarget != target) {
                            boolean success = BraceletSql.getInstance(mContext).updateSportTarget(target, userSet.sportTargetRemind);
                            if (success) {
                                userSet.sportTarget = target;
                            }
                        }
                    }
                    break;

                // Every progress broadcast sets the flag, hides the spinner and updates the
                // dialog; a missing percentage shows 0.
                case "com.launch.ble.weltezo.action_firmware_upgrade_progress":
                    mView.dismissProgress();
                    isUpgrade = true;
                    int progress = intent.getIntExtra("data_after_analyze", 0);
                    mView.showFlashRowUpgradeDialog(progress);
                    break;

                case "com.launch.ble.weltezo.action_receive_request_upgrade_success":
                    // The flag is set without touching the UI; the transfer itself is reported
                    // through the progress broadcasts.
                    isUpgrade = true;
                    ShowLog.i("MyDeviceActivity", " system restart ");
                    break;

                case "com.launch.ble.weltezo.action_receive_refuse_to_upgrade_low_power":
                    isUpgrade = false;
                    mView.dismissProgress();
                    mView.showToast(R.string.need_charge);
                    break;

                // After a successful upgrade, "query_state" restarts the full query flow so the
                // new version and settings are read back from the device.
                case "com.launch.ble.weltezo.action_receive_upgrade_firmware_success":
                    isUpgrade = false;
                    mView.dismissFlashRowUpgradeDialog(true);
                    mView.showToast(R.string.update_successful);
                    mView.showProgress(true);
                    try {
                        manager.addCommand("query_state");
                    } catch (RemoteException e) {
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Used for types 2 and 4. It syncs the step target, the heart-rate alarm value and the
     * temperature difference; only noticeValue is set on the heart-rate notice. Each cached field
     * changes only after its database write succeeds.
     */
    private void receiveS3NoticeThresHold(NoticeThresHold n) {
        if (n != null) {
            StepTarget stepTarget = getStepTarget(n.getStep());
            if (userSet != null) {
                if (userSet.sportTarget != stepTarget.stepTarget || userSet.sportTargetRemind != stepTarget.noticeType) {
                    boolean success = BraceletSql.getInstance(mContext).updateSportTarget(stepTarget.stepTarget, stepTarget.noticeType);
                    if (success) {
                        userSet.sportTarget = stepTarget.stepTarget;
                        userSet.sportTargetRemind = stepTarget.noticeType;
                    }
                }
                if (userSet.heartRateCountRemind != n.getHeartRate()) {
                    HeartRateNotice notice = new HeartRateNotice();
                    notice.noticeValue = n.getHeartRate();
                    boolean success = BraceletSql.getInstance(mContext).updateHeartRateNotice(notice);
                    if (success) {
                        userSet.heartRateCountRemind = n.getHeartRate();
                    }
                }
                if (userSet.temperatureDifferenceValue != n.getTemp()) {
                    boolean success = BraceletSql.getInstance(mContext).updateTempNoticeValue(n.getTemp());
                    if (success) {
                        userSet.temperatureDifferenceValue = n.getTemp();
                    }
                }
            }
        }
    }

    /**
     * Used for type 1. It syncs the step target and the heart-rate alarm, carrying the cached test
     * interval as space; temperature is not handled.
     */
    private void receiveG1NoticeThresHold(NoticeThresHold n) {
        if (n != null) {
            StepTarget stepTarget = getStepTarget(n.getStep());
            if (userSet != null) {
                if (userSet.sportTarget != stepTarget.stepTarget || userSet.sportTargetRemind != stepTarget.noticeType) {
                    boolean success = BraceletSql.getInstance(mContext).updateSportTarget(stepTarget.stepTarget, stepTarget.noticeType);
                    if (success) {
                        userSet.sportTarget = stepTarget.stepTarget;
                        userSet.sportTargetRemind = stepTarget.noticeType;
                    }
                }
                if (userSet.heartRateCountRemind != n.getHeartRate()) {
                    HeartRateNotice notice = new HeartRateNotice();
                    notice.noticeValue = n.getHeartRate();
                    notice.space = userSet.heartRateTestSpeed;
                    boolean success = BraceletSql.getInstance(mContext).updateHeartRateNotice(notice);
                    if (success) {
                        userSet.heartRateCountRemind = n.getHeartRate();
                    }
                }
            }
        }
    }

    /**
     * Used for type 3. It is like the type 1 sync, but the heart-rate notice also carries the
     * cached low heart-rate value, and the temperature difference is synced too.
     */
    private void receiveS4NoticeThresHold(NoticeThresHold n) {
        if (n != null) {
            StepTarget stepTarget = getStepTarget(n.getStep());
            if (userSet != null) {
                if (userSet.sportTarget != stepTarget.stepTarget || userSet.sportTargetRemind != stepTarget.noticeType) {
                    boolean success = BraceletSql.getInstance(mContext).updateSportTarget(stepTarget.stepTarget, stepTarget.noticeType);
                    if (success) {
                        userSet.sportTarget = stepTarget.stepTarget;
                        userSet.sportTargetRemind = stepTarget.noticeType;
                    }
                }
                if (userSet.heartRateCountRemind != n.getHeartRate()) {
                    HeartRateNotice notice = new HeartRateNotice();
                    notice.noticeValue = n.getHeartRate();
                    notice.space = userSet.heartRateTestSpeed;
                    notice.lowNoticeValue = userSet.lowHeartRateValue;
                    boolean success = BraceletSql.getInstance(mContext).updateHeartRateNotice(notice);
                    if (success) {
                        userSet.heartRateCountRemind = n.getHeartRate();
                    }
                }
                if (userSet.temperatureDifferenceValue != n.getTemp()) {
                    boolean success = BraceletSql.getInstance(mContext).updateTempNoticeValue(n.getTemp());
                    if (success) {
                        userSet.temperatureDifferenceValue = n.getTemp();
                    }
                }
            }
        }
    }

    /**
     * The file name combines the device type and its flash version: type 3 with version 12 gives
     * FILE_FIREWARE + "SmartRing_3_12.bin".
     */
    private String getFirmwareSourceDataFilePath() {
        int v = AccountManagerUtil.getFlashRowVersion(AccountManagerUtil.getCurDeviceType());
        return FileConstant.FILE_FIREWARE + "SmartRing_" + AccountManagerUtil.getCurDeviceType() + "_" + v + ".bin";
    }

    /**
     * Package-private and returns the flag directly, unlike checkUpgradeStatus, which returns its
     * inverse.
     */
    boolean isUpgrade() {
        return isUpgrade;
    }

    /**
     * Ends a query sequence. userSet is reloaded only when saveUserSet reports success, but the
     * progress view is hidden either way.
     */
    private void queryComplete() {
        ShowLog.i("MyDeviceActivity", " query complete ");
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
        mView.dismissProgress();
    }

    /**
     * Keyed by account and device type, so switching device type loads a separate settings row,
     * which may be null.
     */
    private void queryUserSet() {
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
    }

    /**
     * A non-zero device value wins and gets noticeType 1. Otherwise a non-zero cached target is
     * kept with noticeType 0, and otherwise the result is 10000 with 0. For example, device 8000
     * gives (8000, 1); device 0 with cached 6000 gives (6000, 0); both 0 give (10000, 0).
     */
    private StepTarget getStepTarget(int deviceStepTarget) {
        StepTarget stepTarget = new StepTarget(10000, 0);
        if (deviceStepTarget != 0) {
            stepTarget.stepTarget = deviceStepTarget;
            stepTarget.noticeType = 1;
        } else if (userSet != null && userSet.sportTarget != 0) {
            stepTarget.stepTarget = userSet.sportTarget;
            stepTarget.noticeType = 0;
        }
        return stepTarget;
    }
}
