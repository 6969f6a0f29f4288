/*
 * Abstract presenter for the device screen: it connects the stored device through the BLE service,
 * starts binding, unbinding and firmware download, and turns service broadcasts into view updates.
 * The isUpgrade flag is shared state. Upgrade broadcasts set it, and disconnect, resend timeout,
 * low power and upgrade success clear it. While it is set, connectDevice returns early, connect
 * broadcasts are ignored and checkUpgradeStatus reports false. Subclasses supply
 * afterSuccessfulConnection and onReceive, and can call the protected helpers
 * afterReceiveConnectionStatus and firmwareUpgrade. The cached userSet is filled by queryUserSet
 * and read by getStepTarget.
 */
package com.weltezo.health.ui.activity.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.FileConstant;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.StepTarget;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.LinkedList;

public abstract class BaseMyDevicePresenter extends MyDeviceContract.Presenter {

    /**
     * True from the first upgrade progress or accepted upgrade request until the upgrade ends or
     * the link drops; connection handling is skipped while it holds.
     */
    private boolean isUpgrade = false;
    private static final boolean isShowNotice = false;
    protected UserSet userSet;

    @Override
    public void connectDevice(Device device, BleServiceManager manager) {
        // Nothing happens during an upgrade or without a device, a service or a MAC address, so no
        // progress spinner is left showing.
        if (isUpgrade || device == null || manager == null || TextUtils.isEmpty(device.deviceMacAddr)) { return; }
        mView.showProgress(true);
        try {
            // When already connected, the post-connection step runs at once; otherwise it runs
            // later, when the connect broadcast reaches afterReceiveConnectionStatus.
            if (!BraceletApp.isBleConnected()) {
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
            } else {
                afterSuccessfulConnection(manager);
            }
        } catch (RemoteException e) {
            // A failed remote call brings no broadcast, so the spinner must be closed here or it
            // would stay up.
            mView.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public Device initDevice() {
        // Looks up the device for the current device and account ids; the result may be null, and
        // refreshUI(null) then shows the unbound state.
        Device device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        queryUserSet();
        mView.refreshUI(device);
        return device;
    }

    @Override
    public void bindDevice(Device device) {
        // Both paths, unbinding and scanning for a new device, are blocked while there is no
        // network.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            return;
        }
        if (device != null) {
            mView.showProgress(false);
            // The unbind result comes back as a NetworkEvent2, which the activity handles in
            // onUnBindResult.
            mModel.unBindDevice(mContext, device);
        } else { mContext.startActivityForResult(new Intent(mContext, ScanDeviceActivity.class), 4); }
    }

    @Override
    public LinkedList<String> getConnCommands() {
        return CommandUtils.getMyDeviceConnectedCommands(AccountManagerUtil.getCurDeviceType());
    }

    @Override
    public void upgradeFlashRow(BleServiceManager manager) {
        //如果固件包存在，直接进行升级选择
        if (CommonMethod.ifFirmwarePackageExist(mContext)) {
            upgradeFlashRowSelect(manager);
        } else if (CommonMethod.isNetworkAccessiable(mContext)) {
            //如果固件包不存在，访问网络进行下载
            mView.showProgress(true);
            mModel.downloadFirmware(mContext);
        } else {
            mView.dismissProgress();
            mView.showToast(R.string.pleasechecknet);
        }
    }

    @Override
    public void upgradeFlashRowSelect(final BleServiceManager manager) {
        // The message joins the per-device-type remark with the fixed upgrade text; the cancel
        // button does nothing and the confirm button starts the transfer.
        mView.showNoticeDialog(mContext.getString(R.string.firmware_update_title)
                , AccountManagerUtil.getFlashRowRemark(AccountManagerUtil.getCurDeviceType())
                        + mContext.getString(R.string.firmware_update_message)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The screen is kept on so the phone does not sleep during a long
                            // firmware transfer.
                            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mView.showProgress(true);
                            // Progress after this arrives as broadcasts handled in
                            // firmwareUpgrade.
                            manager.sendFirmwareUpgradeComm(getFirmwareSourceDataFilePath());
                        } catch (Exception e) {
                            mView.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }, R.string.soft_update_now);
    }

