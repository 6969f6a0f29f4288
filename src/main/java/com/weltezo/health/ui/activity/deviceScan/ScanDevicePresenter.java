/*
 * Carries out scanning, connecting and binding for ScanDeviceActivity against a BleServiceManager.
 * connectDevice stops scanning and asks the service to connect. The service's connect broadcast,
 * forwarded by the activity, reaches onReceive, which builds a Device from the checked Bluetooth
 * device and hands it to the model to bind on the server. Progress shown at connect time is
 * dismissed on early exits, on a RemoteException, on a timeout broadcast, or by the activity once
 * the bind result arrives.
 */
package com.weltezo.health.ui.activity.deviceScan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.ScanDevicesCallback;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class ScanDevicePresenter extends ScanDeviceContract.Presenter {

    @Override
    public void connectDevice(BluetoothDevice conDevice, BleServiceManager manager) {
        // No checked row shows a toast, a null manager does nothing, and unavailable BLE empties
        // the list instead of connecting.
        if (conDevice == null) {
            mView.showToast(R.string.please_select_device_type);
        } else if (manager != null) {
            if (mView.checkBLE()) {
                mView.showProgress(true);
                try {
                    // Scanning stops before the connect request, and the service is given the type
                    // derived from the advertised name.
                    manager.stopScanDevice();
                    int deviceType = CommonMethod.getDeviceTypeByName(conDevice.getName());
                    manager.connectDevice(conDevice.getAddress(), deviceType, true);
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
            } else {
                mView.clearDevice();
            }
        }
    }

    @Override
    public void startScanDevice(BleServiceManager manager, ScanDevicesCallback callback) {
        if (manager != null && mView.checkBLE()) {
            try {
                // A null callback keeps whichever listener the service already has.
                if (callback != null) {
                    manager.setScanDeviceCallbackListener(callback);
                }
                manager.startScanDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopScanDevice(BleServiceManager manager) {
        if (manager != null) {
            try {
                manager.stopScanDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindDevice(BluetoothDevice bleDevice) {
        if (bleDevice == null) {
            mView.dismissProgress();
            mView.clearDevice();
            return;
        }

        // Checked before the Device is built, so nothing is sent without a network; progress is
        // dismissed so the screen can be used again.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.dismissProgress();
            mView.showToast(R.string.pleasechecknet);
            return;
        }

        Device device = new Device();
        device.deviceMacAddr = bleDevice.getAddress();
        device.simNo = "";
        // Removes every character that is not a letter, digit or underscore, e.g. "Band-01 X"
        // becomes "Band01X". deviceName keeps that case, while deviceNo and deviceType are derived
        // from the lowercased "band01x".
        String name = bleDevice.getName().replaceAll("[^0-9a-zA-Z_]", "");
        device.deviceName = name;
        device.isBand = 1;
        device.userId = AccountManagerUtil.getCurAccountId();
        name = name.toLowerCase();
        device.deviceNo = CommonMethod.getDeviceNo(name);
        device.deviceType = CommonMethod.getDeviceTypeByName(name);
        mModel.bindDevice(device, mContext);
    }

    @Override
    public void onReceive(Context context, Intent intent, BluetoothDevice mCheckedDevice, BleServiceManager bleManager) {
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.launch.ble.weltezo.action_device_connect":
                bindDevice(mCheckedDevice);
                break;
            // A disconnect only shows a toast; the timeout case also dismisses the progress.
            case "com.launch.ble.weltezo.action_device_disconnect":
                mView.showToast(R.string.connection_failed);
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                break;

        }
    }

    @Override
    public void bindError(BleServiceManager bleManager) {
        mView.dismissProgress();
        mView.showToast(R.string.bind_device_error);
        if (bleManager != null) {
            try {
                bleManager.disconnect();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }
}
