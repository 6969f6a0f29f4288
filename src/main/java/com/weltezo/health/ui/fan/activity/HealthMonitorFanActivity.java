/*
 * Menu screen of health-monitor tiles, each of which opens its own activity. initView looks up six
 * LinearLayout tiles, and initListener routes all of their clicks to this activity's onClick, so
 * it needs the fields that initView sets. initData reads the current user from BraceletSql and
 * shows exactly one of two tiles, the menstrual-period tile or the important-date tile. onClick
 * maps the tapped tile's view id to the activity it starts.
 */
package com.weltezo.health.ui.fan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.g1.activity.bodyTemperature.BodyTemperatureG1Activity;
import com.weltezo.health.ui.g1.activity.heartRateMonitor.HeartRateMonitorG1Activity;
import com.weltezo.health.ui.s3.activity.humiture.HumitureS3Activity;
import com.weltezo.health.ui.s3.activity.menstrual.MenstrualPeriodActivity;
import com.weltezo.health.ui.s3.activity.press.PressS3Activity;
import com.weltezo.health.ui.s3.activity.remind.ImportantDateS3Activity;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class HealthMonitorFanActivity extends SimpleBaseActivity {

    /**
     * Tile containers, bound from the layout in initView; each one's view id is a case in onClick.
     */
    private LinearLayout llHeartRateMonitor;
    private LinearLayout llTemperature;
    private LinearLayout llHumiture;
    private LinearLayout llPressure;
    private LinearLayout llDateTip;
    private LinearLayout llMenstrualPeriod;


    @Override
    protected int getResId() {
        return R.layout.activity_health_monitor_fan;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        llHeartRateMonitor = (LinearLayout) findViewById(R.id.ll_heartRate_monitor);
        llTemperature = (LinearLayout) findViewById(R.id.ll_temperature);
        llHumiture = (LinearLayout) findViewById(R.id.ll_humiture);
        llPressure = (LinearLayout) findViewById(R.id.ll_pressure);
        llDateTip = (LinearLayout) findViewById(R.id.ll_date_tip);
        llMenstrualPeriod = (LinearLayout) findViewById(R.id.ll_menstrual_period);
    }

    @Override
    protected void initListener() {
        llHeartRateMonitor.setOnClickListener(this);
        llTemperature.setOnClickListener(this);
        llHumiture.setOnClickListener(this);
        llPressure.setOnClickListener(this);
        llDateTip.setOnClickListener(this);
        llMenstrualPeriod.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The user record for the currently signed-in account decides which tile set is shown.
        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        // A sex value of 0 shows the menstrual-period tile and hides the date-reminder tile; any
        // other value, for example 1, does the reverse, so only one of the two is ever visible.
        if (user.sex==0){
            llMenstrualPeriod.setVisibility(View.VISIBLE);
            llDateTip.setVisibility(View.GONE);
        }else {
            llDateTip.setVisibility(View.VISIBLE);
            llMenstrualPeriod.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the navigation below runs after it.
        super.onClick(v);
        // Each tile id starts a new activity with a plain explicit intent and no extras; an id not
        // listed here does nothing.
        switch (v.getId()){
            case R.id.ll_heartRate_monitor:
                startActivity(new Intent(HealthMonitorFanActivity.this, HeartRateMonitorG1Activity.class));
                break;
            case R.id.ll_temperature:
                startActivity(new Intent(HealthMonitorFanActivity.this, BodyTemperatureG1Activity.class));
                break;
            case R.id.ll_humiture:
                startActivity(new Intent(HealthMonitorFanActivity.this, HumitureS3Activity.class));
                break;
            case R.id.ll_pressure:
                startActivity(new Intent(HealthMonitorFanActivity.this, PressS3Activity.class));
                break;
            case R.id.ll_date_tip:
                startActivity(new Intent(HealthMonitorFanActivity.this, ImportantDateS3Activity.class));
                break;
            case R.id.ll_menstrual_period:
                startActivity(new Intent(HealthMonitorFanActivity.this, MenstrualPeriodActivity.class));
                break;

        }
    }
}
