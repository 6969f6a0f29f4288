/*
 * Runs the search phase of a heart-rate and blood-pressure (ANB) measurement. On start it
 * registers a Bluetooth broadcast receiver and rotates four notice strings every 2 seconds. It
 * then either asks an already connected bracelet to start pulse/ECG collection or connects to the
 * stored device first. A once-per-second polling runnable watches the latest ECGState delivered by
 * the receiver: as soon as its rule reaches 1 it hands off to RateMeasureActivity, and after 15
 * polls without that it stops collection and closes. The receiver, the polling runnable and
 * stopBle share mManager, mEcgState and the isUnregisterReceiver flag.
 */
package com.weltezo.health.ui.activity.ratePressure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.ECGState;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.receiver.BleReceiver;
import com.weltezo.health.ui.activity.ratePressureMeasure.RateMeasureActivity;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.radar.RadarScanView;
import com.weltezo.health.widget.radar.RadarSurfaceView;

/**
 * Description 心率血压(ANB)测量界面
 */

public class RatePressureMeasureActivity extends SimpleBaseActivity {
    /**
     * Starts true so unRegisterReceiver does nothing until onStart has registered mReceiver;
     * Android throws when unregistering a receiver that is not registered, and both onStop and
     * stopBle call unRegisterReceiver.
     */
    private boolean isUnregisterReceiver = true;//蓝牙状态广播接收器是否解注册
    private BleServiceManager mManager;

    /**
     * Ever-increasing tick for the notice rotation; n % 4 picks the text, so ticks 0,1,2,3,4 show
     * notices 0,1,2,3,0.
     */
    private int n;
    private RadarSurfaceView radarSurfaceView;
    private RadarScanView radarScanView;
    private TextView measureNotice;
    private String[] noticeList;

    private Device mDevice;
    /**
     * Number of polls made by runnable; it is never reset, so the activity gets at most 15 polls
     * to see a usable ECGState.
     */
    private int count;
    /**
     * Latest state from the action_receive_ecg_state broadcast; null until the first one arrives.
     */
    private ECGState mEcgState;


    private WeakHandler handler = new WeakHandler();

    /**
     * Polls once per second. count is incremented before the checks, so polls 1 to 15 may hand off
     * and poll 16, about 15 seconds after the first, times out. A hand-off passes rule and
     * progress as extras for RateMeasureActivity.preInit, and removeCallbacks first drops any poll
     * already queued.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            radarSurfaceView.refreshView(1);
            count++;
            if (mEcgState != null && mEcgState.rule >= 1 && count <= 15) {
                handler.removeCallbacks(runnable);
                radarScanView.stop();
                Intent it = new Intent(RatePressureMeasureActivity.this, RateMeasureActivity.class);
                it.putExtra(RateMeasureActivity.STATE_HEART_RATE_ANB_MEASURE, mEcgState.rule);
                it.putExtra(RateMeasureActivity.STATE_HEART_RATE_ANB_COMPLETE, mEcgState.progress);
                startActivity(it);
                finish();
            } else if (count > 15) {
                handler.removeCallbacks(runnable);
                stopBle();
                if (BraceletApp.isBleConnected()) {
                    showToast(getString(R.string.health_heartrate_blood_measure_scan_time_out));
                }
                BleReceiver.clear();
                finish();
            } else {
                // Neither hand-off nor timeout yet, so schedule the next poll.
                handler.postDelayed(runnable, 1000L);
            }
        }
    };

    /**
     * Cycles the measuring notices every 2 seconds until onStop removes it; the handler check
     * covers the handler being cleared in onDestroy.
     */
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            if (measureNotice != null) {
                measureNotice.setText(noticeList[n % 4]);
            }
            n++;
            if(handler!=null){
                handler.postDelayed(runnable1, 2000L);
            }
        }
    };


    @Override
    protected int getResId() {
        return R.layout.activity_rate_pressure_measure;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.rate_pressure_monitor);
        radarSurfaceView = (RadarSurfaceView) findViewById(R.id.radarSurfaceView);
        radarScanView = (RadarScanView) findViewById(R.id.radarScanView);
        measureNotice = (TextView) findViewById(R.id.measureNotice);
        baseBackLayout.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        noticeList = new String[]{getString(R.string.health_heartrate_blood_measure_note_four),
                getString(R.string.health_heartrate_blood_measure_note_five),
                getString(R.string.health_heartrate_blood_measure_note_six),
                getString(R.string.health_heartrate_blood_measure_note_seven)};
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mReceiver, getIntentFilter());
        isUnregisterReceiver = false;
        handler.post(runnable1);
        if (mManager == null) {
            mManager = BraceletApp.getBleService();
        }
        try {
            if (mManager != null) {
                mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
                // Nothing is started when no device or MAC address is stored.
                if (mDevice != null && !TextUtils.isEmpty(mDevice.deviceMacAddr)) {
                    //已经保存了手环的地址
                    showProgress(true);
                    // When connected, polling starts immediately; otherwise polling waits for the
                    // action_device_connect broadcast, where mReceiver starts it after 1 second
                    // and sends the collect command.
                    if (BraceletApp.isBleConnected()) {
                        // Cancel any queued poll first so only one polling loop runs.
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);
                        mManager.sendCollectPulseECG();
                    } else {
                        //当前手环没被连接
                        mManager.connectDevice(mDevice.deviceMacAddr, mDevice.deviceType, false);
                    }
                }
            }
        } catch (RemoteException e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        radarScanView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterReceiver();
        radarScanView.stop();
        handler.removeCallbacks(runnable1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks keeps queued polls and notices from running on a destroyed
        // activity.
        if (handler != null && runnable != null && runnable1 != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(runnable1);
            runnable = null;
            runnable1 = null;
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopBle();
        BleReceiver.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBackLayout:
                onBackPressed();
                break;
        }
    }

    /**
     * 广播接收器的过滤条件
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_ecg_state");
        return intentFilter;
    }

    /**
     * 停止采集
     */
    private void stopBle() {
        try {
            unRegisterReceiver();
            if (BraceletApp.isBleConnected() && mManager != null) {
                mManager.sendStopCollectPulseECG();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    /**
     * 解注册广播
     */
    public void unRegisterReceiver() {
        // Guarded by the flag so the repeated calls from onStop, stopBle and the timeout cause no
        // second unregister.
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }


    /**
     * 蓝牙广播监听接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                dismissProgress();
                return;
            }
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":    //设备连接成功
                    try {
                        // Poll one second after connecting, replacing any queued poll, and start
                        // collection; this is the path taken when onStart had to connect first.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 1000L);
                        mManager.sendCollectPulseECG();
                    } catch (RemoteException e) {
                        dismissProgress();
                        e.printStackTrace();
                    }
                    break;
                // The service gave up resending a command, so the measurement is abandoned.
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    dismissProgress();
                    showToast(R.string.resend_comm_time_out);
                    finish();
                    break;
                case "com.launch.ble.weltezo.action_device_disconnect":
                    dismissProgress();
                    finish();
                    break;
                case "com.launch.ble.weltezo.action_receive_ecg_state":
                    dismissProgress();
                    // Only stored here; the polling runnable decides on its next tick whether to
                    // hand off.
                    mEcgState = intent.getParcelableExtra("ecgState");
                    ShowLog.e("测量状态：" + mEcgState.toString());
                    break;
            }
        }
    };
}
