/*
 * Shows step statistics in two tabs, a week fragment and a month fragment, which swap inside
 * R.id.container. initView builds or recovers both fragments and shows the week one. Each tab
 * click restyles both tab labels, then hides one fragment while showing or adding the other. The
 * parity of switchCount records the current tab, even for week and odd for month, so onClick acts
 * only when the tapped tab is not already selected.
 */
package com.weltezo.health.ui.activity.stepStatistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.fragment.sport.StepStatisticsFragment;
import com.weltezo.health.ui.fragment.sport.StepStatisticsMonthFragment;

/**
 * 运动统计用的是Fragment这里换下
 */

public class StepStatisticsActivity extends SimpleBaseActivity {

    private TextView tvWeek;
    private TextView tvMonth;

    private Fragment weekFragment, monthFragment;
    /**
     * Counts tab changes, but only its parity matters; it starts at 0, so week is the current tab
     * after initView.
     */
    private int switchCount;

    @Override
    protected int getResId() {
        return R.layout.activity_step_statistics;
    }

    @Override
    protected void preInit() {


    }

    @Override
    protected void initView() {

        showHead.setText(getResources().getString(R.string.sport_step_statistics));

        tvWeek = ((TextView) findViewById(R.id.tv_week));
        tvMonth = ((TextView) findViewById(R.id.tv_month));

        // restoredOr receives the class name, which is also the tag switchFragment adds under, so
        // both use one key per fragment.
        weekFragment = restoredOr(StepStatisticsFragment.class.getName(), new StepStatisticsFragment());
        monthFragment = restoredOr(StepStatisticsMonthFragment.class.getName(), new StepStatisticsMonthFragment());

        // The week view is added unless the fragment manager restored it; a restored month view
        // is hidden again so the visible fragment matches switchCount.
        showFirst(R.id.container, weekFragment, weekFragment.getClass().getName(), monthFragment);

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_week:
                // Odd means month is showing: from 1 this tap makes it 2 and switches to week,
                // while a tap at 2 does nothing.
                if (switchCount % 2 != 0) {
                    switchCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvWeek.setTextColor(getResources().getColor(R.color.main_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.text_color));

                    switchFragment(weekFragment, monthFragment);
                }
                break;

            case R.id.tv_month:
                // Even means week is showing, so the first tap here moves switchCount from 0 to 1
                // and shows the month view.
                if (switchCount % 2 == 0) {
                    switchCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvWeek.setTextColor(getResources().getColor(R.color.text_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.main_color));

                    switchFragment(monthFragment, weekFragment);
                }
                break;
        }
    }

    //切换Fragment
    private void switchFragment(Fragment newFragment, Fragment oldFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The old fragment is hidden rather than removed, so it keeps its state and can be shown
        // again later.
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        //先判断是否被add过
        if (newFragment.isAdded()) {
            ft.show(newFragment);//隐藏当前的fragment，显示下一个
            ft.commit();
        } else {
            // On its first showing a fragment is added in the same transaction that hides the
            // other, tagged with its class name.
            ft.add(R.id.container, newFragment, newFragment.getClass().getName());
            ft.commit();
        }
    }
}
