/*
 * Screen that shows the saved current device, binds or unbinds it with one button, and keeps a
 * Bluetooth connection to it while visible. On each start it registers a broadcast receiver for
 * five connection and data actions, loads the device through the presenter and asks the presenter
 * to connect; the receiver hands each matching broadcast to the presenter's onReceive. Unbinding
 * runs in the model and reports back through an event-bus callback, which clears the cached device
 * and restarts Bluetooth. The receiver is unregistered on stop or on back press.
 */
package com.weltezo.health.ui.p1.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.ui.p1.activity.filterElement.FilterElementActivity;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceActivity extends BaseActivity<DeviceModel, DevicePresenter> implements DeviceContract.View{

	public static final String TAG = "DeviceActivity_AIR";


	private TextView deviceName;
	private TextView deviceSerialNumber;
	private ImageView imgDevice;
	private TextView bindDevice;

	/**
	 * Device loaded from local storage in onStart; null means nothing is bound, which blocks the
	 * filter screen and makes the bind button open the scan screen.
	 */
	private Device device;

	/**
	 * Bluetooth service handle, fetched lazily from the application the first time a device exists
	 * and reused afterwards; it stays null if the application has no service to give.
	 */
	private BleServiceManager manager;


	/**
	 * True while the receiver is not registered; onStop and onBackPressed both unregister, and
	 * this flag stops the second call from unregistering twice, which Android rejects with an
	 * IllegalArgumentException.
	 */
	private boolean isUnregisterReceiver = true;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a presenter or manager the broadcast cannot be handled, so the progress
			// indicator is dismissed instead of being left on screen.
			if (mPresenter != null && manager != null &&intent != null) {
				try {
					mPresenter.onReceive(context, intent, manager);
				} catch (RemoteException e) {
					dismissProgress();
					e.printStackTrace();
				}
			}else{
				dismissProgress();
			}
		}
	};

	@Override
	public boolean getShowStatusBar() {
		StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this, R.color.air_purifier_theme));
		return false;
	}

	@Override
	protected int getResId() {
		return R.layout.activity_air_purifier_device;
	}

	@Override
	protected void preInit() {

	}

	@Override
	protected void initView() {
		bindDevice = (TextView) findViewById(R.id.bind_deive);
		imgDevice = (ImageView) findViewById(R.id.img_device);
		deviceName = (TextView) findViewById(R.id.device_name);
		deviceSerialNumber = (TextView) findViewById(R.id.device_serial_number);
	}



	@Override
	protected void initListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_device_filter).setOnClickListener(this);
		bindDevice.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering before connecting means the connect broadcast sent by the service cannot
		// arrive before the receiver exists.
		isUnregisterReceiver = false;
		registerReceiver(receiver, getIntentFilter());
		// The presenter also refreshes the labels here, so a device removed elsewhere shows as
		// unbound when this screen returns.
		device = mPresenter.initDevice();
		if(device != null) {
			if(manager ==null)
			 manager = BraceletApp.getBleService();
			// A connection is attempted only when a device, the service handle and checkBLE all
			// pass; otherwise nothing connects on this start.
			if(manager != null &&checkBLE()){
				mPresenter.connectDevice(device, manager);
			}
		}
	}


	public void unregisterReceiver() {
		if(!isUnregisterReceiver) {
			unregisterReceiver(receiver);
			isUnregisterReceiver = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver();
	}

	@Override
	public void onBackPressed() {
		unregisterReceiver();
		// When MainActivity is not on the back stack, going back would leave the app, so it is
		// started explicitly and this screen is finished.
		if(!ActivityLifecycle.getInstance().contains(MainActivity.class)) {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_back:
				onBackPressed();
				break;
			case R.id.bind_deive:
				// The same button binds or unbinds: the presenter unbinds a non-null device and
				// opens the scan screen when device is null.
				mPresenter.bindDevice(device);
				break;
			case R.id.layout_device_filter:
				if(device != null)
				startActivity(new Intent(DeviceActivity.this, FilterElementActivity.class));
				else{
					showToast(R.string.not_connected);
				}
				break;

		}
	}

	@Override
	public void refreshUI(Device device) {
		if(device == null){
			bindDevice.setText(R.string.band_device);
			deviceName.setText("");
			deviceSerialNumber.setText("");
		}else{
			bindDevice.setText(R.string.unbind_bluetooth);
			deviceName.setText(device.deviceName);
			deviceSerialNumber.setText(device.deviceNo);
		}

	}

	@Override
	public void refreshUIForDisconnected() {
		// Unbinding sets device to null before disconnecting, so the disconnect that follows an
		// unbind shows no toast.
		if(device != null)
		showToast(R.string.disconnected);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {//打开蓝牙的返回结果
			if (resultCode == RESULT_OK) {
				// 打开蓝牙成功
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Device and manager may still be null here; connectDevice then does
						// nothing.
						if (mPresenter!= null) {
							mPresenter.connectDevice(device, manager);
						}
					}
				}, 800);
			}else{
				showToast(R.string.please_open_ble);
			}
		}
	}
	//解绑回调
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUnBindResult(NetworkEvent2 event) {
		AppConstants.showProgressForSyncData = true;
		dismissProgress();
		// In DeviceModel this event is posted only with code 0, so failures reach the screen as
		// the other event type instead.
		if (event.getCode() == 0) {
			device = null;
			refreshUI(null);
			if(manager != null){
				try {
					// If disconnect throws, reStartBluetooth is skipped and the exception is only
					// logged.
					manager.disconnect();
					manager.reStartBluetooth();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Must list every action DevicePresenter.onReceive handles; an action missing here is never
	 * delivered to it.
	 */
	protected IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
		intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
		intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
		intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_version");
		intentFilter.addAction("com.launch.ble.weltezo.action_receive_air_device_info");
		return intentFilter;
	}
}
