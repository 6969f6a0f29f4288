/*
 * Atmospheric-pressure statistics screen with week and month tabs over two fragments sharing
 * R.id.container. onClick restyles the tabs and calls switchFragment only when the tapped tab
 * differs from the current one. tabToggleCount's parity tells which tab that is. switchFragment
 * hides the previous fragment and shows the next, adding it under its tag the first time.
 */
package com.weltezo.health.ui.s3.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.s3.fragment.press.PressStatisticsMonthFragment;
import com.weltezo.health.ui.s3.fragment.press.PressStatisticsWeekFragment;

/**
 * 大气压值统计
 */

public class PressStatisticsActivity extends SimpleBaseActivity {
    private Fragment weekFragment, monthFragment;

    private TextView tvWeek, tvMonth;
    /**
     * Parity of this count marks the selected tab: even for week, which is the initial state, and
     * odd for month. It is incremented on each real switch.
     */
    private int tabToggleCount = 0;


    @Override
    protected int getResId() {
        return R.layout.activity_press_statistics;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_measure_environment_press));
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);

        // These tags have to agree with the ones switchFragment assigns, or a later lookup by tag
        // would not find the added fragment.
        weekFragment = restoredOr("week", new PressStatisticsWeekFragment());
        monthFragment = restoredOr("month", new PressStatisticsMonthFragment());

        // Only the week fragment is attached here; the month fragment is added lazily the first
        // time its tab is chosen. After recreation the restored week fragment is shown and a
        // restored month fragment hidden.
        showFirst(R.id.container, weekFragment, "week", monthFragment);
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
                // Only an odd count, meaning month is showing, lets a week tap switch back.
                if (tabToggleCount % 2 != 0) {
                    tabToggleCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvWeek.setTextColor(getResources().getColor(R.color.main_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.text_color));
                    switchFragment(weekFragment, monthFragment);
                }
                break;
            case R.id.tv_month:
                // Only an even count lets a month tap switch. From 0, the first month tap raises
                // it to 1 and adds the month fragment.
                if (tabToggleCount % 2 == 0) {
                    tabToggleCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvWeek.setTextColor(getResources().getColor(R.color.text_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.main_color));
                    switchFragment(monthFragment, weekFragment);
                }
                break;
        }
    }

    /**
     * Hiding and showing in one transaction keeps one visible fragment. A fragment that is not yet
     * added is added instead of shown.
     */
    private void switchFragment(Fragment nextFragment, Fragment lastFragment) {
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        if (lastFragment != null)
            ft.hide(lastFragment);
        if (nextFragment.isAdded()) {
            ft.show(nextFragment);
            ft.commit();
        } else {
            // Anything that is not the week fragment, here only monthFragment, is tagged "month".
            ft.add(R.id.container, nextFragment, nextFragment == weekFragment ? "week" : "month");
            ft.commit();
        }
    }
}
