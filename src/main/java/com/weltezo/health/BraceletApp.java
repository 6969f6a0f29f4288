package com.weltezo.health;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.umeng.socialize.UMShareAPI;
import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.service.Action;
import com.weltezo.ble.service.ActionBracelet;
import com.weltezo.ble.service.BLEService;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.receiver.BleReceiver;
import com.weltezo.health.service.JobAwakenService;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.CrashHandler;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.ble.BleSendStateCallback;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkSubscribe;
import com.weltezo.health.utils.keepLive.KeepLiveReceiver;

import java.util.Locale;

/**
 * The application: starts and binds the BLE service and joins the parts that nothing else starts.
 */
public class BraceletApp extends Application {
    public static final String ACTION_INIT_COMPLETED = "com.weltezo.health.action_init_completed";
    private static final String BLE_PERMISSION = "android.permission.BLUETOOTH";

    private static BraceletApp instance;
    private static BleServiceManager bleService;
    private static volatile boolean bleUpgrade;
    private static SoftwareVersion softwareVersion;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = BleServiceManager.Stub.asInterface(service);
            if (bleService == null) {
                return;
            }
            try {
                bleService.setBleSendStateCallbackListener(new BleSendStateCallback());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(ACTION_INIT_COMPLETED));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    private final BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bleUpgrade = ActionBracelet.ACTION_FIRMWARE_UPGRADE_PROGRESS.equals(intent.getAction());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        AccountManagerUtil.saveCurLanguage(Locale.getDefault().toString());
        ActivityLifecycle.getInstance().init(this);
        NetworkSubscribe.getInstance().registerNetworkErrorSubscribe();
        ImageLoaderUtil.init(this);
        UMShareAPI.get(this);

        IntentFilter upgrade = new IntentFilter(ActionBracelet.ACTION_FIRMWARE_UPGRADE_PROGRESS);
        upgrade.addAction(ActionBracelet.ACTION_UPGRADE_FIRMWARE_SUCCESS);
        upgrade.addAction(ActionBracelet.ACTION_RECEIVE_UPGRADE_FIRMWARE_SUCCESS);
        upgrade.addAction(ActionBracelet.ACTION_UPGRADE_FIRMWARE_FAILED);
        upgrade.addAction(Action.ACTION_DEVICE_DISCONNECTED);
        registerReceiver(upgradeReceiver, upgrade, BLE_PERMISSION, null);

        IntentFilter sync = new IntentFilter();
        sync.addAction("com.launch.ble.weltezo.action_receive_sync_sleep_data_success");
        sync.addAction("com.launch.ble.weltezo.action_receive_sync_sports_data_success");
        sync.addAction("com.launch.ble.weltezo.action_receive_air_environment_history_data_complete");
        sync.addAction("com.launch.ble.weltezo.action_receive_sync_environment_success");
        sync.addAction("com.launch.ble.weltezo.action_receive_sync_heart_rate_success");
        sync.addAction("com.launch.ble.weltezo.action_receive_ecg_data");
        registerReceiver(new BleReceiver(), sync, BLE_PERMISSION, null);

        Intent ble = new Intent(this, BLEService.class);
        startService(ble);
        bindService(ble, connection, Context.BIND_AUTO_CREATE);

        KeepLiveReceiver.registerKeepLiveReceiver(this);
        JobAwakenService.startService(this);
    }

    public static BraceletApp getInstance() {
        return instance;
    }

    /**
     * The BLE service, or null while it is not bound.
     */
    public static BleServiceManager getBleService() {
        return bleService;
    }

    public static boolean isBleConnected() {
        return BLEService.isConnected();
    }

    /**
     * True while a firmware upgrade runs.
     */
    public static boolean isBleUpgrade() {
        return bleUpgrade;
    }

    public static UMShareAPI getUMShareAPI() {
        return UMShareAPI.get(instance);
    }

    public static SoftwareVersion getSoftwareVersion() {
        return softwareVersion;
    }

    public static void setSoftwareVersion(SoftwareVersion version) {
        softwareVersion = version;
    }
}
