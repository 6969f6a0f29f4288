/*
 * Edits one alarm passed in the "alarm_clock_data" extra. Hour, minute and AM/PM wheels are
 * ordered by language, and the repeat days are chosen through two dialogs. refreshUI loads the
 * alarm into the wheels and the wheel listeners keep hour, min and isAM current. save writes these
 * values back into the alarm and hands it, with the BLE manager, to the presenter. A receiver
 * registered in onStart forwards device broadcasts to the presenter. Leaving with back returns the
 * alarm to the caller only after refreshUI has been called with isSet true.
 */
package com.weltezo.health.ui.g1.activity.alarmClockG1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SelectDialog;
import com.weltezo.health.widget.SimpleGroupView;
import com.weltezo.health.widget.wheel.NumericWheelAdapter;
import com.weltezo.health.widget.wheel.OnWheelChangedListener;
import com.weltezo.health.widget.wheel.StringWheelAdapter;
import com.weltezo.health.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * @描述:编辑闹钟界面
 */
public class AlarmClockEditG1Activity
        extends BaseActivity<AlarmClockG1Model, AlarmClockG1Presenter>
        implements AlarmClockG1Contract.View {

    /**
     * This intent extra key, when true, relabels the save button with the add string.
     */
    public static final String IS_ADD = "is_add";

    /**
     * setError sets this result code before finishing. It is distinct from the -1 (RESULT_OK) that
     * onBackPressed returns.
     */
    public static final int SET_ERROR_RESULT_CODE = -100;

    private SimpleGroupView duplicateLayout;

    private Button saveBtn;

    private BleServiceManager mManager;

    private WheelView minView;

    private WheelView hourView;

    private WheelView formatView;

    /**
     * Follows the AM/PM wheel, where row 0 is AM and row 1 is PM; it is used only in 12-hour
     * format.
     */
    private boolean isAM = true;

    /**
     * hour holds 0 to 23 in 24-hour format and 1 to 12 in 12-hour format, as the hour wheel
     * listener and refreshUI set it. save converts the 12-hour value back to 24 hours.
     */
    private int hour;
    private int min;

    private boolean isAdd = false;

    private String[] weeks;

    private boolean[] duplicateBooleans;

    private AlarmClock alarmClock;

    /**
     * True while mReceiver is not registered. It starts true because nothing is registered before
     * onStart.
     */
    private boolean isUnregisterReceiver = true;
    /**
     * Set when refreshUI is called with isSet true, and it decides whether back returns the alarm
     * to the caller.
     */
    private boolean isRevise = false;



    @Override
    protected int getResId() {
        return R.layout.activity_alarm_clock_edit;
    }

    @Override
    protected void preInit() {
        // The alarm to edit comes from the caller, and refreshUI fills the wheels from it at the
        // end of initView.
        isAdd = getIntent().getBooleanExtra(IS_ADD, false);
        alarmClock = getIntent().getParcelableExtra("alarm_clock_data");
        weeks = getResources().getStringArray(R.array.week_day);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.edit);
        this.duplicateLayout = (SimpleGroupView) findViewById(R.id.duplicateLayout);
        this.saveBtn = (Button) findViewById(R.id.saveBtn);
        // 中日韩语言的滚轮顺序为：上午/下午、时、分；其他语言为：时、分、上午/下午
        switch (AppConstants.LANGUAGE) {
            case "zh-cn":
            case "zh-hk":
            case "ko-kr":
            case "ja-jp":
                this.formatView = (WheelView) findViewById(R.id.wheel_one);
                this.hourView = (WheelView) findViewById(R.id.wheel_two);
                this.minView = (WheelView) findViewById(R.id.wheel_three);
                minView.setVisibility(View.VISIBLE);
                break;
            default:
                this.hourView = (WheelView) findViewById(R.id.wheel_one);
                this.minView = (WheelView) findViewById(R.id.wheel_two);
                this.formatView = (WheelView) findViewById(R.id.wheel_three);
                formatView.setVisibility(View.VISIBLE);
                break;
        }
        this.minView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        if (isAdd){
            saveBtn.setText(R.string.add);
        }

        // In format 0 the row index equals the hour (0 to 23) and the AM/PM wheel is hidden. In
        // format 1 the rows run 1 to 12, so the index is the hour minus 1.
        switch (AccountManagerUtil.getCurTimeFormat()) {
            case 0:
                this.hourView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
                   formatView.setVisibility(View.GONE);
                break;
            case 1:
                this.hourView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
                formatView.setVisibility(View.VISIBLE);
                this.formatView.setAdapter(new StringWheelAdapter(new String[]{getString(R.string.am), getString(R.string.pm)}));
                break;
        }

        // This runs after the adapters are set, so setCurrentItem selects rows that exist. isSet
        // false means that merely opening the screen does not send a result back.
        refreshUI(alarmClock, false);

    }

    @Override
    protected void initListener() {
        duplicateLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The listener turns the row index back into an hour; in 12-hour format row 0 is 1, so row
        // 11 gives 12.
        this.hourView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                switch (AccountManagerUtil.getCurTimeFormat()) {

                    case 0:
                        hour = newValue;
                        break;
                    case 1:
                        hour = newValue + 1;
                        break;
                }
            }
        });
        this.minView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                min = newValue;
            }
        });
        // The AM/PM listener is attached only in 12-hour format, the only format in which that
        // wheel gets an adapter.
        switch (AccountManagerUtil.getCurTimeFormat()) {

            case 1:
                this.formatView.addChangingListener(new OnWheelChangedListener() {
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        isAM = newValue == 0;
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.duplicateLayout:
                selectTime();
                break;

            case R.id.saveBtn:
                save();
                break;
        }
    }

    private void save() {


        switch (AccountManagerUtil.getCurTimeFormat()) {
            case 0://24
                this.alarmClock.timeBytes[0] = (byte) this.hour;
                break;
            case 1://12
                // Builds text such as "2:5 PM" from hour 2, min 5 and isAM false. It then converts
                // the text from the hh:mm a pattern to HH:mm and stores the hour part as the byte.
                StringBuilder buffer = new StringBuilder();
                buffer.append(this.hour).append(":").append(this.min);
                if (this.isAM) {
                    buffer.append(" AM");
                } else {
                    buffer.append(" PM");
                }

                String strs[] = DateUtil.changeTime2("hh:mm a", "HH:mm", buffer.toString()).split(":");
                this.alarmClock.timeBytes[0] = Byte.parseByte(strs[0]);

                break;
        }


        // Every save sets state to 1 and copies the minute and the repeat flags, in both boolean
        // and byte form.
        this.alarmClock.state = 1;
        this.alarmClock.timeBytes[1] = (byte) this.min;
        this.alarmClock.duplicates = this.duplicateBooleans;
        this.alarmClock.duplicateBytes = AlarmClock.getByte(this.duplicateBooleans);

        // mManager is obtained in onStart, and the set-alarm reply action in getIntentFilter is
        // among the broadcasts that mReceiver passes back to the presenter.
        mPresenter.setAlarmClock(this.mManager, this.alarmClock);

    }

    private void selectTime() {
        // The first dialog offers a single choice: one-time (position 0, preselected) or custom
        // (position 1), which opens the day picker.
        ArrayList<SelectDialog.Bean> beans = new ArrayList<>(2);
        beans.add(new SelectDialog.Bean(getString(R.string.single), true, 0));
        beans.add(new SelectDialog.Bean(getString(R.string.custom), false, 1));

        SelectDialog selectDialog = SelectDialog.newInstance(this);
        selectDialog.setDatas(beans);
        selectDialog.setTitle(getString(R.string.repeat));
        selectDialog.setIsMultiselect(false);
        selectDialog.setListener(new SelectDialog.DialogClickListener() {
            public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                if (!selecteds.isEmpty()) {
                    if (selecteds.get(0).position == 1) {
                        selectTime2();
                    } else {
                        // All eight flags are cleared; the day choices below only ever set
                        // indexes 1 to 7.
                        duplicateBooleans = new boolean[]{false, false, false, false, false, false, false, false};//置空
                        duplicateLayout.setValueView(getString(R.string.single));
                    }
                }
            }

            public void OnCancelClick() {
            }
        });
        selectDialog.show(getSupportFragmentManager(), "Select");
    }

    private void selectTime2() {
        ArrayList<SelectDialog.Bean> beans = new ArrayList<>(7);

        // Positions run backwards, so weeks[0] gets position 6 and flag index 7, while weeks[6]
        // gets position 0 and flag index 1.
        beans.add(new SelectDialog.Bean(weeks[0], false, 6));
        beans.add(new SelectDialog.Bean(weeks[1], false, 5));
        beans.add(new SelectDialog.Bean(weeks[2], false, 4));
        beans.add(new SelectDialog.Bean(weeks[3], false, 3));
        beans.add(new SelectDialog.Bean(weeks[4], false, 2));
        beans.add(new SelectDialog.Bean(weeks[5], false, 1));
        beans.add(new SelectDialog.Bean(weeks[6], false, 0));

        SelectDialog selectDialog = SelectDialog.newInstance();
        selectDialog.setDatas(beans);
        selectDialog.setTitle(getString(R.string.repeat));
        selectDialog.setIsMultiselect(true);
        selectDialog.setListener(new SelectDialog.DialogClickListener() {
            public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                if (!selecteds.isEmpty()) {
                    // The flags are rebuilt from scratch, so any day left unticked this time is
                    // cleared.
                    duplicateBooleans = new boolean[]{false, false, false, false, false, false, false, false};
                    StringBuilder sb = new StringBuilder();
                    for (SelectDialog.Bean bean : selecteds) {
                        duplicateBooleans[bean.position + 1] = true;
                        sb.append(bean.text).append(AppConstants.SPACE);
                    }
                    // If all seven days are ticked, the every-day label is shown. Otherwise the
                    // day names are joined by AppConstants.SPACE, and the last character is
                    // removed to drop the trailing separator.
                    if (selecteds.size() == 7) {
                        duplicateLayout.setValueView(getString(R.string.every_day));
                    } else {
                        sb.replace(sb.length() - 1, sb.length(), "");
                        duplicateLayout.setValueView(sb);
                    }
                }
            }

            public void OnCancelClick() {
            }
        });
        selectDialog.show(getSupportFragmentManager(), "Select2");
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isUnregisterReceiver = false;
        // The flag is cleared before registering so that unregisterReceiver in onStop will act.
        registerReceiver(this.mReceiver, getIntentFilter());
        if (this.mManager == null)
            this.mManager = BraceletApp.getBleService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded by isUnregisterReceiver, so this call does nothing if onBackPressed or setError
        // already unregistered the receiver; unregistering twice would throw.
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        // The edited alarm is returned with result -1 (Activity.RESULT_OK) only after a refreshUI
        // call with isSet true.
        if (this.isRevise) {
            Intent it = new Intent();
            it.putExtra("alarm_clock_data", this.alarmClock);
            setResult(-1, it);
        }
        super.onBackPressed();
    }

    /**
     * Each broadcast that matches getIntentFilter goes to the presenter together with the current
     * BLE manager.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AlarmClockEditG1Activity.this.mPresenter.onReceive(AlarmClockEditG1Activity.this.mManager, intent);
        }
    };

    public void refreshUI(AlarmClock alarmClock, boolean isSet) {
        if (alarmClock != null) {
            if (isSet)
                this.isRevise = true;
            this.alarmClock = alarmClock;
            min = alarmClock.getMin();
            hour = alarmClock.getHour();
            duplicateBooleans = alarmClock.getDuplicates();
            minView.setCurrentItem(min);
            this.duplicateLayout.setValueView(AlarmClock.getDuplicates(duplicateBooleans, weeks, mContext, AppConstants.SPACE));
            switch (AccountManagerUtil.getCurTimeFormat()) {

                case 0:
                    hourView.setCurrentItem(hour);
                    break;
                case 1:
                    // The 24-hour value picks the AM/PM row; for example, 14 selects row 1, PM.
                    if (hour >= 12) {
                        formatView.setCurrentItem(1);
                        isAM = false;
                    } else {
                        formatView.setCurrentItem(0);
                        isAM = true;
                    }

                    // hour is then replaced by the 12-hour value from the converted time text, the
                    // same range the hour listener writes. It is shown at row hour - 1 because
                    // that wheel starts at 1, so a converted hour of 2 selects row 1.
                    String timeStr = alarmClock.timeBytes[0] + ":" + alarmClock.timeBytes[1];

                    String strs[] = DateUtil.changeTime("HH:mm", "hh:mm", timeStr).split(":");
                    hour = Integer.parseInt(strs[0]);
                    hourView.setCurrentItem(hour - 1);
                    break;
            }
        }
    }

    public void refreshListUI(ArrayList<AlarmClock> alarmList) {
    }


    public void setError() {
        unregisterReceiver();
        setResult(SET_ERROR_RESULT_CODE);
        finish();
    }

    public void clearAlarmclock(int type) {
    }

    @Override
    public void back() {
        // Going through onBackPressed applies the same unregistering and result logic as the
        // system back key.
        onBackPressed();
    }

    private void unregisterReceiver() {
        if (this.isUnregisterReceiver)
            return;
        unregisterReceiver(this.mReceiver);
        this.isUnregisterReceiver = true;
    }

    public IntentFilter getIntentFilter() {
        // The filter covers the connect, disconnect, command-resend-timeout and set-alarm-reply
        // actions, all of which mReceiver forwards to the presenter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        filter.addAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
        return filter;
    }
}
