/*
 * Runs a live heart-rate measurement on a Bluetooth bracelet and pushes each result to the view.
 * Starting a measurement either connects or asks the device for its state. Broadcast intents from
 * the BLE service then drive a loop: state query, open the real-time stream, poll, read, poll
 * again. Several boolean flags encode the phase and are shared by the broadcast handler, the user
 * actions and the delayed runnables. All timing goes through one WeakHandler, and stopMeasure
 * clears every pending task on it at once. A dropped link or command timeout during a measurement
 * starts a reconnect, and the measurement ends if the link is not back within 60 seconds.
 */
package com.weltezo.health.ui.s4.activity.heartRate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.s4.activity.heartRateRecord.HeartRateRecordActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.WeakHandler;

import java.util.ArrayList;

public class HeartRatePresenter extends HeartRateContract.Presenter {

    private static final String TAG = HeartRatePresenter.class.getSimpleName();
    /**
     * Single handler for blinking, animation, polling and the reconnect deadline; because
     * stopMeasure calls removeCallbacksAndMessages(null) on it, any stop cancels all four
     * together.
     */
    private WeakHandler mHandler = new WeakHandler();
    /**
     * Grants one retry when the bracelet reports it is not worn; reset to true on every connect
     * broadcast and every new start.
     */
    private boolean isFirst = true;
    private boolean isMeasuring = false;        //测量状态: 正在测量。   点击开始和结束时更新
    private boolean isReconnecting = false;     //连按状态: 正在连接。   在连接和断开的广播中更新
    private boolean isDataCollecting;       //数据采集，闪烁状态      在广播中
    /**
     * Once set, late heart-rate broadcasts cannot switch measuring back on, and disconnects,
     * timeouts and the reconnect deadline are ignored for this measurement.
     */
    private boolean isMeasureComplete;      //测量完成  不能再次关闭
    /**
     * Becomes true after the first collecting code or reading arrives, which lets a later code 0
     * mean the bracelet closed the stream rather than that the stream was never opened.
     */
    private boolean isDataMeasured = false;     //数据测量 已经开启就停止
    /**
     * Set to 0 on connect, 2 on disconnect and 3 on command timeout, then handed to
     * refreshMeasureState.
     */
    private int measureStatus;      //上次测量结果 为了遮罩层变化的中状态
    /**
     * Blink phase counter; reset to 0 whenever blinking stops, so the next blink starts on 0xFF.
     */
    private int count;
    private BleServiceManager mManager;
    /**
     * Kept by startMeasure so a mid-measurement disconnect can reconnect to the same device; stays
     * null until then.
     */
    private Device device;

