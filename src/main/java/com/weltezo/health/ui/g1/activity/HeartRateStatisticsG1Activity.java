/*
 * Shows either a week or a month heart-rate fragment in R.id.container, switched by two tab
 * labels. Both fragments are obtained once in initView under the tags "week" and "month", and the
 * week one is displayed first. A tap on the tab that is not selected updates the tab colours and
 * passes the pair to switchFragment, which hides the current fragment and then shows or adds the
 * chosen one. Which tab is current lives only in the parity of switchCount, so the displayed
 * fragment and the highlighted tab agree only as long as onClick is the sole path that switches
 * them.
 */
package com.weltezo.health.ui.g1.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.g1.fragment.heartRate.HeartRateMonthG1Fragment;
import com.weltezo.health.ui.g1.fragment.heartRate.HeartRateWeekG1Fragment;

/**
 * @描述:心率周月统计界面
 */

public class HeartRateStatisticsG1Activity extends SimpleBaseActivity {

    private TextView tvWeek;
    private TextView tvMonth;

    /**
     * 点击大小
     */
    private int switchCount = 0;

    /**
     * Held for the life of the activity. Tab switches toggle their visibility instead of creating
     * new instances, so a hidden chart keeps its fragment state.
     */
    private Fragment weekFragment;
    private Fragment monthFragment;


    @Override
    protected int getResId() {
        return R.layout.activity_heart_rate_statistics_g1;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        //标题
        showHead.setText(getString(R.string.health_heart_rate_statistics));
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);

        // The "week" and "month" tags used here are the ones switchFragment also uses when it adds
        // a fragment to the container.
        weekFragment = restoredOr("week", new HeartRateWeekG1Fragment());
        monthFragment = restoredOr("month", new HeartRateMonthG1Fragment());

        // The week chart is the initial view, consistent with switchCount starting at 0 (even).
        // After recreation the restored week chart is shown and a restored month chart hidden.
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
                // switchCount tracks the selected tab: even for week, odd for month. Only a tap on
                // the other tab increments it, so repeated taps on the current tab are ignored.
                if (switchCount % 2 != 0) {
                    switchCount++;
                    tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
                    tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
                    tvWeek.setTextColor(getResources().getColor(R.color.main_color));
                    tvMonth.setTextColor(getResources().getColor(R.color.text_color));
                    switchFragment(weekFragment,monthFragment);
                }
                break;
            case R.id.tv_month:
                // An even count means week is showing, so only then does a month tap act; it moves
                // the count from 0 to 1 in the first case.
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
        // One transaction both hides the old fragment and shows or adds the new one, so the two
        // changes are committed together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != oldFragment){
            transaction.hide(oldFragment);
        }
        // isAdded decides between show and add. A fragment already in the manager is only shown
        // again. One not added yet is placed in R.id.container, for example tagged "month" on the
        // first switch to an unadded month chart.
        if (newFragment.isAdded()) {
            transaction.show(newFragment);
            transaction.commit();
        } else {
            transaction.add(R.id.container, newFragment, newFragment == weekFragment ? "week" : "month");
            transaction.commit();
        }
    }
}
