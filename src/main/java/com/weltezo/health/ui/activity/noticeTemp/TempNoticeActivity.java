/*
 * Screen for viewing and changing a temperature-alert threshold on the current account's band over
 * the BLE service. It registers a receiver in onStart and starts a connect-or-query through the
 * presenter. Each matching broadcast is passed to the presenter together with the shared manager,
 * and the presenter calls back refreshView with the threshold. Taps on the value row and switch
 * changes also go to the presenter, which sends set commands. The receiver is removed in onStop or
 * on back press, and a flag makes sure it is unregistered only once per registration.
 */
package com.weltezo.health.ui.activity.noticeTemp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;

public class TempNoticeActivity extends BaseActivity<TempNoticeModel, TempNoticePresenter> implements TempNoticeContract.View {

    /**
     * Fetched lazily from the app in queryData and handed to every presenter call; it stays null
     * until a device exists and the service returns one, so presenter calls made before that
     * receive null.
     */
    private BleServiceManager mManager;
    /**
     * Loaded once in initData for the current device and account; when it is null, queryData does
     * nothing and no progress is shown.
     */
    private Device mDevice;
    private SimpleGroupView mTempNoticeValueView, mTempSwitchView;
    /**
     * True means the receiver is not registered; starting at true lets an unregister before
     * onStart be skipped.
     */
    private boolean isUnregisterReceiver = true;     // Activity生命周期为onStop时，是否取消注册广播

    /**
     * 广播接收者
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action accepted by getIntentFilter is forwarded unchanged, with whatever
            // manager is current at that moment.
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_temp_notice;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.temp_notice);
        TextView topContentTv = (TextView) findViewById(R.id.topContentTv);
        mTempNoticeValueView = (SimpleGroupView) findViewById(R.id.tempNoticeValueView);
        mTempSwitchView = (SimpleGroupView) findViewById(R.id.tempSwitchView);
        int unit = AccountManagerUtil.getCurUnit();
        // Unit 0 selects the first string of each pair; any other unit selects the British
        // variant.
        mTempNoticeValueView.setUnitView(unit == 0 ? R.string.temperature : R.string.temperature_british);
        topContentTv.setText(unit == 0 ? R.string.temp_range_notice_content : R.string.temp_range_notice_content_british);
    }

    @Override
    public void refreshView(final int temp, @StringRes final int strRes) {
        mTempNoticeValueView.setValueView(String.valueOf(temp));
        if (strRes == 0) {
            mTempSwitchView.getSwitchView().setOn(temp == 0 ? false : true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTempSwitchView.getSwitchView().setOn(temp == 0 ? false : true);
                    showToast(strRes);
                    dismissProgress();
                }
            }, 500);
        }
    }

    @Override
    protected void initListener() {
        // Row clicks are routed through onClick below.
        mTempNoticeValueView.setOnClickListener(this);
        mTempSwitchView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Every switch change sends a set command through the presenter.
                mPresenter.openTempNotice(isOn, mManager);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before registering so that the next unregister call actually runs.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        queryData();
        // Receiver callbacks run on the main thread after onStart returns, so userSet is loaded
        // before any reply reaches the presenter.
        mPresenter.queryUserSet();
    }

    @Override
    protected void onStop() {
        // Both onStop and onBackPressed call this, and the flag turns the second call into a
        // no-op; unregistering an unregistered receiver would throw IllegalArgumentException.
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here: OK retries the query after one second, while any
        // other result shows a toast and leaves the screen idle.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // 打开蓝牙后，延迟查询设备状态信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryData();
                    }
                }, 1000);
            } else {
                showToast(R.string.please_open_ble);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tempNoticeValueView:
                // The presenter opens the picker only when no query is running and a threshold
                // record is cached.
                mPresenter.selectTempVaule(mManager);
                break;
            default:
                break;
        }
    }

    public void unregisterReceiver() {
        // Unregisters only while registered, then marks it so a repeat call does nothing.
        if(!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void queryData() {
        if (mDevice != null) {
            // 初始化蓝牙模块
            if (mManager == null)
                mManager = BraceletApp.getBleService();
            // Connection proceeds only when a manager exists and checkBLE returns true.
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }

    /**
     * These six action strings must match the case labels in the presenter's onReceive exactly; an
     * action added here but not handled there falls into its default branch.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_notice_values_data");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_notice_values_data");
        return intentFilter;
    }

}
