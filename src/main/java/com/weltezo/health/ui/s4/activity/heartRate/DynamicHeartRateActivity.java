/*
 * Runs the live heart-rate screen for the account's current bracelet device: initData loads the
 * device record, registers a broadcast receiver and asks the presenter to connect. The
 * init-completed broadcast triggers a reconnect, and every other filtered broadcast goes to the
 * presenter, which calls back the View methods here to update the reading, button, status text and
 * animation. Nonzero readings are sampled into datas and measureTimes at most once every two
 * seconds, and the two lists stay in step index by index. The presenter receives them when
 * measuring stops, on back press, or when the record screen opens; a NetworkEvent2 then opens the
 * detail screen.
 */
package com.weltezo.health.ui.s4.activity.heartRate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.ui.s4.activity.heartRateDetail.HeartRateDetailActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.heartRate.DynamicHeartRateView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mPresenter, showHead and baseEnter are not declared here and come from BaseActivity; the generic
 * arguments bind it to HeartRateModel and HeartRatePresenter.
 */
public class DynamicHeartRateActivity extends BaseActivity<HeartRateModel, HeartRatePresenter> implements HeartRateContract.View {

    private Button btMeasureStatus;
    private TextView tvMeasureAnimation;
    private DynamicHeartRateView heartRateView;
    private TextView tvMeasureNumber;
    private TextView tvMeasureUnit;
    private TextView tvMeasureStatue;

    /**
     * Stays null when no device record matches the current account; every presenter call that
     * needs it first checks for null and an empty MAC address.
     */
    private Device mDevice;
    /**
     * Accepted heart-rate values; entry i was taken at measureTimes entry i.
     */
    private ArrayList<Integer> datas;
    /**
     * 上一次记录心率数据的时间。
     */
    private long lastMillis;

