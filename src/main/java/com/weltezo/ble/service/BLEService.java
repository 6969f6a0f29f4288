/*
 * Runs a bound Android service that scans for BLE devices, connects by GATT to one address, writes
 * command bytes to one characteristic and passes notifications to the bracelet or air-purifier
 * parser. Clients call the binder stub, which sets static flags and hands commands to SendCommUtil
 * and BleQueueUtils. GATT callbacks, delayed handler runnables and ResponseReceiver then move
 * CONNECTION_STATE between connecting, connected, error and disconnected, and retry up to a limit.
 * Timeouts, check errors and each firmware-upgrade step arrive as broadcasts, which the receiver
 * turns into resends or the next flash row. All state is static and shared by these paths.
 * onCreate must run first, because it sets the context, adapter and timer manager that every other
 * path uses.
 */
package com.weltezo.ble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleSendStateCallback;
import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.ScanDevicesCallback;
import com.weltezo.ble.airPurifier.ARDataAirPurifierUtil;
import com.weltezo.ble.bracelet.ARDataBraceletUtil;
import com.weltezo.ble.bracelet.BraceletProtocalTool;
import com.weltezo.ble.tools.FileUtil;
import com.weltezo.ble.tools.HeartBeatTimerManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.ble.tools.TimerManager;
import com.weltezo.ble.tools.Tool;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙连接与通信服务
 */
public class BLEService extends Service implements ActionBracelet, ActionAir {

    public static final String TAG = BLEService.class.getSimpleName();       //日志打印

    /**
     * Set to the service itself in onCreate. Broadcasts, the data parsers and connectGatt all go
     * through it, so none of them can be used before onCreate.
     */
    private static Context mContext;                            //上下文
    /**
     * Set by setScanDeviceCallbackListener. startScan does nothing while it is null, and every
     * result is delivered through it.
     */
    private static ScanDevicesCallback mScanDevicesCallback;    //搜索设备回调

    private static BluetoothAdapter mBluetoothAdapter;          //蓝牙适配器
    /**
     * Stored upper-cased by connectDevice and set to null by unbindClear. When it is empty, a
     * connect callback disconnects instead of discovering services.
     */
    private static String mAddress;                       //连接手环mac 地址
    /**
     * Resolved from mAddress in connectBLE and kept between reconnect attempts. If mAddress is
     * empty, the previous device is reused.
     */
    private static BluetoothDevice mDevice = null;
    /**
     * Assigned only in the delayed runnable in connectBLE and set to null only by close(). Every
     * write and subscription checks it for null first.
     */
    private static BluetoothGatt mGatt;                   //蓝牙服务
    /**
     * The write characteristic picked by setDefaultCharacteristic. The byte-array writeComm treats
     * a null here as a connection error.
     */
    private static BluetoothGattCharacteristic mCharacteristic;
    /**
     * Chooses the write UUID, the heartbeat setting and the parser that receives notifications.
     * unbindClear resets it to 0.
     */
    public static int mDeviceType = 0;                      //  设备 类型: 0:未连接   1-4: 手环   5: 空气净化器

    /**
     * Fetched in onCreate. ResponseReceiver listens for the timermanager actions, which turn
     * timeouts into reconnects, resends or an automatic disconnect.
     */
    private static TimerManager mTimerManager;                      //定时管理
    /**
     * Created on first use in servicesDiscovered and set back to null for devices without a
     * heartbeat. pauseHeartBeatTimer and resumeHeartBeatTimer do nothing while it is null.
     */
    private static HeartBeatTimerManager mHeartBeatTimerManager;    //心跳包广播
    /**
     * Registered in onCreate with the BLUETOOTH permission, so only senders holding that
     * permission reach it. Unregistered in onDestroy.
     */
    private static BLEService.ResponseReceiver mReceiver = new BLEService.ResponseReceiver();                 //广播接收器

    /**
     * Read and written only through the synchronized static helpers near the end of the class,
     * which all lock BLEService.class.
     */
    private static ConnState CONNECTION_STATE = ConnState.STATE_DISCONNECTED;                             //连接状态

