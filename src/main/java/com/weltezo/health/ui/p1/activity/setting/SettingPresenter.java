/*
 * Presenter for the settings screen covering sign-out confirmation, a network-gated update check,
 * the upgrade dialog and the BLE voice broadcast flow. connectDevice either asks the service to
 * connect, or, when already connected, queues the device query at once; a connect broadcast queues
 * the same query. The device info reply sets the switch (1 means on) and ends the progress. A
 * toggle stores the requested state and sends the command; the confirming broadcast then applies
 * that state or shows set_failed.
 */
package com.weltezo.health.ui.p1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DialogUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.update.UpdateManager;

public class SettingPresenter extends SettingContract.Presenter {

    private UpdateManager updateManager;
    /**
     * Last state the user asked for, kept so that a successful voice broadcast reply can show it
     * on the switch.
     */
    private boolean isOn = false;

    @Override
    void onExitLogin() {
        DialogUtil.showSignOutDialog(mContext, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm(Object event) {
                AccountManagerUtil.loginOutForNet(mContext);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    void onCheckUpdate() {
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            mModel.onCheckUpdate(mContext);
        } else {
            mView.showToast(R.string.pleasechecknet);
        }
    }

    @Override
    void onShowUpgradeDialog(final SoftwareVersion softwareVersion) {
        String content = softwareVersion.remark;
        DialogUtil.showVersionUpdateDialog(mContext, content, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm(Object event) {
                // Cleared on both confirm and cancel, so each stored version drives only one
                // dialog.
                BraceletApp.setSoftwareVersion(null);
                // Created on first confirm and reused afterwards.
                if (updateManager == null) {
                    updateManager = new UpdateManager(mContext);
                }
                updateManager.setUpdateVersionData(softwareVersion);
                updateManager.showDownloadDialog();
            }

            @Override
            public void onCancel() {
                BraceletApp.setSoftwareVersion(null);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager manager) throws RemoteException {
        // A switch on a null String throws NullPointerException, so intents without an action are
        // ignored here.
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                afterSuccessfulConnection(manager);
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                break;

            case "com.launch.ble.weltezo.action_receive_air_device_info":
                // A missing extra gives 0, so it shows off; only the value 1 turns the switch on.
                int open = intent.getIntExtra("data_after_analyze2", 0);
                ShowLog.i("DeviceActivity_AIR", "open -> " + open);
                mView.refreshVoiceBroadcastUI(open == 1);
                queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_air_voice_broadcast":
                // A missing extra counts as failure.
                boolean receiveOK = intent.getBooleanExtra("data_after_analyze", false);
                mView.dismissProgress();
                if (receiveOK) {
                    mView.refreshVoiceBroadcastUI(isOn);
                } else {
                    mView.showToast(R.string.set_failed);
                }
                break;

            case "com.launch.ble.weltezo.action_device_disconnect":
                break;
        }
    }

    @Override
    public void connectDevice(Device device, BleServiceManager manager) {
        // Returns without showing progress when the device, the manager or the MAC address is
        // missing.
        if (device == null || manager == null) return;
        if (TextUtils.isEmpty(device.deviceMacAddr)) return;

        // Progress is cleared later by the device info reply, by a resend timeout, or by a
        // RemoteException.
        mView.showProgress(true);
        try {

            // When a link already exists, the connect step is skipped and the device is queried
            // directly.
            if (!BraceletApp.isBleConnected()) {
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
            } else {
                afterSuccessfulConnection(manager);
            }
        } catch (RemoteException e) {
            mView.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void openVoiceBroadcast(Device device, BleServiceManager manager, boolean isOn) {
        // Stored before sending, so the reply broadcast can apply the state the user chose.
        this.isOn = isOn;
        mView.showProgress(true);
        try {
            manager.sendSetVoiceBroadcastCommAir(isOn);
        } catch (RemoteException e) {
            mView.dismissProgress();
            mView.showToast(R.string.set_failed);
            // Puts the switch back to the state it had before the toggle.
            mView.refreshVoiceBroadcastUI(!isOn);
            e.printStackTrace();
        }
    }


    /**
     * 连接成功之后的任务
     */
    private void afterSuccessfulConnection(BleServiceManager manager) throws RemoteException {
        // Queues the device info query; its reply arrives as the air device info broadcast.
        manager.addCommand("query_device_ifno");
    }

    /**
     * 设备信息查询完毕
     */
    protected void queryComplete() {
        mView.dismissProgress();
    }
}
