/*
 * Drives the theme query and the theme change over BLE: it connects or sends the theme query,
 * handles the broadcasts the activity forwards, and pushes results to the view. theme holds the
 * confirmed value (0 while unknown) and themeRevised holds the value last sent. isComplete records
 * whether the query has finished, which decides what a theme click does.
 */
package com.weltezo.health.ui.activity.theme;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;

public class ThemePresenter extends ThemeContract.Presenter {
    private static final String TAG = "ThemePresenter";
    private int theme = 0;
    private int themeRevised = 0;
    private boolean isComplete = false;  //是否查询数据完成。

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        if (manager != null && device != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
            // When already connected, the theme is queried at once; otherwise the connect
            // broadcast later sends "query_state". Both paths mark the query incomplete and show
            // progress until queryComplete or clear runs.
            if (BraceletApp.isBleConnected()) {
                mView.showProgress(true);
                try {
                    isComplete = false;
                    manager.addCommand("qurey_theme");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
            } else {
                try {
                    isComplete = false;
                    mView.showProgress(true);
                    manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
            }
        } else {
            ShowLog.e("manager is null or device is null");
        }
    }

    /**
     * Resets to the unknown theme and marks the query complete, so the next selectTheme takes the
     * re-query branch.
     */
    private void clear() {
        theme = 0;
        themeRevised = 0;
        isComplete = true;
        mView.dismissProgress();
    }

    @Override
    public void onReceive(final BleServiceManager manager, Intent intent) {
        if (intent.getAction() == null) {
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
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                clear();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                clear();
                break;
            case "com.launch.ble.weltezo.action_receive_theme":
                // The theme defaults to 1 when the extra is missing. Both fields take the reported
                // value, so any pending change is dropped.
                theme = intent.getIntExtra("data_after_analyze", 1);
                themeRevised = theme;
                mView.refreshView(theme, 0);
                queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_set_theme":
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                // On success the sent value becomes the confirmed one. On failure themeRevised
                // falls back: with theme 1 and a rejected request for 3, both end at 1 and theme 1
                // is redrawn.
                if (result) {
                    theme = themeRevised;
                    mView.refreshView(theme, R.string.personInfo_uploadHeadSuccess);
                } else {
                    themeRevised = theme;
                    mView.refreshView(theme, R.string.personInfo_uploadHeadFail);
                }
                break;
        }
    }


    @Override
    public void selectTheme(int select, BleServiceManager manager) {
        // While a query is running, a click only shows progress and the choice is dropped. If
        // theme is still 0 after completion, as after a timeout or disconnect, clear runs and
        // queryData restarts the connection.
        if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
        } else if (theme == 0) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
        } else {
            mView.showProgress(true);
            themeRevised = select;
            try {
                manager.sendSetThemeComm(themeRevised);
            } catch (RemoteException e) {
                clear();
                e.printStackTrace();
            }
        }
    }

    private void queryComplete() {
        isComplete = true;
        mView.dismissProgress();
    }
}