    /**
     * subscribe looks up this descriptor on each notify characteristic and writes the
     * enable-notification value to it.
     */
    private static final UUID DESCRIPTORUUID = UUID.fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG); //descriptor UUID

    /**
     * Only handleMessage reads it, and onCreate clears it again. Runnables posted to mHandler do
     * not pass through handleMessage, so the flag does not stop them.
     */
    private static boolean mDestoryFlag = false;            /*-----------------------------------------服务被销毁时,停止处理消息*/

    /**
     * When true, a successful discovery starts the auto-disconnect timer and every write
     * completion restarts it.
     */
    private static boolean autoDisconnectBLE = false;       //自动断开连接config ----------------------------------------

    /**
     * Guards against a second startLeScan while one is running. stopScan always clears it.
     */
    private static boolean isScanning = false;              //是否正在扫描 -----------------------------------------------
    /**
     * connectDevice sets it to false. onDisconnected then sends the disconnect broadcast once and
     * sets it to true, so each connectDevice call produces at most one disconnect broadcast.
     */
    private static boolean isAlreadyCallback = true;        //断开状态-是否已回调

    /**
     * connectDevice sets it to true. When reconnect attempts run out, longConnection checks it
     * before starting a new round.
     */
    private static boolean isLongConnection = true;         //长连接开关 ----------------------------------------------------
    /**
     * While true, an unexpected drop is not retried: reconnectBLE unbinds and disconnects instead.
     * A successful service discovery clears it.
     */
    private static boolean isBindRequest = false;           //绑定请求 ----------------------------------------------------
    /**
     * Set by disconnectBLE and cleared by connectDevice. The STATE_DISCONNECTED callback uses it
     * to choose between only reporting the drop and trying to reconnect.
     */
    private static boolean isActiveDisconnection = false;    //主动断开连接 ----------------------------------------------------
    /**
     * Set per device type in connectDevice. It decides whether servicesDiscovered starts the
     * heartbeat timer and whether handleMessage sends a heartbeat.
     */
    private static boolean isSendHeartBeat = false;         //是否发送心跳包---------------------------------------------------------

    /**
     * reconnectBLE retries while CURRENT_RECONNECT_TIMES is below this value. With the default 2,
     * the counts 0 and 1 each give one retry, and the third failure calls onDisconnected and
     * longConnection.
     */
    private static int MAX_RECONNECT_TIMES = 2;             //最大重连次数--------------------------------------------------------
    /**
     * Reset to 0 by connectDevice, by a successful discovery, by the upgrade-accepted broadcast
     * and by longConnection.
     */
    private static int CURRENT_RECONNECT_TIMES = 0;         //当前重连次数----------------------------------------------------------

    /**
     * Starts at 1, but resetSendCommandTimes sets it to 0. With MAX 6, the first run of resends
     * therefore allows five resends and later runs allow six.
     */
    private static int CURRENT_SEND_COMMAND_TIMES = 1;      //当前发送命令次数-------------------------------------------------------
    /**
     * Changed only by setMaxSendCommandTimes, which ignores values of 0 or less.
     */
    private static int MAX_SEND_COMMAND_TIMES = 6;          //最大发送命令次数--------------------------------------------------------

    /**
     * Set when the device accepts the upgrade request. The reconnect that follows then sends the
     * connection blank instead of the connect broadcast. connectDevice and clearFlashRow clear it.
     */
    private static boolean goUpgrade = false;               //进入升级流程标志位 ------------------------------------------------
    /**
     * Its size is the total row count used for the progress value and for detecting the last row.
     * clearFlashRow empties it and sets it to null.
     */
    static List<byte[]> mFlashRowList;                                                  //Flash Row 为单位的数据集合-------------------
    /**
     * Index of the next row. 0 means the upgrade length has not yet been sent, and a value equal
     * to mFlashRowList.size() means every row has been sent.
     */
    static int upgradeNumber = 0;                           //发送Flash Row数据次数-------------------------------------
    /**
     * Taken from Constant.byteList[upgradeNumber % 10], so it cycles through the first ten entries
     * as rows advance.
     */
    static byte upgradeTag = 0;                             //Flash Row校验码 -----------------------------------

    /**
     * If it is true when resends run out, the upgrade state is cleared through clearFlashRow.
     */
    static boolean isUpgrading = false;                     //正在升级标志位

    /**
     * setSendCommSpan replaces it only with values above 10. sendSetCommandBlankG1 replaces it
     * with any value. It is the blank sent when a reconnect resumes an upgrade.
     */
    static int defaultConnectionBlank = 15;                 //设置默认连接间隙，连接成功后广播通知上层


    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class.
     * Every delayed connect, discovery, scan-stop and resend runnable runs there.
     */
    @SuppressLint("HandlerLeak")
    public static final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are dropped here. Posted runnables skip this
            // check.
            if (!mDestoryFlag) {
                switch (msg.what) {

                    case Constant.MSG_SEND_HEART_BEAT:
                        // A heartbeat message that arrives while not connected, or with heartbeats
                        // turned off, is dropped without being sent.
                        if (isConnected() && isSendHeartBeat) {
                            //仅手环需要发心跳包, 风扇类设备不需要心跳通讯
                            SendCommUtil.sendHeartBeatComm();
                        }
                        break;
                }
            }
        }
    };

    /**
     * gatt回调监听
     */
    private static BluetoothGattCallback mBleGattCallBack = new BluetoothGattCallback() {

        // Any status other than GATT_SUCCESS cancels the connect timer and goes to onConnectError,
        // whatever newState is.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ShowLog.e(TAG, " onConnectionStateChange -> status : " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:                  //-------------------------------------------------连接成功
                        ShowLog.i(TAG, "device state : connected ");
                        // A connect counts only while the state is CONNECTING and an address is
                        // set. After disconnect() has cleared the address, the new link is closed
                        // again.
                        if (isConnecting() && !TextUtils.isEmpty(mAddress)) {

                            // Checks the state again after the 2000 ms wait, because a disconnect
                            // or timeout in between may have changed the state, the address or
                            // mGatt.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isConnecting() || TextUtils.isEmpty(mAddress)) {
                                        disconnectBLE();
                                    } else {
                                        if (mGatt != null) {
                                            // The boolean only says the request was queued. The
                                            // result arrives in onServicesDiscovered.
                                            ShowLog.i(TAG, " to discover services : " + mGatt.discoverServices());
                                        } else {
                                            onDisconnected();
                                        }
                                    }
                                }
                            }, 2000);
                        } else {
                            disconnectBLE();
                        }
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:           //----------------------------------------------------------------断开连接
                        ShowLog.w(TAG, "device state : disconnected");
                        // Clears parsers, characteristic, timers and queue before the drop is
                        // classified, so no branch below sees leftovers from the old link.
                        clear();
                        // An active disconnect is only reported. A passive drop closes the gatt
                        // and then either waits or reconnects.
                        if (isActiveDisconnection) {
                            ShowLog.w(TAG, " active disconnection ");
                            onDisconnected();
                        } else {
                            close();
                            if (isConnectError()) {
                                ShowLog.w(TAG, "error disconnectBLE");

                                // In ERROR state, the runnable posted by onConnectError does the
                                // retry. Here the state is only moved, which also stops that
                                // runnable from closing the gatt a second time.
                                setConnState(ConnState.STATE_DISCONNECTED);
                            } else {
                                ShowLog.w(TAG, "passive disconnectBLE");
                                setConnState(ConnState.STATE_DISCONNECTED);

                                // reconnectBLE then retries, unbinds a pending bind request, or
                                // gives up according to its counters.
                                reconnectBLE();
                            }

                        }
                        break;

                }
            } else {
                mTimerManager.cancelConnectTimer();
                onConnectError();
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            ShowLog.e(TAG, "onServicesDiscovered -> status : " + status);
            // Ignores late results that arrive after the gatt was closed or after the state left
            // CONNECTING.
            if (!(BLEService.mGatt == null || !isConnecting())) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mTimerManager.cancelConnectTimer();
                    onConnectError();
                } else {
                    servicesDiscovered();
                }
            }
        }

        /**
         * 发现服务
         */
        private void servicesDiscovered() {

            //重置状态
            SendCommUtil.resetCurrentState();
            // Clears the queue and the send timer, so nothing from before the discovery is resent
            // on the new characteristic.
            BleQueueUtils.clear();
            cancelSendCommandTimer();

            // Sets mCharacteristic and turns on notifications for the read characteristics of the
            // current device type.
            setDefaultCharacteristic(mGatt);

            // When no write characteristic was found, nothing else happens here. The state stays
            // CONNECTING and the connect timer keeps running.
            if (mCharacteristic == null) {
                ShowLog.w(TAG, "discovered services failed");

            } else {
                //自动断开连接定时器
                if (autoDisconnectBLE) mTimerManager.startAutoDisconnectBLETimer();
                else mTimerManager.cancelAutoDisconnectBLETimer();

                // The bind request is complete, so later drops are retried normally instead of
                // unbinding.
                isBindRequest = false;

                // The timer is cancelled only once a write characteristic exists. A connect alone
                // does not stop it.
                mTimerManager.cancelConnectTimer();            //成功连接-取消连接定时器
                resetReconnectTimes();

                // Only the first successful discovery of a connection marks it connected and
                // notifies clients.
                if (!isConnected()) {

                    setConnState(ConnState.STATE_CONNECTED);

                    switch (mDeviceType) {
                        case Constant.G1:
                        case Constant.S3:
                        case Constant.S4:
                        case Constant.FAN:
                            // After 1000 ms, either continues an upgrade by sending the connection
                            // blank or announces the connection. ResponseReceiver answers
                            // action_receive_set_connect_blank with the upgrade request while
                            // goUpgrade holds.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (goUpgrade) {

                                        SendCommUtil.sendSetCommandBlankComm(defaultConnectionBlank);

                                    } else if (isConnected()) {
                                        sendBroadCastMsg("com.launch.ble.weltezo.action_device_connect");
                                    }
                                }
                            }, 1000);

                            if (isSendHeartBeat) {
                                // The heartbeat timer is created on first use and given mHandler,
                                // which handles MSG_SEND_HEART_BEAT.
                                if (mHeartBeatTimerManager == null)
                                    mHeartBeatTimerManager = HeartBeatTimerManager.getInstance(mHandler);
                                mHeartBeatTimerManager.startTimer();
                            } else {
                                // With heartbeats off, the manager is paused and dropped. The next
                                // discovery with heartbeats on creates it again.
                                pauseHeartBeatTimer();
                                mHeartBeatTimerManager = null;
                            }

                            break;
                        case Constant.AIR_PURIFIER:
                            // The air purifier announces the connection after 300 ms and never
                            // runs a heartbeat.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isConnected()) {
                                        sendBroadCastMsg("com.launch.ble.weltezo.action_device_connect");
                                    }
                                }
                            }, 300);

                            pauseHeartBeatTimer();
                            mHeartBeatTimerManager = null;
                            break;
                    }

                }
            }

        }

        /**
         * 筛选 Characteristic
         *
         * @param gatt
         */
        private void setDefaultCharacteristic(BluetoothGatt gatt) {
            // Clears the old characteristic first, so a device without a matching UUID leaves
            // mCharacteristic null rather than stale.
            clearService();
            if (gatt != null) {
                List<BluetoothGattService> services = gatt.getServices();
                if (!(services == null || services.isEmpty())) {
                    for (BluetoothGattService service : services) {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        // G1 writes to WRITE_G1_UUID, while S3, S4, FAN and AIR_PURIFIER all write
                        // to WRITE_S3_UUID. All types subscribe to READ_BAND. When several
                        // services match, the last one found wins.
                        switch (mDeviceType) {
                            case Constant.G1:
                                for (BluetoothGattCharacteristic characteristic : characteristics) {
                                    // The UUID string is lower-cased before matching, so the UUID
                                    // constants only match if they are written in lower case.
                                    switch (characteristic.getUuid().toString().toLowerCase()) {
                                        case Constant.WRITE_G1_UUID:
                                            mCharacteristic = characteristic;
                                            break;
                                        case Constant.READ_BAND:
                                            // Every READ_BAND characteristic found gets
                                            // notifications, and those notifications reach
                                            // onCharacteristicChanged.
                                            subscribe(characteristic);
                                            break;
                                    }
                                }
                                break;
                            case Constant.S3:
                                for (BluetoothGattCharacteristic characteristic : characteristics) {
                                    switch (characteristic.getUuid().toString().toLowerCase()) {
                                        case Constant.WRITE_S3_UUID:
                                            mCharacteristic = characteristic;
                                            break;
                                        case Constant.READ_BAND:
                                            subscribe(characteristic);
                                            break;
                                    }
                                }
                                break;
                            case Constant.S4:
                            case Constant.FAN:
                                for (BluetoothGattCharacteristic characteristic : characteristics) {
                                    switch (characteristic.getUuid().toString().toLowerCase()) {
                                        case Constant.WRITE_S3_UUID:
                                            mCharacteristic = characteristic;
                                            break;
                                        case Constant.READ_BAND:
                                            subscribe(characteristic);
                                            break;
                                    }
                                }
                                break;
                            case Constant.AIR_PURIFIER:
                                for (BluetoothGattCharacteristic characteristic : characteristics) {
                                    switch (characteristic.getUuid().toString().toLowerCase()) {
                                        case Constant.WRITE_S3_UUID:
                                            mCharacteristic = characteristic;
                                            break;
                                        case Constant.READ_BAND:
                                            subscribe(characteristic);
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                }
            }


        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                ShowLog.e(TAG, "onCharacteristicWrite --> status : " + status);
            }

            // Every write completion restarts the auto-disconnect timer, whether or not the write
            // succeeded.
            if (autoDisconnectBLE && mTimerManager != null) mTimerManager.resetAutoDisconnectBLETimer();
            // A completed write of at least five bytes whose fifth byte is not -65 resumes the
            // heartbeat that writeComm paused. Writes with -65 there leave the timer as it is.
            if (isSendHeartBeat  && characteristic.getValue().length > 4 && characteristic.getValue()[4] != -65) {
                resumeHeartBeatTimer();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Every notification from a subscribed characteristic goes to handleReceiveData.
            handleReceiveData(characteristic);
        }

    };


    /**
     * 扫描监听
     */
    private static final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            // A result that arrives after the scan was marked stopped calls stopScan again. The
            // device is still reported below.
            if (!isScanning) stopScan();
            if (mScanDevicesCallback != null && device != null) scanCall(device);
        }

    };

    /**
     * 初始化服务并注册广播
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mDestoryFlag = false;

        // If no BluetoothManager is available, the adapter stays null and checkBle fails, so scans
        // and reconnects do not start.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        mTimerManager = TimerManager.getInstance();
        // Only senders holding the BLUETOOTH permission can deliver the listed actions to
        // mReceiver.
        registerReceiver(mReceiver, preIntentFilter(), "android.permission.BLUETOOTH", null);


        ShowLog.init(this);
    }

    /**
     * 销毁service及广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops later handler messages before any state is torn down.
        mDestoryFlag = true;
        mDevice = null;
        // Cancels every timer, so no timeout broadcast starts a reconnect or resend on a dead
        // service.
        if (mTimerManager != null) {
            mTimerManager.cancelAutoDisconnectBLETimer();
            mTimerManager.cancelConnectTimer();
            cancelSendCommandTimer();
        }
        if (mReceiver != null) unregisterReceiver(mReceiver);
        // clear() runs before close(), so parsers and the queue are reset while the gatt still
        // exists.
        clear();
        setConnState(ConnState.STATE_DISCONNECTED);
        close();
        // Also clears goUpgrade and the row counters, so a new service instance starts with no
        // upgrade in progress.
        clearFlashRow();
    }



    /**
     * 返回服务接口
     *
     * @param intent
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same stub, and all of them share the one static connection.
        return mBinder;
    }

    /**
     * 手环接口实现
     */
    private final Binder mBinder = new BleServiceManager.Stub() {

        @Override
        public void test() throws RemoteException {

        }

        @Override
        public boolean isBleQueueEmpty() throws RemoteException {
            // True when the command queue holds nothing.
            return BleQueueUtils.isEmpty();
        }

        @Override
        public void setBleSendStateCallbackListener(final BleSendStateCallback bleSendStateCallback) throws RemoteException {
           // The send-state listener is stored by SendCommUtil, not by this service.
           SendCommUtil.setBleSendStateCallbackListener(bleSendStateCallback);
        }

        @Override
        public void setScanDeviceCallbackListener(ScanDevicesCallback scanDevicesCallback) throws RemoteException {
            // Replaces any earlier listener. Passing null makes later startScan calls do nothing.
            mScanDevicesCallback = scanDevicesCallback;         //设置全局扫描监听器
        }

        @Override
        public void startScanDevice() throws RemoteException {
            startScan();
        }

        @Override
        public void stopScanDevice() throws RemoteException {
            stopScan();
        }

        @Override
        public void connectDevice(String address, int deviceType, boolean _isBindRequest) throws RemoteException {

            // Device type and flags are stored before the address check, so they change even when
            // the address is then rejected.
            mDeviceType = deviceType;
            isBindRequest = _isBindRequest;
            isLongConnection = true;    //手环开启长连机制

            // Device types outside these cases keep the previous heartbeat setting.
            switch (deviceType) {
                case Constant.G1:
                case Constant.S3:
                case Constant.S4:
                case Constant.FAN:
                    isSendHeartBeat = true;
                    break;
                case Constant.AIR_PURIFIER:
                    isSendHeartBeat = false;
                    break;
            }

            // Rejects an empty address or one without ':' without changing the connection state.
            if (TextUtils.isEmpty(address) || !address.contains(":")) {
                ShowLog.w(TAG, "device address is null or fromat error");
                return;
            }

            goUpgrade = false;
            // getRemoteDevice accepts only upper-case hex addresses, so a lower-case address such
            // as aa:bb:cc:dd:ee:ff is stored as AA:BB:CC:DD:EE:FF.
            mAddress = address.toUpperCase();


            // A new connect starts with a fresh retry budget, a pending disconnect broadcast and
            // drops treated as passive.
            resetReconnectTimes();
            isAlreadyCallback = false;
            isActiveDisconnection = false;

            connectBLE();


        }

        @Override
        public void disconnect() throws RemoteException {
            // Clears the address first, so a connect callback already in flight closes the link
            // instead of discovering services.
            unbindClear();
            disconnectBLE();
            // Cleared after disconnectBLE, because that call may already have gone through
            // onDisconnected.
            isBindRequest = false;
        }

        @Override
        public void reStartBluetooth() throws RemoteException {

        }

        @Override
        public void setSendCommSpan(int timeBlank) throws RemoteException {
            // For example, 8 is ignored and 20 is stored. The new value is only stored here, not
            // sent to the device.
            if (timeBlank > 10) defaultConnectionBlank = timeBlank;
        }

        @Override
        public void setMaxReconnectTimes(int times) throws RemoteException {
            // Zero or negative values are ignored. A value of 3 allows three reconnects per round.
            if (times > 0) MAX_RECONNECT_TIMES = times;
        }

        @Override
        public void setMaxSendCommandTimes(int times) throws RemoteException {
            // Zero or negative values are ignored.
            if (times > 0) MAX_SEND_COMMAND_TIMES = times;
        }

        @Override
        public void setConnectionTimes(int times) throws RemoteException {
            // TimerManager interprets this value. No range check happens here.
            mTimerManager.setMaxConnectTime(times);
        }

        @Override
        public void setSendCommandTimeoutTimes(int times) throws RemoteException {
            mTimerManager.setMaxSendCommandTimes(times);
        }

        @Override
        public void setAutoDisconnectBLETimes(int times) throws RemoteException {
            mTimerManager.setAutoDisconnectTimes(times);
        }

        @Override
        public void sendQueryState() throws RemoteException {
            SendCommUtil.sendQueryState();
        }

        @Override
        public void sendSetSedentaryComm(byte noticeType, byte duplicate, byte[] startTimes, byte[] endTimes) throws RemoteException {
            // noticeType is accepted but not passed on.
            SendCommUtil.sendSetSedentaryComm(duplicate, startTimes, endTimes);
        }

        @Override
        public void sendQuerySedentaryComm() throws RemoteException {
            SendCommUtil.sendQuerySedentaryComm();
        }

        @Override
        public void sendQueryAlarmClockComm(int number) throws RemoteException {
            SendCommUtil.sendQueryAlarmClockComm(number);
        }

        @Override
        public void sendSetAlarmClockComm(byte number, byte state, byte duplicate, byte[] times) throws RemoteException {
            SendCommUtil.sendSetAlarmClockComm(number, state, duplicate, times);
        }

        @Override
        public void sendTimeSyncComm() throws RemoteException {
            SendCommUtil.sendTimeSyncComm();
        }

        @Override
        public void sendQueryBatteryComm() throws RemoteException {
            SendCommUtil.sendQueryBattery();
        }

        @Override
        public void sendQueryVersionComm() throws RemoteException {
            SendCommUtil.sendQueryVersionComm();
        }

        @Override
        public void sendQueryBasicInfoCommG1() throws RemoteException {
            SendCommUtil.sendQueryBasicInfoCommG1();
        }

        @Override
        public void sendSetBasicInfoCommG1(int height, int weight) throws RemoteException {
            ShowLog.i(TAG, "【 SET_BASIC_INFO 】");
            SendCommUtil.sendSetBasicInfoCommG1(height,weight);
        }

        @Override
        public void sendQueryLCDBaseDataComm() throws RemoteException {
            SendCommUtil.sendQueryLCDBaseDataCommG1();
        }

        @Override
        public void sendQuerySportSize() throws RemoteException {
            SendCommUtil.sendQuerySportSize();
        }

        @Override
        public void sendQuerySleepSize() throws RemoteException {
            SendCommUtil.sendQuerySleepSize();
        }

        @Override
        public void addCommands(List<String> discontinuousCommandList) throws RemoteException {
            // Copies the client's list into a new LinkedList before handing it to BleQueueUtils.
            BleQueueUtils.setCommandList(new LinkedList<String>(discontinuousCommandList));
        }

        @Override
        public void addCommand(String discontinuousCommand) throws RemoteException {
            BleQueueUtils.setCommand(discontinuousCommand);
        }

        @Override
        public void clearCommandQueue() throws RemoteException {
            // Resets the state before clearing the queue, matching the order used in clear().
            SendCommUtil.resetCurrentState();
            BleQueueUtils.clear();
        }

        @Override
        public void sendTransferWeltezoToUseModeG1() throws RemoteException {
            SendCommUtil.sendTransferWeltezoToUseModeComm();
        }

        @Override
        public void sendSetCommandBlankG1(int timeBlank) throws RemoteException {
            // Unlike setSendCommSpan, this has no minimum, and the value is sent to the device at
            // once.
            defaultConnectionBlank =  timeBlank;
            SendCommUtil.sendSetCommandBlankComm(timeBlank);
        }

        @Override
        public void sendQueryUnitCommG1() throws RemoteException {
            SendCommUtil.sendQueryUnitComm();
        }

        @Override
        public void sendSetUnitCommG1(int unitCode) throws RemoteException {
            // For example, a client 0 is sent as 1 and a client 1 as 2.
            SendCommUtil.sendSetUnitComm(unitCode + 1);    //硬件0代表是公制和保留,客户0代表公制
        }

        @Override
        public void sendQueryNoticeG1() throws RemoteException {
            SendCommUtil.sendQueryNotice();
        }

        @Override
        public void setSetNoticeCommG1(int phone, int sedentary) throws RemoteException {
            SendCommUtil.setSetNoticeG1Comm(phone, sedentary);
        }

        @Override
        public void sendSetHeartRateMenuseFreqCommG1(int heartRateMenuseFreq) throws RemoteException {
            SendCommUtil.sendSetHeartRateMenuseFreqComm(heartRateMenuseFreq);
        }

        @Override
        public void sendQueryHeartRateMenuseFreqCommG1() throws RemoteException {
            SendCommUtil.sendQueryHeartRateMenuseFreqComm();
        }

        @Override
        public void sendSyncSportsDatasG1() throws RemoteException {
            SendCommUtil.sendQuerySportSize();
        }

        @Override
        public void sendSyncSleepDatasG1() throws RemoteException {
            SendCommUtil.sendQuerySleepSize();
        }

        @Override
        public void sendSyncHeartRateDatasG1() throws RemoteException {
            SendCommUtil.sendQueryHRSize();
        }

        @Override
        public void sendFirmwareUpgradeComm(String filePath) throws RemoteException {
            // Reads the whole file with FileUtil and passes the bytes to startFirmwareUpgrade.
            SendCommUtil.startFirmwareUpgrade(FileUtil.getFromFile(filePath));//读取固件升级文件
        }

        @Override
        public void sendIncomingPhoneCommG1(boolean ring) throws RemoteException {
            SendCommUtil.sendIncomingPhoneComm(ring);

        }

        @Override
        public void sendIncomingPhoneCommFan(int type, String phone) throws RemoteException {
            SendCommUtil.sendIncomingPhoneCommFan(type,phone);
        }

        @Override
        public void sendQueryCallNoticeCommFan() throws RemoteException {
            // The fan notice commands use 6 for a query, 4 for open and 5 for closed. The SMS and
            // push variants below use the same mapping.
            SendCommUtil.sendIncomingPhoneCommFan(6, null);
        }

        @Override
        public void sendSetCallNoticeCommFan(boolean isOpen) throws RemoteException {
            SendCommUtil.sendIncomingPhoneCommFan(isOpen ? 4 : 5, null);
        }

        @Override
        public void sendSMSCommFan(int type, String phone) throws RemoteException {
            SendCommUtil.sendSMSNoticeCommFan(type,phone);
        }

        @Override
        public void sendQuerySMSNoticeCommFan() throws RemoteException {
            SendCommUtil.sendSMSNoticeCommFan(6, null);
        }

        @Override
        public void sendSetSMSNoticeCommFan(boolean isOpen) throws RemoteException {
            SendCommUtil.sendSMSNoticeCommFan(isOpen ? 4 : 5, null);
        }

        @Override
        public void sendPushCommFan(int type, int status) throws RemoteException {
            SendCommUtil.sendPushNoticeCommFan(type,status);
        }

        @Override
        public void sendQueryPushNoticeCommFan(int type) throws RemoteException {
            SendCommUtil.sendPushNoticeCommFan(type, 6);
        }

        @Override
        public void sendSetPushNoticeCommFan(int type, boolean isOpen) throws RemoteException {
            SendCommUtil.sendPushNoticeCommFan(type, isOpen ? 4 : 5);
        }

        @Override
        public void sendQueryNoticeValuesG1() throws RemoteException {
            SendCommUtil.sendQueryNoticeValuesComm();
        }

        @Override
        public void sendSetNoticeValuesComm(int heartRateFlag, int totalStep, int temperatureOpen, int temperatureUnit) throws RemoteException {
            // Passes -1 as the low heart-rate value. The S4 variant below passes a real low
            // threshold.
            SendCommUtil.sendSetNoticeValuesComm(heartRateFlag,-1,totalStep,temperatureOpen,temperatureUnit);
        }

        @Override
        public void sendSetNoticeValuesCommS4(int hearthige, int heartlow, int totalStep, int temperatureOpen, int temperatureUnit) throws RemoteException {
            SendCommUtil.sendSetNoticeValuesComm(hearthige,heartlow,totalStep,temperatureOpen,temperatureUnit);
        }

        @Override
        public void sendQueryTimeFormatComm() throws RemoteException {
            SendCommUtil.sendQueryTimeFormatCommG1();
        }

        @Override
        public void sendSetTimeFormatComm(int timeFormat) throws RemoteException {
            SendCommUtil.sendSetTimeFormatCommG1(timeFormat);
        }

        @Override
        public void sendQueryEnvironmentSize() throws RemoteException {
            SendCommUtil.sendQueryEnvironmentSize();
        }

        @Override
        public void sendSetBasicMetabolicComm(int metabolic) throws RemoteException {
            SendCommUtil.sendSetBasicMetabolicComm(metabolic);
        }

        @Override
        public void sendQueryBasicMetabolicComm() throws RemoteException {
            SendCommUtil.sendQueryBasicMetabolicComm();
        }

        @Override
        public void sendQueryImportantDateComm() throws RemoteException {
            SendCommUtil.sendQueryDateReminder();
        }

        @Override
        public void sendSetImportantDateComm(int noticeType, int cycle, int nextDay) throws RemoteException {
            SendCommUtil.sendSetImportantDataComm(noticeType, cycle, nextDay);
        }

        @Override
        public void sendQueryRealTimeHeartRateDataComm() throws RemoteException {
            SendCommUtil.sendQueryRealTimeHeartRateDataComm();
        }

        @Override
        public void sendOpenRealTimeHeartRateComm(boolean open) throws RemoteException {
            SendCommUtil.sendOpenRealTimeHeartRateComm(open);
        }

        @Override
        public void sendQueryDeviceInfoCommAir() throws RemoteException {
            SendCommUtil.sendQueryDeviceInfoCommAir();
        }

        @Override
        public void sendQueryCarRealTimeEnvironmentDataCommAir() throws RemoteException {
            SendCommUtil.sendQueryCarRealTimeEnvironmentDataCommAir();
        }

        @Override
        public void sendQueryCarHistoryEnvironmentDataCommAir() throws RemoteException {
            SendCommUtil.sendQueryCarHistoryEnvironmentDataCountCommAir();
        }

        @Override
        public void sendResetFilterUseTimeCommAir() throws RemoteException {
            SendCommUtil.sendResetFilterUseTimeCommAir();
        }

        @Override
        public void sendSetVoiceBroadcastCommAir(boolean open) throws RemoteException {
            // true is sent as 0x01 and false as 0x00.
            SendCommUtil.sendSetVoiceBroadcastCommAir(open ? 0x01 : 0x00);
        }

        @Override
        public void sendSetMedicineClockComm(byte number, byte state, byte duplicate, byte[] times) throws RemoteException {
            SendCommUtil.sendSetMedicineClockComm(number, state, duplicate, times);
        }

        @Override
        public void sendSetAlarmClockRemarkComm(int index, byte[] remarks) throws RemoteException {
            SendCommUtil.sendSetAlarmClockRemarkComm(index, remarks);
        }

        @Override
        public void sendSetThemeComm(int theme) throws RemoteException {
            SendCommUtil.sendSetThemeComm(theme);
        }

        @Override
        public void sendSetUserHeight(int height) throws RemoteException {
            SendCommUtil.sendSetHeightComm(height);
        }

        @Override
        public void sendVerifyCodeComm(String code) throws RemoteException {
            SendCommUtil.sendVerifyCodeComm(code);
        }

        @Override
        public void sendCollectPulseECG() throws RemoteException {
            SendCommUtil.sendCollectECGComm(true);
        }

        @Override
        public void sendStopCollectPulseECG() throws RemoteException {
            SendCommUtil.sendCollectECGComm(false);
        }


    };

    /**
     * 扫描设备
     */
    private static synchronized void startScan() {
        // Needs an enabled adapter and a scan listener, and otherwise only logs.
        if (!(!checkBle() || mScanDevicesCallback == null)) {
            // Bonded devices are reported first, through the same name filter as scan results,
            // even when a scan is already running.
            Set<BluetoothDevice> connectDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : connectDevices)
                scanCall(device);
            if (!isScanning) {
                mBluetoothAdapter.startLeScan(leScanCallback);
                isScanning = true;
                ShowLog.i(TAG, "start scan");
                // Each scan that starts posts one stop after Constant.SCAN_PERIOD. Stopping
                // earlier does not remove this post.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, Constant.SCAN_PERIOD);

            } else {
                ShowLog.i(TAG, "scanning is already start");
            }
        } else {
            ShowLog.i(TAG, "scanCallback is null or checkBle error");
        }
    }

    /**
     * 回调扫描监听
     *
     * @param device
     */
    private static void scanCall(BluetoothDevice device) {
        String deviceName = device.getName();
        // Devices with no name, or whose name fails Tool.isLegalDeviceName, are never reported.
        if (!TextUtils.isEmpty(deviceName)) {
            if (Tool.isLegalDeviceName(deviceName))
                try {
                    // Exceptions from the listener are swallowed, so one failing report does not
                    // stop the scan.
                    mScanDevicesCallback.onScan(device);
                } catch (Exception e) {}
        }
    }

    /**
     * 停止搜索设备
     */
    private static synchronized void stopScan() {
        // isScanning is cleared even when there is no adapter to stop.
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(leScanCallback);
        isScanning = false;
        ShowLog.i(TAG, "scan finish");
    }

    /**
     * 检查蓝牙是否可用
     *
     * @return false：不可用  true：可用
     */
    private static boolean checkBle() {
        // False when the adapter is missing or Bluetooth is turned off.
        return !(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled());
    }

    /**
     * 连上指定蓝牙
     */
    private static synchronized void connectBLE() {
        // The heartbeat stays paused during the whole connect attempt. It resumes after a later
        // write completes or after a discovery starts it.
        pauseHeartBeatTimer();
        // TimerManager's connect timer marks an attempt in progress, so overlapping calls are only
        // logged.
        if (!mTimerManager.isConnecting()) {                                //不在连接中-----------------------------
            if (!TextUtils.isEmpty(mAddress)) mDevice = mBluetoothAdapter.getRemoteDevice(mAddress);
            if (mDevice != null) {
                // Closes any previous gatt before the new attempt, so only one client is ever
                // open.
                close();
                mTimerManager.startConnectTimer();
                setConnState(ConnState.STATE_CONNECTING);
                ShowLog.w(TAG, "delayed 1000 ms to connect device " + mAddress);
                // Connects after 1000 ms. The runnable checks again because the state may have
                // left CONNECTING during the wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(mDevice == null || !isConnecting())) {
                            // autoConnect false makes a direct, one-time connection attempt. Its
                            // result comes to mBleGattCallBack.
                            mGatt = mDevice.connectGatt(mContext, false, mBleGattCallBack);
                        }
                    }
                }, 1000);
            }

        } else {
            ShowLog.w(TAG, "device isConnecting");
        }

    }

    /**
     * 重新连接蓝牙
     */
    private static synchronized void reconnectBLE() {
        // A pending bind request is never retried: it is unbound, disconnected and reported
        // instead.
        if (isBindRequest) {
            ShowLog.w(TAG, "isBindRequest");
            unbindClear();
            disconnectBLE();
            onDisconnected();
        } else if (!checkBle()) {
            ShowLog.e(TAG, "checkBle failed");
            close();
            onDisconnected();
        } else {
            // With MAX 2, counts 0 and 1 lead to connectBLE and count 2 reaches the else branch.
            if (CURRENT_RECONNECT_TIMES < MAX_RECONNECT_TIMES) {
                ShowLog.i(TAG, "reconnect times -> " + CURRENT_RECONNECT_TIMES);
                ShowLog.i(TAG, "connect by address");
                CURRENT_RECONNECT_TIMES += 1;
                connectBLE();
            } else {
                onDisconnected();
                // When isLongConnection is true, this resets the count and retries again, so the
                // cycle repeats rather than ending.
                longConnection();
            }
        }
    }

    /**
     * Clearing the address makes connect callbacks and connectBLE stop using this device.
     */
    private static void unbindClear() {
        mAddress = null;
        mDeviceType = 0;
    }

    /**
     * 断开连接
     */
    private static synchronized void disconnectBLE() {
        ShowLog.w(TAG, "active disconnect this device");

        // Set before the disconnect, so the STATE_DISCONNECTED callback takes the active path and
        // does not reconnect.
        isActiveDisconnection = true;
        // Cancels the connect, send and auto-disconnect timers and pauses the heartbeat, so none
        // of them restarts the link.
        clearTimer();

        if (mGatt != null) {
            //判断GattServer是否能使用
            if (Tool.isEffective(mGatt)) {
                mGatt.disconnect();
            } else {
                ShowLog.w(TAG, "the gatt is closed");
                // An unusable gatt gives no disconnect callback, so the drop is reported here.
                // With mGatt null, nothing is reported.
                onDisconnected();
            }
        }
    }

    private static void onConnectError() {
        // ERROR is set first, so a disconnect callback that arrives during the wait below only
        // sets DISCONNECTED and does not start a second retry.
        setConnState(ConnState.STATE_ERROR);
        if (mGatt == null || !Tool.isEffective(mGatt)) {
            ShowLog.w(TAG, "the gatt is closed");
            reconnectBLE();
        } else {
            mGatt.disconnect();
            // Waits 3000 ms for the disconnect. The gatt is closed only if no callback has moved
            // the state out of ERROR, and then reconnectBLE decides the next step.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isConnectError()) close();
                    reconnectBLE();
                }
            }, 3000);
        }

    }

    /**
     * 断开连接回调 ---->  GATT:Server Disconnect
     */
    private static void onDisconnected() {

        setConnState(ConnState.STATE_DISCONNECTED);

        // The disconnect broadcast goes out once per connectDevice call. Later drops in the same
        // session only clean up.
        if (!isAlreadyCallback) {
            isAlreadyCallback = true;
            sendBroadCastMsg("com.launch.ble.weltezo.action_device_disconnect");
        }
        // Closes the gatt and then clears parsers, queue and upgrade state, whatever path led
        // here.
        close();
        clear();
        clearFlashRow();
    }

    /**
     * 关闭GattServer
     */
    private static void close() {
        if (mGatt != null) {
            ShowLog.w(TAG, " to close gatt ");
            // Disconnects and refreshes the device cache before closing, and sets mGatt to null so
            // later calls see no client.
            mGatt.disconnect();
            Tool.refreshDeviceCache(mGatt);
            if (mGatt != null) {
                mGatt.close();
                mGatt = null;
            }
        }
    }

    /**
     * 是否开启长连接
     */
    private static synchronized void longConnection() {
        // With long connection off, the give-up in reconnectBLE is final.
        if (isLongConnection) {
            // A fresh budget lets reconnectBLE make another full round of attempts.
            resetReconnectTimes();
            close();
            setConnState(ConnState.STATE_DISCONNECTED);
            reconnectBLE();
        }
    }

    /**
     * Resets parsers, characteristic, timers and queue, but leaves the connection state and the
     * gatt untouched.
     */
    private static void clear() {
        ARDataBraceletUtil.getInstance(mContext).reset();
        ARDataAirPurifierUtil.getInstance(mContext).reset();
        clearService();
        clearTimer();
        SendCommUtil.resetCurrentState();
        BleQueueUtils.clear();
    }

    public static void clearService() {
        // The byte-array writeComm treats this null as a connection error until the next discovery
        // sets it again.
        mCharacteristic = null;
    }

    public static void clearTimer() {
        mTimerManager.cancelAutoDisconnectBLETimer();
        mTimerManager.cancelConnectTimer();
        cancelSendCommandTimer();
        // The heartbeat is paused even though connection and send timers cover most cases.
        pauseHeartBeatTimer();  //防止情况不全，手动重置一下
    }

    public static void clearFlashRow() {
        // Empties and then drops the list. The counters return to the values that make the next
        // upgrade start at the length step.
        if (mFlashRowList != null) mFlashRowList.clear();
        mFlashRowList = null;
        isUpgrading = false;
        goUpgrade = false;
        upgradeNumber = 0;
        upgradeTag = 0;
    }


    /**
     * 设置characteristic通知
     *
     * @param characteristic
     */
    private static void subscribe(BluetoothGattCharacteristic characteristic) {
        if (mGatt != null) {
            // Turns on local delivery, then writes the standard descriptor so the device starts
            // notifying. With no descriptor, only local delivery is set.
            mGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTORUUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mGatt.writeDescriptor(descriptor);
            }
        }

    }


    /**
     * 接收数据分析
     *
     * @param characteristic characteristic
     */
    private static synchronized void handleReceiveData(BluetoothGattCharacteristic characteristic) {
        // The air purifier cancels the send timer on every packet. Bracelet packets cancel it only
        // when the fifth byte is not -65, so a heartbeat reply does not end a pending command's
        // timeout.
        ShowLog.i(TAG, "receive: " + Tool.bytesToHexString(characteristic.getValue()));
        byte[] bytes = characteristic.getValue();
        if (mDeviceType == Constant.AIR_PURIFIER) {
            cancelSendCommandTimer();
            ARDataAirPurifierUtil.getInstance(mContext).handleReceiveData(bytes);
        } else {
            //心跳包响应不取消定时器
            if (bytes != null && bytes.length > 4 && bytes[4] != -65)
                cancelSendCommandTimer();
            // Null or short bracelet packets still go to the parser, only without cancelling the
            // timer.
            ARDataBraceletUtil.getInstance(mContext).handleReceiveData(bytes);
        }

    }

    /**
     * 发送指令
     */
    static void writeComm(byte[] b) {
        // Uses the send timer and resend, the normal path for commands that expect a reply.
        writeComm(b, true, true);
    }

    /**
     * 发送指令
     *
     * @param openTimer 是否开启重发计时器
     */
    static void writeComm(byte[] b, boolean openTimer, boolean ifResend) {

        // The heartbeat stays paused while any command is in flight, except in
        // STATE_SEND_HEART_BEAT. In that state requestResendComm also does nothing.
        if (!SendCommUtil.currentStateIs(State.STATE_SEND_HEART_BEAT)) pauseHeartBeatTimer();

        // Without a gatt or write characteristic, the command is dropped and the link goes through
        // onConnectError's retry.
        if (mGatt == null || mCharacteristic == null) {
            onConnectError();
            return;
        }

        // Uses the same lock as the synchronized static methods, so the timer start, value set and
        // write are not interleaved with state changes.
        synchronized (BLEService.class) {
            // The timer starts before the write, so a write that completes without any reply still
            // times out and is resent.
            if (openTimer) startSendCommandTimer();
            mCharacteristic.setValue(b);
            boolean send = mGatt.writeCharacteristic(mCharacteristic);
            ShowLog.i(TAG, "write value : " + Tool.bytesToHexString(b) + " -> " + send);
            // A refused write cancels its timer, so resending depends only on ifResend.
            if (!send) {
                cancelSendCommandTimer();
                // A refused write in STATE_SEND_RECEIVE_DATA_CORRECT moves the state to -100. The
                // timeout and check-error handlers move -100 back to that state before resending,
                // so the resend takes that state's branch.
                if (SendCommUtil.currentStateIs(State.STATE_SEND_RECEIVE_DATA_CORRECT)) {
                    SendCommUtil.setCurrentState(-100);
                    ShowLog.w(TAG, "write value : sync data");
                }
                // Retries after 50 ms. Each retry counts against MAX_SEND_COMMAND_TIMES in
                // requestResendComm.
                if (ifResend) mHandler.postDelayed(requestResendRunnable, 50);

            }
        }

    }


    /**
     * 发送接收数据正确协议
     */
    static void writeReceiveDataCorrectComm() {
        // Sends the acknowledgement 20 ms later through the handler, outside the caller's stack.
        mHandler.postDelayed(requestReceiveDataCorrectRunnable, 20);

    }

    /**
     * 发送指令
     */
    private static void writeComm(BluetoothGattCharacteristic characteristic) {
        // Writes the characteristic's current value without starting the send timer, so only a
        // later timeout or error broadcast can resend it again.
        pauseHeartBeatTimer();
        if (characteristic != null && mGatt != null) {
            mGatt.writeCharacteristic(characteristic);
        }

    }

    /**
     * 指令重发
     */
    private static final Runnable requestResendRunnable = new Runnable() {
        @Override
        public void run() {
            // A single shared instance, so posting it again while one post is still waiting
            // schedules a second run.
            requestResendComm();
        }
    };

    /**
     * 指令重发
     */
    private static void requestResendComm() {
        // In STATE_SEND_HEART_BEAT no resend is made and the counter is left unchanged.
        if (!SendCommUtil.currentStateIs(State.STATE_SEND_HEART_BEAT)) {
            ShowLog.d(TAG, "当前重发次数：" + CURRENT_SEND_COMMAND_TIMES);
            // With MAX 6 and the counter at 5, one more resend is made. At 6, the else branch
            // gives up.
            if (CURRENT_SEND_COMMAND_TIMES < MAX_SEND_COMMAND_TIMES) {
                CURRENT_SEND_COMMAND_TIMES += 1;
                switch (SendCommUtil.getCurrentState()) {
                    case State.STATE_SEND_RECEIVE_DATA_CORRECT:
                        ShowLog.d(TAG, " requestResendComm   同步数据 请求上一条 G1");
                        SendCommUtil.sendRequestLastDataComm();
                        break;
                    // STATE_SEND_SYNC_DATA_CORRECT writes the characteristic again as it stands,
                    // that is with the last value written, without restarting the send timer.
                    case State.STATE_SEND_SYNC_DATA_CORRECT:
                        ShowLog.d(TAG, " requestResendComm   数据同步成功 清除设备数据命令 G1");
                        writeComm(mCharacteristic);
                        break;
                    default:
                        ShowLog.d(TAG, " requestResendComm   其他命令");
                        // Goes through the byte-array writeComm, so the resend starts a new timer
                        // and may itself be resent.
                        writeComm(SendCommUtil.getCurrentComm());
                        break;
                }
            } else {
                ShowLog.w(TAG, "重发超过限定次数!");
                // When resends run out, the state, counter, parsers and queue are reset, and
                // clients get the timeout broadcast.
                SendCommUtil.resetCurrentState();
                resetSendCommandTimes();
                ARDataBraceletUtil.getInstance(mContext).reset();
                ARDataAirPurifierUtil.getInstance(mContext).reset();
                BleQueueUtils.clear();
                sendBroadCastMsg("com.launch.ble.weltezo.action_resend_command_timeout");
                if (isUpgrading) {
                    isUpgrading = false;
                    clearFlashRow();
                }
            }

        }
    }

    /**
     * 发送接收数据正确协议
     */
    private static final Runnable requestReceiveDataCorrectRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds the acknowledgement for the current command type and writes it with a timer
            // and resend.
            writeComm(BraceletProtocalTool.getReceiveDataCorrectProtocol(SendCommUtil.getCurrentCommType()));
        }
    };

    /**
     * 注册广播
     *
     * @return
     */
    private IntentFilter preIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // All of these actions reach the receiver registered in onCreate. Actions not listed here
        // never reach onReceive.
        intentFilter.addAction("com.launch.ble.timermanager.action_connection_timeout");
        intentFilter.addAction("com.launch.ble.timermanager.action_send_command_timeout");
        intentFilter.addAction("com.launch.ble.timermanager.action_auto_disconnect_ble");
        intentFilter.addAction("com.launch.ble.weltezo.action_data_check_error");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_correct");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_request_upgrade_success");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_connect_blank");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_length");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_error_frame_error");
        intentFilter.addAction("com.launch.ble.weltezo.action_upgrade_firmware_success");
        intentFilter.addAction("com.launch.ble.weltezo.action_upgrade_firmware_failed");

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return intentFilter;
    }

    /**
     * 队列广播接收器
     */
    private static final class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, -1);
                    // Bluetooth being turned off is only logged. The later GATT callbacks and
                    // timeouts handle the connection.
                    if (state == BluetoothAdapter.STATE_OFF) ShowLog.w(TAG, "系统蓝牙被关闭");
                    break;
                case "com.launch.ble.timermanager.action_connection_timeout":          //连接超时
                    // A connection timeout counts as one reconnect attempt, against the same
                    // budget as dropped links.
                    reconnectBLE();
                    break;
                case "com.launch.ble.timermanager.action_send_command_timeout":        //发送命令timer结束广播
                    // Undo the -100 set by a refused write, so requestResendComm sees
                    // STATE_SEND_RECEIVE_DATA_CORRECT again.
                    if (SendCommUtil.currentStateIs(-100)) SendCommUtil.setCurrentState(State.STATE_SEND_RECEIVE_DATA_CORRECT);
                    // Cancels before resending, so the resend starts its own timer.
                    cancelSendCommandTimer();
                    requestResendComm();
                    break;
                case "com.launch.ble.timermanager.action_auto_disconnect_ble":     //无操作一段时间自动断开连接
                    // Goes through the active path, so the link is not re-established
                    // automatically.
                    disconnectBLE();
                    break;
                case "com.launch.ble.weltezo.action_data_check_error":        //校验错误广播
                    if (SendCommUtil.currentStateIs(-100)) SendCommUtil.setCurrentState(State.STATE_SEND_RECEIVE_DATA_CORRECT);
                    cancelSendCommandTimer();
                    requestResendComm();
                    break;
                case "com.launch.ble.weltezo.action_receive_set_connect_blank":       //手环设置连接间隙回调，请求进行固件升级
                    if (goUpgrade) {
                        ShowLog.i(TAG, " 开始固件升级 A1 ");
                        SendCommUtil.sendFirmwareUpgradeComm();
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_request_upgrade_success":
                    // Unlike disconnectBLE, this does not set isActiveDisconnection, so the
                    // disconnect callback treats the drop as passive and reconnects, with
                    // goUpgrade still set.
                    goUpgrade = true;
                    clear();
                    // The upgrade reconnect gets a full retry budget.
                    resetReconnectTimes();
                    if (mGatt != null) mGatt.disconnect();
                    break;
                case "com.launch.ble.weltezo.action_receive_upgrade_firmware_correct":
                    // Row 0 first sends the length, and the length reply sends the first data
                    // rows. When upgradeNumber equals the row count, the finish command goes out.
                    // Any other value sends more rows and reports progress.
                    if (upgradeNumber == 0) {
                        upgradeTag = Constant.byteList[upgradeNumber % 10];
                        SendCommUtil.sendFirmwareUpgradeLengthComm();
                    } else if (upgradeNumber == mFlashRowList.size()) {
                        SendCommUtil.sendFirmwareUpgradeFinishComm();
                    } else {
                        // Truncated to an int percentage. For example, 25 of 100 rows gives 25,
                        // and 1 of 3 gives 33.
                        int progress = (int) (((float) upgradeNumber / (float) mFlashRowList.size()) * 100f);
                        // Reuses the received intent with a new action and the progress extra, and
                        // sends it on with the BLUETOOTH permission.
                        intent.setAction("com.launch.ble.weltezo.action_firmware_upgrade_progress");
                        intent.putExtra("data_after_analyze", progress);
                        SendCommUtil.sendFirmwareUpgradeDatasComm();
                        mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_upgrade_firmware_length":
                    SendCommUtil.sendFirmwareUpgradeDatasComm();
                    break;
                case "com.launch.ble.weltezo.action_receive_upgrade_firmware_error_frame_error":
                    // Step back two rows (not below row 0) and resend. For example, 7 becomes 5,
                    // with tag byteList[5].
                    upgradeNumber = Math.max(0, upgradeNumber - 2);
                    // The tag follows the index, so the rows sent again carry the tag for their
                    // own position.
                    upgradeTag = Constant.byteList[upgradeNumber % 10];
                    SendCommUtil.sendFirmwareUpgradeDatasComm();
                    break;

                case "com.launch.ble.weltezo.action_upgrade_firmware_success":
                    // Clears upgrade state, send state and queue before telling clients the
                    // upgrade succeeded.
                    clearFlashRow();
                    SendCommUtil.resetCurrentState();
                    BleQueueUtils.clear();

                    // Refreshes the device cache, so services are read again from the device on
                    // the next discovery.
                    if (mGatt != null) Tool.refreshDeviceCache(mGatt);

                    // Sends the received intent on under the receive-success action, with any
                    // extras it carried.
                    intent.setAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_success");
                    mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
                    break;
            }
        }
    }


    /**
     * 发送广播
     *
     * @param action 广播常量
     */
    public static synchronized void sendBroadCastMsg(String action) {
        ShowLog.i(TAG, " BroadCast Action：" + action);
        // Only receivers holding the BLUETOOTH permission get these broadcasts.
        mContext.sendBroadcast(new Intent(action), "android.permission.BLUETOOTH");
    }

    /**
     * BleManager's error report: action_ble_error with the error code as its int extra.
     */
    public static void sendBroadCastBleErorr(int code) {
        Intent intent = new Intent("com.launch.ble.weltezo.action_ble_error");
        intent.putExtra("data_after_analyze", code);
        // Uses the same permission as sendBroadCastMsg.
        mContext.sendBroadcast(intent, "android.permission.BLUETOOTH");
    }

    public static synchronized boolean isConnected() {
        // Locks BLEService.class, the same lock as writeComm's block and setConnState.
        return CONNECTION_STATE == ConnState.STATE_CONNECTED;
    }

    public static synchronized boolean isConnecting() {
        return CONNECTION_STATE == ConnState.STATE_CONNECTING;
    }

    public static synchronized boolean isConnectError() {
        return CONNECTION_STATE == ConnState.STATE_ERROR;
    }

    private static synchronized void setConnState(ConnState connState) {
        ShowLog.i(TAG, " setConnState : " + connState);
        // The only place CONNECTION_STATE changes.
        CONNECTION_STATE = connState;
    }

    public static void resetSendCommandTimes() {
        // Resets to 0 rather than the starting value of 1, so the next run of resends allows one
        // more attempt.
        CURRENT_SEND_COMMAND_TIMES = 0;
    }

    public static void resetReconnectTimes() {
        CURRENT_RECONNECT_TIMES = 0;
    }

    public static void pauseHeartBeatTimer() {
        // Does nothing while the manager is null, for example for the air purifier.
        if (mHeartBeatTimerManager != null) mHeartBeatTimerManager.pauseTimer();
    }

    public static void resumeHeartBeatTimer() {
        // Does nothing while the manager is null.
        if (mHeartBeatTimerManager != null) mHeartBeatTimerManager.resumeTimer();
    }

    public static void startSendCommandTimer() {
        try {
            // Exceptions are printed and swallowed, so the write that follows still goes out, only
            // without a timeout.
            mTimerManager.startSendCommandTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelSendCommandTimer() {
        // Assumes onCreate has set mTimerManager.
        mTimerManager.cancelSendCommandTimer();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ShowLog.d(TAG, " onStartCommand() ");
        // Every start command forgets the bound device and upgrade state, marks the link
        // disconnected and empties the queue, without closing an open gatt.
        unbindClear();
        clearFlashRow();
        setConnState(ConnState.STATE_DISCONNECTED);
        SendCommUtil.resetCurrentState();
        BleQueueUtils.clear();
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }
}
