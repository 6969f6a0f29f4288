package com.weltezo.ble;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Scan results from BLEService. BLEService runs in the app's process, so the callback is always
 * the local Stub and no parceling is needed.
 */
public interface ScanDevicesCallback extends IInterface {

    void onScan(BluetoothDevice device) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ScanDevicesCallback {
        private static final String DESCRIPTOR = "com.weltezo.ble.ScanDevicesCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
