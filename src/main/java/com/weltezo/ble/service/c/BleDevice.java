package com.weltezo.ble.service.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

/**
 * The remote device BleManager connects to, found by its address.
 */
public class BleDevice {
	private String address;
	private BluetoothDevice device;

	public void setAddress(String address) {
		this.address = address;
	}

	/** Resolves the address through the adapter; false if there is no adapter or no valid address. */
	public boolean initDevice(BluetoothAdapter adapter) {
		device = adapter != null && address != null && BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())
				? adapter.getRemoteDevice(address.toUpperCase()) : null;
		return device != null;
	}

	public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
		return device == null ? null : device.connectGatt(context, autoConnect, callback);
	}
}
