/*
 * Shows a filter's remaining life and its last replacement time, and acts as the view of
 * FEPresenter. initData loads the current device from the local database and asks the server for
 * the last reset time. onStart registers a receiver for five BLE actions and asks the presenter to
 * connect, and the presenter calls back refreshUI after a matching broadcast. The server result
 * arrives as a NetworkEvent3 delivered on the main thread.
 */
package com.weltezo.health.ui.p1.activity.filterElement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FilterCoreLastResetTime;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.StatusBarCompat;
import com.weltezo.health.widget.airView.AirProgressView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterElementActivity extends BaseActivity<FEModel, FEPresenter>
        implements Contract.View {

    /**
     * True means no receiver is registered at the moment. It starts as true so that an unregister
     * before onStart does nothing.
     */
    private boolean isUnregisterReceiver = true;
    private RelativeLayout layoutBack;
    private AirProgressView airProgressView;
    private TextView lastReplaceTime;
    private TextView availableTime;
    private TextView reset;
    private TextView buy;
    private Device device;
    private BleServiceManager manager;

    @Override
    public boolean getShowStatusBar() {
        StatusBarCompat.setWhiteStatusBarForWindow(
                this,
                ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_air_purifier_filter;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        airProgressView = (AirProgressView) findViewById(R.id.air_progress_view);
        lastReplaceTime = (TextView) findViewById(R.id.last_replace_time);
        availableTime = (TextView) findViewById(R.id.available_time);
        reset = (TextView) findViewById(R.id.reset);
        buy = (TextView) findViewById(R.id.buy);

    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        reset.setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        device = BraceletSql.getInstance(mContext)
                .queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        mPresenter.queryFilterElementLastResetTime(device);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared right before registering, so the next unregister really removes the
        // receiver.
        isUnregisterReceiver = false;
        registerReceiver(receiver, getIntentFilter());
        if (device != null) {

            // The manager is fetched from the app once and reused on later starts. If none is
            // available, the connect step is skipped.
            if (manager == null) {
                manager = BraceletApp.getBleService();
            }

            if (manager != null && checkBLE()) {
                mPresenter.connectDevice(device, manager);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and back press unregister. The flag turns the second call into a no-op,
        // since Android throws IllegalArgumentException when it is asked to unregister a receiver
        // that is not registered.
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Goes through onBackPressed so the receiver is unregistered before the screen closes.
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.reset:
                mPresenter.resetFilterCoreDataForDevice(device, manager);
                break;
        }
    }

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        filter.addAction("com.launch.ble.weltezo.action_receive_air_device_info");
        filter.addAction("com.launch.ble.weltezo.action_receive_air_reset_filter_use_time");
        return filter;
    }

    private void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(receiver);
            isUnregisterReceiver = true;
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a manager, a broadcast is not forwarded and only ends the progress. A
            // RemoteException thrown in the presenter also ends it.
            if (mPresenter != null && manager != null && intent != null) {
                try {
                    mPresenter.onReceive(context, intent, manager, device);
                } catch (RemoteException e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            } else {
                dismissProgress();
            }
        }
    };

    @Override
    public void refreshUI(int usedTime) {
        // A negative usedTime is ignored. For 8100, the percentage is (16200 − 8100) / 16200 × 100
        // = 50, and the available text is 270 − 8100 / 60 = "135.0". Both scales agree, since
        // 16200 / 60 = 270.
        if (usedTime >= 0) {
            float last = 16200f - usedTime;
            airProgressView.setPercentage(last / 16200f * 100);
            // The "#.0" pattern always keeps one decimal but makes the integer digit optional. So
            // 0.5 prints as ".5", and a usedTime of 17000 prints as "-13.3".
            DecimalFormat df = new DecimalFormat("#.0");
            availableTime.setText(String.valueOf(df.format(270f - (float) usedTime / 60f)));
        }
    }

    @Override
    public void refreshLastFilterElementReplaceTimeUI(int time) {
        // The value is shown as a plain integer. After a successful device reset, the presenter
        // passes 0.
        lastReplaceTime.setText(String.valueOf(time));
    }

    /**
     * MAIN mode moves the model's post from its worker thread onto the UI thread before the views
     * are touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryReplaceTimeResult(NetworkEvent3 event) {
        // The progress is ended before the type check, so a null or foreign payload still stops
        // it.
        dismissOneProgress();
        Object object = event.getObject();
        if (object != null && object instanceof FilterCoreLastResetTime) {
            FilterCoreLastResetTime filterCoreLastResetTime = (FilterCoreLastResetTime) object;
            refreshLastFilterElementReplaceTimeUI(filterCoreLastResetTime.distanceTime);
        }
    }
}
