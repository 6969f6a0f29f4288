/*
 * Help menu screen that sets its title and wires four rows to one click handler, which opens
 * WebActivity with a different page type for each row.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;

/**
 * Beginner help screen. Each of the four entries opens WebActivity with its own "type" extra:
 * notice NOTICE (8), introduction INTRODUCTION_TO_PRINCIPLES_AND_TECHNIQUES (9), teaching
 * QUICK_GET_START (16), explain USE_EXPLAIN (7).
 */
public class TyroTeachActivity extends SimpleBaseActivity{
    @Override
    protected int getResId() {
        return R.layout.activity_tyro_teach;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {

        showHead.setText(R.string.tyro_teach);
        View noticeV = findViewById(R.id.notice);
        View introductionV = findViewById(R.id.introduction);
        View teachingV = findViewById(R.id.teaching);
        View explainV = findViewById(R.id.explain);

        // All four rows share this activity's onClick, which tells them apart by view id.
        noticeV.setOnClickListener(this);
        introductionV.setOnClickListener(this);
        teachingV.setOnClickListener(this);
        explainV.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click. Ids other than the four rows fall
        // through the switch with no further action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.notice:
                // Each case builds a fresh intent whose only extra is TYPE, so that value is all
                // WebActivity receives about which page to show.
                Intent n = new Intent(mContext, WebActivity.class);
                n.putExtra(WebActivity.TYPE, WebActivity.NOTICE);
                startActivity(n);
                break;

            case R.id.introduction:
                Intent ii = new Intent(mContext, WebActivity.class);
                ii.putExtra(WebActivity.TYPE, WebActivity.INTRODUCTION_TO_PRINCIPLES_AND_TECHNIQUES);
                startActivity(ii);
                break;

            case R.id.teaching:
                Intent t = new Intent(mContext, WebActivity.class);
                t.putExtra(WebActivity.TYPE, WebActivity.QUICK_GET_START);
                startActivity(t);
                break;

            case R.id.explain:
                Intent i = new Intent(mContext, WebActivity.class);
                i.putExtra(WebActivity.TYPE, WebActivity.USE_EXPLAIN);
                startActivity(i);
                break;
        }
    }

}
