/*
 * Hub screen of health-monitoring rows, each of which opens a detail activity. initView looks up
 * the eight row layouts, and initListener makes this activity their click handler. initData reads
 * the current account's user record from the database to decide which of two sex-dependent rows to
 * show, and onClick routes a tap by view id to the matching activity. Only the dynamic heart-rate
 * row is gated: it opens only when a device is bound and the BLE service is available.
 */
package com.weltezo.health.ui.s4.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.sleep.SleepActivity;
import com.weltezo.health.ui.g1.activity.bodyTemperature.BodyTemperatureG1Activity;
import com.weltezo.health.ui.g1.activity.heartRateMonitor.HeartRateMonitorG1Activity;
import com.weltezo.health.ui.s3.activity.humiture.HumitureS3Activity;
import com.weltezo.health.ui.s3.activity.menstrual.MenstrualPeriodActivity;
import com.weltezo.health.ui.s3.activity.press.PressS3Activity;
import com.weltezo.health.ui.s3.activity.remind.ImportantDateS3Activity;
import com.weltezo.health.ui.s4.activity.heartRate.DynamicHeartRateActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class HealthMonitorS4Activity extends SimpleBaseActivity {

    /**
     * Each row field is assigned in initView and wired in initListener; initData and onClick
     * dereference these fields, so both steps must already have run.
     */
    private LinearLayout ll_sleep_quality; // 睡眠质量
    private LinearLayout ll_heartRate_monitor; // 心率监测
    private LinearLayout ll_dynamic_heartRate_monitor; // 动态心率监测
    private LinearLayout ll_temperature; // 体温
    private LinearLayout ll_humiture; // 温湿度
    private LinearLayout ll_pressure; // 气压
    private LinearLayout ll_date_tip; // 重要日期
    private LinearLayout ll_menstrual_period; // 女性生理期

    @Override
    protected int getResId() {
        return R.layout.activity_health_monitor_s4;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_monitor));

        ll_sleep_quality = (LinearLayout) findViewById(R.id.ll_sleep_quality);
        ll_heartRate_monitor = (LinearLayout) findViewById(R.id.ll_heartRate_monitor);
        ll_dynamic_heartRate_monitor = (LinearLayout) findViewById(R.id.ll_dynamic_heartRate_monitor);
        ll_temperature = (LinearLayout) findViewById(R.id.ll_temperature);
        ll_humiture = (LinearLayout) findViewById(R.id.ll_humiture);
        ll_pressure = (LinearLayout) findViewById(R.id.ll_pressure);
        ll_date_tip = (LinearLayout) findViewById(R.id.ll_date_tip);
        ll_menstrual_period = (LinearLayout) findViewById(R.id.ll_menstrual_period);
    }

    @Override
    protected void initListener() {
        ll_sleep_quality.setOnClickListener(this);
        ll_heartRate_monitor.setOnClickListener(this);
        ll_dynamic_heartRate_monitor.setOnClickListener(this);
        ll_temperature.setOnClickListener(this);
        ll_humiture.setOnClickListener(this);
        ll_pressure.setOnClickListener(this);
        ll_date_tip.setOnClickListener(this);
        ll_menstrual_period.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The current account id keys the lookup, and only the sex field of the returned user is
        // read here.
        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());

        // A sex value of 0 shows the menstrual-period row and hides the important-date row, and
        // any other value swaps them, so exactly one of the two is visible. The hidden one uses
        // GONE, so it takes no layout space.
        if (0 == user.sex){
            ll_menstrual_period.setVisibility(View.VISIBLE);
            ll_date_tip.setVisibility(View.GONE);
        }else {
            ll_date_tip.setVisibility(View.VISIBLE);
            ll_menstrual_period.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids not listed here fall through with no action; every case starts its activity with a
        // bare Intent, carrying no extras and no request code.
        switch (v.getId()){
            case R.id.ll_heartRate_monitor: // 心率监测
                startActivity(new Intent(this, HeartRateMonitorG1Activity.class));
                break;
            case R.id.ll_temperature: // 体温
                startActivity(new Intent(this, BodyTemperatureG1Activity.class));
                break;
            case R.id.ll_humiture: // 温湿度
                startActivity(new Intent(this, HumitureS3Activity.class));
                break;
            case R.id.ll_pressure: // 气压
                startActivity(new Intent(this, PressS3Activity.class));
                break;
            case R.id.ll_date_tip: // 重要日期
                startActivity(new Intent(this, ImportantDateS3Activity.class));
                break;
            case R.id.ll_menstrual_period: // 女性生理期
                startActivity(new Intent(this, MenstrualPeriodActivity.class));
                break;
            case R.id.ll_sleep_quality:  // 睡眠质量
                startActivity(new Intent(this, SleepActivity.class));
                break;
            case R.id.ll_dynamic_heartRate_monitor:  // 动态心率监测
                // All three checks must pass to open the dynamic heart-rate screen. They
                // short-circuit left to right, so checkBLE() runs only once a device is bound and
                // the BLE service exists.
                if (AccountManagerUtil.isBindDevice() && BraceletApp.getBleService() != null && checkBLE()){
                    startActivity(new Intent(this, DynamicHeartRateActivity.class));
                }else {
                    // The toast covers only the unbound case; when a device is bound but the
                    // service is null or checkBLE() returns false, this branch itself shows
                    // nothing.
                    if (!AccountManagerUtil.isBindDevice()){
                        showToast(R.string.not_connected);
                    }
                }
                break;
        }

    }

}
