/*
 * Manages one BLE connection by holding the system Bluetooth adapter, a BleDevice for the target
 * address and the current GATT handle. A caller runs init to get the adapter, then setAddress,
 * preConn and connectGatt, which stores the GATT handle that later calls use. After connecting,
 * discoverServices starts discovery after a delay; subscribe and writeCharacteristic then act on
 * that handle. When the handle is missing, several methods broadcast an error code through
 * BLEService instead of failing. close refreshes the device cache and releases the handle.
 */
package com.weltezo.ble.service.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.service.Constant;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.Tool;

import java.util.List;
import java.util.UUID;

/**
 * 专门管理蓝牙的设备的连接等操作。
 */
public class BleManager {
	/**
	 * Stays null until init finds a BluetoothManager; the scan and check methods then do nothing
	 * or report false.
	 */
	private   BluetoothAdapter adapter;
	/**
	 * Created only by setAddress, so preConn and connectGatt need setAddress to have been called
	 * first.
	 */
	private   BleDevice device;
	/**
	 * Set by connectGatt or discoverServices and cleared only by close.
	 */
	private   BluetoothGatt gatt;
	/**
	 * 如果未获取蓝牙适配器，执行此操作
	 */
	public void init(Context context) {
		if(adapter == null){
		    BluetoothManager bluetoothManager = (BluetoothManager) context
			    .getSystemService(Context.BLUETOOTH_SERVICE);
		    if (bluetoothManager != null) {
			adapter = bluetoothManager.getAdapter();
		    }
		}
	}
	public void discoverServices(BluetoothGatt gatt){
		ShowLog.i(BLEService.TAG, "device connected, to discover services");
		// A stored handle wins; the passed gatt is used only when none is stored yet.
		if(this.gatt == null)
			this.gatt = gatt;
		if (this.gatt == null) {
			ShowLog.w(BLEService.TAG," BluetoothGatt is null");
			BLEService.sendBroadCastBleErorr(1);
			return;
		}
		// 延迟 2 秒后再发现服务
		BLEService.mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// The handle is checked again when the task runs, because close may have cleared
				// it during the 2000 ms delay.
				if(BleManager.this.gatt != null){
					BleManager.this.gatt.discoverServices();
				}else{
					BLEService.sendBroadCastBleErorr(13);
				}
				
			}
			
		}, 2000);
	}
	public void close(){
		if(gatt != null){
				refreshDeviceCache();
				
				if(gatt != null){
					gatt.close();
					// Nulling the handle makes isNullBluetoothGatt report true and lets a later
					// connectGatt store a new one.
					gatt = null;
				}
		}
	}
        public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
    	if(adapter != null)
    		adapter.stopLeScan(callback);
        }
        public void startLeScan(BluetoothAdapter.LeScanCallback callback){
    	if(adapter != null)
    		adapter.startLeScan(callback);
        }
		/**
		 * 检测蓝牙是否开启。
		 */
		public boolean checkBle() {
		return adapter != null && adapter.isEnabled();
		}
		public void connectGatt(Context context, boolean autoConnect,
			BluetoothGattCallback callback) {
		gatt = device.connectGatt(context, autoConnect, callback);
		}
		public boolean preConn(){
		return device.initDevice(adapter);
		}
		public void disconnect(){
			if(gatt != null){
				gatt.disconnect();
			}else{
				BLEService.sendBroadCastBleErorr(12);
			}
		}

		/**
		 * 重启蓝牙
		 */
		private void reStartBluetooth() {
			if (adapter != null) {
				adapter.disable();
			}
			BLEService.mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					adapter.enable();
				}
			}, 500);
		}

		public List<BluetoothGattService> getServices() {
			if (gatt == null)
				return null;
			return gatt.getServices();
		}

		//订阅
		public void subscribe(BluetoothGattCharacteristic characteristic, boolean enable) {
			if(gatt == null){
				BLEService.sendBroadCastBleErorr(3);
				return ;
			}
				gatt.setCharacteristicNotification(characteristic, enable);
				// Enabling notification locally is not enough; the device must also get the value
				// written to the client configuration descriptor, which is skipped when the
				// characteristic lacks one.
				BluetoothGattDescriptor descriptor = characteristic
						.getDescriptor(UUID.fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG));
				if (descriptor != null) {
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
				}
			 
		}
		
		public boolean isNullBluetoothGatt(){
			return gatt == null;
		}
		
		public boolean writeCharacteristic(byte[] value,BleCharacteristic ch){
			// The current handle is passed as is and may be null.
			return ch.write(gatt, value);
		}
		public void refreshDeviceCache(){
			if(gatt != null){
				Tool.refreshDeviceCache(gatt);
			}
		}
		public void setAddress(String deviceAddress) {
			if (device == null)
				device = new BleDevice();
			device.setAddress(deviceAddress);
		}
		public void clear() {
			// Only the device is dropped; the GATT handle is left to close.
			device = null;
		}
	}
