/*
 * Drives one device family's screen from BLE broadcast intents. Once connected it queues
 * "query_state", and the reply decides between queuing the inherited connection commands and going
 * straight to the flash upgrade path. Replies to those commands save unit and time format to the
 * account store and refresh version and battery on the view. The push-notice reply ends the
 * sequence through queryComplete, while connection changes and timeouts go to
 * afterReceiveConnectionStatus.
 */
package com.weltezo.health.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class MyDevicePresenterFan extends BaseMyDevicePresenter {

    @Override
    protected void afterSuccessfulConnection(BleServiceManager bleServiceManager) throws RemoteException {
        bleServiceManager.addCommand("query_state");
    }

    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager bleServiceManager) throws RemoteException {
        // Intents without an action are ignored, including by the firmware branch.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":
                case "com.launch.ble.weltezo.action_device_disconnect"://断开连接
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    afterReceiveConnectionStatus(intent, bleServiceManager);
                    break;
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    boolean weltezo = intent.getBooleanExtra("data_after_analyze", false);
                    // A missing extra reads as false and takes the upgrade branch.
                    if (weltezo) {
                        bleServiceManager.addCommands(getConnCommands());
                    } else {
                        // Closes the progress and passes true with an empty version to the version
                        // UI before upgradeFlashRow starts.
                        mView.dismissProgress();
                        mView.refreshVersionUI(true, "");
                        upgradeFlashRow(bleServiceManager);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_unit":
                    int unit = intent.getIntExtra("data_after_analyze", -1);
                    // -1 is the default for a missing extra, so nothing is saved unless the device
                    // sent a value.
                    if (unit != -1) {
                        AccountManagerUtil.saveCurUnit(unit);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_time_format":
                    int timeFormat = intent.getIntExtra("data_after_analyze", -1);
                    if (timeFormat != -1) {
                        AccountManagerUtil.saveCurTimeFormat(timeFormat);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_set_push_notice_data":
                    // This reply is treated as the last of the query sequence.
                    queryComplete();
                    break;
                case "com.launch.ble.weltezo.action_receive_query_version":
                    String version = intent.getStringExtra("data_after_analyze");
                    // An empty or missing version leaves both the view and the stored version
                    // unchanged.
                    if (!TextUtils.isEmpty(version)) {
                        mView.refreshVersionUI(false, version);
                        BraceletSql.getInstance(mContext).saveDeviceVersion(version);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_battery"://电池
                    int state = intent.getIntExtra("batteryState", -1);
                    if (state != -1) {
                        // Level is read only once a state is present, and it still reaches the
                        // view as -1 if absent.
                        int level = intent.getIntExtra("batteryLevel", -1);
                        mView.refreshBatteryUI(state, level);
                    }
                    break;
                // Every action not listed above reaches firmwareUpgrade, not only firmware ones.
                default://固件更新
                    firmwareUpgrade(intent, bleServiceManager);
                    break;
            }
        }
    }
}
