/*
 * Temperature-and-humidity statistics screen with a week tab and a month tab, each backed by its
 * own fragment in R.id.container. The header text depends on the current device type.
 * tabToggleCount's parity records the selected tab, and onClick only acts when the tapped tab is
 * not already selected. In that case it restyles both tabs and calls switchFragment, which hides
 * the old fragment and shows or first adds the new one.
 */
package com.weltezo.health.ui.s3.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.s3.fragment.humiture.HumitureMonthStatisticsFragment;
import com.weltezo.health.ui.s3.fragment.humiture.HumitureWeekStatisticsFragment;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * 温湿度统计
 */

public class HumitureStatisticsActivity extends SimpleBaseActivity {
    /**
     * Both fragments are kept for the screen's lifetime, so switching tabs hides and shows them
     * instead of recreating them.
     */
    private Fragment weekFragment, monthFragment;

    private TextView tvWeek, tvMonth;
    /**
     * Even means the week tab is selected, odd means month. Starting at 0 (week), a month tap
     * makes it 1, a second month tap changes nothing, and a week tap makes it 2.
     */
    private int tabToggleCount = 0;

    @Override
    protected int getResId() {
        return R.layout.activity_humiture_statistics;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        // Device type 4 gets the temperature-humidity-monitor title. Every other type gets the
        // humiture measure title.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 4:
                showHead.setText(getString(R.string.temperature_humidity_monitor));
                break;
            default:
                showHead.setText(getString(R.string.health_measure_humiture));
                break;
        }


        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);

        // The tags "week" and "month" must match the tags switchFragment uses when it adds a
        // fragment.
        weekFragment = restoredOr("week", new HumitureWeekStatisticsFragment());
        monthFragment = restoredOr("month", new HumitureMonthStatisticsFragment());

        // Only the week fragment is added at start. The month fragment is added on its first
        // selection. After recreation the restored week fragment is shown and a restored month
        // fragment hidden.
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
                // Acts only when the month tab is selected (odd count), so tapping the selected
                // week tab does no work.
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
                // Acts only when the week tab is selected (even count), so repeated month taps do
                // not add the month fragment twice.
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
     * Hides lastFragment in the same transaction that shows or adds nextFragment, so only one
     * fragment is visible after the commit.
     */
    private void switchFragment(Fragment nextFragment, Fragment lastFragment) {
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        if (lastFragment != null)
            ft.hide(lastFragment);
        // An already-added fragment is just shown. Otherwise it is added, as happens on the first
        // month tap, when the month fragment has not been added yet.
        if (nextFragment.isAdded()) {
            ft.show(nextFragment);
            ft.commit();
        } else {
            // The tag is chosen by identity against weekFragment, so any fragment other than
            // weekFragment is tagged "month".
            ft.add(R.id.container, nextFragment, nextFragment == weekFragment ? "week" : "month");
            ft.commit();
        }
    }
}
