/*
 * Shows the G1 band's settings screen and passes row clicks, switch changes and received
 * broadcasts to DeviceSetG1Presenter, which decides what to send. onStart registers a receiver for
 * the band's connection and reply broadcasts. It then starts the connection or state query through
 * the presenter and loads the stored settings. The presenter answers by calling the refresh
 * methods here, which read current values from AccountManagerUtil. The isUnregisterReceiver flag
 * makes repeated unregister calls do nothing until the next onStart registers again.
 */
package com.weltezo.health.ui.g1.activity.deviceSetG1;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.messageSet.MessageSettingActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.GroupView;
import com.weltezo.health.widget.ShSwitchView;

public class DeviceSetG1Activity extends BaseActivity<DeviceSetG1Model,DeviceSetG1Presenter> implements DeviceSetG1Contract.View {

    /**
     * Obtained lazily from BraceletApp in queryData; while it is null the phone switch is hidden
     * and row clicks are not passed on.
     */
    private BleServiceManager mManager;
    /** 步数目标 */
    private GroupView mStepTargetView;
    /** 心率预警 */
    private GroupView mHeartRateView;
    /** 久坐提醒 */
    private GroupView mSedentaryView;
    /** 闹钟 */
    private GroupView mClockView;
    /** 单位 */
    private GroupView mUnitView;
    /** 时间格式 */
    private GroupView mTimeFormatView;
    /** 来电提醒 */
    private GroupView mPhoneView;
    /** 消息提醒 */
    private GroupView mMessageView;
    /** 自动上传数据 */
    private GroupView mAutoUploadView;
    /**
     * Loaded in initData for the current account and device id; null when no row matches, in which
     * case queryData does nothing.
     */
    private Device mDevice;
    /**
     * True while the receiver is not registered; it starts true so an unregister before the first
     * onStart is skipped.
     */
    private boolean isUnregisterReceiver = true;

