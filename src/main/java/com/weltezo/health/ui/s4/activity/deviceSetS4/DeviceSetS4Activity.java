/*
 * Settings screen for the bound device, acting as the View of a model-view-presenter set whose
 * presenter does the device work. Row clicks are forwarded to the presenter together with the BLE
 * service manager, while three switches pass their new state straight to presenter methods.
 * Between onStart and onStop or onBackPressed, a broadcast receiver listens for the BLE actions in
 * getIntentFilter and hands every intent to the presenter, which answers through the contract's
 * refresh methods. The manager is fetched lazily in queryData, and rows that need a device hide
 * their switches until both the manager and the stored device are present.
 */
package com.weltezo.health.ui.s4.activity.deviceSetS4;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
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
 * 设置页面
 */
public class DeviceSetS4Activity extends BaseActivity<DeviceSetS4Model, DeviceSetS4Presenter> implements DeviceSetS4Contract.View {
    private GroupView mStepTargetView;
    private GroupView mHeartRateView;
    private GroupView mBasalMetabolismView;
    private GroupView mTempView;
    private GroupView mUnitView;
    private GroupView mTimeFormatView;
    private GroupView mAutoUploadView;
    private GroupView mMenstrualView;
    private GroupView mMessageView;
    private GroupView mSedentaryView;
    private GroupView mClockView;
    private GroupView mPhoneView;

