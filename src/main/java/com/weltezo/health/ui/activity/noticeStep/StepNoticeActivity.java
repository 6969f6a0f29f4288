/*
 * Screen for the device step reminder: it shows the step target row and an on/off switch, and
 * leaves the device work to the presenter. On start it registers a receiver for BLE service
 * broadcasts, reloads data, and hands each broadcast with the BLE manager to the presenter. The
 * presenter answers through queryData and refreshUI. The receiver is unregistered once per
 * registration, in onBackPressed or onStop, whichever comes first.
 */
package com.weltezo.health.ui.activity.noticeStep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;

import java.text.DecimalFormat;

/**
 * 活动提醒界面
 */
public class StepNoticeActivity extends BaseActivity<StepNoticeModel, StepNoticePresenter> implements StepNoticeContract.View {
    private BleServiceManager mManager;
    private SimpleGroupView mStepTargetView;
    private SimpleGroupView mSwitchView;
    private Device mDevice;
    /**
     * True while mReceiver is not registered; it starts true so an unregister before onStart does
     * nothing.
     */
    private boolean isUnregisterReceiver = true;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_step_notice;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.notice_step);
        mStepTargetView = (SimpleGroupView) findViewById(R.id.stepTargetView);
        mSwitchView = (SimpleGroupView) findViewById(R.id.stepSwitchView);
        mSwitchView.setVisibility(View.VISIBLE);
        mSwitchView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Each toggle becomes a set command through the presenter, which may refuse it
                // while a command is pending or data is not loaded.
                mPresenter.openStepNotice(isOn, mManager);
            }
        });
    }

    @Override
    protected void initListener() {
        mStepTargetView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        BraceletSql mBraceletSql = BraceletSql.getInstance(this);
        // Null when no device matches the current account, in which case queryData never connects.
        mDevice = mBraceletSql.queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // Registered before queryData so the connect and state broadcasts it triggers are not
        // missed; onStop balances this.
        registerReceiver(mReceiver, getIntentFilter());
        queryData();
        mPresenter.queryUserSet();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 1 is OK, the data query is retried 800 ms later; any
        // other result only shows a toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //打开了蓝牙
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StepNoticeActivity.this.queryData();
                    }
                }, 800);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The step target row is the only view this class registers for clicks, so a click here
        // opens the step picker.
        mPresenter.selectStepNoticeValue(mManager);
    }

    public void unregisterReceiver() {
        // The flag prevents a second unregister when a back press is followed by onStop, since
        // unregistering a receiver twice throws IllegalArgumentException.
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void queryData() {
        if (mDevice != null) {//有设备
            // The BLE service is fetched lazily and kept once found; checkBLE must also pass
            // before the presenter connects.
            if (mManager == null)
                mManager = BraceletApp.getBleService();
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }

    @Override
    public void refreshUI(final int stepTarget, final boolean isNotice, @StringRes final int msgRes) {
        mStepTargetView.setValueView(formatStep(stepTarget));
        // A zero msgRes is a silent refresh after a device query. Any other value follows a user
        // change, so after 500 ms the switch is set, the presenter's progress is dismissed and the
        // message is toasted.
        if (msgRes != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitchView.getSwitchView().setOn(isNotice);
                    StepNoticeActivity.this.dismissProgress();
                    showToast(msgRes);
                }
            }, 500);
        } else {
            mSwitchView.getSwitchView().setOn(isNotice);
        }
    }

    public IntentFilter getIntentFilter() {
        // Covers the six actions handled by the presenter's onReceive switch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        filter.addAction("com.launch.ble.weltezo.action_receive_notice_values_data");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_notice_values_data");
        return filter;
    }

    private String formatStep(int stepNum) {
        // Groups thousands with the default locale's separator, e.g. 10000 becomes 10,000 in an
        // English locale.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(stepNum);
    }
}
