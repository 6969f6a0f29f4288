/*
 * Completes binding of a Bluetooth device by checking a code typed by the user. The device arrives
 * in the launching intent, and the typed code goes to the BLE service. mVerifyReceiver, registered
 * between onStart and onStop, receives the device's verdict. On success, saveDevice registers the
 * device with the server on a worker thread, stores it in BraceletSql, saves its id, and finishes
 * with RESULT_OK. A rejected code, a failed save and a back press all disconnect and restart
 * Bluetooth; the first two also finish with RESULT_CANCELED.
 */
package com.weltezo.health.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备绑定 验证密码
 * 
 */
public class DeviceVerifyCodeActivity extends SimpleBaseActivity  {	 
	public static final String TAG ="DeviceVerifyCodeActivity";
	public static final int REQUEST_CODE = 5;
	private ClearEditText mVerifyEt;
	private Button mSureBtn;
	/**
	 * When the intent carries no device, saveDevice does nothing after a successful check.
	 */
	private BluetoothDevice mDevice;
	/**
	 * Assigned in onStart from the app, so it is null before the first onStart.
	 */
	private BleServiceManager mBleManager;

	@Override
	protected int getResId() {
		return R.layout.activity_device_verify_code;
	}

	@Override
	protected void preInit() {
		// The extra is read under this class's TAG value, so the caller must use that same key.
		mDevice =  getIntent().getParcelableExtra(TAG);
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.please_input);
		mVerifyEt= (ClearEditText) findViewById(R.id.verifyCodeEt);
		mSureBtn= (Button) findViewById(R.id.makeSureBtn);
	}

	@Override
	protected void initListener() {
		mSureBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.makeSureBtn:
			String mVerifyCode=mVerifyEt.getText().toString();
			// Blank or whitespace-only input only shows a hint. Otherwise the code is sent
			// untrimmed.
			if(!TextUtils.isEmpty(mVerifyCode.trim())){
				TextUtil.hideSoftInputFromWindow(DeviceVerifyCodeActivity.this,mVerifyEt);
				// The progress stays up until the receiver or saveDevice dismisses it. It is
				// dismissed here only if the send itself throws.
				showProgress(true);
				try {
					mBleManager.sendVerifyCodeComm(mVerifyCode); // 发送验证码
				} catch (RemoteException e) {
					dismissProgress();
					e.printStackTrace();
				}

			}else {
				showToast(R.string.hintVerify);
			}
			break;

		}
	}


	private BroadcastReceiver mVerifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			// A disconnect during verification is received but changes nothing on screen.
			case "com.launch.ble.weltezo.action_device_disconnect":  // 设备连接断开

				break;

			case "com.launch.ble.weltezo.action_receive_verify_pin_word": // 接收设备返回验证结果
				// A missing extra defaults to false, so it is treated as a rejected code.
				boolean verifyResult = intent.getBooleanExtra("data_after_analyze",false);
				if(verifyResult){
					saveDevice();
				}else{
					dismissProgress();
					DeviceVerifyCodeActivity.this.setResult(RESULT_CANCELED);
					try {
						mBleManager.disconnect();   //断开设备连接
						mBleManager.reStartBluetooth(); //重启蓝牙
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					finish();


				}

				break;

			case "com.launch.ble.weltezo.action_resend_command_timeout": // 发送命令超时
				// The toast does not dismiss the progress started in onClick.
				showToast(R.string.resend_comm_time_out);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Verdicts broadcast while the activity is stopped are not received.
		registerReceiver(mVerifyReceiver,getItFilter());
		mBleManager = BraceletApp.getBleService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mVerifyReceiver);
	}

	@Override
	public void onBackPressed() {
		// Leaving by back tears down the connection in the same way as a rejected code.
		try {
			mBleManager.disconnect();
			mBleManager.reStartBluetooth();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	private void saveDevice() {
		if (mDevice != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Stays false unless the server returns code 0. The finally block then posts
					// the failure event for an empty response, any exception and a non-zero code
					// alike. For example, code SESSION_OVERDUE posts its own event and then the
					// failure event as well.
					boolean isSuccess = false;
					Device device = new Device();
					device.deviceMacAddr = mDevice.getAddress();
					device.deviceName = mDevice.getName();
					// Marks the device as bound in the record sent to the server and stored
					// locally.
					device.isBand = 1;
					device.userId = AccountManagerUtil.getCurAccountId();
					try {
						String obj = BraceletHelper.getInstance().updateDevice(mContext, device);
						if (!TextUtils.isEmpty(obj)) {
							final ReturnDataJson<Device> returnDataJson = ReturnDataJson.fromJson(obj, Device.class);
							if (returnDataJson.code == 0) {
								isSuccess = true;
								// The server-assigned id is copied in before the local save, so
								// BraceletSql and AccountManagerUtil both get it.
								device.deviceId = returnDataJson.data.deviceId;
								BraceletSql.getInstance(mContext).saveDevice(device);
								AccountManagerUtil.saveCurDeviceId(device.deviceId);

								EventBus.getDefault().post(new NetworkEvent(DeviceVerifyCodeActivity.this,returnDataJson.code,new NetworkEvent.OnFinishedListener() {
									@Override
									public void onFinish() {
										dismissProgress();
										setResult(RESULT_OK);
										finish();
									}
								}));

							} else if(returnDataJson.code == DecodeException.SESSION_OVERDUE || returnDataJson.code == DecodeException.USER_LOGGED_OUT) {

								EventBus.getDefault().post(new NetworkEvent(DeviceVerifyCodeActivity.this,returnDataJson.code));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (!isSuccess) {
							EventBus.getDefault().post(new NetworkEvent(DeviceVerifyCodeActivity.this,0,new NetworkEvent.OnFinishedListener() {
								@Override
								public void onFinish() {
									dismissProgress();
									try {
										mBleManager.disconnect();
										mBleManager.reStartBluetooth();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									setResult(RESULT_CANCELED);
									showToast(R.string.bind_device_error);
									finish();
								}
							}));
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Lists exactly the three actions that mVerifyReceiver handles.
	 */
	public IntentFilter getItFilter(){
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
		itFilter.addAction("com.launch.ble.weltezo.action_receive_verify_pin_word");
		itFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
		return itFilter;
	}
	
}
