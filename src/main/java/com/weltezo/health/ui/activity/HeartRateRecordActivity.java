/*
 * Shows heart-rate records in two tabs, week and month, sharing one container. The two fragments
 * are kept for the activity's lifetime. Tab clicks restyle both tabs and call switchFragment,
 * which hides the current fragment and shows the other, adding it under its tag the first time.
 * isWeek records the selected tab so a click on the already-selected tab does nothing.
 */
package com.weltezo.health.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.fragment.hrRecordFragment.HRRecordMonthFragment;
import com.weltezo.health.ui.fragment.hrRecordFragment.HRRecordWeekFragment;

/**
 * 积分  -- 心率记录
 */

public class HeartRateRecordActivity extends SimpleBaseActivity {
	
	private TextView tvWeek;
	private TextView tvMonth;
	/**
	 * Starts true to match the week fragment shown first. Each tab handler flips it before
	 * switching.
	 */
	private boolean isWeek = true;
	
	private Fragment weekFragment;
	private Fragment monthFragment;

	@Override
	protected int getResId() {
		return R.layout.activity_heart_rate_record;
	}

	@Override
	protected void preInit() {
		
	}

	@Override
	protected void initView() {
		showHead.setText(getString(R.string.health_integral_point_heart_rate_records));

		tvWeek = (TextView) findViewById(R.id.tv_week);
		tvMonth = (TextView) findViewById(R.id.tv_month);

		// Both fragments are created once and reused, so switching keeps their state. The month
		// list is added on its first switch. After recreation the restored ones are taken back by tag.
		weekFragment = restoredOr("week", new HRRecordWeekFragment()); //周列表
		monthFragment = restoredOr("month", new HRRecordMonthFragment()); // 月列表
		showFirst(R.id.container, weekFragment, "week", monthFragment); // 默认添加 周的列表
		
	}

	@Override
	protected void initListener() {
		tvWeek.setOnClickListener(this);
		tvMonth.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_week:
			// Guards against restyling and re-running the transaction when week is already
			// selected.
			if (!isWeek) {
				isWeek = true;
				tvWeek.setBackground(getResources().getDrawable(R.drawable.background_select_tab_green));
				tvMonth.setBackground(getResources().getDrawable(R.drawable.background_select_tab_white));
				tvWeek.setTextColor(getResources().getColor(R.color.main_color));
				tvMonth.setTextColor(getResources().getColor(R.color.text_color));
				switchFragment(weekFragment, monthFragment);
			}
			break;
		case R.id.tv_month:
			if (isWeek) {
				isWeek = false;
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
	 * 切换fragment
	 */
	private void switchFragment(Fragment newFragment, Fragment oldFragment) {

		// Hide and show or add happen in one transaction, so both changes land in a single commit.
		FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
		if(oldFragment != null){
			ft.hide(oldFragment);
		}
		// A restored or previously added fragment is only shown. Adding it again would put a
		// second copy in the container.
		if (newFragment.isAdded()) {
			ft.show(newFragment);
			ft.commit();
		} else {
			// The tag is chosen by identity and must stay "week" or "month" to match the tags used
			// when restoring in initView.
			ft.add(R.id.container, newFragment, newFragment == weekFragment ? "week" : "month");
			ft.commit();
		}
	}

}
