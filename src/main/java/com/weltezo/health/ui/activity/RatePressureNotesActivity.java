/*
 * Shows notes before a heart-rate and blood-pressure measurement, with a help icon in the header
 * and a start button. The help icon opens WebActivity with the HR_BP_MONITOR_HELP type, and the
 * start button opens RatePressureMeasureActivity. initView must run before initListener, because
 * the listeners go onto the views it sets up.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.activity.ratePressure.RatePressureMeasureActivity;

public class RatePressureNotesActivity extends SimpleBaseActivity
{

    private Button mStartGaugeBtn;

    @Override
    protected void initData()
    {

    }

    @Override
    protected int getResId()
    {
        return R.layout.activity_rate_pressure_notes;
    }

    @Override
    protected void initView()
    {
        // The header's right icon, baseEnter, is shown here and used as the help button. onClick
        // tells it apart from the start button by its R.id.baseEnter id.
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.nav_icon_help);
        showHead.setText(R.string.rate_pressure_monitor);
        mStartGaugeBtn = (Button) findViewById(R.id.startGaugeBtn);

    }

    @Override
    protected void initListener()
    {
        baseEnter.setOnClickListener(this);
        mStartGaugeBtn.setOnClickListener(this);

    }

    @Override
    protected void preInit()
    {

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.baseEnter)
        {
            Intent it = new Intent(mContext, WebActivity.class);
            // WebActivity picks its page from the numeric "type" extra. The proofread screen
            // passes PROOFREAD_EXPLAIN (19) for its own help.
            it.putExtra(WebActivity.TYPE, WebActivity.HR_BP_MONITOR_HELP);
            mContext.startActivity(it);
        }
        else if(v.getId() == R.id.startGaugeBtn)
        {
            // This screen is not finished, so backing out of the measure screen returns here.
            startActivity(new Intent(this, RatePressureMeasureActivity.class));
        }
    }

}
