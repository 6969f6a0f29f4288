/*
 * Settings screen for the current device: a voice broadcast switch, a check-update row and a
 * sign-out button, with the presenter doing the work and calling back through
 * refreshVoiceBroadcastUI. Each onStart registers a broadcast receiver for BLE actions and then,
 * if a stored device and the BLE service are available, asks the presenter to connect. Every
 * received intent is passed to the presenter together with the service manager. Update results
 * come back separately as a NetworkEvent2 handled on the main thread. The isUnregisterReceiver
 * flag pairs each registration with exactly one unregistration, whether onBackPressed or onStop
 * runs first.
 */
package com.weltezo.health.ui.p1.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity<SettingModel, SettingPresenter> implements SettingContract.View {

    /**
     * Starts true so that unregistering before the first onStart does nothing; onStart sets it to
     * false and unregisterReceiver sets it back to true.
     */
    private boolean isUnregisterReceiver = true;

    private RelativeLayout layoutBack;
    private ShSwitchView shSwitch;
    private RelativeLayout checkUpdate;
    private TextView signOut;
    private TextView versionDesc;
    private ImageView imgCheckUpdateArrow;

    /**
     * Fetched lazily from BraceletApp in onStart; it stays null if the service is not available,
     * which the switch's touch check guards against.
     */
    private BleServiceManager manager;
    /**
     * Loaded in initData for the current device and account; it may be null when no such record
     * exists.
     */
    private Device device;


    @Override
    public boolean getShowStatusBar() {
        // Colours the window's status bar with the theme colour as a side effect, before returning
        // false to BaseActivity.
        StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this,R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_air_purifier_setting;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        shSwitch = (ShSwitchView) findViewById(R.id.shSwitch);
        checkUpdate = (RelativeLayout) findViewById(R.id.check_update);
        signOut = (TextView) findViewById(R.id.sign_out);
        versionDesc = (TextView) findViewById(R.id.version_desc);
        imgCheckUpdateArrow = (ImageView) findViewById(R.id.img_check_update_arrow);
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        signOut.setOnClickListener(this);

        shSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Passes the new switch state on; the presenter keeps it until the device confirms
                // or rejects the setting.
                mPresenter.openVoiceBroadcast(device, manager, isOn);
            }
        });

        shSwitch.setOnTounchInterception(new ShSwitchView.OnTounchInterception() {
            @Override
            public boolean ifInterception() {
                // Returns true (intercepted) when there is no device or service, showing a toast,
                // or when BLE is not connected, starting a reconnect instead; it returns false
                // only when a device is present and connected.
                if (manager == null || device == null) {
                    showToast(R.string.not_connected);
                    return true;
                } else if (!BraceletApp.isBleConnected()) {
                    mPresenter.connectDevice(device, manager);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the current device id and account id and looks the device up in the local
        // database.
        device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        // isShowUpdate is set by SettingModel after each check; when it is true the arrow is shown
        // and the version text is hidden, and that hidden text is what enables the check-update
        // click.
        if (AppConstants.isShowUpdate) {
            versionDesc.setVisibility(View.GONE);
            imgCheckUpdateArrow.setVisibility(View.VISIBLE);
        } else {
            versionDesc.setText(R.string.the_latest_version);
            versionDesc.setVisibility(View.VISIBLE);
            imgCheckUpdateArrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // Registered before any connect request below, so the connect broadcast that the request
        // triggers can be received.
        registerReceiver(receiver, getIntentFilter());//注册广播接收器
        if (device != null) {
            if (manager == null) {
                manager = BraceletApp.getBleService();
            }
            // Connects only when a service manager was obtained and checkBLE passes.
            if (manager != null && checkBLE()) {
                mPresenter.connectDevice(device, manager);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // Unregisters early; the flag turns the later onStop call into a no-op.
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.check_update:
                // Checks only when the "latest version" text is hidden, which means the last
                // initData saw isShowUpdate as true; otherwise the tap does nothing.
                if (versionDesc.getVisibility() != View.VISIBLE) {
                    mPresenter.onCheckUpdate();
                }
                break;
            case R.id.sign_out:
                mPresenter.onExitLogin();
                break;
        }
    }

    /**
     * 检查更新的回调
     *
     * @param event 要展示升级信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdate(NetworkEvent2 event) {
        dismissProgress();
        // Only code 0 is handled. SettingModel posts NetworkEvent2 with code 0 and a Boolean flag
        // in obj, which the cast below relies on.
        switch (event.getCode()) {
            case 0://请求成功的结果代码为 0
                // Re-runs initData so the version row reflects the isShowUpdate value the model
                // just set; this also reloads the device from the database.
                initData();
                boolean isUpdate = (Boolean) event.getObj();
                if (isUpdate) {
                    // SettingModel stores this only when an update exists, and the presenter
                    // clears it again once the dialog is confirmed or cancelled.
                    SoftwareVersion softwareVersion = BraceletApp.getSoftwareVersion();
                    if (softwareVersion != null) {
                        mPresenter.onShowUpgradeDialog(softwareVersion);
                    }
                } else {
                    showToast(R.string.the_latest_version);
                }
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops the broadcast and clears any progress when the presenter, the BLE manager or
            // the intent is missing.
            if (mPresenter == null || manager == null || intent == null) {
                dismissProgress();
                return;
            }
            try {
                mPresenter.onReceive(context, intent, manager);
            } catch (RemoteException e) {
                dismissProgress();
                e.printStackTrace();
            }
        }
    };

    /**
     * 返回一个IntentFilter
     */
    private IntentFilter getIntentFilter() {
        // Lists the connect, disconnect and resend-timeout actions and the two device reply
        // actions; SettingPresenter.onReceive has a case for each of these five actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");

        intentFilter.addAction("com.launch.ble.weltezo.action_receive_air_device_info");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_air_voice_broadcast");
        return intentFilter;
    }

    /**
     * 注销接收器，保证整个生命周期只注销一次接收器
     */
    private void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(receiver);    //注销广播接收器
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void refreshVoiceBroadcastUI(boolean isOn){
        shSwitch.setOn(isOn);
    }

}
