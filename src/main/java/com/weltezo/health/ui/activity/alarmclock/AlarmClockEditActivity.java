/*
 * Edits one alarm or medicine clock passed in the launching intent under "alarm_clock_data". Two
 * wheels pick the hour and minute, a repeat row opens single- or multi-choice day dialogs, and a
 * remark row opens a text dialog. The picks live in the hour, min and duplicateBooleans fields and
 * are copied into the AlarmClock only when Save is tapped, then handed with the BLE service
 * manager to the presenter. Results come back as broadcasts caught by a receiver registered in
 * onStart and forwarded to the presenter, which calls back refreshUI, refreshRemarkUI, setError or
 * back. On back, a changed clock is returned to the caller with RESULT_OK.
 */
package com.weltezo.health.ui.activity.alarmclock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SelectDialog;
import com.weltezo.health.widget.SimpleGroupView;
import com.weltezo.health.widget.wheel.NumericWheelAdapter;
import com.weltezo.health.widget.wheel.OnWheelChangedListener;
import com.weltezo.health.widget.wheel.WheelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AlarmClockEditActivity
        extends BaseActivity<AlarmClockModel, AlarmClockPresenter>
        implements AlarmClockContract.View {

    /**
     * Result code set by setError just before the screen finishes when a write cannot be sent; it
     * differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int SET_ERROR_RESULT_CODE = -100;
    private WheelView hourView;
    private WheelView minView;
    private SimpleGroupView duplicateLayout;
    private SimpleGroupView remarkLayout;
    private Button saveBtn;
    private String[] weeks;
    /**
     * Pending wheel choices, first loaded from the clock in refreshUI and then updated by the
     * wheel listeners; they reach the clock only through assignment().
     */
    private int hour;
    private int min;
    private AlarmClock alarmClock;
    /**
     * Eight repeat flags; the day dialogs in this class only ever set indexes 1 to 7, while a
     * value loaded in refreshUI comes from the clock as it is.
     */
    private boolean[] duplicateBooleans;
    private EditText remarkEt;
    private BleServiceManager mManager;
    /**
     * Starts true so the guarded unregisterReceiver() does nothing before onStart has registered;
     * it keeps the receiver from being unregistered twice, which Android rejects with an
     * exception.
     */
    private boolean isUnregisterReceiver = true;
    /**
     * Set once a clock write or remark change succeeds; only then does onBackPressed hand the
     * clock back to the caller.
     */
    private boolean isRevise = false;

    @Override
    protected int getResId() {
        return R.layout.activity_alarm_clock_edit;
    }

    @Override
    protected void preInit() {
        // May be absent; refreshUI ignores a null clock, so the fields then keep their defaults.
        alarmClock = getIntent().getParcelableExtra("alarm_clock_data");
        weeks = getResources().getStringArray(R.array.week_day);
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.edit);

        hourView = (WheelView) findViewById(R.id.wheel_one);
        minView = (WheelView) findViewById(R.id.wheel_two);
        // Both adapters start at 0, so a wheel's item index equals the hour or minute it shows;
        // that is why the listeners store newValue directly and refreshUI can pass the value to
        // setCurrentItem.
        minView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        hourView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        duplicateLayout = (SimpleGroupView) findViewById(R.id.duplicateLayout);
        remarkLayout = (SimpleGroupView) findViewById(R.id.remarkLayout);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        // Must come after the wheels and rows are found, since refreshUI writes into them.
        refreshUI(alarmClock, false);
    }

    @Override
    protected void initListener() {
        duplicateLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // Only the field changes here; the clock itself is untouched until Save.
        hourView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hour = newValue;
            }
        });

        minView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                min = newValue;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.duplicateLayout:
                selectTime();
                break;
            case R.id.remarkLayout:
                showRemarkInput();
                break;
            case R.id.saveBtn:
                // assignment() must run first so the wheel and repeat choices are in the clock;
                // state 1 is written with them. The presenter sends only if the manager exists and
                // the bracelet is connected, otherwise setError closes the screen.
                assignment();
                alarmClock.state = 1;
                mPresenter.setAlarmClock(mManager, alarmClock);
                break;
        }
    }

    /**
     * Copies the pending choices into the clock: the hour and minute into the first two time bytes
     * (0–23 and 0–59 both fit in a byte), and the repeat flags both as booleans and packed by
     * AlarmClock.getByte. The flag array is shared by reference with the clock.
     */
    private void assignment() {
        alarmClock.timeBytes[0] = (byte) hour;
        alarmClock.timeBytes[1] = (byte) min;
        alarmClock.duplicates = duplicateBooleans;
        alarmClock.duplicateBytes = AlarmClock.getByte(duplicateBooleans);
    }

    /** Trims input so the remark stays within maxByteLength bytes in the given encoding. */
    private InputFilter inputFilter = new InputFilter() {
        private int maxByteLength = 12;
        private String encoding = "utf-8";

        // Rebuilds the text the edit would produce (dest with dstart..dend replaced by the new
        // chars) and measures it in UTF-8 bytes; while that exceeds 12, it drops the last inserted
        // char and measures again. Example: with three 3-byte characters already in the box (9
        // bytes), pasting two more would make 15, so one is dropped (12 bytes) and one is kept.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence sequence = "";
            try {
                boolean filterSuccess = false;

                do {
                    // 总长度
                    SpannableStringBuilder ssb = new SpannableStringBuilder(dest);
                    ssb.replace(dstart, dend, source.subSequence(start, end));

                    int len = ssb.toString().getBytes(encoding).length;

                    if (len > this.maxByteLength) {
                        source = source.subSequence(start, --end);
                        filterSuccess = true;
                    } else {
                        filterSuccess = false;
                    }
                } while (filterSuccess);

                sequence = source;
            } catch (UnsupportedEncodingException e) {
            }

            // Stays empty when the encoding lookup throws, so the whole insert is rejected.
            return sequence;
        }
    };

    /**
     * The remark field is capped by inputFilter. Back and outside touches can't dismiss the
     * dialog, so only its two buttons close it, and each hides the soft keyboard first.
     */
    private void showRemarkInput() {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_input_layout, null);
        build.setView(layout);
        final Dialog dialog = build.create();
        remarkEt = (EditText) layout.findViewById(R.id.input_et);
        remarkEt.setFilters(new InputFilter[]{inputFilter});
        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
        titleTv.setText(R.string.input_remark);
        Button negativeButton = (Button) layout.findViewById(R.id.cancel);
        Button positiveeButton = (Button) layout.findViewById(R.id.ok);

        dialog.getWindow().getAttributes().windowAnimations = R.style.default_popwindow_anim_style;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtil.hideSoftInputFromWindow(AlarmClockEditActivity.this, remarkEt);
                dialog.dismiss();
            }
        });
        positiveeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtil.hideSoftInputFromWindow(AlarmClockEditActivity.this, remarkEt);
                dialog.dismiss();
                String remark = remarkEt.getText().toString().trim();
                // A null remark counts as empty, and the text is trimmed, so confirming a blank
                // box on a clock without a remark sends nothing. A change is sent with the clock's
                // numble as index, and the row only updates when refreshRemarkUI reports success.
                if (!remark.equals(alarmClock.remark == null ? "" : alarmClock.remark)) {
                    mPresenter.setAlarmClockRemark(mManager, alarmClock.numble, remark);
                }
            }
        });
    }

    /**
     * First step of the repeat choice: a single-select list in which position 0 means no repeat
     * and position 1 opens the weekday dialog.
     */
    private void selectTime() {
        ArrayList<SelectDialog.Bean> beans = new ArrayList<>(2);
        beans.add(new SelectDialog.Bean(getString(R.string.single), true, 0));
        beans.add(new SelectDialog.Bean(getString(R.string.multiple), false, 1));

        SelectDialog selectDialog = SelectDialog.newInstance(AlarmClockEditActivity.this);
        selectDialog.setDatas(beans);
        selectDialog.setTitle(getString(R.string.repeat));
        selectDialog.setIsMultiselect(false);
        selectDialog.setListener(new SelectDialog.DialogClickListener() {
            @Override
            public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                // Choosing "single" resets all 8 repeat flags, so it means no repeat days.
                if (!selecteds.isEmpty()) {
                    if (selecteds.get(0).position == 1) {
                        selectTime2();
                    } else {
                        duplicateBooleans = new boolean[]{false, false, false, false, false, false, false, false};
                        duplicateLayout.setValueView(getString(R.string.single));
                    }
                }
            }

            @Override
            public void OnCancelClick() {

            }
        });
        selectDialog.show(getSupportFragmentManager(), "Select");
    }

    /**
     * Weekday multi-select. The entries carry positions 6 down to 0 in list order, and the flag
     * set is position + 1, so weeks[0] sets duplicateBooleans[7] and weeks[6] sets
     * duplicateBooleans[1].
     */
    private void selectTime2() {
        ArrayList<SelectDialog.Bean> beans = new ArrayList<>(7);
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
            @Override
            public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                // An empty selection leaves the previous flags and label unchanged.
                if (!selecteds.isEmpty()) {
                    duplicateBooleans = new boolean[]{false, false, false, false, false, false, false, false};
                    StringBuilder sb = new StringBuilder();
                    for (SelectDialog.Bean bean : selecteds) {
                        duplicateBooleans[bean.position + 1] = true;
                        sb.append(bean.text).append(",");
                    }
                    // With all seven days picked, the row shows the every-day label; otherwise the
                    // day names are joined with commas and the trailing comma is cut, so two days
                    // give "A,B".
                    if (selecteds.size() == 7) {
                        duplicateLayout.setValueView(getString(R.string.every_day));
                    } else {
                        sb.replace(sb.length() - 1, sb.length(), "");
                        duplicateLayout.setValueView(sb);
                    }
                }
            }

            @Override
            public void OnCancelClick() {

            }
        });
        selectDialog.show(getSupportFragmentManager(), "Select2");
    }

    /**
     * Forwards each matching broadcast to the presenter, together with whether this clock is a
     * medicine clock; that flag decides which query commands are sent after a reconnect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent, alarmClock.isMedicineClock);
        }
    };

    /**
     * Registers for the actions in getIntentFilter each time the screen becomes visible and
     * fetches the BLE manager only once; onStop undoes the registration, so broadcasts are handled
     * only while the screen is started.
     */
    protected void onStart() {
        super.onStart();
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        if (mManager == null) {
            mManager = BraceletApp.getBleService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // Unregistering here as well is harmless because of the flag guard; onStop then finds
        // nothing to undo.
        unregisterReceiver();
        if (isRevise) {
            Intent it = new Intent();
            it.putExtra("alarm_clock_data", alarmClock);
            setResult(RESULT_OK, it);
        }
        super.onBackPressed();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI(AlarmClock alarmClock, boolean isSet) {
        if (alarmClock != null) {
            if (isSet) {
                isRevise = true;
            }
            this.alarmClock = alarmClock;
            this.hour = alarmClock.getHour();
            this.min = alarmClock.getMin();
            this.duplicateBooleans = alarmClock.getDuplicates();
            minView.setCurrentItem(min);
            hourView.setCurrentItem(hour);
            duplicateLayout.setValueView(AlarmClock.getDuplicates(duplicateBooleans, weeks, mContext, AppConstants.SPACE));

            // The remark row is shown only for device type 0 and non-medicine clocks, matching the
            // remark action that getIntentFilter adds for that type.
            if (AccountManagerUtil.getCurDeviceType() == 0 && !alarmClock.isMedicineClock) {
                remarkLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(alarmClock.remark)){
                    remarkLayout.setValueView(alarmClock.remark);
                }else{
                    remarkLayout.setValueView(R.string.please_input);
                }
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshRemarkUI(boolean result, String remark) {
        if (result) {
            isRevise = true;
            alarmClock.remark = remark;
            if(TextUtils.isEmpty(remark)){
                remarkLayout.setValueView(R.string.please_input);
            }else{
                remarkLayout.setValueView(remark);
            }
        }
    }

    @Override
    public void refreshListUI(ArrayList<AlarmClock> alarmClocks) {

    }

    @Override
    public void setError() {
        unregisterReceiver();
        setResult(SET_ERROR_RESULT_CODE);
        finish();
    }

    @Override
    public void clearAlarmclock(int tag) {

    }

    @Override
    public void back() {
        onBackPressed();
    }

    /**
     * The flag guard lets each exit path (onStop, onBackPressed, setError) call this.
     */
    private void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    /**
     * Only these actions reach the presenter from this screen, though its switch handles more; the
     * medicine-clock and remark result actions are added only when the current device type is 0.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_alarm_clock");
        if (AccountManagerUtil.getCurDeviceType() == 0) {
            intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_medicine_clock");
            intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_alarm_clock_remark");
        }

        return intentFilter;
    }
}
