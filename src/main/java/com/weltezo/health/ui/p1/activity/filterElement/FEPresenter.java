/*
 * Coordinates the BLE device and the server for the filter screen. A connect request either starts
 * the link or, if it is already up, queues the device info query at once. The activity forwards
 * matching broadcasts to onReceive, which updates the view. A reset runs in two stages: after the
 * user confirms, a command goes to the device, and only a successful device reply triggers the
 * server reset through the model.
 */
package com.weltezo.health.ui.p1.activity.filterElement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.utils.CommonMethod;

public class FEPresenter extends Contract.Presenter {
    @Override
    public void connectDevice(Device device, BleServiceManager manager) {
        // A null device, a null manager or an empty MAC address does nothing and shows no
        // progress.
        if (device != null && manager != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
            mView.showProgress(true);
            try {
                // When not yet connected, this only starts the link. The query is queued later,
                // when onReceive gets the connect broadcast.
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
    }

    /**
     * The command key is passed exactly as written. onReceive dismisses the progress when the
     * device info broadcast arrives.
     */
    private void afterSuccessfulConnection(BleServiceManager manager) throws RemoteException {
        manager.addCommand("query_device_ifno");
    }

    protected void queryComplete() {
        ShowLog.i("DeviceActivity_AIR", " query complete ");
        mView.dismissProgress();
    }

    @Override
    public void onReceive(
            Context context,
            Intent intent,
            BleServiceManager manager,
            Device device) throws RemoteException {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":
                    afterSuccessfulConnection(manager);
                    break;
                // On disconnect, any progress shown is dismissed.
                case "com.launch.ble.weltezo.action_device_disconnect":
                    mView.dismissProgress();
                    break;
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    mView.dismissProgress();
                    mView.showToast(R.string.resend_comm_time_out);
                    break;
                case "com.launch.ble.weltezo.action_receive_air_device_info":
                    // A missing extra defaults to 0. refreshUI(0) then shows 100 percent left and
                    // "270.0" available.
                    int usedTime = intent.getIntExtra("data_after_analyze", 0);
                    mView.refreshUI(usedTime);
                    queryComplete();
                    break;
                case "com.launch.ble.weltezo.action_receive_air_reset_filter_use_time":
                    boolean success =
                            intent.getBooleanExtra("data_after_analyze", false);
                    // The extra defaults to false, so a reply without it counts as a failed reset.
                    if (success) {
                        // The view shows 0 right away. The progress stays up while the server
                        // reset runs, unless that step finds no network.
                        mView.refreshLastFilterElementReplaceTimeUI(0);
                        resetFilterCoreDataForService(device);
                    } else {
                        mView.dismissProgress();
                        mView.showToast(R.string.set_failed);
                    }
                    break;
            }
        }
    }

    @Override
    public void queryFilterElementLastResetTime(Device device) {
        // A null device is ignored. When offline, only a toast is shown, with no progress and no
        // request.
        if (device != null) {
            if (CommonMethod.isNetworkAccessiable(mContext)) {
                mView.showProgress(true);
                mModel.queryFilterElementLastResetTime(mContext, device.deviceMacAddr);
            } else {
                mView.showToast(R.string.pleasechecknet);
            }
        }
    }

    @Override
    public void resetFilterCoreDataForDevice(Device device, final BleServiceManager manager) {
        // The method returns silently, with no dialog, if there is no manager, no device or no
        // live BLE link.
        if (manager == null || device == null || !BraceletApp.isBleConnected()) {
            return;
        }
        mView.showNoticeDialog(
                R.string.health_dynamic_heart_rate_measure_tip,
                R.string.if_replaced_the_filter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mView.showProgress(true);
                        try {
                            // The device's answer arrives as the reset-use-time broadcast handled
                            // in onReceive. Only a RemoteException raised here ends the progress
                            // at once.
                            manager.sendResetFilterUseTimeCommAir();
                        } catch (RemoteException e) {
                            mView.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                },
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    // Only the confirming listener sends the reset. This one only closes the
                    // dialog.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                },
                R.string.cancel);
    }



    @Override
    public void resetFilterCoreDataForService(Device device) {
        // When offline, this dismisses the progress left over from the device step, because no
        // model event will follow.
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            mModel.resetFilterCoreDataForService(mContext, device.deviceMacAddr);
        } else {
            mView.dismissProgress();
            mView.showToast (R.string.pleasechecknet);
        }
    }

}