    /**
     * Null until queryData finds a stored device and BraceletApp returns a service; once set it is
     * reused. onClick, refreshDateReminderUI and refreshPhoneNoticeUI all treat null as having no
     * device to talk to.
     */
    private BleServiceManager mManager;
    private User mUser;
    private Device mDevice;
    /**
     * Starts true, so unregisterReceiver() does nothing before the first onStart; onStart clears
     * it and unregisterReceiver() sets it again. This keeps onBackPressed followed by onStop from
     * unregistering twice, a call Android rejects with IllegalArgumentException.
     */
    private boolean isUnregisterReceiver = true;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is passed through together with the manager as it stands at delivery
            // time, which may still be null.
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_device_set_s4;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.setting);
        mStepTargetView = (GroupView) findViewById(R.id.stepTargetLayout);
        mHeartRateView = (GroupView) findViewById(R.id.heartRateLayout);
        mBasalMetabolismView = (GroupView) findViewById(R.id.basalMetabolismLayout);
        mTempView = (GroupView) findViewById(R.id.tempLayout);
        mUnitView = (GroupView) findViewById(R.id.unitLayout);
        mTimeFormatView = (GroupView) findViewById(R.id.timeFormatLayout);
        mAutoUploadView = (GroupView) findViewById(R.id.autoUploadLayout);
        mMenstrualView = (GroupView) findViewById(R.id.menstrualLayout);
        mMessageView = (GroupView) findViewById(R.id.messageLayout);
        mSedentaryView = (GroupView) findViewById(R.id.sedentaryLayout);
        mClockView = (GroupView) findViewById(R.id.clockLayout);
        mPhoneView = (GroupView) findViewById(R.id.phoneLayout);

        // The message-settings row is shown only for the two exact language codes "zh-cn" and
        // "zh-hk"; any other value of AppConstants.LANGUAGE hides it.
        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
        mAutoUploadView.getSwitchView().setOn(AccountManagerUtil.getCurAutoUpload());
        refreshUnitUI();
        refreshTimeFormatUI();
        // The basal-metabolism row is hidden unconditionally and gets no listener in initListener.
        mBasalMetabolismView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mStepTargetView.setOnClickListener(this);
        mHeartRateView.setOnClickListener(this);
        mSedentaryView.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mUnitView.setOnClickListener(this);
        mTimeFormatView.setOnClickListener(this);
        mTempView.setOnClickListener(this);

        // This row has its own listener instead of the activity's onClick, so it opens its screen
        // without the manager, device and BLE checks that onClick applies.
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MessageSettingActivity.class));
            }
        });

        mAutoUploadView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveAutoUpload(isOn);
            }
        });

        mMenstrualView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.setDateReminder(isOn, mManager);
            }
        });

        mPhoneView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // A missing READ_PHONE_STATE permission only produces a log warning; the presenter
                // is still asked to set phone notices.
                if (isOn && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ShowLog.w("未开启系统权限");
                }

                mPresenter.setPhoneNotice(isOn, mManager);
            }
        });
    }

    @Override
    protected void initData() {
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        mUser = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        // Passes false as the initial switch state. Because mManager is assigned only in
        // queryData, the switch is hidden at this point unless queryData has already run.
        refreshDateReminderUI(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // The receiver is registered before queryData, so broadcasts produced by the connect
        // request started there can reach it.
        registerReceiver(mReceiver, getIntentFilter());
        queryData();
        refreshPhoneNoticeUI();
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
        // Request code 1 with RESULT_OK retries queryData after an 800 ms delay posted on a
        // Handler; any other result code for request 1 shows the please_open_ble toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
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
    public void onClick(View v) {
        super.onClick(v);
        // Clicks reach the presenter only when the manager and the stored device both exist and
        // checkBLE() passes; checkBLE() is skipped when either is null.
        if (mManager != null && mDevice != null && checkBLE()) {
            mPresenter.onClick(v, mManager);
        } else {
            // A toast appears only when no device is bound and none is stored; other failures,
            // such as a null manager with a stored device, show nothing here.
            if (!AccountManagerUtil.isBindDevice() && mDevice == null) {
                showToast(R.string.not_connected);
            }
        }
    }

    @Override
    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void queryData() {
        // Without a stored device neither the manager lookup nor the connection request happens.
        if (mDevice != null) {
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            // Each successful pass asks the presenter to connect again, so every onStart and every
            // delayed retry from onActivityResult issues a fresh connect request.
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }

    @Override
    public void refreshUnitUI() {
        // 0 shows metric and 1 shows British; any other value leaves the row's right-hand text
        // unchanged.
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
        // 0 shows the 24-hour label and 1 the 12-hour label; other values leave the text
        // unchanged.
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
        // The row appears only for a loaded user for whom CommonMethod.ifShowMenstrual(sex,
        // birthday) returns true, and is otherwise GONE. Inside a visible row the switch stays
        // INVISIBLE, keeping its space, until both the manager and the device exist; only then is
        // isOn applied.
        if (mUser != null && CommonMethod.ifShowMenstrual(mUser.sex, mUser.birthday)) {
            mMenstrualView.setVisibility(View.VISIBLE);
            if (mManager != null && mDevice != null) {
                mMenstrualView.getSwitchView().setVisibility(View.VISIBLE);
                mMenstrualView.getSwitchView().setOn(isOn);
            } else {
                mMenstrualView.getSwitchView().setVisibility(View.INVISIBLE);
            }
        } else {
            mMenstrualView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshPhoneNoticeUI() {
        // Applies the same manager-and-device rule as the date reminder, but the switch state
        // comes from the stored account setting rather than a parameter.
        if (mManager != null && mDevice != null) {
            mPhoneView.getSwitchView().setVisibility(View.VISIBLE);
            mPhoneView.getSwitchView().setOn(AccountManagerUtil.getCurPhoneNotice());
        } else {
            mPhoneView.getSwitchView().setVisibility(View.INVISIBLE);
        }
    }

    public IntentFilter getIntentFilter() {
        // The receiver is registered with exactly these thirteen actions, so a broadcast with any
        // other action never reaches the presenter.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_notice_data");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_set_notice_data");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_query_unit");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_set_unit");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_time_format");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_set_time_format");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_query_date_reminder");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_set_date_reminder");
        myIntentFilter.addAction("com.launch.ble.weltezo.action_receive_query_basic_info");
        return myIntentFilter;
    }
}
