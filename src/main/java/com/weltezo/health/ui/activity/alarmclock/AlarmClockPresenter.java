/*
 * Drives the BLE side of the alarm clock screens: it queues query or set commands on the service
 * manager and turns the resulting broadcasts, passed in by the view's receiver, into view
 * callbacks. Query results build up in the alarmClocks list until the clock with numble 2 gets its
 * remark, or a single medicine clock arrives, and the list is then shown. Disconnects, timeouts
 * and failed queries clear it. The clock and remark last sent are kept in fields so the matching
 * result broadcast can report them back, so each set call must come before its result.
 */
package com.weltezo.health.ui.activity.alarmclock;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.data.Device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;

public class AlarmClockPresenter extends AlarmClockContract.Presenter {

    /**
     * Filled in arrival order by query results; remark broadcasts address it by a 1-based index,
     * so clocks must arrive before their remarks.
     */
    private ArrayList<AlarmClock> alarmClocks = new ArrayList<>();
    /**
     * Clock last passed to setAlarmClock, handed to refreshUI when the write succeeds; it stays
     * null if no write was sent, and refreshUI ignores null.
     */
    private AlarmClock alarmClock;
    /**
     * Remark last sent, reported to refreshRemarkUI on success.
     */
    private String remark;

    @Override
    public void connectDevice(BleServiceManager manager, Device device, boolean isMedicineClock) {
        if (manager != null && device != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
            mView.showProgress(true);
            if (BraceletApp.isBleConnected()) {
                try {
                    if (isMedicineClock) {
                        manager.addCommand("query_medicineclock");
                    } else {
                        LinkedList<String> comm = new LinkedList<>();
                        comm.add("query_alarmclock");
                        comm.add("query_colok_remark");
                        manager.addCommands(comm);
                    }
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
            } else {
                try {
                    manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
            }
        } else {
            ShowLog.e("manager is null or device is null");
        }
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent, boolean isMedicineClock) {
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                try {
                    if (isMedicineClock) {
                        manager.addCommand("query_medicineclock");
                    } else {
                        LinkedList<String> comm = new LinkedList<>();
                        comm.add("query_alarmclock");
                        comm.add("query_colok_remark");
                        manager.addCommands(comm);
                    }
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                // Tag -1 marks disconnects and timeouts, while failed queries below use 0; the
                // view gets the tag unchanged.
                clearAlarmclock(-1);
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                clearAlarmclock(-1);
                break;
            case "com.launch.ble.weltezo.action_receive_alarm_clock":
                com.weltezo.ble.entity.AlarmClock tmp = intent.getParcelableExtra("data_after_analyze");
                // Each valid clock is only added here; nothing is shown until its remark comes in.
                if (tmp != null) {
                    AlarmClock alarmClock = new AlarmClock(tmp.remarks, tmp.numble, tmp.state, tmp.duplicate, tmp.time, false);
                    alarmClocks.add(alarmClock);
                } else {
                    mView.dismissProgress();
                    mView.showToast(R.string.query_fail);
                    clearAlarmclock(0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_alarm_clock_remark":
                String remark = intent.getStringExtra("data_after_analyze");
                int index = intent.getIntExtra("index", -1);
                // index is 1-based, so index 2 reads alarmClocks.get(1); a missing remark or an
                // out-of-range index counts as a failed query and clears the list.
                if (remark != null && index >= 1 && alarmClocks != null && index <= alarmClocks.size()) {
                    AlarmClock alarmClock = alarmClocks.get(index - 1);
                    alarmClock.remark = remark;
                    // The remark for the clock numbered 2 ends the query, so the list is shown
                    // then.
                    if (alarmClock.numble == 2) {
                        mView.dismissProgress();
                        mView.refreshListUI(alarmClocks);
                    }
                } else {
                    mView.dismissProgress();
                    mView.showToast(R.string.query_fail);
                    clearAlarmclock(0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_alarm_clock_remark":
                boolean result3 = intent.getBooleanExtra("data_after_analyze", false);
                mView.dismissProgress();
                if (result3) {
                    // Reports the remark saved in setAlarmClockRemark, since the broadcast carries
                    // only a success flag.
                    mView.refreshRemarkUI(true, this.remark);
                    mView.showToast(R.string.personInfo_uploadHeadSuccess);
                } else {
                    mView.refreshRemarkUI(false, "");
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_alarm_clock":
                boolean result2 = intent.getBooleanExtra("data_after_analyze", false);
                mView.dismissProgress();
                if (result2) {
                    // On success the stored clock goes back to the view, which marks it changed,
                    // and back() then leaves with the result. On failure null is passed, which the
                    // edit screen ignores.
                    mView.refreshUI(alarmClock, true);
                    mView.showToast(R.string.personInfo_uploadHeadSuccess);
                    mView.back();
                } else {
                    mView.refreshUI(null, true);
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_medicine_clock":
                tmp = intent.getParcelableExtra("data_after_analyze");

                if (tmp != null) {
                    AlarmClock alarmClock = new AlarmClock(tmp.remarks, tmp.numble, tmp.state,
                            tmp.duplicate, tmp.time, false);
                    // The flag makes later writes of this clock use the medicine command; one
                    // result completes the list.
                    alarmClock.isMedicineClock = true;
                    alarmClocks.add(alarmClock);
                    mView.dismissProgress();
                    mView.refreshListUI(alarmClocks);
                } else {
                    mView.dismissProgress();
                    mView.showToast(R.string.query_fail);
                    clearAlarmclock(0);
                }
                break;
            case "com.launch.ble.weltezo.action_receive_set_medicine_clock":
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                mView.dismissProgress();
                if (result) {
                    mView.refreshUI(alarmClock, true);
                    mView.showToast(R.string.personInfo_uploadHeadSuccess);
                    mView.back();
                } else {
                    mView.refreshUI(null, true);
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                }
                break;
        }
    }

    @Override
    public void setAlarmClock(BleServiceManager manager, AlarmClock alarmClock) {
        // Without a manager or a connection nothing is sent and setError closes the edit screen; a
        // remote failure does the same.
        if (manager != null && BraceletApp.isBleConnected()) {
            this.alarmClock = alarmClock;
            mView.showProgress(true);
            try {
                if (alarmClock.isMedicineClock){
                    // numble and state are narrowed to bytes for the command; the duplicate and
                    // time bytes go as the view built them.
                    manager.sendSetMedicineClockComm((byte) alarmClock.numble, (byte) alarmClock.state, alarmClock.duplicateBytes, alarmClock.timeBytes);
                }else{
                    manager.sendSetAlarmClockComm((byte) alarmClock.numble, (byte) alarmClock.state, alarmClock.duplicateBytes, alarmClock.timeBytes);
                }
            } catch (RemoteException e) {
                mView.dismissProgress();
                mView.setError();
                e.printStackTrace();
            }
        } else {
            mView.setError();
        }
    }

    @Override
    public void setAlarmClockRemark(BleServiceManager manager, int index, String remark) {
        if (manager != null) {
            if (BraceletApp.isBleConnected()) {
                mView.showProgress(true);
                this.remark = remark;
                byte[] remarks = remark.getBytes(StandardCharsets.UTF_8);
                try {
                    manager.sendSetAlarmClockRemarkComm(index, remarks);
                } catch (RemoteException e) {
                    mView.dismissProgress();
                    e.printStackTrace();
                }
            } else {
                mView.setError();
            }
        } else {
            mView.setError();
        }
    }

    /**
     * Empties the accumulated query results and passes the tag on to the view.
     */
    private void clearAlarmclock(int tag) {
        alarmClocks.clear();
        mView.clearAlarmclock(tag);
    }
}