    /**
     * 升级固件源数据包的文件路径
     */
    private String getFirmwareSourceDataFilePath() {
        int newVersion = AccountManagerUtil.getFlashRowVersion(AccountManagerUtil.getCurDeviceType());
        // Built from the device type and the server version; for example, type 2 and version 5
        // give FILE_FIREWARE + "SmartRing_2_5.bin".
        return FileConstant.FILE_FIREWARE + "SmartRing_" + AccountManagerUtil.getCurDeviceType() + "_" + newVersion + ".bin";
    }

    @Override
    public boolean checkUpgradeStatus() {
        // Returns true when no upgrade is running; the activity reads this to decide whether back
        // may leave and whether onStop may drop the receiver.
        return !isUpgrade;
    }

    /**
     * 获取用户设置
     */
    protected void queryUserSet() {
        // Reloads the cached settings for the current account and device type; getStepTarget reads
        // this cache.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
    }

    /**
     * 获取计步目标：优先选择手环上的目标
     * 如果手环上的目标为0，则选择APP端的目标
     */
    protected StepTarget getStepTarget(int stepTarget) {
        // Starts at 10000 steps with noticeType 0. A nonzero band value wins and gives noticeType
        // 1, for example 8000 gives (8000, 1). Otherwise a nonzero app target is used with
        // noticeType 0. If both are zero, the default stays.
        StepTarget target = new StepTarget(10000, 0);
        if (stepTarget != 0) {
            target.stepTarget = stepTarget;
            target.noticeType = 1;
        } else if (userSet != null && userSet.sportTarget != 0) {
            target.stepTarget = userSet.sportTarget;
            target.noticeType = 0;
        }
        return target;
    }

    protected void queryComplete() {
        ShowLog.i(MyDeviceActivity.TAG, " query complete ");
        // The cached settings are reloaded only when saveUserSet reports true.
        if (UserSetUtil.saveUserSet(mContext)) { queryUserSet(); }
        mView.dismissProgress();
    }

    protected void afterReceiveConnectionStatus(Intent intent, BleServiceManager manager) throws RemoteException {
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                if (!isUpgrade) { afterSuccessfulConnection(manager); }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                // A dropped link ends any upgrade, so the flag, spinner and progress dialog are
                // all cleared before the view is told.
                isUpgrade = false;
                mView.dismissProgress();
                mView.dismissFlashRowUpgradeDialog(false);
                mView.disconnected();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout"://重发超时
                // A resend timeout also aborts an upgrade in progress and closes its dialog.
                isUpgrade = false;
                mView.dismissFlashRowUpgradeDialog(false);
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            default:
                break;
        }
    }

    protected void firmwareUpgrade(Intent intent, BleServiceManager manager) throws RemoteException {
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_firmware_upgrade_progress":
                mView.dismissProgress();
                // The progress value comes from the "data_after_analyze" extra and defaults to 0;
                // the spinner gives way to the progress dialog.
                isUpgrade = true;
                int progress = intent.getIntExtra("data_after_analyze", 0);
                mView.showFlashRowUpgradeDialog(progress);
                break;
            case "com.launch.ble.weltezo.action_receive_request_upgrade_success":
                // The flag stays true while the device restarts into upgrade mode, so a connect
                // broadcast in between does not rerun connection setup.
                isUpgrade = true;
                ShowLog.i(MyDeviceActivity.TAG, " system restart ");
                break;
            case "com.launch.ble.weltezo.action_receive_refuse_to_upgrade_low_power":
                isUpgrade = false;
                mView.dismissProgress();
                mView.showToast(R.string.need_charge);
                break;
            case "com.launch.ble.weltezo.action_receive_upgrade_firmware_success":
                isUpgrade = false;
                // Passing true clears the old version text; the queued "query_state" command then
                // brings fresh device data.
                mView.dismissFlashRowUpgradeDialog(true);
                mView.showToast(R.string.update_successful);
                mView.showProgress(true);
                manager.addCommand("query_state");
                break;
            default:
                // Any other action closes both the spinner and the upgrade dialog without changing
                // isUpgrade.
                mView.dismissProgress();
                mView.dismissFlashRowUpgradeDialog(false);
                break;
        }
    }


    /**
     * Runs once the device link is up, either right away from connectDevice or on a connect
     * broadcast when no upgrade is running.
     */
    protected abstract void afterSuccessfulConnection(BleServiceManager manager) throws RemoteException;
}
