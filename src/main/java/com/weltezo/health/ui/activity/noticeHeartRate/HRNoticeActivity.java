/*
 * Heart rate alert settings screen for the current bracelet: high and low thresholds, an alert
 * switch, and an integral-point interval with its own switch. Logic is delegated to the presenter.
 * initData loads the device record, then onStart registers a broadcast receiver and asks the
 * presenter to connect and load user settings. Each received intent goes to the presenter, which
 * calls refreshNoticeView or refreshIntegralPointSpaceView back. The layout varies by device type,
 * and the receiver lives from onStart until onStop or back press.
 */
package com.weltezo.health.ui.activity.noticeHeartRate;

import android.app.Activity;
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

public class HRNoticeActivity extends BaseActivity<HRNoticeModel, HRNoticePresenter> implements HRNoticeContract.View {
    private SimpleGroupView mHighHRNoticeValueView;
    private SimpleGroupView mLowHRNoticeValueView;
    private SimpleGroupView mHRrNoticeSwitchView;
    private SimpleGroupView mHrSpaceValueView;
    private SimpleGroupView mHrSpaceSwitchView;
    /**
     * Looked up lazily in queryData and passed to the presenter as is, so it can still be null
     * there.
     */
    private BleServiceManager mManager;
    /**
     * True while the receiver is not registered; it keeps a back press followed by onStop from
     * unregistering twice.
     */
    private boolean isUnregisterReceiver = true;
    private Device mDevice;

    @Override
    protected int getResId() {
        return R.layout.activity_heart_rate_notice_s4;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {
        // May be null when no device matches, in which case queryData does nothing.
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(),
                AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.notice_heart_rate);

        mHighHRNoticeValueView = (SimpleGroupView) findViewById(R.id.highHRNoticeValueView);

        mLowHRNoticeValueView = (SimpleGroupView) findViewById(R.id.lowHRNoticeValueView);
        mHRrNoticeSwitchView = (SimpleGroupView) findViewById(R.id.hrNoticeSwitchView);
        mHrSpaceSwitchView = (SimpleGroupView) findViewById(R.id.hrSpaceSwitchView);
        mHrSpaceValueView = (SimpleGroupView) findViewById(R.id.hrSpaceView);

        // Types 2 and 4 hide every interval row and use the single-threshold title; type 3
        // relabels the high row and shows the low row; other types only set the single-threshold
        // title.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 2:
            case 4:
                mHrSpaceSwitchView.setVisibility(View.GONE);
                mHrSpaceValueView.setVisibility(View.GONE);
                findViewById(R.id.hrSpaceNoticeTv).setVisibility(View.GONE);
                mHighHRNoticeValueView.setTitleView(R.string.hr_notice_value);
                break;

            case 3:
                mHighHRNoticeValueView.setTitleView(R.string.high_hr_notice_value);
                mLowHRNoticeValueView.setVisibility(View.VISIBLE);
                break;

            default:
                mHighHRNoticeValueView.setTitleView(R.string.hr_notice_value);
                break;
        }
    }


    @Override
    protected void initListener() {
        mHighHRNoticeValueView.setOnClickListener(this);
        mLowHRNoticeValueView.setOnClickListener(this);
        mHrSpaceValueView.setOnClickListener(this);

        // Both switches pass the new state straight to the presenter together with the current
        // manager.
        mHRrNoticeSwitchView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.openHRNotice(isOn, mManager);
            }
        });

        mHrSpaceSwitchView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.openHRIntegralPointNotice(isOn, mManager);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before registering so that exactly one later unregisterReceiver call
        // takes effect.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        // A connection is requested on every start, followed by loading the stored user settings.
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
        // The flag turns the onStop call that follows into a no-op.
        unregisterReceiver();
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // With request code 1 and an OK result, the connection is retried after one second;
            // any other result shows a prompt to turn on Bluetooth.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryData();
                        }
                    }, 1000);
                } else {
                    showToast(R.string.please_open_ble);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void queryData() {
        if (mDevice != null) {
            // The manager is cached after the first non-null lookup.
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            // A connection is made only when a manager exists and checkBLE passes.
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }


    /**
     * A nonzero strRes delays the switch update, progress dismissal and toast by 500 ms; a zero
     * strRes sets the switch at once and shows no toast.
     */
    @Override
    public void refreshNoticeView(final int high, final int low,
                                  @StringRes final int strRes) {
        // Both values are written for every device type; the cases below write them again.
        mHighHRNoticeValueView.setValueView(String.valueOf(high));
        mLowHRNoticeValueView.setValueView(String.valueOf(low));

        // For types 1, 2 and 4 the switch is on whenever high is nonzero, while type 3 needs both
        // values nonzero. For example, high 150 and low 0 turns it off for type 3 but on for type
        // 1. Other types get only the text values.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
            case 2:
            case 4:
                mHighHRNoticeValueView.setValueView(String.valueOf(high));
                if (strRes != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHRrNoticeSwitchView.getSwitchView().setOn(high != 0);
                            dismissProgress();
                            showToast(strRes);
                        }
                    }, 500);
                } else {
                    mHRrNoticeSwitchView.getSwitchView().setOn(!(high == 0));
                }
                break;

            case 3:
                mHighHRNoticeValueView.setValueView(String.valueOf(high));
                mLowHRNoticeValueView.setValueView(String.valueOf(low));

                if (strRes != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHRrNoticeSwitchView.getSwitchView().setOn(!(high == 0 || low == 0));
                            dismissProgress();
                            showToast(strRes);
                        }
                    }, 500);
                } else {
                    mHRrNoticeSwitchView.getSwitchView().setOn(!(high == 0 || low == 0));
                }
                break;
        }
    }


    /**
     * An interval of zero means the interval alert is off; the switch follows that at once and
     * again in the delayed branch.
     */
    @Override
    public void refreshIntegralPointSpaceView(final int integralPointSpace,
                                              @StringRes final int strRes) {
        mHrSpaceValueView.setValueView(String.valueOf(integralPointSpace));
        mHrSpaceSwitchView.getSwitchView().setOn(!(integralPointSpace == 0));

        if (strRes != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHrSpaceSwitchView.getSwitchView().setOn(!(integralPointSpace == 0));
                    dismissProgress();
                    showToast(strRes);
                }
            }, 500);
        } else {
            mHrSpaceSwitchView.getSwitchView().setOn(!(integralPointSpace == 0));
        }
    }


    /**
     * Each row asks the presenter to open its value selection, passing the possibly null manager.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.highHRNoticeValueView:
                mPresenter.selectHRNoticeValue(mManager);
                break;
            case R.id.lowHRNoticeValueView:
                mPresenter.selectLowHRNoticeValue(mManager);
                break;

            case R.id.hrSpaceView:
                mPresenter.selectHRIntegralPointSpace(mManager);
                break;
        }
    }

    /**
     * Every matching broadcast is forwarded to the presenter with the current manager.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent);
        }
    };


    /**
     * Only these actions reach the presenter's onReceive; any other broadcast is not delivered to
     * this screen.
     */
    public IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_notice_values_data");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_notice_values_data");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_heartrate_menusefreq");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_heartrate_menusefreq");
        return intentFilter;
    }

    /**
     * The flag makes repeated calls safe to issue from both onBackPressed and onStop.
     */
    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }
}
