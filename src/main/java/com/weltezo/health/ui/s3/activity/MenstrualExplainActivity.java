/*
 * Static detail screen: it inflates its layout and sets the header to the fixed text "详情" instead
 * of a string resource. Its other setup hooks are empty.
 */
package com.weltezo.health.ui.s3.activity;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;

/**
 * 月经周期详情
 */

public class MenstrualExplainActivity extends SimpleBaseActivity {
    @Override
    protected int getResId() {
        return R.layout.activity_menstrual_expalin;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText("详情");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
