/*
 * Shows the bracelet's alarm clocks in a list and sends changes to the device through the
 * presenter. allDatas holds every slot the device reports, indexed by slot number minus one. datas
 * holds only the slots whose state is not 3, kept sorted by time for the adapter. onStart
 * registers the BLE broadcast receiver and asks the presenter to query the device when nothing is
 * loaded yet, and the presenter answers through refreshListUI, refreshUI and clearAlarmclock.
 * Toggling or deleting a clock changes the lists only after the device confirms the set command.
 */
package com.weltezo.health.ui.g1.activity.alarmClockG1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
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
import java.util.Collections;
import java.util.Comparator;

/**
 * 闹钟界面
 */
public class AlarmClockG1Activity extends BaseActivity<AlarmClockG1Model, AlarmClockG1Presenter> implements AlarmClockG1Contract.View {
    /**
     * Extra key under which the editor returns its clock; the same literal is used when sending a
     * clock to the editor.
     */
    public static final String ALARM_CLOCK_DATA = "alarm_clock_data";
    public static final String TAG = "AlarmClockG1Activity";
    /**
     * The two request codes let onActivityResult tell an edit of an existing clock apart from an
     * add through the title-bar button.
     */
    public static final int REQUEST_CODE = 0x1001;
    public static final int REQUEST_CODE_ADD = 0x1002;
    private AlarmClockAdapter adapter;

    /**
     * Fetched from the application in onStart; while it is null the presenter rejects queries and
     * set commands.
     */
    private BleServiceManager mManager;
    /**
     * Current device, loaded in initData from the database by the stored device and account ids;
     * its MAC address is used to connect.
     */
    private Device mDevice;

