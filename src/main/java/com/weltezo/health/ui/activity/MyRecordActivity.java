/*
 * Shows a menu of three record rows and opens the matching history screen when one is tapped. The
 * base class drives setup through preInit, getResId, initView, initData and initListener, so the
 * row fields set in initView are ready when initListener registers this activity as their click
 * listener. The blood pressure and anb rows open the same screen, HealtMyhRecordActivity, and
 * differ only in the "title" string extra. The heart rate row opens its own screen.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.activity.healthRecord.HealtMyhRecordActivity;

public class MyRecordActivity extends SimpleBaseActivity {

    private LinearLayout ll_bloodRecord;
    private LinearLayout ll_anbRecord;
    private LinearLayout ll_heartRate;

    @Override
    protected void preInit() {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_my_record;
    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.my_record));
        ll_bloodRecord = (LinearLayout) findViewById(R.id.ll_bloodRecord);
        ll_anbRecord = (LinearLayout) findViewById(R.id.ll_anbRecord);
        ll_heartRate = (LinearLayout) findViewById(R.id.ll_heartRate);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ll_bloodRecord.setOnClickListener(this);
        ll_anbRecord.setOnClickListener(this);
        ll_heartRate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. An id that matches none of the three rows falls through to
        // default and starts nothing.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_heartRate:
                intent = new Intent(MyRecordActivity.this, HeartRateRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bloodRecord:
                intent=new Intent(this, HealtMyhRecordActivity.class);
                // This title extra is the only difference between this launch and the anb launch
                // below.
                intent.putExtra("title",getString(R.string.health_blood_pressure_records));
                startActivity(intent);
                break;
            case R.id.ll_anbRecord:
                intent=new Intent(this, HealtMyhRecordActivity.class);
                intent.putExtra("title",getString(R.string.health_anb_records));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
