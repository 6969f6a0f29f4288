/*
 * Declares the MVP contract for the device scan screen: the View reports whether BLE is usable and
 * can empty its device list, the Model binds a device to the account, and the Presenter drives
 * scanning, connecting and the reaction to connection broadcasts through a BleServiceManager.
 */
package com.weltezo.health.ui.activity.deviceScan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.ScanDevicesCallback;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;

public interface ScanDeviceContract {
    interface Model extends BaseModel {
        void bindDevice(Device bleDevice, SimpleBaseActivity context);
    }

    interface View extends BaseView {

        /**
         * The presenter checks this before scanning or connecting, and a false result stops either
         * action.
         */
        boolean checkBLE();

        void clearDevice();

    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void startScanDevice(BleServiceManager manager, ScanDevicesCallback callback);

        public abstract void stopScanDevice(BleServiceManager manager);

        public abstract void connectDevice(BluetoothDevice conDevice, BleServiceManager manager);

        public abstract void onReceive(Context context, Intent intent, BluetoothDevice mCheckedDevice, BleServiceManager bleManager) throws RemoteException;

        public abstract void bindError(BleServiceManager bleManager);
    }
}
