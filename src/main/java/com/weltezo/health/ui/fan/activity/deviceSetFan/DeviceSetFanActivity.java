/*
 * Device settings screen that acts as the View in an MVP trio and leaves all device work to
 * DeviceSetFanPresenter. Each onStart registers a broadcast receiver for the BLE action strings in
 * getIntentFilter, tries to connect the stored device, and asks the presenter for user settings.
 * Tile clicks and received intents are both forwarded to the presenter together with the shared
 * BleServiceManager, while switch changes go to the presenter's save methods. The
 * isUnregisterReceiver flag pairs registration in onStart with a single unregistration, because
 * both onStop and onBackPressed unregister.
 */
package com.weltezo.health.ui.fan.activity.deviceSetFan;

import android.app.Activity;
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
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.GroupView;
import com.weltezo.health.widget.ShSwitchView;

/**
 * 用户设置功能,设备连接上查询
 */

public class DeviceSetFanActivity extends BaseActivity<DeviceSetFanModel,DeviceSetFanPresenter> implements DeviceSetFanContract.View{

    /**
     * Taken lazily from BraceletApp.getBleService in queryData and cached; while it is null,
     * onClick ignores taps and the call switch stays hidden.
     */
    private BleServiceManager mManager;
    /**
     * Loaded in initData from the current device id and account id; when it is null, no connection
     * is attempted, clicks are refused and the call switch is hidden.
     */
    private Device mDevice;
    private GroupView mHeartRateView;
    private GroupView mClockView;
    private GroupView mUnitView,mTimeFormatView;
    private GroupView mAutoUploadView,mCallView,mPushView,mSMSView;
    /**
     * True means the receiver is not registered, so an unregister before onStart does nothing;
     * onStart clears it and unregisterReceiver sets it again.
     */
    private boolean  isUnregisterReceiver = true;

    @Override
    protected int getResId() {
        return R.layout.activity_device_set_fan;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.setting);
        mHeartRateView = (GroupView) findViewById(R.id.heartRateLayout);
        mClockView = (GroupView) findViewById(R.id.clockLayout);
        mUnitView = (GroupView) findViewById(R.id.unitLayout);
        mTimeFormatView = (GroupView) findViewById(R.id.timeFormatLayout);
        mAutoUploadView = (GroupView) findViewById(R.id.autoUploadLayout);
        mCallView = (GroupView) findViewById(R.id.phoneLayout);
        mSMSView = (GroupView) findViewById(R.id.smsLayout);
        mPushView = (GroupView) findViewById(R.id.pushLayout);
        // The auto-upload switch starts from the stored preference, while the unit and time-format
        // labels are filled in from their stored values.
        mAutoUploadView.getSwitchView().setOn(AccountManagerUtil.getCurAutoUpload());
        refreshUnitUI();
        refreshTimeFormatUI();
    }

    @Override
    protected void initListener() {
        // Only four rows take clicks; the other four rows report through switch-state listeners
        // that save through the presenter.
        mHeartRateView.setOnClickListener(this);
        mUnitView.setOnClickListener(this);
        mTimeFormatView.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mSMSView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveSMSNotice(isOn);
            }
        });

        mPushView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.savePushNotice(isOn);
            }
        });

        mAutoUploadView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveAutoUpload(isOn);
            }
        });

        mCallView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveCallNotic(isOn);
            }
        });
    }

    @Override
    protected void initData() {
        mDevice = BraceletSql.getInstance(DeviceSetFanActivity.this).queryDeviceById(AccountManagerUtil.getCurDeviceId(),AccountManagerUtil.getCurAccountId());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before registering so that the next onStop or back press actually
        // unregisters the receiver.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver,getIntentFilter());
        queryData();
        mPresenter.queryUserSet();
        // For "zh-cn" or "zh-hk", the SMS and push rows are shown and notification access is
        // checked; for any other language, both stored flags are forced to false and the rows are
        // hidden.
        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")){
            mPresenter.isNotificationMonitorEnabled();
            mSMSView.setVisibility(View.VISIBLE);
            mPushView.setVisibility(View.VISIBLE);
        }else{
            AccountManagerUtil.savePushNotice(false);
            AccountManagerUtil.saveSMSNotice(false);
            mSMSView.setVisibility(View.GONE);
            mPushView.setVisibility(View.GONE);
        }
        // Runs on every start, so the call switch reflects the stored phone-notice flag and
        // whether a device and manager are available.
        refreshCallUI(AccountManagerUtil.getCurPhoneNotice());
    }

    @Override
    protected void onStop() {
        // onStop and onBackPressed both call this; after a back press, the following onStop finds
        // the flag already true and skips the second unregister.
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
        // Request code 1 is treated as the Bluetooth-enable result: RESULT_OK retries queryData
        // after an 800 ms delay, and any other result shows the please_open_ble toast.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryData();
                        }
                    }, 800);
                } else {
                    showToast(R.string.please_open_ble);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click reaches the presenter only when the manager and device are present and checkBLE
        // passes. The not-connected toast appears only when no device is bound and mDevice is
        // null; every other failure returns silently.
        if (mManager == null || mDevice == null || !checkBLE()){
            if (!AccountManagerUtil.isBindDevice() && mDevice == null) {
                showToast(R.string.not_connected);
            }
            return;
        }
        mPresenter.onClick(v, mManager);
    }


    /**
     * Every intent that matches getIntentFilter is passed on with the current mManager, which may
     * still be null if queryData has not fetched it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent);

        }
    };

    @Override
    public void unregisterReceiver() {
        // The guard keeps unregisterReceiver(mReceiver) from running twice for one registration.
        if (!isUnregisterReceiver){
            unregisterReceiver(mReceiver);
            isUnregisterReceiver= true;
        }
    }

    @Override
    public void queryData() {
        // With no device nothing happens; otherwise the manager is fetched once, and the presenter
        // connects only when BLE is available.
        if (mDevice != null) {
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager,mDevice);
            }
        }
    }

    @Override
    public void refreshUnitUI() {
        // A stored unit of 0 shows metric and 1 shows British; any other value leaves the label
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
        // A stored format of 0 shows 24-hour and 1 shows 12-hour; any other value leaves the label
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
    public void refreshCallUI(boolean isOpen) {
        // INVISIBLE rather than GONE keeps the switch's space in the row when there is no device
        // or manager.
        if(mDevice!=null && mManager != null){
            mCallView.getSwitchView().setVisibility(View.VISIBLE);
            mCallView.getSwitchView().setOn(isOpen);
        }else{
            mCallView.getSwitchView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshPushUI(boolean isOpen) {
        mPushView.getSwitchView().setOn(isOpen);
    }

    @Override
    public void refreshSMSUI(boolean isOpen) {
        mSMSView.getSwitchView().setOn(isOpen);
    }
    /*************************
     *    setReceiver
     **************************/


    public IntentFilter getIntentFilter() {
        // The fourteen actions cover connect and disconnect, command resend timeout, and the
        // device's query and set replies for state, unit, time format, date reminder, basic info
        // and the call, SMS and push notice settings.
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
        filter.addAction("com.launch.ble.weltezo.action_receive_set_call_notice_data");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_sms_notice_data");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_push_notice_data");
        return filter;
    }
}
