/*
 * Scans for Bluetooth LE devices, lists them, lets the user pick one and bind it to the current
 * account, then moves on to the next screen. Scanning and connecting go through the presenter
 * against the BleServiceManager taken from BraceletApp. Scan results arrive on the ScanDevice
 * callback and are handed to InnerHander, so the list only changes on the handler's thread. After
 * connectDevice, the registered receiver passes the connect broadcast to the presenter, which
 * binds the checked device through the model, and the result comes back as a NetworkEvent3 to
 * onBindResult. The receiver must be registered in onStart before any connect broadcast can be
 * seen, and jump() picks the next screen and finishes this one.
 */
package com.weltezo.health.ui.activity.deviceScan;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.ScanDevicesCallback;
import com.weltezo.ble.tools.Tool;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.p1.activity.device.DeviceActivity;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanDeviceActivity extends BaseActivity<ScanDeviceModel, ScanDevicePresenter> implements ScanDeviceContract.View, AdapterView
        .OnItemClickListener {
    public static final String TAG = "ScanDeviceActivity";

    public static final int REQUEST_CODE = 4;

    public static final String IS_GOTO_MAIN = "is_goto_main";//加入设备会调转到首页

    public static final String DEVICE_TYPE = "device_type";//设备类型

    private BleServiceManager mBleManager;

    private ListView mDeviceLv;
    private Button mScanBtn;
    private Button mSureBtn;

    private LeDeviceListAdapter mAdapter;

    private boolean mIsGoToMain = false;//是否调转到主页
    /**
     * A negative value means no type filter, so ScanDevice lists every legal name; any other value
     * lists only names whose derived type equals it.
     */
    private int mDeviceType = -1;


    /**
     * True while mConnReceiver is not registered, so unregisterReceiver() can be called from both
     * onStop and finish without unregistering twice, which Android rejects with an exception.
     */
    private boolean isUnregisterReceiver = true;

    private final ScanDevice mCallback = new ScanDevice(this);
    private final Handler mHandler = new InnerHander(this);

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The presenter reads the row checked when the broadcast arrives, so a connect
                // broadcast binds whichever row is checked at that moment.
                mPresenter.onReceive(context, intent, mAdapter.mCheckedDevice, mBleManager);
            }
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void preInit() {
        mIsGoToMain = getIntent().getBooleanExtra(IS_GOTO_MAIN, false);
        mDeviceType = getIntent().getIntExtra(DEVICE_TYPE, -1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.please_select);

        mDeviceLv = (ListView) findViewById(R.id.deviceListView);
        mScanBtn = (Button) findViewById(R.id.scanBtn);
        mSureBtn = (Button) findViewById(R.id.sureBtn);

        mAdapter = new LeDeviceListAdapter(mContext);
        mDeviceLv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mScanBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mDeviceLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setChecked(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
        // The service reference is fetched again on every start and may be null; the presenter
        // methods skip their work when it is.
        mBleManager = BraceletApp.getBleService();
        // Scanning starts half a second later through message 10 rather than here; InnerHander
        // clears the list in the same step.
        mHandler.sendEmptyMessageDelayed(10, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground and only restarts on the next
        // onStart or a scan button press.
        mPresenter.stopScanDevice(mBleManager);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The service may not have been available at onStart, so it is fetched again on demand.
        if (mBleManager == null) {
            mBleManager = BraceletApp.getBleService();
        }
        switch (v.getId()) {
            case R.id.scanBtn:
                // The list is emptied first so it holds only the results of this scan.
                mAdapter.clear();
                mPresenter.startScanDevice(mBleManager, mCallback);
                break;
            case R.id.sureBtn:
                //绑定设备

                mPresenter.connectDevice(mAdapter.mCheckedDevice, mBleManager);
                break;
        }
    }

    public void registerReceiver() {
        isUnregisterReceiver = false;
        registerReceiver(mConnReceiver, getItFilter());
    }

    /**
     * The scan callback is detached from the service before the receiver is unregistered, so no
     * more scan results reach this screen; a RemoteException is only logged.
     */
    public void unregisterReceiver() {
        if (mBleManager != null) {
            try {
                mBleManager.setScanDeviceCallbackListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (!isUnregisterReceiver) {
            unregisterReceiver(mConnReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void onBackPressed() {
        jump();
    }

    /**
     * Picks the next screen from the current device type and how this screen was opened, and
     * finishes this screen on every path.
     */
    private void jump() {
        int deviceType = AccountManagerUtil.getCurDeviceType();
        if (mIsGoToMain) {
            //调转到首页
            ActivityLifecycle.getInstance().popAllActivityExcept(ScanDeviceActivity.class);
            Intent it = new Intent();

            switch (deviceType){
                case 5:
                    //device type 5 uses the p1 main activity
                    it.setClass(mContext, MainActivity.class);
                    break;
                default:
                    it.setClass(mContext, MainActivityNew.class);
                    break;
            }


            startActivity(it);
        } else {
            //判断之前是否由我的设备页面进入
            if (ActivityLifecycle.getInstance().contains(MyDeviceActivity.class)) {
                // When MyDeviceActivity is on the stack, type 5 replaces the stack with
                // DeviceActivity and any other type only finishes this screen.
                switch (deviceType) {
                    case 5:
                        ActivityLifecycle.getInstance().popAllActivityExcept(ScanDeviceActivity.class);
                        startActivity(new Intent(mContext, DeviceActivity.class));
                        break;
                }
            } else {
                // Type 5 only finishes; every other type clears the stack down to this screen and
                // opens MyDeviceActivity.
                switch (deviceType) {
                    case 5:
                        break;
                    default:
                        ActivityLifecycle.getInstance().popAllActivityExcept(ScanDeviceActivity.class);
                        startActivity(new Intent(mContext, MyDeviceActivity.class));
                        break;
                }

            }
        }
        // finish() also unregisters the receiver and clears the scan callback.
        finish();
    }

    @Override
    public void clearDevice() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: RESULT_OK starts scanning again through message 20 after
        // one second, and any other result shows the please_open_ble toast.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    mHandler.sendEmptyMessageDelayed(20, 1000);
                } else {
                    showToast(R.string.please_open_ble);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindResult(NetworkEvent3 event) {

        Object object = event.getObject();
        // Only Integer objects are considered and only the value 100 is handled; ScanDeviceModel
        // passes 100 as the last constructor argument of each NetworkEvent3 it posts.
        if (object == null || !(object instanceof Integer))
            return;

        switch ((int) object) {
            case 100:
                dismissProgress();
                // Code 0 is success: the result is set to OK, the sync progress flag is set, then
                // jump(). Any other code shows its decoded message, and half a second later
                // message -500 disconnects, restarts Bluetooth and leaves with RESULT_CANCELED.
                if (event.getCode() == 0) {
                    setResult(RESULT_OK);
                    AppConstants.showProgressForSyncData = true;
                    jump();
                } else {
                    showToast(DecodeException.checkCode(event.getCode()));
                    mHandler.sendEmptyMessageDelayed(-500, 500);
                }
                break;
        }
    }

    /**
     * These are the actions ScanDevicePresenter.onReceive handles; an action not added here never
     * reaches it.
     */
    public IntentFilter getItFilter() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        itFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        itFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        return itFilter;
    }

    @Override
    public void finish() {
        // Unregisters here as well, so leaving through jump() or back cleans up even if onStop has
        // not run yet; the flag makes the later call from onStop harmless.
        unregisterReceiver();
        super.finish();
    }

    /**
     * Callback that the service calls with each device it finds. It holds the activity only weakly
     * and posts accepted devices as message 0 instead of changing the list itself.
     */
    private static class ScanDevice extends ScanDevicesCallback.Stub {

        private final WeakReference<ScanDeviceActivity> mActivity;

        ScanDevice(ScanDeviceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onScan(BluetoothDevice device) {
            ScanDeviceActivity activity = mActivity.get();
            if (activity != null && device != null) {
                String name = device.getName();
                // Names rejected by Tool.isLegalDeviceName are dropped. For example, with
                // mDeviceType 5, a device whose name maps to another type is skipped.
                if (Tool.isLegalDeviceName(name)) {
                    if (activity.mDeviceType < 0) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = device;
                        activity.mHandler.sendMessage(msg);
                    } else {
                        int deviceType = CommonMethod.getDeviceTypeByName(name);
                        if (deviceType == activity.mDeviceType) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = device;
                            activity.mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages are ignored once the activity has been collected. Codes used: 0 adds a device, 10
     * starts a scan and clears the list, 20 starts a scan, and -500 handles a failed bind.
     */
    private static class InnerHander extends Handler {
        private final WeakReference<ScanDeviceActivity> mActivity;

        private InnerHander(ScanDeviceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanDeviceActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        if (msg.obj != null && msg.obj instanceof BluetoothDevice) {
                            BluetoothDevice device = (BluetoothDevice) msg.obj;
                            activity.mAdapter.addDevice(device);
                            activity.mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 10:
                        activity.mPresenter.startScanDevice(activity.mBleManager, activity.mCallback);
                        // Because the clear happens inside this same message, device messages
                        // posted by the new scan are processed after it.
                        activity.mAdapter.clear();
                        break;
                    case 20:
                        activity.mPresenter.startScanDevice(activity.mBleManager, activity.mCallback);
                        break;
                    case -500:
                        try {
                            // A RemoteException skips the rest of the try block and is only
                            // logged; RESULT_CANCELED and jump() still follow.
                            activity.mBleManager.disconnect();
                            activity.mBleManager.reStartBluetooth();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        activity.setResult(RESULT_CANCELED);
                        activity.jump();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
