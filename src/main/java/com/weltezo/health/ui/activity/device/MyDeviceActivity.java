/*
 * Screen showing the user's bound device. It picks a presenter subclass by the current device type
 * and shows name, version, battery and firmware status. It forwards BLE service broadcasts to the
 * presenter through a receiver that is registered in each onStart. The receiver is dropped in
 * onStop only when no upgrade is running, and also on back and in onDestroy; isUnregisterReceiver
 * guards against unregistering twice. EventBus handlers finish the unbind, firmware download and
 * settings-save flows that the presenter starts. The haveUpgrade flag, set by refreshVersionUI and
 * cleared by refreshUI and a finished upgrade, gates the firmware-update tap.
 */
package com.weltezo.health.ui.activity.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent1;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.progressBar.NumberProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description ：我的设备界面
 */
public class MyDeviceActivity extends BaseActivity<MyDeviceModel, BaseMyDevicePresenter> implements MyDeviceContract.View {

    /**
     * Log tag, also used by the presenter's logging.
     */
    public static final String TAG = "MyDeviceActivity";

    private Button mBindBtn;//绑定、解绑按钮
    private RelativeLayout mUpdateLayout;//固件升级布局
    private TextView mDeviceNameTv;//设备名称
    private TextView mDeviceVersionTv;//设备版本
    private TextView mUpdateTv;//固件版本是否已经是最新
    private ImageView mBatteryIv;//电量
    private ImageView mHeadIcon;
    private Device mDevice;
    private BleServiceManager mManager;
    /**
     * Set only by refreshVersionUI; onClick starts an upgrade only while this is true.
     */
    private boolean haveUpgrade = false;//true：有新固件版本；false：没有新固件版本