    @Override
    protected int getResId() {
        return R.layout.activity_dynamic_heart_rate;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        // baseEnter is the header button that opens the measurement record screen.
        showHead.setText(getString(R.string.realTime_heart_rate_notice));
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.icon_dynamic_heart_record);
        tvMeasureAnimation = (TextView) findViewById(R.id.tv_measure_animation);
        btMeasureStatus = (Button) findViewById(R.id.btn_measure_animation_status);
        tvMeasureNumber = (TextView) findViewById(R.id.tv_measure_number);
        tvMeasureUnit = (TextView) findViewById(R.id.tv_measure_unit);
        tvMeasureStatue = (TextView) findViewById(R.id.tv_measure_statue);
        heartRateView = (DynamicHeartRateView) findViewById(R.id.heartView);
    }

    @Override
    protected void initListener() {
        btMeasureStatus.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both lists are created before registerReceiver and connectDevice, because
        // refreshHeartRateView adds to them without a null check and those calls lead to presenter
        // callbacks.
        datas = new ArrayList<>();
        measureTimes = new ArrayList<>();
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, getIntentFilter());
        ShowLog.e("刚进入界面去尝试连接手环。。。");
        connectDevice();
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // The init-completed action only retries the connection; it is never forwarded to
                // the presenter.
                if (intent.getAction().equals("com.weltezo.health.action_init_completed")) {//handle 蓝牙打开了
                    ShowLog.e("蓝牙开启，去连接蓝牙手环");
                    connectDevice();
                } else {
                    mPresenter.onReceive(intent);
                }
            }
        }
    };

    //连接蓝牙
    public void connectDevice() {
        // Does nothing when there is no device record or MAC address, so a screen without a bound
        // device never reaches the presenter.
        if (mDevice != null && !TextUtils.isEmpty(mDevice.deviceMacAddr)) {
            mPresenter.connectDevice(mDevice);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_measure_animation_status:
                // Same guard as connectDevice: with no usable device the button press is ignored.
                if (mDevice != null && !TextUtils.isEmpty(mDevice.deviceMacAddr)) {
                    mPresenter.startMeasure(mDevice);
                }
                break;
            case R.id.baseEnter:
                // Only the readings go to the record screen; the timestamps are not passed.
                mPresenter.startMeasureRecordActivity(datas);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshHeartRateView(int value) {
        // 255 shows "--" and 254 clears the number; neither is recorded.
        if (value == 255) {
            tvMeasureNumber.setText("--");
        } else if (value == 254) {
            tvMeasureNumber.setText("");
        } else {
            tvMeasureNumber.setText(String.valueOf(value));

            //与上一个记录的数据至少间隔两秒才记录
            long currentMillis = System.currentTimeMillis();
            // Zero is displayed but never recorded, and a reading within 2000 ms of the last
            // accepted one is dropped without moving lastMillis. Since lastMillis starts at 0, the
            // first nonzero reading is always kept; with readings at 0, 1500 and 2100 ms, the
            // first and third are kept and the second is dropped.
            if (value == 0 || currentMillis - lastMillis < 2000) {
                return;
            }
            lastMillis = currentMillis;

            // Both lists grow together here and nowhere else, keeping their lengths equal.
            datas.add(value);
            measureTimes.add(currentMillis);
        }
    }

    /**
     * Wall-clock milliseconds of each accepted reading, parallel to datas.
     */
    private ArrayList<Long> measureTimes;

    @Override
    public void refreshHeartRateView(boolean isRun) {
        heartRateView.setIsRun(isRun);
        // The chart gets the current recorded list on every run-state change.
        heartRateView.setData(datas);
    }

    @Override
    public void refreshMeasureBtn(@StringRes int txtRes) {
        btMeasureStatus.setText(txtRes);
    }

    @Override
    public void refreshMeasureState(boolean isReConnecting, int state) {
        // A reconnect in progress overrides state, so any state is ignored while isReConnecting is
        // true.
        if (!isReConnecting) {
            switch (state) {
                case 0://连接正常
                    tvMeasureStatue.setVisibility(View.GONE);
                    tvMeasureNumber.setVisibility(View.VISIBLE);
                    tvMeasureUnit.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvMeasureStatue.setVisibility(View.VISIBLE);
                    tvMeasureNumber.setVisibility(View.INVISIBLE);
                    tvMeasureUnit.setVisibility(View.INVISIBLE);
                    tvMeasureStatue.setText(R.string.manual_restart_ble);
                    break;
                // Shows the status text without setting it, so whatever text was set last stays
                // visible.
                case 2:
                    tvMeasureStatue.setVisibility(View.VISIBLE);
                    tvMeasureNumber.setVisibility(View.INVISIBLE);
                    tvMeasureUnit.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    tvMeasureStatue.setVisibility(View.VISIBLE);
                    tvMeasureNumber.setVisibility(View.INVISIBLE);
                    tvMeasureUnit.setVisibility(View.INVISIBLE);
                    tvMeasureStatue.setText(R.string.resend_comm_time_out);
                    // Any state outside 0 to 3 leaves the views unchanged.
                    break;
            }
        } else {
            tvMeasureStatue.setVisibility(View.VISIBLE);
            tvMeasureNumber.setVisibility(View.INVISIBLE);
            tvMeasureUnit.setVisibility(View.INVISIBLE);
            tvMeasureStatue.setText(R.string.ble_reconnecting);
        }
    }

    @Override
    public void stopHeartRateMeasure() {
        //有测量数据时交给Presenter处理
        if (datas != null && datas.size() > 0) {
            mPresenter.handleHeartRateData(datas, measureTimes);
        }
    }

    /**
     * Plays a two-stage pulse on tvMeasureAnimation: 500 ms growing to 1.1 times size and fading
     * to 0.3 alpha, accelerating, then 1000 ms back to full size and opacity, decelerating.
     */
    @Override
    public void startAnimation() {
        //1、开始动画渐变动画

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Holds the enlarged, faded frame until the second stage starts, so the view does not jump
        // back to normal in between.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //2、隐藏动画渐变动画
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(1000);
                animationSet.setInterpolator(new DecelerateInterpolator());
                // Without fill-after the view returns to its normal drawing once the second stage
                // ends.
                animationSet.setFillAfter(false);
                tvMeasureAnimation.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tvMeasureAnimation.startAnimation(animationSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: RESULT_OK reconnects after a one-second delay, and any
        // other result shows the please_open_ble toast.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A Handler built without a looper uses the calling thread's looper, the main
                // thread here, so connectDevice runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectDevice();
                    }
                }, 1000);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    /**
     * Runs on the main thread because HeartRateModel posts these events from its worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicHeartRateEvent(NetworkEvent2 event) {
        dismissProgress();
        // A nonzero code shows the upload-failure toast, but the model attaches the list on
        // failure too, so the detail screen still opens below.
        if (event.getCode() != 0) {
            showToast(getString(R.string.upload_failure));
        }

        // The event object is cast without a check; only the first DynamicHeartRate is passed on,
        // under the key "dynamicHeartRate".
        ArrayList<DynamicHeartRate> heartRateList = (ArrayList<DynamicHeartRate>) event.getObj();
        if (heartRateList != null && heartRateList.size() > 0) {
            Bundle extras = new Bundle();
            extras.putSerializable("dynamicHeartRate", heartRateList.get(0));
            Intent intent = new Intent(mContext, HeartRateDetailActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            ShowLog.e("heartRateList is null or the size is 0");
        }
    }

    /**
     * Resets lastMillis to 0 so the next nonzero reading is recorded at once instead of waiting
     * out the two-second gap.
     */
    public void clearData() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
        if (measureTimes != null && measureTimes.size() > 0) {
            measureTimes.clear();
        }
        lastMillis = 0;
    }

    @Override
    protected void onDialogCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);//注销广播
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the presenter closes
        // it.
        mPresenter.onBackPressed(datas);
    }

    /**
     * Seven actions: the first is handled in mReceiver and the other six go to
     * mPresenter.onReceive.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weltezo.health.action_init_completed");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_realtime_heartrate");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_realtime_heartrate");
        return intentFilter;
    }
}
