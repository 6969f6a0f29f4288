/*
 * Hosts a weekly and a monthly sleep-statistics fragment in one container, with two tabs to switch
 * between them. initView gets both fragments and shows the week one first. onClick restyles the
 * tabs and calls switchFragment, which hides the old fragment and then either shows the new one or
 * adds it under its tag. The parity of switchCount records which tab is active.
 */
package com.weltezo.health.ui.activity.sleepStatistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.fragment.sleep.SleepStatisticsFragment;
import com.weltezo.health.ui.fragment.sleep.SleepStatisticsMonthFragment;

public class SleepStatisticsActivity extends SimpleBaseActivity{
	private TextView tvWeek;
	private TextView tvMonth;
	/**
	 * Parity marks the active tab: even means week and odd means month. It starts at 0, so week is
	 * active first.
	 */
	private int switchCount;
	private Fragment weekFragment;
	private Fragment monthFragment;

	@Override
	protected int getResId() {
		return R.layout.activity_sleep_statistics;
	}

	@Override
	protected void preInit() {
		
	}

	@Override
	protected void initView() {
		showHead.setText(getString(R.string.health_sleep_statistics));
		tvWeek = (TextView) findViewById(R.id.tv_week);
		tvMonth = (TextView) findViewById(R.id.tv_month);

		weekFragment = restoredOr("week", new SleepStatisticsFragment());
		monthFragment = restoredOr("month", new SleepStatisticsMonthFragment());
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
		switch(v.getId()) {
		case R.id.tv_week:
			// Acts only while month is active (odd count), for example 1 becoming 2. A click on
			// the tab that is already selected does nothing, so the fragment is never shown or
			// added twice.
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
	/**
	 * 下一个fragment要显示
	 * @param newFragment
	 * @param oldFragment
	 */
	private void switchFragment(Fragment newFragment, Fragment oldFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (oldFragment != null) {
			ft.hide(oldFragment);
		}
		// A fragment not yet in the manager is added to the container. Its tag is chosen by
		// identity with weekFragment and matches the "week"/"month" strings used in initView.
		if (newFragment.isAdded()) {
			ft.show(newFragment);
			ft.commit();
		} else {
			ft.add(R.id.container, newFragment, newFragment == weekFragment ? "week" : "month");
			ft.commit();
		}
	}

}
