/*
 * Drives the Bluetooth side of the main screen. It looks up the current account's device, checks
 * Bluetooth, connects through the BLE service, and queues sync commands once connected. Broadcasts
 * forwarded by the activity steer it: a connect sends commands, and a disconnect or timeout stops
 * polling. Each real-time air reading goes to the view and schedules one more query five seconds
 * later, so polling continues only while replies keep arriving. The querying flag and the handler
 * are shared by startSendCommand, stopSendCommand and the runnable.
 */
package com.weltezo.health.ui.p1.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.upload.UploadManager;

public class MainPresenter extends MainContract.Presenter {
    private BleServiceManager manager;

    /**
     * The runnable sends a query only while this is true; stopSendCommand clears it and also
     * removes any pending post.
     */
    private boolean querying = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * construction must happen on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (querying) {
                try {
                    manager.addCommand("query_environment_real_time_data");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    void uploadHistory() {
        // With no network, only a toast is shown; there is no upload and no retry.
        if (!CommonMethod.isNetworkAccessiable(mContext))
            mView.showToast(R.string.pleasechecknet);
        else
            UploadManager.getInstance().uploadAirData();
    }

    @Override
    public void initBluetooth() {
        // The device is looked up by both the current device id and the account id; if no row
        // matches, nothing happens.
        Device currentDevice = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        if (currentDevice != null) {
            // 检查蓝牙打开情况
            boolean isInit = mContext.checkBLE();
            if (isInit) {
                // The BLE service is fetched lazily and cached. If it is still null, a later call,
                // such as the one triggered by the init-completed broadcast, tries again.
                if (manager == null)
                    manager = BraceletApp.getBleService();
                if (manager != null) {
                    connectDevice(currentDevice);
                }
            }
        }
    }

    public void connectDevice(Device device) {
        // Returns silently when the device, the service or the MAC address is missing or empty.
        if (device == null || manager == null || TextUtils.isEmpty(device.deviceMacAddr))
            return;
        try {
            if (!BraceletApp.isBleConnected()) {
                // The progress indicator is shown only while connecting; it is dismissed on the
                // connect broadcast, on the timeout broadcast, or on a RemoteException.
                mView.showProgress(true);
                ShowLog.i("连接未设备，去连接");
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
            } else {
                ShowLog.i("设备已连接，发送命令");
                sendCommand();
            }
        } catch (RemoteException e) {
            mView.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is skipped because switching on a null String throws NullPointerException.
        if (intent.getAction() == null)
            return;
        switch (intent.getAction()) {
            case "com.weltezo.health.action_init_completed":
                initBluetooth();
                break;
            case "com.launch.ble.weltezo.action_device_connect":
                mView.dismissProgress();
                sendCommand();
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                stopSendCommand();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                stopSendCommand();
                break;
            case "com.launch.ble.weltezo.action_receive_air_device_info":
                // The same extra key carries an int here and a parcelable AQI in the next case;
                // the update time defaults to 0 when absent, and the view receives a null AQI.
                int updateTime = intent.getIntExtra("data_after_analyze", 0);
                mView.updateAirView(updateTime, null);
                break;
            case "com.launch.ble.weltezo.action_receive_air_environment_real_time_data":
                AQI aqi = intent.getParcelableExtra("data_after_analyze");
                ShowLog.i("首页空气数据 ------> " + aqi.toString());
                mView.updateAirView(-1, aqi);
                // Each reading re-arms the query, which gives a loop of reading, wait five
                // seconds, query, next reading.
                startSendCommand();
                break;
        }
    }

    private void sendCommand() {
        if (manager != null) {
            try {
                // Queues the whole batch of sync commands in one call; a RemoteException is only
                // logged.
                manager.addCommands(CommandUtils.getMainSyncDataCommands(5));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void startSendCommand() {
        querying = true;
        // Removing the pending post first keeps at most one query scheduled. Example: readings at
        // 0 s and 2 s produce a single query at 7 s, not one at 5 s and another at 7 s.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5 * 1000);
    }

    @Override
    public void stopSendCommand() {
        querying = false;
        handler.removeCallbacks(runnable);
    }
}