    @Override
    protected int getResId() {
        return R.layout.activity_device_set_g1;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.setting);
        mStepTargetView = (GroupView) findViewById(R.id.stepTargetLayout);
        mHeartRateView = (GroupView) findViewById(R.id.heartRateLayout);
        mSedentaryView = (GroupView) findViewById(R.id.sedentaryLayout);
        mClockView = (GroupView) findViewById(R.id.clockLayout);
        mUnitView = (GroupView) findViewById(R.id.unitLayout);
        mTimeFormatView = (GroupView) findViewById(R.id.timeFormatLayout);
        mPhoneView = (GroupView) findViewById(R.id.phoneLayout);
        mMessageView = (GroupView) findViewById(R.id.messageLayout);
        mAutoUploadView = (GroupView) findViewById(R.id.autoUploadLayout);

        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")){
            // 中文才需要显示消息提醒
            mMessageView.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the list.
            mMessageView.setVisibility(View.GONE);
        }
        // The switch starts from the stored preference; the band is never asked for this setting.
        mAutoUploadView.getSwitchView().setOn(AccountManagerUtil.getCurAutoUpload());


        // Shows the stored unit and time format at once; the presenter calls these again when the
        // band reports its own values.
        refreshUnitUI();
        refreshTimeFormatUI();
    }

    @Override
    protected void initListener() {
        // These six rows share this activity's onClick, which checks device readiness before the
        // presenter picks the action by view id.
        mStepTargetView.setOnClickListener(this);
        mHeartRateView.setOnClickListener(this);
        mSedentaryView.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mUnitView.setOnClickListener(this);
        mTimeFormatView.setOnClickListener(this);
        // Message settings open directly, without the readiness check the other rows go through.
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,MessageSettingActivity.class));
            }
        });

        mAutoUploadView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mPresenter.saveAutoUpload(isOn);
            }
        });

        mPhoneView.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // A missing READ_PHONE_STATE permission is only logged; the setting is still sent
                // to the band.
                if (isOn && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    // 未获取系统权限
                    ShowLog.w("未开启系统权限");
                }

                // When the band replies, the presenter calls refreshPhoneNoticeUI, which resets
                // the switch from the stored value.
                mPresenter.savePhoneNotice(mManager,mDevice,isOn);
            }
        });
    }

    @Override
    protected void initData() {
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(),AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // Registered before queryData, so replies to the commands it triggers are not missed.
        registerReceiver(mReceiver,getIntentFilter());
        queryData();
        // Passing 0 sets the phone switch from the stored value with no delay or toast.
        refreshPhoneNoticeUI(0);
        mPresenter.queryUserSet();
    }

    @Override
    public void queryData() {
        // Without a stored device nothing is queried, and the screen keeps showing stored values.
        if (mDevice != null){
            if (mManager == null){
                mManager = BraceletApp.getBleService();
            }

            // checkBLE is evaluated only once a manager exists. The presenter then either queries
            // an already connected band or connects first.
            if (mManager != null && checkBLE()){
                mPresenter.connectDevice(mManager,mDevice);
            }
        }
    }

    @Override
    public void refreshPhoneNoticeUI(final @StringRes int msg) {
        if (mManager != null && mDevice != null){
            mPhoneView.getSwitchView().setVisibility(View.VISIBLE);
            if (msg != 0){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneView.getSwitchView().setOn(AccountManagerUtil.getCurPhoneNotice());
                        dismissProgress();
                        showToast(msg);
                    }
                },500);
            }else {
                mPhoneView.getSwitchView().setOn(AccountManagerUtil.getCurPhoneNotice());
            }

        }else {
            // INVISIBLE keeps the row's layout but hides a switch that has no band to talk to.
            mPhoneView.getSwitchView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshTimeFormatUI() {
        // 0 shows 24-hour and 1 shows 12-hour; any other value leaves the previous text.
        switch (AccountManagerUtil.getCurTimeFormat()){
            case 0:
                mTimeFormatView.setRightTextView(R.string.timeformat_24);
                break;
            case 1:
                mTimeFormatView.setRightTextView(R.string.timeformat_12);
                break;
        }
    }

    @Override
    public void refreshUnitUI() {
        // 0 shows metric and 1 British units; any other value leaves the text unchanged.
        switch (AccountManagerUtil.getCurUnit()){
            case 0:
                mUnitView.setRightTextView(R.string.unit_metric);
                break;
            case 1:
                mUnitView.setRightTextView(R.string.unit_british);
                break;
        }
    }

    @Override
    protected void onStop() {
        // Calling it again after onBackPressed, or after the presenter unregistered before opening
        // a child page, does nothing because of the flag.
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rows act only with a manager, a device and a passing checkBLE. Otherwise a toast appears
        // only when no device is bound and none was loaded; other cases stay silent.
        if (mManager != null && mDevice != null && checkBLE()){
            mPresenter.onClick(v,mManager);
        }else if ( !AccountManagerUtil.isBindDevice() && mDevice == null){
            showToast(R.string.not_connected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request 0x01 it waits 800 ms before querying again; any other result
        // asks the user to turn BLE on.
        if (requestCode == 0x01){
            if (resultCode == RESULT_OK){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryData();
                    }
                },800);
            }else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    @Override
    public void unregisterReceiver() {
        // Android throws if a receiver is unregistered while not registered, so the flag tracks
        // the single registration made in onStart.
        if (!isUnregisterReceiver){
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    /** Ble 广播接收者 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast goes to the presenter with the current manager, which may
            // still be null if queryData found no service.
            mPresenter.onReceive(mManager,intent);
        }
    };



    /**
     * Lists the connection, retry-timeout and reply actions that the presenter's onReceive
     * handles; an action not added here never reaches it.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");                // 连接成功
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");             // 连接断开
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");        // 命令重试超时

        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");   //查询手环状态是否正常
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_notice_data");          //查询其他提醒信息
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_notice_data");      //设置其他提醒信息
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_unit");           // 查询公制英制回执
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_unit");             // 设置公制、英制回执
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_time_format");          // 查询时间格式回执
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_time_format");      // 设置时间格式回执
        return intentFilter;
    }

}
