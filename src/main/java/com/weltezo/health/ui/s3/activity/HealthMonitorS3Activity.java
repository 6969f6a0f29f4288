/*
 * Health-monitoring menu screen that opens one detail screen per row. initView binds the seven row
 * views, and initData and initListener use those fields, so both must run after it. initData reads
 * the current account's user record and shows either the menstrual-period row or the date-tip row,
 * never both. Every row routes its click to onClick, which starts the screen for that row by view
 * id.
 */
package com.weltezo.health.ui.s3.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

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
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * 健康监测界面
 */

public class HealthMonitorS3Activity extends SimpleBaseActivity {
    /**
     * One clickable row per health feature. ll_menstrual_period and ll_date_tip share a slot:
     * initData makes exactly one of them visible.
     */
    private LinearLayout ll_sleep_quality, ll_heartRate_monitor, ll_temperature, ll_humiture
            , ll_pressure, ll_date_tip, ll_menstrual_period;

    @Override
    protected int getResId() {
        return R.layout.activity_health_monitor_s3;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_monitor));
        ll_sleep_quality = (LinearLayout) findViewById(R.id.ll_sleep_quality);
        ll_heartRate_monitor = (LinearLayout) findViewById(R.id.ll_heartRate_monitor);
        ll_temperature = (LinearLayout) findViewById(R.id.ll_temperature);
        ll_humiture = (LinearLayout) findViewById(R.id.ll_humiture);
        ll_pressure = (LinearLayout) findViewById(R.id.ll_pressure);
        ll_date_tip = (LinearLayout) findViewById(R.id.ll_date_tip);
        ll_menstrual_period = (LinearLayout) findViewById(R.id.ll_menstrual_period);
    }

    @Override
    protected void initData() {
        // The user is looked up by the current account id, and only its sex field is read here.
        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        // A sex value of 0 shows the menstrual row and hides the date-tip row. Any other value,
        // such as 1, does the reverse. A hidden row takes no space and cannot be tapped.
        if (user.sex == 0) {
            ll_menstrual_period.setVisibility(View.VISIBLE);
            ll_date_tip.setVisibility(View.GONE);
        } else {
            ll_date_tip.setVisibility(View.VISIBLE);
            ll_menstrual_period.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        ll_sleep_quality.setOnClickListener(this);
        ll_heartRate_monitor.setOnClickListener(this);
        ll_temperature.setOnClickListener(this);
        ll_humiture.setOnClickListener(this);
        ll_pressure.setOnClickListener(this);
        ll_date_tip.setOnClickListener(this);
        ll_menstrual_period.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Base-class click handling runs before the per-row dispatch below.
        super.onClick(view);
        // Each case maps a row id to the activity it opens. An id not listed falls to default and
        // does nothing, so a new row needs both a listener in initListener and a case here.
        switch (view.getId()) {
            case R.id.ll_heartRate_monitor:
                startActivity(new Intent(this, HeartRateMonitorG1Activity.class));
                break;
            case R.id.ll_temperature:
                startActivity(new Intent(this, BodyTemperatureG1Activity.class));
                break;
            case R.id.ll_humiture:
                startActivity(new Intent(this, HumitureS3Activity.class));
                break;
            case R.id.ll_pressure:
                startActivity(new Intent(this, PressS3Activity.class));
                break;
            case R.id.ll_date_tip:
                startActivity(new Intent(this, ImportantDateS3Activity.class));
                break;
            case R.id.ll_menstrual_period:
                startActivity(new Intent(this, MenstrualPeriodActivity.class));
                break;
            case R.id.ll_sleep_quality:
                startActivity(new Intent(this, SleepActivity.class));
                break;
            default:
                break;
        }
    }
}
