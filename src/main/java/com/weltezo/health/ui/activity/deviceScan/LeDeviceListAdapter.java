package com.weltezo.health.ui.activity.deviceScan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.weltezo.health.adapter.RowAdapter;

import java.util.ArrayList;

/**
 * Devices found by the scan (name and address), with a check mark on the chosen one.
 */
public class LeDeviceListAdapter extends RowAdapter<BluetoothDevice> {
    public BluetoothDevice mCheckedDevice;

    public LeDeviceListAdapter(Context context) {
        super(new ArrayList<BluetoothDevice>(), context);
    }

    public void setChecked(int position) {
        mCheckedDevice = getItem(position);
        notifyDataSetChanged();
    }

    /** Adds a device unless one with its address is listed already. */
    public void addDevice(BluetoothDevice device) {
        for (BluetoothDevice d : list) {
            if (d.getAddress().equals(device.getAddress())) return;
        }
        list.add(device);
    }

    public void clear() {
        mCheckedDevice = null;
        replace(null);
    }

    @Override
    protected void bind(Row row, BluetoothDevice item) {
        String name = item.getName();
        row.set(name == null ? item.getAddress() : name, item.getAddress(), item.equals(mCheckedDevice) ? "✓" : null, false);
    }
}
