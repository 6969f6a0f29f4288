/*
 * Settings screen for the current S3 device, built as the view half of a presenter pair. onStart
 * registers mReceiver for the device's broadcast actions, connects if a device record and the BLE
 * service exist, and asks the presenter for the user settings. Each received broadcast goes to the
 * presenter together with mManager. The presenter answers through the View callbacks: the refresh
 * methods, queryData and unregisterReceiver. Row taps reach the presenter only when a manager, a
 * device and a passing checkBLE are all present. Unregistration happens in onStop and
 * onBackPressed, guarded by a flag.
 */
package com.weltezo.health.ui.s3.activity.deviceSetS3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.messageSet.MessageSettingActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.GroupView;
import com.weltezo.health.widget.ShSwitchView;

/**
 * S3设置界面
 */

public class DeviceSetS3Activity extends BaseActivity<DeviceSetS3Model, DeviceSetS3Presenter>
        implements DeviceSetS3Contract.View {
    /**
     * Rows on the settings page. The step target, heart rate, temperature, unit and time-format
     * rows click through onClick and the presenter, while message, auto-upload and menstrual rows
     * have their own listeners.
     */
    private GroupView
            //步数目标
            mStepTargetView,
            //心率
            mHeartRateView,
            //体温
            mTempView,
            //单位设置
            mUnitView,
            //时间制设置
            mTimeFormatView,
            //信息推送
            mMessageView,
            //自动上传
            mAutoUploadView,
            //月经提醒
            mMenstrualView;

    /**
     * Loaded in initData from the database. While it is null, queryData does not connect and
     * onClick does not forward to the presenter.
     */
    private Device mDevice;
    private User mUser;

    /**
     * True when no registration is active. It stops unregisterReceiver from running twice: Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered, and
     * both onBackPressed and onStop call it.
     */
    private boolean isUnregisterReceiver = true;
    /**
     * Filled lazily by queryData from BraceletApp.getBleService and then reused. It stays null if
     * that call returns null.
     */
    private BleServiceManager mManager;
    /**
     * Forwards every intent matching getIntentFilter to the presenter, so parsing of device
     * replies lives there.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_device_set_s3;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.setting);

        mStepTargetView = (GroupView) findViewById(R.id.stepTargetLayout);
        mHeartRateView = (GroupView) findViewById(R.id.heartRateLayout);
        mTempView = (GroupView) findViewById(R.id.tempLayout);
        mUnitView = (GroupView) findViewById(R.id.unitLayout);
        mTimeFormatView = (GroupView) findViewById(R.id.timeFormatLayout);

        mAutoUploadView = (GroupView) findViewById(R.id.autoUploadLayout);
        mMenstrualView = (GroupView) findViewById(R.id.menstrualLayout);
        mMessageView = (GroupView) findViewById(R.id.messageLayout);

        // The message-push row appears only when AppConstants.LANGUAGE is "zh-cn" or "zh-hk".
        if (AppConstants.LANGUAGE.equals("zh-cn")
                || AppConstants.LANGUAGE.equals("zh-hk")) {
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        // The switch starts from the stored auto-upload setting of the current account.
        mAutoUploadView.getSwitchView().setOn(AccountManagerUtil.getCurAutoUpload());

        refreshUnitUI();
        refreshTimeFormatUI();
    }

    @Override
    protected void initListener() {
        mStepTargetView.setOnClickListener(this);
        mHeartRateView.setOnClickListener(this);
        mUnitView.setOnClickListener(this);
        mTimeFormatView.setOnClickListener(this);
        mTempView.setOnClickListener(this);

        // This row has its own listener and skips onClick, so message settings open even with no
        // device or BLE.
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MessageSettingActivity.class));
            }
        });

        // Every toggle of auto-upload is passed to the presenter to save.
        mAutoUploadView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveAutoUpload(isOn);
            }
        });

        // Toggling the menstrual reminder passes the new state and the current mManager to the
        // presenter.
        mMenstrualView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.setDateReminder(isOn, mManager);
            }
        });
    }

    @Override
    protected void initData() {
        // The device is found by both the current device id and the current account id.
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId()
                , AccountManagerUtil.getCurAccountId());
        mUser = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        // Starts with the reminder off. While mManager or mDevice is null, refreshDateReminderUI
        // keeps the switch invisible instead.
        refreshDateReminderUI(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before registering so the next onStop or back press unregisters
        // exactly once.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        // Each return to the foreground reconnects through queryData and reloads the user
        // settings.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. A result of -1, Activity.RESULT_OK, retries queryData
        // after an 800 ms delay. Any other result shows the please_open_ble message.
        if (requestCode == 1) {
            if (resultCode == -1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryData();
                    }
                }, 800);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // All three conditions are needed before the presenter gets the click.
        if (mManager != null && mDevice != null && checkBLE()) {
            mPresenter.onClick(view, mManager);
        } else if (!AccountManagerUtil.isBindDevice() && mDevice == null) {
            showToast(R.string.not_connected);
        }
    }

    @Override
    public void unregisterReceiver() {
        // Unregisters at most once per registration, then marks the receiver as unregistered.
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void queryData() {
        // With no device record nothing happens. The manager is fetched once, and a connection is
        // started only if it exists and checkBLE passes.
        if (mDevice != null) {
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            if (mManager != null) {
                if (checkBLE()) {
                    mPresenter.connectDevice(mManager, mDevice);
                }
            }
        }
    }

    @Override
    public void refreshUnitUI() {
        // Unit 0 shows metric and 1 shows British. Any other value leaves the row text unchanged.
        switch (AccountManagerUtil.getCurUnit()) {
            case 0:
                mUnitView.setRightTextView(R.string.unit_metric);
                break;
            case 1:
                mUnitView.setRightTextView(R.string.unit_british);
                break;
        }
    }

    @Override
    public void refreshTimeFormatUI() {
        // Time format 0 shows 24-hour and 1 shows 12-hour. Other values leave the text unchanged.
        switch (AccountManagerUtil.getCurTimeFormat()) {
            case 0:
                mTimeFormatView.setRightTextView(R.string.timeformat_24);
                break;
            case 1:
                mTimeFormatView.setRightTextView(R.string.timeformat_12);
                break;
        }
    }

    @Override
    public void refreshDateReminderUI(boolean isOn) {
        // The row is visible only for a loaded user for whom CommonMethod.ifShowMenstrual(sex,
        // birthday) is true. Otherwise it is removed from the layout.
        if (mUser != null && CommonMethod.ifShowMenstrual(mUser.sex, mUser.birthday)) {
            mMenstrualView.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the switch's space without letting it be toggled until both the
            // manager and the device exist.
            if (mManager == null || mDevice == null) {
                mMenstrualView.getSwitchView().setVisibility(View.INVISIBLE);
            } else {
                mMenstrualView.getSwitchView().setVisibility(View.VISIBLE);
                mMenstrualView.getSwitchView().setOn(isOn);
            }
        } else
            mMenstrualView.setVisibility(View.GONE);
    }

    /**
     * Lists every broadcast action the presenter's onReceive can see. A device reply whose action
     * is missing here never reaches it.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_unit");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_unit");
        filter.addAction("com.launch.ble.weltezo.action_receive_time_format");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_time_format");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_date_reminder");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_date_reminder");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_basic_info");
        return filter;
    }
}
