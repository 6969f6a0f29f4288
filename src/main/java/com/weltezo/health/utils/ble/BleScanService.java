package com.weltezo.health.utils.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.ScanDevicesCallback;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 独立出来的蓝牙扫描服务
 */
public class BleScanService {

    public static final String TAG = "BleScanService";

    // 实现单例模式的扫描蓝牙操作
    private static volatile BleScanService sInstance = null;

    /**
     * Pause between scans: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    private static final long scanBlankTime = 1000 * 60 * 30; //扫描间隔时间

    /**
     * Each scan runs for 8,000 ms before the cancel message stops it.
     */
    private static final long cancleScanTime = 8 * 1000; //取消扫描动作的时长

    /**
     * Retry interval of 20,000 ms while checkBLE fails, and the first delay after startTimer.
     */
    private static final long stateErrorRestartTime = 20 * 1000; //出现状态问题时轮询检测的

    private static final int cancle = 0x100; //取消搜索消息

    private static final int scan = 0x200; //开始搜索消息

    private static final int start = 0x300; //启动时开始搜索消息

    private final ScanDevice callback = new ScanDevice();

    private boolean isStarted = false;

    private List<String> deviceNames = new ArrayList<String>();

    /**
     * Runs on the main looper, so the start, scan and cancel messages are handled one at a time,
     * in order.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BleServiceManager manager;
            switch (msg.what) {
                // Repeats every 20 s until checkBLE passes, then hands over to the scan message.
                case start:
                    if (checkBLE()) {
                        handler.sendEmptyMessage(scan);
                    } else {
                        //如果当前不满足所有条件，再发一次消息以等待下次轮询
                        handler.sendEmptyMessageDelayed(start, stateErrorRestartTime);
                    }
                    break;
                case scan:
                    if (checkBLE()) {
                        ShowLog.i(TAG, "start scan around device");
                        manager = BraceletApp.getBleService();
                        // Emptied before each scan, so the saved list holds only this run's names.
                        deviceNames.clear();
                        try {
                            manager.setScanDeviceCallbackListener(callback);
                            manager.startScanDevice();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Queued even when startScanDevice throws, so the 30-minute cycle keeps
                        // going.
                        handler.sendEmptyMessageDelayed(cancle, cancleScanTime);
                    } else {
                        // Drops every pending message first, so only this one retry stays queued.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(scan, stateErrorRestartTime);
                    }
                    break;
                case cancle:
                    manager = BraceletApp.getBleService();
                    if (manager != null) {
                        try {
                            // The callback is removed before stopping; the list is read just
                            // below.
                            manager.setScanDeviceCallbackListener(null);
                            manager.stopScanDevice();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    //取消本次扫描ation，并发送消息至30分钟后再次扫描
                    handler.sendEmptyMessageDelayed(scan, scanBlankTime);
                    //无论是否为空，都要发送消息
                    if (!deviceNames.isEmpty()) {
                        final AroundDevices data = new AroundDevices();
                        data.userId = AccountManagerUtil.getCurAccountId();
                        data.location = AccountManagerUtil.getCurLocation();
                        data.searchTime = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                        data.deviceName = "";
                        Device device = null;
                        device = BraceletSql.getInstance(BraceletApp.getInstance()).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
                        //将当前连接的设备信息加到搜索列表的首位
                        if (BraceletApp.isBleConnected() && device != null && !deviceNames.contains(device.deviceName)) {
                            // The connected device's name goes first only when the scan did not
                            // already report it.
                            data.deviceName = device.deviceName;
                        }
                        // For example, connected "weltezo-a" and scanned ["g1x", "s4y"] gives
                        // "weltezo-a,g1x,s4y".
                        for (String s : deviceNames) {
                            if (TextUtils.isEmpty(data.deviceName)) {
                                data.deviceName = s;
                            } else {
                                data.deviceName += "," + s;
                            }
                        }
                        BraceletSql.getInstance(BraceletApp.getInstance()).saveAroundDevice(data);
                        deviceNames.clear();
                    }
                    // Started after every cancel, whether or not a record was saved.
                    Intent it = new Intent(BraceletApp.getInstance(), NetIntentService.class);
                    it.putExtra(NetIntentService.TAG, NetIntentService.AROUND_DEVICE);
                    BraceletApp.getInstance().startService(it);
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    private BleScanService() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static BleScanService getInstance() {
        if (sInstance == null) {
            synchronized (BleScanService.class) {
                if (sInstance == null) {
                    sInstance = new BleScanService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Repeat calls do nothing until cancelTimer clears isStarted.
     */
    public void startTimer() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(start, stateErrorRestartTime);
    }

    /**
     * Passes only when all of these hold: an adapter exists and is on, the BLE service is bound, a
     * user is logged in, the device type is not 5, and ScanDeviceActivity is not in front.
     */
    private boolean checkBLE() {
        boolean pass = false;
        BluetoothManager manager = (BluetoothManager) BraceletApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter != null && adapter.isEnabled() && BraceletApp.getBleService() != null && AccountManagerUtil.isLogin()) {
            SimpleBaseActivity activity = ActivityLifecycle.getInstance().currentActivity();
            //设备类型不等于5且，activity不为ScanDeviceActivity，则允许搜索
            if (AccountManagerUtil.getCurDeviceType() != 5 && (activity == null || !activity.is("ScanDeviceActivity"))) {
                pass = true;
            }
        }
        return pass;
    }

    /**
     * Does nothing if no instance exists yet. Otherwise it clears the flag, the queue and the
     * names, so startTimer can run again.
     */
    public static void cancelTimer() {
        if (sInstance != null) {
            sInstance.isStarted = false;
            sInstance.handler.removeCallbacksAndMessages(null);
            sInstance.deviceNames.clear();
        }
    }

    /**
     * Registered only from the scan message, which runs after getInstance has set sInstance.
     */
    private static class ScanDevice extends ScanDevicesCallback.Stub {

        @Override
        public void onScan(BluetoothDevice _device) throws RemoteException {
            if (_device == null || TextUtils.isEmpty(_device.getName())) {
                return;
            }
            // Lower-cased so the prefix checks ignore case, and names differing only in case are
            // stored once.
            String name = _device.getName().toLowerCase();
            if ((name.startsWith("g1") || name.startsWith("h1") || name.startsWith("s4") ||
                    name.contains("goloband") || name.startsWith("weltezo")) && !sInstance.deviceNames.contains(name)) {
                sInstance.deviceNames.add(name);
            }
        }
    }
}