    /**
     * 全部的闹钟数据
     */
    private ArrayList<AlarmClock> allDatas = new ArrayList<>();
    /**
     * 显示的闹钟数据
     */
    private ArrayList<AlarmClock> datas = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.alarmclock_notice);
        baseEnter.setImageResource(R.drawable.nav_icon_edit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.baseEnter) {
            AlarmClock alarmClock = null;
            // Adding is allowed only when fewer than 10 clocks are shown and all 10 slots have
            // been loaded; the new clock reuses the first state-3 entry in allDatas, e.g. if that
            // is slot 4, slot 4 goes to the editor with is_add set.
            if(datas.size() <10 && allDatas.size() == 10){
                for (int i = 0; i < allDatas.size(); i++) {
                    AlarmClock tmpClock = allDatas.get(i);
                    if(tmpClock.state == 3){
                        alarmClock = tmpClock;
                        break;
                    }
                }

                // If no entry has state 3, the click does nothing.
                if (alarmClock != null) {
                    final Intent it = new Intent(mContext, AlarmClockEditG1Activity.class);
                    it.putExtra("is_add", true);
                    it.putExtra("alarm_clock_data", alarmClock);
                    startActivityForResult(it, REQUEST_CODE_ADD);
                }
            }

        }
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.alarmClockLv);

        adapter = new AlarmClockAdapter(datas, this);
        adapter.setOnSwitchStateChangeListener(new AlarmClockAdapter.OnSwitchStateChange() {

            @Override
            public void callBack(boolean isOn, int position, View view) {
                // Builds a copy with the new state (1 for on, 2 for off), so the shown item keeps
                // its old state until the device confirms; on success the presenter passes the
                // copy to refreshUI, which replaces the item by slot number.
                AlarmClock temp = datas.get(position);

                AlarmClock alarmClock = new AlarmClock(temp.getRemark(), (byte) temp.numble, (byte) temp.state, temp.duplicateBytes, temp.timeBytes);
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
                //如果有快速点击的情况，就过滤掉
                if (CommonMethod.isFastDoubleClick())
                    return;

                // Guards against a list emptied by clearAlarmclock before the click is handled.
                if(!datas.isEmpty()&&datas.get(position) != null) {
                    Intent it = new Intent(mContext, AlarmClockEditG1Activity.class);
                    it.putExtra("alarm_clock_data", datas.get(position));
                    // The receiver is dropped before the editor opens, so this screen's presenter
                    // gets no BLE broadcasts while the editor runs; onStart registers it again on
                    // return.
                    unregisterReceiver();
                    startActivityForResult(it, REQUEST_CODE);
                }else {
                    ShowLog.e("data is empty");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                deleteClock(position);
                return true;
            }
        });
    }

    /**
     * 删除闹钟
     */
    private void deleteClock(final int position) {
        // OK marks a copy of the clock with state 3 and sends it; the item leaves the list only
        // when the device confirms and refreshUI sees state 3. Cancel does nothing.
        showNoticeDialog(R.string.delete, R.string.make_sure_to_delete_clock, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!datas.isEmpty()&&datas.get(position) != null) {
                    AlarmClock temp = datas.get(position);

                    AlarmClock alarmClock = new AlarmClock(temp.getRemark(), (byte) temp.numble, (byte) temp.state, temp.duplicateBytes, temp.timeBytes);
                    alarmClock.state = 3;
                    mPresenter.setAlarmClock(mManager, alarmClock);
                }
            }
        }, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, R.string.cancel);
    }

    @Override
    protected void initData() {
        //获取当前正在使用的设备
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reconnects to the current device 500 ms after RESULT_OK; any other result
        // shows a toast asking for Bluetooth.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                showProgress(true);
                                // Uses the stored device type rather than mDevice.deviceType; any
                                // exception, including a null mDevice, hides the progress.
                                mManager.connectDevice(mDevice.deviceMacAddr, AccountManagerUtil.getCurDeviceType(), false);
                            } catch (Exception e) {
                                dismissProgress();
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                } else {
                    // 用户拒绝开启蓝牙
                    showToast(R.string.please_open_ble);
                }
                break;
            case REQUEST_CODE://编辑闹钟页面返回
                if (resultCode == Activity.RESULT_OK) {
                    // A returned clock replaces its slot; a result code of -100 instead clears
                    // both lists and redraws.
                    AlarmClock alarmClock = data.getParcelableExtra(ALARM_CLOCK_DATA);
                    if (alarmClock != null) {
                        refreshUI(alarmClock, false);
                    }
                }else if(resultCode == -100){
                    if (allDatas != null) {
                        allDatas.clear();
                    }
                    if (datas != null ) {
                        datas.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_CODE_ADD://编辑闹钟页面返回
                if (resultCode == Activity.RESULT_OK) {
                    AlarmClock alarmClock = data.getParcelableExtra(ALARM_CLOCK_DATA);
                    if (alarmClock != null) {
                        // Added clocks are appended to datas rather than replaced in place.
                        refreshUIByAdd(alarmClock);
                    }
                }else if(resultCode == -100){
                    if (allDatas != null) {
                        allDatas.clear();
                    }
                    if (datas != null ) {
                        datas.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset before registering so unregisterReceiver knows a receiver is active.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        if (mManager == null) {
            mManager = BraceletApp.getBleService();
        }
        if (mManager != null) {
            // Queries only when nothing is loaded yet, so returning from the editor keeps the
            // current list without a new query.
            if (checkBLE() && allDatas.isEmpty()) {
                mPresenter.connectDevice(mManager, mDevice);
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
        unregisterReceiver();
        super.onBackPressed();
    }

    /**
     * True while no receiver is registered; it keeps the platform unregisterReceiver from running
     * twice across item click, back press and onStop, since unregistering a receiver that is not
     * registered throws.
     */
    private boolean isUnregisterReceiver = true;


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every matching broadcast goes to the presenter together with the current manager.
            mPresenter.onReceive(mManager, intent);
        }
    };

    /**
     * 取消广播注册
     */
    private void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    /**
     * 获取广播过滤器
     */
    public IntentFilter getIntentFilter() {
        // Covers connect, disconnect, command timeout, the state reply, and the alarm query and
        // set replies, which are the actions the presenter's onReceive handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_alarm_clock");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
        return intentFilter;
    }

    @Override
    public void refreshListUI(ArrayList<AlarmClock> alarmClocks) {
        // Rebuilds both lists from the presenter's accumulated clocks; the presenter calls it once
        // per received clock, so the list grows as the slots arrive.
        allDatas.clear();
        datas.clear();
        allDatas.addAll(alarmClocks);
        for (AlarmClock alarmClock : allDatas) {
            if (alarmClock.state != 3)
                datas.add(alarmClock);
        }
        sort();
        adapter.notifyDataSetChanged();
        refreshAddUI();
    }

    private void refreshAddUI(){
        // The add button is hidden once 10 clocks are shown.
        if (datas.size() >= 10) {
            baseEnter.setVisibility(View.INVISIBLE);
        } else
            baseEnter.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshUI(AlarmClock alarmClock, boolean isSet) {
        if (alarmClock != null) {
            // numble is a 1-based slot number, so slot 4 goes to index 3; allDatas must already
            // hold that index.
            allDatas.set(alarmClock.numble - 1, alarmClock);
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).numble == alarmClock.numble) {
                    // State 3 removes the shown entry and any other state replaces it; a slot not
                    // present in datas is updated only in allDatas.
                    if (alarmClock.state == 3) {
                        datas.remove(i);
                    } else
                        datas.set(i, alarmClock);
                }
            }
            sort();
            refreshAddUI();
            adapter.notifyDataSetChanged();
        }
    }

    // 通过添加按钮新增的闹钟
    public void refreshUIByAdd(AlarmClock alarmClock) {
        if (alarmClock != null) {
            allDatas.set(alarmClock.numble - 1, alarmClock);
            // The add button only offers state-3 slots, which are not shown, so the clock is
            // appended.
            datas.add(alarmClock);
            sort();
            refreshAddUI();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setError() {
        // Only redraws, so the switches show the stored state again when a set command could not
        // be sent.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 根据闹钟时间排序
     */
    private void sort() {
        // Collections.sort is stable, so clocks set to the same time keep their current order.
        if (datas.size() > 1) {
            Collections.sort(datas, comp);
        }
    }

    @Override
    public void clearAlarmclock(int tag) {
        // Tag 0 follows a failed alarm query and clears the lists, then queries again; tag -1
        // follows a disconnect or timeout and only clears.
        if (tag == 0) {
            if (allDatas != null) {
                allDatas.clear();
            }
            if (datas != null ) {
                datas.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mPresenter.connectDevice(mManager, mDevice);
        } else if (tag  == -1) {
            if (allDatas != null) {
                allDatas.clear();
            }
            if (datas != null ) {
                datas.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 比较规则:小时小的排到前面，小时相等比较分钟，分钟小的放在前面
     */
    public final static Comparator<AlarmClock> comp = new Comparator<AlarmClock>() {

        // Treats the first time byte as hours and the second as minutes, e.g. 7:30 gives 450 and
        // 6:45 gives 405, so 6:45 sorts first.
        @Override
        public int compare(AlarmClock o1, AlarmClock o2) {
            //获取闹钟时间（分钟）
            int o1Minute = o1.timeBytes[0] * 60 + o1.timeBytes[1];
            //获取闹钟时间（分钟）
            int o2Minute = o2.timeBytes[0] * 60 + o2.timeBytes[1];
            if (o1Minute < o2Minute) {
                return -1;
            } else if (o1Minute == o2Minute) {
                return 0;
            } else {
                return 1;
            }
        }
    };


    /**
     * The presenter calls this after a successful set; it does nothing here, so the screen stays
     * open.
     */
    @Override
    public void back() {

    }
}
