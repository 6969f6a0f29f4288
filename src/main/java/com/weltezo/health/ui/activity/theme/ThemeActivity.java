/*
 * Watch face theme screen that shows which of three themes the bracelet uses and lets the user
 * pick another. It acts as the view for a presenter: clicks become selectTheme calls with 1, 2 or
 * 3, and BLE broadcasts are forwarded to the presenter through mReceiver. The presenter answers
 * through refreshView and queryData. The receiver is registered in onStart, where the connection
 * or theme query also begins, and is unregistered on back or stop.
 */
package com.weltezo.health.ui.activity.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class ThemeActivity extends BaseActivity<ThemeModel, ThemePresenter> implements ThemeContract.View {
    private RelativeLayout mBlackClassicLayout, mWhiteClassicLayout, mNumberLayout;
    private ImageView mBlackClassicImg, mWhiteClassicImg, mNumberImg;
    private Device mDevice;
    /**
     * True whenever the receiver is not registered; it starts true, so unregistering before the
     * first onStart is a no-op.
     */
    private boolean isUnregisterReceiver = true;
    private BleServiceManager mManager;

    /**
     * Passes the current mManager with every broadcast, which queryData fills in from the
     * application's BLE service.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(mManager, intent);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {
        // Looks up the stored device for the current device and account ids, and queryData does
        // nothing while this is null.
        mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.watch_theme);
        mBlackClassicLayout = (RelativeLayout) findViewById(R.id.blackClassicLayout);
        mWhiteClassicLayout = (RelativeLayout) findViewById(R.id.whiteClassicLayout);
        mNumberLayout = (RelativeLayout) findViewById(R.id.numberLayout);
        mBlackClassicImg = (ImageView) findViewById(R.id.blackClassicSelectImg);
        mWhiteClassicImg = (ImageView) findViewById(R.id.whiteClassicSelectImg);
        mNumberImg = (ImageView) findViewById(R.id.numberSelectImg);
    }

    @Override
    protected void initListener() {
        mBlackClassicLayout.setOnClickListener(this);
        mWhiteClassicLayout.setOnClickListener(this);
        mNumberLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.blackClassicLayout) {
            // The values 1, 2 and 3 are the theme numbers that refreshView also switches on.
            mPresenter.selectTheme(1, mManager);
        } else if (v.getId() == R.id.whiteClassicLayout) {
            mPresenter.selectTheme(2, mManager);
        } else if (v.getId() == R.id.numberLayout) {
            mPresenter.selectTheme(3, mManager);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before registering so that the later unregister calls know the
        // receiver is live.
        isUnregisterReceiver = false;
        registerReceiver(mReceiver, getIntentFilter());
        queryData();
    }

    @Override
    protected void onStop() {
        // Back press and onStop both call this. The flag makes the second call skip
        // unregisterReceiver, which Android rejects for a receiver that is no longer registered.
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        unregisterReceiver();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. On RESULT_OK the query restarts after an 800 ms delay
        // rather than at once; otherwise the user is asked to turn on Bluetooth.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryData();
                    }
                }, 800);

            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    public void unregisterReceiver() {
        if (isUnregisterReceiver == false) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    @Override
    public void queryData() {
        if (mDevice != null) {
            if (mManager == null) {
                mManager = BraceletApp.getBleService();
            }
            if (mManager != null && checkBLE()) {
                mPresenter.connectDevice(mManager, mDevice);
            }
        }
    }

    /**
     * These five actions match the cases that ThemePresenter.onReceive handles.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_theme");
        intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_theme");
        return intentFilter;
    }

    @Override
    public void refreshView(int theme, int strRes) {
        switch (theme) {
            case 1:
                mBlackClassicImg.setVisibility(View.VISIBLE);
                mWhiteClassicImg.setVisibility(View.INVISIBLE);
                mNumberImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mBlackClassicImg.setVisibility(View.INVISIBLE);
                mWhiteClassicImg.setVisibility(View.VISIBLE);
                mNumberImg.setVisibility(View.INVISIBLE);
                break;
            default:
                mBlackClassicImg.setVisibility(View.INVISIBLE);
                mWhiteClassicImg.setVisibility(View.INVISIBLE);
                mNumberImg.setVisibility(View.VISIBLE);
                break;
        }
        if (strRes != 0) {
            dismissProgress();
            showToast(strRes);
        }
    }
}
