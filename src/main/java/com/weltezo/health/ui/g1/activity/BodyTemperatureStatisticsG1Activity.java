/*
 * Shows either a week or a month temperature fragment in R.id.container, and two tab labels switch
 * between them. initView gets both fragments through restoredOr under the tags "week" and "month"
 * and shows the week one first. onClick restyles the tabs and calls switchFragment, which hides
 * one fragment and shows or adds the other in one transaction. switchCount is the only record of
 * which tab is selected, so the tab styles and the visible fragment stay in step only while every
 * switch goes through onClick.
 */
package com.weltezo.health.ui.g1.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.g1.fragment.bodyTemperature.TemperatureMonthFragment;
import com.weltezo.health.ui.g1.fragment.bodyTemperature.TemperatureWeekFragment;

/**
 * @描述: 体温周月统计
 */

public class BodyTemperatureStatisticsG1Activity extends SimpleBaseActivity {


    private TextView tvWeek;
    private TextView tvMonth;


    /**
     * 点击大小
     */
    private int switchCount = 0;

    /**
     * Both fragments are created once and reused. Switching only hides and shows them, so neither
     * is removed when the other tab is chosen.
     */
    private Fragment weekFragment;
    private Fragment monthFragment;




    @Override
    protected int getResId() {
        return R.layout.activity_body_temperature_statistics_g1;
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
        showHead.setText(getString(R.string.health_wrist_skin));
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);

        // These tags are the same strings switchFragment gives a fragment when it adds one, so
        // both code paths name each fragment the same way.
        weekFragment = restoredOr("week", new TemperatureWeekFragment());
        monthFragment = restoredOr("month", new TemperatureMonthFragment());

        // The week view is shown first, matching the even starting value of switchCount. After
        // recreation the restored week view is shown and a restored month view hidden.
        showFirst(R.id.container, weekFragment, "week", monthFragment);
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
                // switchCount is even while the week tab is selected and odd while the month tab
                // is. Each actual switch increments it once, so tapping the tab already selected
                // changes nothing.
                if (switchCount % 2 != 0) {
                    // The count is incremented before the restyle, which makes it even again and
                    // marks week as selected for the next tap; for example, 1 becomes 2.
                    switchCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvWeek.setTextColor(getResources().getColor(R.color.main_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.text_color));
                    switchFragment(weekFragment,monthFragment);
                }
                break;
            case R.id.tv_month:
                if (switchCount % 2 == 0) {
                    switchCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvWeek.setTextColor(getResources().getColor(R.color.text_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.main_color));
                    switchFragment(monthFragment,weekFragment);
                }
                break;

        }
    }

    /**
     * 切换Fragment的方法
     *
     * @param newFragment 需要打开的Fragment
     * @param oldFragment 需要隐藏的Fragment
     */

    private void switchFragment(Fragment newFragment, Fragment oldFragment) {
        // The hide and the show or add go into one transaction, so both take effect together when
        // it is committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != oldFragment){
            transaction.hide(oldFragment);
        }
        // A fragment that is not yet in the manager is added the first time it is selected. For
        // example, if the month fragment is not added, the first switch to it adds it tagged
        // "month", and later switches only show it.
        if (newFragment.isAdded()) {
            transaction.show(newFragment);
            transaction.commit();
        } else {
            // The tag is chosen by identity with weekFragment, so any fragment other than the week
            // one is tagged "month".
            transaction.add(R.id.container, newFragment, newFragment == weekFragment ? "week" : "month");
            transaction.commit();
        }
    }

}
