/*
 * Shows the live ECG and two pulse waveforms while the bracelet finishes a measurement, drawing
 * from BleReceiver's shared sample lists. ECG-state broadcasts update signal grade and progress
 * and become handler messages for measuring, success or failure. Success stops collection and
 * uploads the lists through MeasurePresenter, whose NetworkEvent2 result either opens
 * RatePressureResultActivity or closes the screen. Every exit path stops the waveforms, and
 * onDestroy and back also stop collection and clear the shared buffers.
 */
package com.weltezo.health.ui.activity.ratePressureMeasure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.weltezo.ble.entity.ECGState;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.receiver.BleReceiver;
import com.weltezo.health.ui.activity.ratePressureResult.RatePressureResultActivity;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.heartRate.SignalView;
import com.weltezo.health.widget.heartRate.SurfaceViewWave;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 血压测量界面
 */

public class RateMeasureActivity extends BaseActivity<MeasureModel, MeasurePresenter> implements MeasureContract.View {

    /**
     * Intent extra keys: the first two carry rule and progress in from
     * RatePressureMeasureActivity, and the third carries the MeasureDataBean to the result screen.
     */
    public static final String STATE_HEART_RATE_ANB_MEASURE = "state_heartRate_anb_measure";
    public static final String STATE_HEART_RATE_ANB_COMPLETE = "state_heartRate_anb_complete";
    public static final String RESULT_HEART_RATE_PRESSURE_ANB = "result_heart_rate_pressure_anb";

    /**
     * Message codes the receiver sends to handler; each selects one branch of handleMessage.
     */
    public static final int RECEIVER_ECG_STATE_MEASURING = 100011;
    public static final int RECEIVER_ECG_STATE_SUCCESS = 100012;
    public static final int RECEIVER_ECG_STATE_FAILURE = 100013;


    private SignalView signalView;
    private TextView completeness;

    /**
     * Seeded from the intent in preInit and overwritten by each broadcast's type; 1 means
     * measuring.
     */
    private int measureState;
    private int completeProgress;//测量进度
    private int pulseRule;
    private BluetoothReceiver mReceiver;
    /**
     * Last signal intensity, shown doubled, e.g. intensity 3 sets grade 6.
     */
    private int signalGrade;

    private SurfaceViewWave ecgView;
    private SurfaceViewWave pulseView;
    private SurfaceViewWave pulseView_2;
    private boolean isUnregisterReceiver = true;//蓝牙状态广播接收器是否解注册

    @Override
    protected int getResId() {
        return R.layout.activity_rate_measure;
    }

