/*
 * A menu screen with four tappable rows (tutorial, sleep, heart rate and temperature), each of
 * which opens its own activity. initView looks the rows up, initListener points their clicks at
 * this activity, and onClick chooses the target class by view id and starts it.
 */
package com.weltezo.health.ui.g1.activity;

import android.content.Intent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.activity.TyroTeachActivity;
import com.weltezo.health.ui.activity.sleep.SleepActivity;
import com.weltezo.health.ui.g1.activity.bodyTemperature.BodyTemperatureG1Activity;
import com.weltezo.health.ui.g1.activity.heartRateMonitor.HeartRateMonitorG1Activity;

/**
 * @描述:心环监测二级界面，集合睡眠监测，静息心率，体温
 */
public class HealthMonitorG1Activity extends SimpleBaseActivity {

    /**
     * These fields stay null until initView runs, so initListener can only be called after
     * initView.
     */
    private View beginnersTutorial;//入门教程
    private View sleep;//睡眠代表View
    private View heartRate;//心率代表View
    private View temperature;//体温代表View

    @Override
    protected int getResId() {
        return R.layout.activity_health_monitor_g1_acitvity;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        //标题
        showHead.setText(getString(R.string.health_monitor));
        beginnersTutorial = findViewById(R.id.ll_BeginnersTutorial);
        sleep = findViewById(R.id.ll_sleep);
        heartRate = findViewById(R.id.ll_heartRate);
        temperature = findViewById(R.id.ll_temperature);
    }

    @Override
    protected void initListener() {
        beginnersTutorial.setOnClickListener(this);
        sleep.setOnClickListener(this);
        heartRate.setOnClickListener(this);
        temperature.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The switch below only sets the target class, and the intent is started once after it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_temperature:
                // Both this and mContext are used as the context for setClass; the target class
                // alone decides which screen opens.
                intent.setClass(this, BodyTemperatureG1Activity.class);
                break;
            case R.id.ll_BeginnersTutorial://入门教程
                intent.setClass(mContext, TyroTeachActivity.class);
                break;
            case R.id.ll_sleep://睡眠
                intent.setClass(mContext, SleepActivity.class);
                break;
            case R.id.ll_heartRate://心率
                intent.setClass(this, HeartRateMonitorG1Activity.class);
                break;
        }
        startActivity(intent);
    }
}