    @Override
    protected void initPresenter() {
        // Device types 1 to 4 each map to their own presenter subclass. The existing presenter is
        // reused when it already has the right class. Any other type leaves mPresenter unchanged,
        // so it may stay null.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
                if (mPresenter == null || !(mPresenter instanceof MyDevicePresenterG1)) {
                    mPresenter = new MyDevicePresenterG1();
                    mPresenter.setVM(this, mModel, this);
                }
                break;
            case 2:
                if (mPresenter == null || !(mPresenter instanceof MyDevicePresenterS3)) {
                    mPresenter = new MyDevicePresenterS3();
                    mPresenter.setVM(this, mModel, this);
                }
                break;
            case 3:
                if (mPresenter == null || !(mPresenter instanceof MyDevicePresenterS4)) {
                    mPresenter = new MyDevicePresenterS4();
                    mPresenter.setVM(this, mModel, this);
                }
                break;
            case 4:
                if (mPresenter == null || !(mPresenter instanceof MyDevicePresenterFan)) {
                    mPresenter = new MyDevicePresenterFan();
                    mPresenter.setVM(this, mModel, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // Registered on every start; the flag is cleared first so a later unregisterReceiver call
        // actually removes it.
        registerReceiver(mReceiver, getIntentFilter());

        // Called on each start so that a change of the current device type since the last visit
        // swaps in the matching presenter.
        initPresenter();

        // Only types 1 to 4 set an image; for other types the update row keeps its layout
        // visibility and the header keeps its default image.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
                mUpdateLayout.setVisibility(android.view.View.VISIBLE);
                mHeadIcon.setImageResource(R.drawable.g1_pic);
                break;
            case 2:
                mUpdateLayout.setVisibility(android.view.View.VISIBLE);
                mHeadIcon.setImageResource(R.drawable.s3_pic);
                break;
            case 3:
                mUpdateLayout.setVisibility(android.view.View.VISIBLE);
                mHeadIcon.setImageResource(R.drawable.s4_pic);
                break;
            case 4:
                mUpdateLayout.setVisibility(android.view.View.VISIBLE);
                mHeadIcon.setImageResource(R.drawable.b1_pic);
                break;
        }

        if (mPresenter != null) {
            // initDevice also refreshes the UI; a connection is tried only when a device is bound,
            // the BLE service is available and checkBLE passes.
            mDevice = mPresenter.initDevice();
            if (mDevice != null) {
                if (mManager == null) { mManager = BraceletApp.getBleService(); }
                if (mManager != null && checkBLE()) { mPresenter.connectDevice(mDevice, mManager); }
            }
        }
    }

    /**
     * Starts true, so unregistering before the first register does nothing instead of throwing.
     */
    private boolean isUnregisterReceiver = true;

    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // During an upgrade the receiver stays registered, so progress and completion broadcasts
        // are still handled while the screen is hidden.
        if (mPresenter != null && mPresenter.checkUpgradeStatus()) { unregisterReceiver(); }
        // The progress dialog is closed when the screen is left; the next progress broadcast
        // builds a new one.
        dismissFlashRowUpgradeDialog(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the receiver is gone before the activity is torn down; the
        // flag makes this safe after onStop.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.my_device);
        mBindBtn = (Button) findViewById(R.id.bindBtn);
        mUpdateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
        mDeviceNameTv = (TextView) findViewById(R.id.deviceNameTv);
        mDeviceVersionTv = (TextView) findViewById(R.id.deviceVersionTv);
        mUpdateTv = (TextView) findViewById(R.id.updateTv);
        mBatteryIv = (ImageView) findViewById(R.id.batteryImg);
        mHeadIcon = (ImageView) findViewById(R.id.headIcon);
    }

    @Override
    protected void initListener() {
        mBindBtn.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        if (mPresenter != null) {
            switch (v.getId()) {
                case R.id.bindBtn:
                    // A null mDevice makes the presenter open the scanner, and a bound device
                    // makes it unbind.
                    mPresenter.bindDevice(mDevice);
                    break;
                case R.id.updateLayout:
                    // Taps on the update row are ignored unless a device is bound and a newer
                    // firmware was found.
                    if (mDevice != null && haveUpgrade) {
                        if (mManager == null) { mManager = BraceletApp.getBleService(); }
                        if (mManager != null && checkBLE()) { mPresenter.upgradeFlashRow(mManager); }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; on OK the connection is retried after an 800 ms delay,
        // and any other result shows a hint to turn Bluetooth on.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mPresenter != null) { mPresenter.connectDevice(mDevice, mManager); }
                    }
                }, 800);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While an upgrade runs, back is swallowed completely so the transfer is not interrupted.
        if (mPresenter == null || mPresenter.checkUpgradeStatus()) {
            unregisterReceiver();
            // If the main screen is not in the activity stack, it is started before finishing so
            // back does not leave the app.
            if (!ActivityLifecycle.getInstance().contains(MainActivityNew.class)) {
                startActivity(new Intent(mContext, MainActivityNew.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void refreshUI(Device device) {
        // With no device the bind button offers binding and the name and version are cleared; with
        // a device it offers unbinding. The battery icon is hidden in both cases until
        // refreshBatteryUI shows it.
        if (device == null) {
            mBatteryIv.setVisibility(android.view.View.INVISIBLE);
            mBindBtn.setText(R.string.bind_bluetooth);
            mBindBtn.setBackgroundResource(R.drawable.round_corner_solid_yellow_bg);
            mDeviceNameTv.setText("");
            mDeviceVersionTv.setText("");
        } else {
            mBindBtn.setText(R.string.unbind_bluetooth);
            mBindBtn.setBackgroundResource(R.drawable.round_corner_solid_green_bg);
            mDeviceNameTv.setText(device.deviceName);
            mDeviceVersionTv.setText(device.deviceVersion);
            mBatteryIv.setVisibility(android.view.View.INVISIBLE);
        }
        // Update status is reset here and set again only when refreshVersionUI reports a version.
        haveUpgrade = false;
        mUpdateTv.setText("");
    }

    private AlertDialog upgradeDialog;
    private NumberProgressBar progressBar;

    @Override
    public void refreshBatteryUI(int charging, int level) {
        mBatteryIv.setVisibility(android.view.View.VISIBLE);
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Charging state 0 maps levels 0 to 5 to 20% steps, for example level 3 shows
                // battery60. State 1 shows the charging icon and state 2 shows full. Any other
                // value leaves the previous image, now visible.
                switch (charging) {
                    case 0:
                        switch (level) {//level[0-5]
                            case 0:
                                mBatteryIv.setImageResource(R.drawable.battery00);
                                break;
                            case 1:
                                mBatteryIv.setImageResource(R.drawable.battery20);
                                break;
                            case 2:
                                mBatteryIv.setImageResource(R.drawable.battery40);
                                break;
                            case 3:
                                mBatteryIv.setImageResource(R.drawable.battery60);
                                break;
                            case 4:
                                mBatteryIv.setImageResource(R.drawable.battery80);
                                break;
                            case 5:
                                mBatteryIv.setImageResource(R.drawable.battery100);
                                break;
                        }
                        break;
                    case 1:
                        mBatteryIv.setImageResource(R.drawable.battery_charge);
                        break;
                    case 2:
                        mBatteryIv.setImageResource(R.drawable.battery100);
                        break;
                }
                break;
        }
    }

    @Override
    public void refreshVersionUI(boolean flashRow, String version) {
        // An empty version keeps the current text.
        if (!TextUtils.isEmpty(version)) { mDeviceVersionTv.setText(version); }
        int deviceType = AccountManagerUtil.getCurDeviceType();
        switch (deviceType) {
            case 1:
            case 2:
            case 3:
            case 4:
                // A flashRow of true marks an update regardless of version.
                if (flashRow) {
                    haveUpgrade = true;
                    mUpdateTv.setText(R.string.device_update_update_now);
                    mUpdateTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                } else if (!TextUtils.isEmpty(version)) {
                    // Otherwise the parsed device version is compared with the server version for
                    // this type; for example, a server 12 against a device 11 offers an update,
                    // and 12 against 12 shows "latest". With flashRow false and an empty version,
                    // nothing changes.
                    int currentVersion = CommonMethod.getVersionNumberByVersionString(version);
                    int serviceVersion = AccountManagerUtil.getFlashRowVersion(deviceType);
                    if (serviceVersion > currentVersion) {
                        haveUpgrade = true;
                        mUpdateTv.setText(R.string.device_update_update_now);
                        mUpdateTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                    } else {
                        haveUpgrade = false;
                        mUpdateTv.setText(R.string.the_latest_version);
                        mUpdateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color2));
                    }
                }
                break;
        }
    }

    @Override
    public void disconnected() {
        if (mDevice != null) { showToast(R.string.disconnected); }
    }

    /**
     * 升级弹框
     */
    @Override
    public void showFlashRowUpgradeDialog(int progress) {

        // The first call only builds and shows the dialog and does not apply its progress value;
        // later calls reshow it if hidden and set the progress.
        if (upgradeDialog == null || progressBar == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            android.view.View contentView = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
            progressBar = (NumberProgressBar) contentView.findViewById(R.id.update_progress);
            builder.setView(contentView);
            upgradeDialog = builder.create();
            // 点击窗口和返回键都不会让它消失
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.setCancelable(false);
            upgradeDialog.show();
        } else {
            if (!upgradeDialog.isShowing()) { upgradeDialog.show(); }
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void dismissFlashRowUpgradeDialog(boolean updateComplete) {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            // Both references are nulled so the next progress call builds a fresh dialog.
            upgradeDialog = null;
        }
        progressBar = null;
        // After a successful upgrade the old version and update status are cleared until the
        // device is queried again.
        if (updateComplete) {
            haveUpgrade = false;
            mUpdateTv.setText("");
            mUpdateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color2));
            mDeviceVersionTv.setText("");
        }
    }


    //解绑结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindResult(NetworkEvent2 event) {
        // The sync-progress flag is set whatever the unbind result is.
        AppConstants.showProgressForSyncData= true;
        dismissProgress();
        // Code 0 means the server unbound the device: local state and UI are cleared, then the
        // link is dropped and Bluetooth restarted.
        if (event.getCode() == 0) {
            //清空设备数据,刷新UI,断开当前蓝牙
            mDevice = null;
            refreshUI(null);
            try {
                mManager.disconnect();
                mManager.reStartBluetooth();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //下载固件结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFirmwareResult(NetworkEvent3 event) {
        // Only events for this activity instance are handled, so other screens' downloads are
        // ignored.
        if (event.getActivity() == this) {
            dismissProgress();
            if (event.getCode() == 0) {
                // A successful download goes straight to the upgrade confirmation dialog, if the
                // presenter, service and Bluetooth are available.
                if (mPresenter != null && mManager != null && checkBLE()) { mPresenter.upgradeFlashRowSelect(mManager); }
            } else if (event.getCode() == -600) {
                showToast(DecodeException.checkCode(-600));
            } else {
                showToast(R.string.download_fail);
            }
        }
    }

    //保存用户设置结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveUserSetResult(NetworkEvent1 event) {
        // Only the spinner opened while saving is closed; the result code is not examined.
        dismissProgress();
    }

    /**
     * Lists the BLE service actions this screen handles: connection state, device queries and
     * replies, and the firmware upgrade stages.
     */
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_battery");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_version");
        filter.addAction("com.launch.ble.weltezo.action_receive_time_format");
        filter.addAction("com.launch.ble.weltezo.action_receive_notice_data");
        filter.addAction("com.launch.ble.weltezo.action_receive_notice_values_data");
        filter.addAction("com.launch.ble.weltezo.action_receive_query_unit");
        filter.addAction("com.launch.ble.weltezo.action_receive_heartrate_menusefreq");
        filter.addAction("com.launch.ble.weltezo.action_receive_refuse_to_upgrade_low_power");
        filter.addAction("com.launch.ble.weltezo.action_firmware_upgrade_progress");
        filter.addAction("com.launch.ble.weltezo.action_receive_request_upgrade_success");
        filter.addAction("com.launch.ble.weltezo.action_receive_upgrade_firmware_success");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_basic_info");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_push_notice_data");
        return filter;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Without a presenter, service or intent the broadcast cannot be handled, so only the
            // spinner is closed.
            if (mPresenter == null || mManager == null || intent == null) {
                dismissProgress();
                return;
            }
            try {
                // All handling happens in the presenter; a failed remote call closes the spinner.
                mPresenter.onReceive(context, intent, mManager);
            } catch (RemoteException e) {
                dismissProgress();
                e.printStackTrace();
            }
        }
    };
}