    @Override
    protected void preInit() {
        // Both default to 0 when the extra is missing.
        measureState = getIntent().getIntExtra(STATE_HEART_RATE_ANB_MEASURE, 0);
        completeProgress = getIntent().getIntExtra(STATE_HEART_RATE_ANB_COMPLETE, 0);
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.rate_pressure_monitor);
        signalView = (SignalView) findViewById(R.id.signalView);
        completeness = (TextView) findViewById(R.id.tv_completeness);
        ecgView = (SurfaceViewWave) findViewById(R.id.professional_ecg_wave);
        pulseView = (SurfaceViewWave) findViewById(R.id.professional_pulse_wave);
        pulseView_2 = (SurfaceViewWave) findViewById(R.id.professional_pulse_wave_2);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // When the ECG wave reports it can no longer draw, the measurement is treated as failed;
        // the work is posted through handler so the views are touched there rather than from the
        // listener's caller.
        ecgView.setListener(new SurfaceViewWave.SurfaceViewWaveListener() {
            @Override
            public void canDraw(boolean canDraw) {
                if (!canDraw) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ecgView.setIsRun(false);
                            pulseView.setIsRun(false);
                            pulseView_2.setIsRun(false);
                            showToast(getString(R.string.measure_fail));
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 重新注册前先解注册上一次的接收器
        unregisterReceiver();
        mReceiver = new BluetoothReceiver();
        registerReceiver(mReceiver, getIntentFilter());
        isUnregisterReceiver = false;
        // The wave views are given the shared BleReceiver lists themselves, the same lists later
        // uploaded on success; drawing starts 100 ms later.
        ecgView.setData(BleReceiver.originalEcgList);
        pulseView.setData(BleReceiver.originalPulseList);
        pulseView_2.setData(BleReceiver.originalPulseList_);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ecgView.setIsRun(true);
                pulseView.setIsRun(true);
                pulseView_2.setIsRun(true);
            }
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drawing stops while hidden; the receiver stays registered, so broadcasts are still
        // handled.
        ecgView.setIsRun(false);
        pulseView.setIsRun(false);
        pulseView_2.setIsRun(false);
    }

    /**
     * 上传数据到服务器后,保存ANB和心率血压到服务器的结果的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestSportResult(NetworkEvent2 event) {
        // Code 0 with data opens the result screen and closes this one; code 0 without data only
        // dismisses the progress, and any other code shows the event's message and closes.
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                MeasureDataBean measureDataBean = (MeasureDataBean) event.getObj();
                if (measureDataBean != null) {
                    Intent intent = new Intent(RateMeasureActivity.this, RatePressureResultActivity.class);
                    intent.putExtra(RESULT_HEART_RATE_PRESSURE_ANB, measureDataBean);
                    startActivity(intent);
                    finish();
                }
                break;
            default://上传失败时
                showToast(event.getMessage());
                finish();
                break;

        }
    }


    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVER_ECG_STATE_MEASURING:
                    // Measuring only refreshes the signal grade and the progress text, e.g.
                    // progress 45 shows "45%".
                    signalView.setGrade(signalGrade * 2);
                    completeness.setText(completeProgress + "%");
                    break;
                case RECEIVER_ECG_STATE_SUCCESS:
                    signalView.setGrade(signalGrade * 2);
                    completeness.setText(completeProgress + "%");
                    // Success halts drawing and collection, then starts the upload; the screen
                    // stays open until onRequestSportResult handles its event.
                    ecgView.setIsRun(false);
                    pulseView.setIsRun(false);
                    pulseView_2.setIsRun(false);
                    stopBle();
                    mPresenter.saveDataToService(BleReceiver.originalEcgList, BleReceiver.originalPulseList, BleReceiver.originalPulseList_);
                    break;
                case RECEIVER_ECG_STATE_FAILURE:
                    ecgView.setIsRun(false);
                    pulseView.setIsRun(false);
                    pulseView_2.setIsRun(false);
                    showToast(getString(R.string.measure_fail));
                    stopBle();
                    finish();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and runnables are dropped before the handler reference is cleared, then
        // the receiver is unregistered, the shared buffers cleared and collection stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver();
        BleReceiver.clear();
        stopBle();

    }

    private void unregisterReceiver() {
        // The flag check prevents a second unregister from onStart, onDestroy and back, which
        // Android rejects with an exception.
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unregisterReceiver();
        ecgView.setIsRun(false);
        pulseView.setIsRun(false);
        pulseView_2.setIsRun(false);
        // Back stops collection and clears the buffers at once, and onDestroy repeats the same
        // steps afterwards.
        stopBle();
        BleReceiver.clear();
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
            // Uses the app's service handle directly; nothing is sent if the bracelet is
            // disconnected or the service is missing.
            if (BraceletApp.isBleConnected() && BraceletApp.getBleService() != null) {
                BraceletApp.getBleService().sendStopCollectPulseECG();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 蓝牙广播监听接收器
     */
    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // A disconnect closes the screen; onDestroy then stops collection and clears the
                // buffers.
                case "com.launch.ble.weltezo.action_device_disconnect":
                    finish();
                    break;
                case "com.launch.ble.weltezo.action_receive_ecg_state":
                    ECGState ecgState = intent.getParcelableExtra("ecgState");
                    if (ecgState != null) {
                        // All four fields are set before the message is sent, because
                        // handleMessage reads signalGrade and completeProgress from the fields
                        // rather than from the message.
                        signalGrade = ecgState.signalIntensity;
                        completeProgress = ecgState.progress;
                        pulseRule = ecgState.rule;
                        measureState = ecgState.type;
                        Message message = Message.obtain();
                        // Type 1 means still measuring; any other type is final, and only progress
                        // 100 counts as success, e.g. type 2 with progress 80 is a failure.
                        if (measureState == 1) {//测量中
                            message.what = RECEIVER_ECG_STATE_MEASURING;
                        } else {
                            if (completeProgress == 100) {//测量成功
                                message.what = RECEIVER_ECG_STATE_SUCCESS;
                            } else {//采集失败
                                message.what = RECEIVER_ECG_STATE_FAILURE;
                            }
                        }
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    }
}
