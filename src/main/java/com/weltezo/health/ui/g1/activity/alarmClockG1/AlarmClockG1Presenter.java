/*
 * Drives the alarm screen over BLE. connectDevice sends a state query, connecting first when
 * needed, and the device's replies come back as broadcasts that the view forwards to onReceive. A
 * true state reply triggers an alarm query, after which the clocks arrive one per broadcast and
 * are pushed to the view until slot 10 arrives. setAlarmClock remembers the clock it sends so the
 * set reply can hand it to the view. Disconnects, timeouts and failed queries clear both the
 * accumulated clocks and the view's lists.
 */
package com.weltezo.health.ui.g1.activity.alarmClockG1;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.data.Device;

import java.util.ArrayList;

public class AlarmClockG1Presenter extends AlarmClockG1Contract.Presenter {
    /**
     * Clocks received so far in the current query; cleared after slot 10 and on every clear.
     */
    private ArrayList<AlarmClock> alarmClocks=new ArrayList<>();
    /**
     * Clock from the last setAlarmClock call, passed to the view when the set reply arrives; a
     * second set before that reply replaces it.
     */
    private AlarmClock alarmClock;
    @Override
    public void connectDevice(BleServiceManager mManager, Device mDevice) {
        // A missing manager, device or MAC address ends here without showing progress.
        if (mManager == null||mDevice == null ||TextUtils.isEmpty(mDevice.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        mView.showProgress(true);
        // When already connected, the state query is sent at once; otherwise it is sent later,
        // when the connect broadcast reaches onReceive.
        if (BraceletApp.isBleConnected()) {
            try {
                mManager.addCommand("query_state");
            } catch (RemoteException e) {
                mView.dismissProgress();
                e.printStackTrace();
            }
        } else {
            try {
                mManager.connectDevice(mDevice.deviceMacAddr, mDevice.deviceType, false);
            } catch (RemoteException e) {
                mView.dismissProgress();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceive(BleServiceManager bleServiceManager,Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.launch.ble.weltezo.action_device_connect":
                try {
                    bleServiceManager.addCommand("query_state");
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                clearAlarmclock(-1);
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                clearAlarmclock(-1);
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                boolean state = intent.getBooleanExtra("data_after_analyze", false);
                if (state) {
                    try {
                        bleServiceManager.addCommand("query_alarmclock");
                    } catch (RemoteException e) {
                        mView.dismissProgress();
                        e.printStackTrace();
                    }
                } else {
                    // A false state hides progress and closes the screen.
                    mView.dismissProgress();
                    mContext.finish();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_alarm_clock":
                com.weltezo.ble.entity.AlarmClock alarmClock = intent.getParcelableExtra("data_after_analyze");
                if (alarmClock != null) {
                    // Converts the BLE entity into the app's AlarmClock and refreshes the whole
                    // view list each time, e.g. after slots 1 to 3 arrive the view shows those
                    // three.
                    AlarmClock alarmClock1 = new AlarmClock(alarmClock.remarks, alarmClock.numble, alarmClock.state, alarmClock.duplicate, alarmClock.time);
                    alarmClocks.add(alarmClock1);
                    mView.refreshListUI(alarmClocks);
                    // Slot 10 is taken as the last reply: the buffer is emptied for the next query
                    // and progress ends, so progress stays up until slot 10 or a timeout.
                    if (alarmClock.numble == 10) {
                        alarmClocks.clear();
                        mView.dismissProgress();
                    }
                } else {
                    // A null payload counts as a failed query; clearing with tag 0 makes the view
                    // query again.
                    mView.dismissProgress();
                    mView.showToast(R.string.query_fail);
                    clearAlarmclock(0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_alarm_clock":
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                mView.dismissProgress();
                if (result) {
                    // On success the remembered clock replaces its slot in the view, and a state
                    // of 3 removes it from the shown list.
                    mView.refreshUI(this.alarmClock, true);
                    mView.showToast(R.string.personInfo_uploadHeadSuccess);
                    mView.back();

                } else {
                    // The shown refreshUI ignores null, so the view's lists stay unchanged.
                    mView.refreshUI(null, true);
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                }
                break;
        }
    }

    @Override
    public void setAlarmClock(BleServiceManager mManager, AlarmClock alarmClock) {
        // Without a manager or a connection the view only redraws, so the switches show the stored
        // state again.
        if(mManager == null||!BraceletApp.isBleConnected()){
            mView.setError();
            return;
        }
        // Stored before sending, so the set reply can use it.
        this.alarmClock = alarmClock;
        mView.showProgress(true);
        try {
            mManager.sendSetAlarmClockComm((byte) alarmClock.numble,(byte)alarmClock.state, alarmClock.duplicateBytes, alarmClock.timeBytes);
        } catch (RemoteException e) {
            mView.dismissProgress();
            mView.setError();
            e.printStackTrace();
        }

    }

    /**
     * Empties the buffer as well as the view's lists, so the next query starts from no clocks.
     */
    private void clearAlarmclock(int tag) {
        alarmClocks.clear();
        mView.clearAlarmclock(tag);
    }
}
