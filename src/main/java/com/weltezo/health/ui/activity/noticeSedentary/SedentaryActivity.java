/*
 * Screen for the device's sedentary reminder: it shows the repeat days, start and end times and an
 * on/off switch. It hands every user action, and every BLE broadcast matching its filter, to the
 * presenter together with the shared BLE service manager. On start it registers the receiver and
 * calls queryData, which resolves the manager and asks the presenter to connect to the device
 * loaded in initData. Results come back through refreshUI and refreshSwitchUI. The receiver is
 * unregistered on stop or back press, and a flag keeps the two paths from unregistering twice.
 */
package com.weltezo.health.ui.activity.noticeSedentary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.FormatTime;
import com.weltezo.health.data.Sedentary;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;

public class SedentaryActivity extends BaseActivity<SedentaryModel, SedentaryPresenter> implements SedentaryContract.View{

    private SimpleGroupView mDuplicateLayout;
    private SimpleGroupView mStartTimeLayout;
    private SimpleGroupView mEndTimeLayout;
    private SimpleGroupView mSedentarySwitchLayout;
    private BleServiceManager mManager;
    private Device mDevice;
    /**
     * True while the receiver is not registered; it starts true so that an unregister before any
     * onStart does nothing.
     */
    private boolean isUnregisterReceiver = true;
    /**
     * {@link android.content.BroadcastReceiver} that hands the BLE broadcasts to the presenter.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mManager can still be null here if queryData never obtained it from the app.
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_sedentary;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.notice_sedentary));
        mDuplicateLayout = (SimpleGroupView) findViewById(R.id.duplicateLayout);
        mStartTimeLayout = (SimpleGroupView) findViewById(R.id.startTimeLayout);
        mEndTimeLayout = (SimpleGroupView) findViewById(R.id.endTimeLayout);
        mSedentarySwitchLayout = (SimpleGroupView) findViewById(R.id.setLayout);
    }

    @Override
    protected void initListener() {
        mDuplicateLayout.setOnClickListener(this);
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mSedentarySwitchLayout.getSwitchView().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The new state goes straight to the presenter; the switch shown on screen is
                // later set again through refreshSwitchUI.
                mPresenter.openSedentary(isOn, mManager);
            }
        });
    }

    @Override
    protected void initData() {
        // Looks up the stored device for the current account and device id; if it is null,
        // queryData never connects.
        mDevice = BraceletSql.getInstance(this).queryDeviceById(
                AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before registering so that onStop and onBackPressed know a receiver is in place.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        // Runs on every start, so returning to the screen reads the device settings again.
        queryData();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back press is followed by onStop, and both unregister; the flag makes the second call a
        // no-op.
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK) {
                    //ble opened, delay before querying again
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryData();
                        }
                    }, 1000);
                } else {
                    // On any other result code only a toast is shown, and no query is retried.
                    showToast(R.string.please_open_ble);
                }
                break;
        }
    }

    @Override
    public void queryData() {
        if (mDevice != null) {
            // The manager is fetched from the app once and cached; if the app has none yet,
            // nothing connects until the next call.
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }

    @Override
    public void refreshUI(Sedentary sedentary, @StringRes int strRes) {
        mDuplicateLayout.setValueView(sedentary.getDuplicates(
                getResources().getStringArray(R.array.week_day), mContext, AppConstants.SPACE));
        FormatTime startFT = new FormatTime(AccountManagerUtil.getCurTimeFormat(),
                sedentary.startTimeBytes);
        FormatTime endFT = new FormatTime(AccountManagerUtil.getCurTimeFormat(),
                sedentary.endTimeBytes);
        mStartTimeLayout.setValueView(startFT.getTimeString(mContext, AppConstants.LANGUAGE));
        mEndTimeLayout.setValueView(endFT.getTimeString(mContext, AppConstants.LANGUAGE));
        // A zero resource means no message: the values refresh silently and any progress dialog
        // stays open. A non-zero resource closes progress and shows that text.
        if (strRes != 0) {
            dismissProgress();
            showToast(strRes);
        }
    }

    @Override
    public void refreshSwitchUI(final boolean isOpen, @StringRes final int strRes) {
        // With a message, the switch update, the progress dismissal and the toast all wait 500 ms
        // together. With zero, only the switch is set, at once.
        if (strRes != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSedentarySwitchLayout.getSwitchView().setOn(isOpen);
                    dismissProgress();
                    showToast(strRes);
                }
            }, 500);
        } else {
            mSedentarySwitchLayout.getSwitchView().setOn(isOpen);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duplicateLayout:
                mPresenter.selectDuplicate(mManager);
                break;
            case R.id.startTimeLayout:
                // Both selectors receive the start and end values as the text currently shown, not
                // as stored bytes.
                mPresenter.selectStartTime(mStartTimeLayout.getValue(), mEndTimeLayout.getValue(),
                        mManager);
                break;
            case R.id.endTimeLayout:
                mPresenter.selectEndTime(mStartTimeLayout.getValue(), mEndTimeLayout.getValue(),
                        mManager);
                break;
        }
    }

    public void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, so the flag gates the call and
        // is set after it succeeds.
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    public IntentFilter getIntentFilter() {
        // Only broadcasts with these eight actions reach the presenter's onReceive; any other
        // action is ignored by this screen.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_notice_data");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_notice_data");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_sedentary");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_sedentary");
        return intentFilter;
    }
}
