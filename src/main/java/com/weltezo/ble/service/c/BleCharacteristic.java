/*
 * Wraps one GATT characteristic for writing. write puts the given bytes on the characteristic,
 * keeping its existing value when data is null, then returns whether the given connection accepted
 * the write request.
 */
package com.weltezo.ble.service.c;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * BluetoothGattCharacteristic 的简单封装，只提供写入
 */
public class BleCharacteristic {

    private BluetoothGattCharacteristic charac;

    public BleCharacteristic(BluetoothGattCharacteristic charac) {
        this.charac = charac;
    }


    public boolean write(BluetoothGatt gatt, byte[] data) {
        if (data != null) {
            charac.setValue(data);
        }
        return gatt.writeCharacteristic(charac);
    }
}
