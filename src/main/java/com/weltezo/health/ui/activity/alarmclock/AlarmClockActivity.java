/*
 * Lists the alarm clocks or medicine reminders held by the current device and lets the user switch
 * them on or off or edit them. The boolean extra keyed "AlarmClockG1Activity" selects medicine
 * mode, which changes the title and is passed to the presenter calls. BLE results arrive as
 * broadcasts: onStart registers mReceiver, which hands every intent it gets to the presenter, and
 * the presenter answers through View methods such as refreshListUI and refreshUI. The receiver is
 * unregistered on stop, on back and before opening the editor, and isUnregisterReceiver keeps
 * registering and unregistering paired. Results from the editor return through onActivityResult
 * under REQUEST_CODE.
 */
package com.weltezo.health.ui.activity.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.adapter.AlarmClockAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;

public class AlarmClockActivity extends BaseActivity<AlarmClockModel, AlarmClockPresenter> implements AlarmClockContract.View {

    public static final String ALARM_CLOCK_DATA = "alarm_clock_data";
    public static final String TAG = "AlarmClockG1Activity";
    /**
     * This is the request code for the edit screen. onActivityResult handles it separately from
     * code 1, the Bluetooth enable request.
     */
    public static final int REQUEST_CODE = 4097;

    private boolean isMedicineClock = false;
    private Device mDevice;
    private ArrayList<AlarmClock> datas = new ArrayList<AlarmClock>();
    private AlarmClockAdapter adapter;
    /**
     * This is true while no receiver is registered. It starts true, so unregistering before the
     * first onStart does nothing.
     */
    private boolean isUnregisterReceiver = true;

    private BleServiceManager mManager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast goes to the presenter along with the current manager and mode, and
            // the presenter decides what each action means.
            mPresenter.onReceive(mManager, intent, isMedicineClock);
        }
    };

    @Override
    protected void preInit() {
        isMedicineClock = getIntent().getBooleanExtra("AlarmClockG1Activity", false);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    protected void initView() {
        if (isMedicineClock == true) {
            showHead.setText(R.string.medicine_notice);
        } else {
            showHead.setText(R.string.alarmclock_notice);
        }
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.alarmClockLv);
        // Each change made to datas in this class is followed by notifyDataSetChanged on this
        // adapter.
        adapter = new AlarmClockAdapter(datas, this);
        adapter.setOnSwitchStateChangeListener(new AlarmClockAdapter.OnSwitchStateChange() {

            @Override
            public void callBack(boolean isOn, int position,View view) {
                AlarmClock tmp = datas.get(position);
                // A new AlarmClock carries the new state in the command, so the list entry at
                // position keeps its old state. A later setError only redraws the list from those
                // unchanged entries.
                AlarmClock alarmClock = new AlarmClock(tmp.getRemark(), (byte)tmp.numble, (byte)tmp.state, tmp.duplicateBytes, tmp.timeBytes, tmp.isMedicineClock);
                // 1 = on, 2 = off
                if (isOn) {
                    alarmClock.state = 1;
                } else {
                    alarmClock.state = 2;
                }
                mPresenter.setAlarmClock(mManager, alarmClock);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonMethod.isFastDoubleClick()) {
                    return;
                } else {
                    // An empty list ignores the tap, which keeps get(position) from running on it.
                    if (datas.isEmpty() || datas.get(position) == null) {
                        return;
                    }
                    Intent it = new Intent(mContext, AlarmClockEditActivity.class);
                    it.putExtra(ALARM_CLOCK_DATA, (Parcelable) datas.get(position));
                    // The receiver is dropped before the editor opens. onStart registers it again
                    // when this screen returns, and the flag stops onStop from unregistering it a
                    // second time.
                    unregisterReceiver();
                    startActivityForResult(it, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        BraceletSql sql = BraceletSql.getInstance(this);
        mDevice = sql.queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Bluetooth enable request
            case 1:
                if (resultCode == RESULT_OK) {
                    // The connect runs 500 ms after the user turns Bluetooth on. Any exception
                    // thrown while connecting, including one from a null mDevice, dismisses the
                    // progress dialog instead of crashing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showProgress(true);
                                mManager.connectDevice(mDevice.deviceMacAddr, AccountManagerUtil.getCurDeviceType(), false);
                            } catch (Exception e) {
                                dismissProgress();
                                e.printStackTrace();
                            }
                        }
                    }, 500L);
                } else {
                    showToast(R.string.please_open_ble);
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    AlarmClock reviseClock = (AlarmClock) data.getParcelableExtra(ALARM_CLOCK_DATA);
                    if (reviseClock != null) {
                        // refreshUI puts the edited clock back at index numble - 1, so a clock
                        // with numble 3 replaces datas.get(2).
                        refreshUI(reviseClock, false);
                    }
                } else if (resultCode == -100) {

                    // Result -100 from the editor empties the list; this branch does not reload
                    // it.
                    if (datas != null) datas.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();

                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        // onStart registers the receiver every time and onStop unregisters it, so at most one
        // registration is active at once.
        registerReceiver(mReceiver, getIntentFilter());
        if (mManager == null) {
            mManager = BraceletApp.getBleService();
        }
        if (mManager != null && checkBLE()) {
            // The list is loaded from the device only while datas is empty, so returning with
            // entries already present does not reload them.
            if (datas.isEmpty()) {
                mPresenter.connectDevice(mManager, mDevice, isMedicineClock);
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
        // Unregistering here and again in onStop does no harm, because the flag makes the second
        // call do nothing.
        unregisterReceiver();
        super.onBackPressed();
    }

    /**
     * BLE service broadcasts handled by this screen.
     *
     * @return
     */
    public IntentFilter getIntentFilter() {
        // Covers connection changes, command timeouts, read and set replies for both alarm and
        // medicine clocks, and the remark reply. All of them go to the one receiver, and the
        // presenter routes them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");

        filter.addAction("com.launch.ble.weltezo.action_receive_alarm_clock");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
        filter.addAction("com.launch.ble.weltezo.action_receive_medicine_clock");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_medicine_clock");
        filter.addAction("com.launch.ble.weltezo.action_receive_alarm_clock_remark");
        return filter;
    }

    @Override
    public void refreshListUI(ArrayList<AlarmClock> alarmClocks) {
        datas.clear();
        datas.addAll(alarmClocks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshUI(AlarmClock alarmClock, boolean isSet) {
        if (alarmClock != null) {
            // numble is a 1-based slot number, so numble 1 updates index 0. The list must already
            // hold at least numble entries.
            datas.set(alarmClock.numble - 1, alarmClock);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refreshRemarkUI(boolean result, String remark) {

    }

    @Override
    public void setError() {
        if (adapter != null)
            adapter.notifyDataSetChanged();


    }

    @Override
    public void back() {


    }


    @Override
    public void clearAlarmclock(int tag) {
        // Tag 0 clears the list and reloads it from the device, and -1 only clears it. Any other
        // value does nothing.
        if (tag == 0) {
            if (datas != null) datas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            mPresenter.connectDevice(mManager, mDevice, isMedicineClock);
        } else if (tag == -1) {
            if (datas != null) datas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

    }

    private void unregisterReceiver() {
        // Android throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered, and this flag check avoids that call.
        if (isUnregisterReceiver == false) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }
}
