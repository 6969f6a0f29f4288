/*
 * Turns broadcasts from the Bluetooth layer into app actions. Synced sleep, sport, air,
 * environment and heart-rate lists go to the DataManager singleton, and ECG packets are appended
 * to three static sample lists. Each sync action reads its list from the "data_after_analyze"
 * extra. A missing list is logged as size 0 and not passed on. Some actions also end the sync
 * progress display by clearing a global flag and dismissing the dialog on the main screen. The
 * static lists are shared by every receiver instance and keep their samples until clear() runs.
 */
package com.weltezo.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.upload.DataManager;

import java.util.ArrayList;

public class BleReceiver extends BroadcastReceiver {

    private static final String TAG = "BleReceiver";

    /** Samples of the running ECG measurement, appended per packet; the measure screen draws them. */
    public static final ArrayList<Integer> originalEcgList = new ArrayList<>();
    /**
     * Pulse samples from the "pulse" extra, filled packet by packet the same way as the ECG list.
     */
    public static final ArrayList<Integer> originalPulseList = new ArrayList<>();
    /**
     * Samples from the "pulse_" extra, kept apart from originalPulseList.
     */
    public static final ArrayList<Integer> originalPulseList_ = new ArrayList<>();

    /**
     * Empties all three sample lists. Elsewhere in this class the lists are only ever appended to.
     */
    public static void clear() {
        originalEcgList.clear();
        originalPulseList.clear();
        originalPulseList_.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action cannot be routed to any case, so it is dropped.
        if (null == intent || null == intent.getAction()) {
            return;
        }
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_receive_sync_sleep_data_success":
                ArrayList<Sleep> sleeps = intent.getParcelableArrayListExtra("data_after_analyze");
                if (sleeps != null) {
                    ShowLog.i(TAG, "receive sleep data size: " + sleeps.size());
                    DataManager.getInstance().handleSleepData(sleeps);
                } else {
                    ShowLog.i(TAG, "receive sleep data size : " + 0);
                }
                // Sleep sync ends the progress display whether or not a list arrived.
                syncComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_sync_sports_data_success":
                ArrayList<Sport> sports = intent.getParcelableArrayListExtra("data_after_analyze");
                if (sports != null) {
                    ShowLog.i(TAG, "receive sport data size: " + sports.size());
                    DataManager.getInstance().handleSportData(sports);
                } else {
                    ShowLog.i(TAG, "receive sport data size: " + 0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_air_environment_history_data_complete":
                ArrayList<AQI> airs = intent.getParcelableArrayListExtra("data_after_analyze");
                // Air history ends the progress display before its data is handed on, and also
                // when the list is missing.
                syncComplete();
                if (airs != null) {
                    DataManager.getInstance().handleAirData(airs);
                } else {
                    ShowLog.i(TAG, "receive air data size: " + 0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_sync_environment_success":
                ArrayList<Environment> environments = intent.getParcelableArrayListExtra("data_after_analyze");
                if (environments != null) {
                    ShowLog.i(TAG, "receive environment data size : " + environments.size());
                    DataManager.getInstance().handleEnvironmentData(environments);
                } else {
                    ShowLog.i(TAG, "receive environment data size: 0");
                }
                // Environment sync ends the progress display only when the current device type is
                // 4. For any other type this action leaves the dialog as it is.
                if(AccountManagerUtil.getCurDeviceType() ==4){
                    syncComplete();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_sync_heart_rate_success":
                ArrayList<HeartRate> heartRates = intent.getParcelableArrayListExtra("data_after_analyze");
                if (heartRates != null) {
                    ShowLog.i(TAG, "receive heartRates data size : " + heartRates.size());
                    DataManager.getInstance().handleHeartRateData(heartRates);
                } else {
                    ShowLog.i(TAG, "receive heartRates data size : " + 0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_ecg_data":
                // An ECG packet can carry up to three sample arrays. An extra that is absent or
                // not an ArrayList is skipped, so the three lists can end up with different
                // lengths.
                addSamples(originalEcgList, intent.getSerializableExtra("ecg"));
                addSamples(originalPulseList, intent.getSerializableExtra("pulse"));
                addSamples(originalPulseList_, intent.getSerializableExtra("pulse_"));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static void addSamples(ArrayList<Integer> list, Object samples) {
        if (samples instanceof ArrayList) {
            list.addAll((ArrayList<Integer>) samples);
        }
    }

    /**
     * Clears the global sync-progress flag. It dismisses the dialog only if the current activity
     * reports itself as MainActivityNew; other screens keep any dialog they show.
     */
    private void syncComplete() {
        AppConstants.showProgressForSyncData = false;
        final SimpleBaseActivity curSplashAc = ActivityLifecycle.getInstance()
                .currentActivity();
        if (curSplashAc != null
                && curSplashAc.is("MainActivityNew")) {
            curSplashAc.dismissProgress();
        }
    }
}