    //开始值（闪烁状态）
    private Runnable dataCollectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView == null || mHandler == null || !isDataCollecting) return;
            // Alternates the two marker values on each 800 ms tick: count 0 gives 0xFF, 1 gives
            // 0xFE, 2 gives 0xFF again.
            if (count % 2 == 0) {
                mView.refreshHeartRateView(0xFF);
            } else {
                mView.refreshHeartRateView(0xFE);
            }
            count++;
            // Reschedules itself until isDataCollecting is cleared or the handler's callbacks are
            // removed.
            mHandler.postDelayed(this, 800);
        }
    };

    //开始动画
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // There is no measuring flag check, so only removal of the callback by stopMeasure
            // ends this loop.
            if (mView == null || mHandler == null) {
                return;
            }

            mView.startAnimation();
            //每隔1.5秒钟重复执行一次动画
            mHandler.postDelayed(this, 1500);
        }
    };
    //查询手环动态心率数据
    private Runnable queryDataRunnable = new Runnable() {
        @Override
        public void run() {
            // While disconnected, this poll is skipped and nothing reschedules it; polling only
            // resumes through a later broadcast.
            if (mManager != null && BraceletApp.isBleConnected()) {
                try {
                    mManager.sendQueryRealTimeHeartRateDataComm();
                } catch (RemoteException e) {
                    stopMeasure();
                    e.printStackTrace();
                }
            }
        }
    };
    //重连超过1分钟仍未恢复，则结束本次测量
    private Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 60 s after a reconnect began and does nothing if the connect broadcast already
            // removed it, cleared isReconnecting or the measurement completed.
            if (!isMeasureComplete && isReconnecting) {
                ShowLog.e("重连超过60s 则直接结束本次测量");
                isMeasuring = false;                    //UI回调，更新图标
                isMeasureComplete = true;               //保证只发出一次结束命令
                isReconnecting = false;                 //结束重连
                isDataMeasured = false;                 //测量结束
                stopMeasure();                          //停止定时器 重置变量
                mView.refreshMeasureState(isReconnecting, measureStatus);   //刷新屏蔽界面
                mView.stopHeartRateMeasure();            //UI回调，摆动回零 停止详情和画线
            }
        }
    };

    @Override
    public void connectDevice(Device device) {
        // The only place mManager is assigned, so startMeasure does nothing until this has run at
        // least once with the service available.
        mManager = BraceletApp.getBleService();
        if (mManager == null) {
            ShowLog.e("蓝牙服务未打开，去打开蓝牙服务");
        } else {

            ShowLog.e("蓝牙服务已打开");
            if (mContext.checkBLE()) {

                ShowLog.e("蓝牙已打开");
                if (!BraceletApp.isBleConnected()) {

                    ShowLog.e("蓝牙手环未连接，去连接手环");
                    // During a reconnect no progress dialog is shown; the mask from
                    // refreshMeasureState stands in for it.
                    if (!isReconnecting) {
                        mView.showProgress(true);
                    }

                    try {
                        // The outcome arrives later as a connect or disconnect broadcast handled
                        // in onReceive, not as a return value.
                        mManager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                    } catch (RemoteException e) {
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                } else {

                    ShowLog.e("蓝牙手环已连接，可以直接通讯");
                }

            } else {
                ShowLog.e(" 蓝牙未打开，去打开蓝牙");
            }
        }
    }

    /**
     * Acts only while isReconnecting is set, which the timeout case does just before calling this.
     */
    private void disconnectDevice() {
        if (mManager == null) {
			return;
		}
        if (isReconnecting) {
            ShowLog.e("主动断开蓝牙");
            try {
                mManager.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ShowLog.e("“发送超时”或“蓝牙异常”，启动定时器重连断开蓝牙并且重新连接蓝牙");
            // Starts the 60-second limit; if a disconnect broadcast follows, that case sees
            // isReconnecting already true, posts no second deadline and only reconnects.
            mHandler.postDelayed(errorRunnable, 60000);
        }
    }

    @Override
    public void onReceive(Intent intent) {
        switch (intent.getAction()) {

            case "com.launch.ble.weltezo.action_device_connect":
                measureStatus = 0;
                ShowLog.e("蓝压已连接");
                // While measuring, the progress dialog stays up until the first collecting code or
                // reading dismisses it.
                if (!isMeasuring) {
					mView.dismissProgress();
				}
                isFirst = true;

                // Successful reconnect: cancel the 60 s deadline and clear the mask with status 0.
                if (isReconnecting) {
                    ShowLog.e(TAG, "蓝牙出现问题，蓝牙重新连接上");
                    isReconnecting = false;
                    mHandler.removeCallbacks(errorRunnable);
                    mView.refreshMeasureState(isReconnecting, measureStatus);
                }

                // Both paths above leave isReconnecting false here, so each connect sends
                // query_state, and the state reply resumes the measurement.
                if (!isReconnecting) {
                    try {
                        mManager.addCommand("query_state");
                    } catch (RemoteException e) {
                        stopMeasure();
                        e.printStackTrace();
                    }
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                measureStatus = 2;
                mView.dismissProgress();
                // Cleared so that after reconnecting, a code 0 is treated as "stream not open" and
                // the open command is sent again.
                isDataMeasured = false;

                // Only an active, unfinished measurement reconnects; a disconnect while idle just
                // updates status and hides progress.
                if (isMeasuring && !isMeasureComplete) {
                    if (!isReconnecting) {
                        isReconnecting = true;
                        ShowLog.e("没有经过“发送超时”或“蓝牙异常”，蓝牙直接断开，启动定时器重连蓝牙");
                        mHandler.postDelayed(errorRunnable, 60000);
                    }
                    mView.refreshMeasureState(isReconnecting, measureStatus);
                    // Null when startMeasure has never run, so no reconnect is attempted.
                    if (device != null) {
                        connectDevice(device);
                    }
                }
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                measureStatus = 3;
                ShowLog.e(TAG, "发送命令超时");
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);

                isDataMeasured = false;
                // Only the first timeout in a running measurement starts the
                // disconnect-then-reconnect cycle; later ones while reconnecting only show the
                // toast.
                if (!isReconnecting && isMeasuring && !isMeasureComplete) {
                    isReconnecting = true;
                    mView.refreshMeasureState(isReconnecting, measureStatus);
                    disconnectDevice();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                // A missing extra defaults to false, which takes the firmware-upgrade path below.
                boolean resultState = intent.getBooleanExtra("data_after_analyze", false);
                ShowLog.e(TAG, "蓝压接收手环状态 ：" + resultState);

                if (resultState) {
                    if (isMeasuring) {
                        try {
                            mManager.sendQueryRealTimeHeartRateDataComm();      //直接查询动态心率数据
                        } catch (RemoteException e) {
                            stopMeasure();
                            e.printStackTrace();
                        }
                    }
                } else {         // 需要升级固件
                    stopMeasure();
                    showFlashRowUpgrade();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_realtime_heartrate":     //藍壓錶已发送开启动态心率的命令
                boolean resultRealTimeHearRate = intent.getBooleanExtra("data_after_analyze", false);
                if (resultRealTimeHearRate) {
                    int resultType = intent.getIntExtra("heartrate_realtime_type", 0);
                    ShowLog.e(TAG, "蓝压接收手环动态心率开启状态 ：" + resultType);
                    // 1 means the stream opened, so polling begins; 3 means it closed; any other
                    // type is ignored.
                    if (resultType == 1) {
                        ShowLog.i(TAG, " 开启成功 --> 发送采集命令 ");
                        if (isMeasuring) {
                            try {
                                mManager.sendQueryRealTimeHeartRateDataComm();
                            } catch (RemoteException e) {
                                stopMeasure();
								e.printStackTrace();
                            }
                        }

                    } else if (resultType == 3) {    //已经关闭
                        ShowLog.e(TAG, " 关闭成功 ");
                    }
                }
                break;
            case "com.launch.ble.weltezo.action_receive_realtime_heartrate":           //數據傳輸好就會獲取心率值
                // Codes handled below: 0 stream off, 1 not worn, 255 still collecting; any other
                // value is shown as the heart rate.
                int heartTate = intent.getIntExtra("heartrate_realtime_type", 0);
                ShowLog.i(TAG, "蓝压接收手环动动态心率数据 ：" + heartTate);
                // A reading that arrives while idle but not completed turns measuring back on and
                // restarts animation and line drawing.
                if (!isMeasuring && !isMeasureComplete) {
                    isMeasuring = true;
                    mHandler.post(animationRunnable);    //开始
                    mView.refreshHeartRateView(true);   //开启划线
                }

                if (isMeasuring) {
                    switch (heartTate) {
                        case 0:
                            // Data had been flowing and now 0 arrives, so the bracelet ended the
                            // stream itself; otherwise 0 only means the stream was never opened.
                            if (isDataMeasured) {
                                ShowLog.i(TAG, " 手环手动关闭动态心率测量 ");
                                stopMeasure();          //停止定时器，还原状态
                                isMeasureComplete = true;   //不能再次关闭
                                mHandler.removeCallbacks(queryDataRunnable);
                                openRealTimeHeartRateComm(false);
                                mView.stopHeartRateMeasure();
                            } else {  //动态心率未开启   发送开启命令
                                ShowLog.i(TAG, " 动态心率测量未开启 --> 发送开启命令 ");
                                try {
                                    mManager.sendOpenRealTimeHeartRateComm(true);
                                } catch (RemoteException e) {
                                    stopMeasure();
                                    e.printStackTrace();
                                }
                            }

                            break;
                        case 1:
                            ShowLog.w(TAG, " 未佩戴-------- ");
                            // Example: first 1 schedules a re-poll after 2000 ms; if that poll
                            // also returns 1, a toast is shown and the measurement ends as
                            // complete.
                            if (isFirst) {      //首次未佩戴，2秒后再次查询
                                isFirst = false;
                                mHandler.postDelayed(queryDataRunnable, 2000);
                            } else {         //再次未佩戴，提示并停止测量
                                mView.showToast(mContext.getString(R.string.health_dynamic_heart_rate_measure_warnning));
                                stopMeasure();      //关闭了显示
                                isMeasureComplete = true;   //不能再次关闭
                                openRealTimeHeartRateComm(false);
                                mView.stopHeartRateMeasure();
                            }
                            break;
                        case 255:
                            ShowLog.w(TAG, " 心率未采集到（采集中）");
                            if (isMeasuring && !isMeasureComplete) {
                                mView.dismissProgress();
                            }

                            //开启--闪烁
                            if (!isDataCollecting) {
                                // Flag guard so repeated 255 codes post the blink task only once;
                                // a second copy would double the blink rate.
                                ShowLog.e("数据采集中，开启“--”闪烁");
                                mHandler.post(dataCollectRunnable);
                                isDataCollecting = true;
                            }

                            isDataMeasured = true;
                            mView.refreshMeasureBtn(R.string.stop);
                            // Each response schedules exactly one poll, so polling runs at
                            // response pace plus 200 ms.
                            requestNextHeartRateData();     //异步获取
                            break;
                        default:
                            ShowLog.i(TAG, " 心率: " + heartTate);
                            if (isMeasuring && !isMeasureComplete) {
                                mView.dismissProgress();
                            }

                            // A real value ends the blink and resets count so the next blink
                            // begins on 0xFF.
                            if (isDataCollecting) {
                                ShowLog.e("数据采集到，关闭“--”闪烁");
                                mHandler.removeCallbacks(dataCollectRunnable);
                                isDataCollecting = false;
                                count = 0;
                            }
                            isDataMeasured = true;
                            mView.refreshHeartRateView(heartTate);
                            mView.refreshMeasureBtn(R.string.stop);
                            requestNextHeartRateData();     //异步获取
                            break;
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * The flag opens (true) or closes (false) the bracelet's real-time stream; skipped when not
     * connected, and remote errors are only logged.
     */
    private void openRealTimeHeartRateComm(boolean isConnect) {
        try {
            if (BraceletApp.isBleConnected()) {
				mManager.sendOpenRealTimeHeartRateComm(isConnect);
			}
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求下一个心率（延时200毫秒发送查询命令）
     */
    private void requestNextHeartRateData() {
        // The delay spaces polls out; queryDataRunnable itself checks the connection before
        // sending.
        mHandler.postDelayed(queryDataRunnable, 200);
    }

    @Override
    public void startMeasure(Device device) {
        // Stored before the mManager check, so a reconnect target exists even when the start
        // itself is skipped.
        this.device = device;

        //点击开始时，发送状态命令
        if (mManager != null) {
            // Acts as a toggle: an idle presenter starts a measurement, a measuring one stops it.
            if (!isMeasuring) {
                //记录重置
			((DynamicHeartRateActivity) mContext).clearData();
                // Reset every phase flag so leftovers from the last run, such as
                // isMeasureComplete, cannot block this one.
                isMeasuring = true;
                isMeasureComplete = false;
                isFirst = true;
                isReconnecting = false;
                isDataMeasured = false;
                mView.refreshMeasureState(isReconnecting, 0);
                ShowLog.e("开启动画");
                mHandler.post(animationRunnable);
                mView.refreshHeartRateView(true);
                mView.showProgress(true);

                // When not connected, connectDevice runs instead, and its connect broadcast sends
                // the same query_state command.
                if (BraceletApp.isBleConnected()) {
                    ShowLog.e("已连接上手环蓝牙，查询手环状态");
                    try {
                        mManager.addCommand("query_state");
                    } catch (RemoteException e) {
                        mView.dismissProgress();
                        stopMeasure();
                        e.printStackTrace();
                    }
                } else {
                    ShowLog.e("未接上手环蓝牙，去连接手环蓝牙");
                    connectDevice(device);
                }

            } else {
                //结束测量，停止定时器。
                ShowLog.e("结束测量");
                stopMeasure();      //结束心率，结束动画
                // Marking complete keeps late broadcasts from restarting this measurement before
                // the close command takes effect.
                isMeasureComplete = true;
                isDataMeasured = false;         //删除改状态为可以重新开始测量
                mHandler.removeCallbacks(queryDataRunnable);
                openRealTimeHeartRateComm(false);       //关闭动态心率
                mView.stopHeartRateMeasure();
            }

        }
    }

    /**
     * Resets measuring, blinking and data flags plus the view, but leaves isMeasureComplete and
     * isReconnecting to the caller.
     */
    private void stopMeasure() {
        //重置测量状态
        isMeasuring = false;
        isDataCollecting = false;
        isDataMeasured = false;
        count = 0;
        mView.refreshMeasureBtn(R.string.start);
        // Clears the displayed value to 0 first, then turns line drawing off.
        mView.refreshHeartRateView(0);
        mView.refreshHeartRateView(false);      //UI数据清零
        // Also removes errorRunnable, so stopping during a reconnect cancels the 60 s deadline.
        mHandler.removeCallbacksAndMessages(null);      //定时器完全清除，包括排队的事件
    }

    @Override
    public void handleHeartRateData(ArrayList<Integer> heartTates, ArrayList<Long> testTimes) {
        // Data goes to the model in both branches; the last argument is false when no network is
        // detected and true otherwise, and only the online path shows progress.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
			mView.showToast(R.string.pleasechecknet);
            mModel.handleHeartRateData(mContext,heartTates, testTimes, false);
        } else {
            ShowLog.e("上传数据，显示弹框");
			mView.showProgress(false);
            mModel.handleHeartRateData(mContext,heartTates, testTimes, true);
        }
    }

    @Override
    public void startMeasureRecordActivity(ArrayList<Integer> dataList) {
        //当未测量完成时需要提示不能查看
        if (isMeasuring) {
            // Readings already taken block leaving mid-measurement; with an empty list the
            // measurement is stopped, closed and the record screen opened.
            if (dataList.size() > 0) {
                mView.showToast(mContext.getResources().getString(R.string.health_dynamic_heart_rate_measure_tip_content_two));
            } else {
                isMeasureComplete = true;
                stopMeasure();
                openRealTimeHeartRateComm(false);
                mContext.startActivity(new Intent(mContext, HeartRateRecordActivity.class));
            }
        } else {
            mContext.startActivity(new Intent(mContext, HeartRateRecordActivity.class));
        }
    }

    @Override
    public void onBackPressed(ArrayList<Integer> heartRateList) {
        // With readings, exit waits for the user's choice in a dialog; without them it stops at
        // once; when idle it just finishes.
        if (isMeasuring) {
            if (heartRateList.size() > 0) {       //已测量到数据，弹出提醒框
                ShowLog.e("已经测量到数据，弹出提醒框");
                mView.showNoticeDialog(R.string.health_dynamic_heart_rate_measure_tip, R.string.health_dynamic_heart_rate_measure_tip_content,
                        new DialogInterface.OnClickListener() { //停止测量并退出
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same stop sequence as the direct exit path, but ends by
                                // finishing the activity.
                                isMeasureComplete = true;
                                stopMeasure();
                                openRealTimeHeartRateComm(false);
                                mContext.finish();
                            }
                        },
                        R.string.health_dynamic_heart_rate_measure_stop,
                        new DialogInterface.OnClickListener() { //取消
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        },
                        R.string.cancel);
            } else { //未测量到，直接退出
                ShowLog.e("未测量到数据，直接关闭");
                // Unlike the dialog path, this hands off to the activity's onDialogCancel instead
                // of calling finish directly.
                isMeasureComplete = true;
                stopMeasure();
                openRealTimeHeartRateComm(false);		//关闭动态心率
                mView.dismissProgress();
                ((DynamicHeartRateActivity) mContext).onDialogCancel();
            }
        } else {          //直接退出
            mContext.finish();
        }

    }

    /**
     * Lets the view ask whether a measurement is running.
     */
    public boolean isMeasuring() {
        return isMeasuring;
    }


    //蓝压手环存在问题，需要升级，弹出升级界面
    private void showFlashRowUpgrade() {
        // Cancel only closes the dialog; OK opens the device screen and finishes this one.
        mView.showNoticeDialog(
                R.string.need_to_update_firmware_title,
                R.string.need_to_update_firmware_message,
                new DialogInterface.OnClickListener() { //关闭
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                },
                R.string.cancel,
                new DialogInterface.OnClickListener() { //前往我的设备
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
                        mContext.finish();
                    }
                },
                R.string.ok);
    }
}
