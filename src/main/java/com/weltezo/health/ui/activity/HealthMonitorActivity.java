/*
 * Hub screen whose five entries each open another activity. The heart-rate entry has extra gating:
 * it opens RatePressureNotesActivity only when a device is bound, the BLE service exists and
 * checkBLE passes. onActivityResult shows a reminder when request code 1 comes back with any
 * result other than RESULT_OK.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.activity.sleep.SleepActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * 健康检测页
 */

public class HealthMonitorActivity extends SimpleBaseActivity {

	private LinearLayout llLearner;
	private LinearLayout llSleep;
	private LinearLayout llHeartRateMonitor;
	private LinearLayout llPwv;
	private LinearLayout llRecord;

	protected int getResId() {
		return R.layout.activity_health;
	}

	@Override
	protected void preInit() {
			
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.health_monitor);

		llLearner = (LinearLayout) findViewById(R.id.ll_learner);
		llSleep = (LinearLayout) findViewById(R.id.ll_sleep);
		llHeartRateMonitor = (LinearLayout) findViewById(R.id.ll_heartRate_monitor);
		llPwv = (LinearLayout) findViewById(R.id.ll_pwv);
		llRecord = (LinearLayout) findViewById(R.id.ll_record);
	}


	@Override
	protected void initListener() {

		llLearner.setOnClickListener(this);
		llSleep.setOnClickListener(this);
		llHeartRateMonitor.setOnClickListener(this);
		llPwv.setOnClickListener(this);
		llRecord.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_learner:
				Intent it = new Intent();
				it.setClass(mContext,TyroTeachActivity.class);
				startActivity(it);
				break;
			case R.id.ll_sleep:
				it = new Intent();
				it.setClass(mContext,SleepActivity.class);
				startActivity(it);
				break;
			case R.id.ll_heartRate_monitor:
				// When a device is bound but the BLE service is null, the click does nothing and
				// shows no message.
				if (AccountManagerUtil.isBindDevice() && BraceletApp.getBleService() != null) {
					if (checkBLE()) {  // 判断蓝牙是否打开
						Intent intent = new Intent();
						intent.setClass(mContext,RatePressureNotesActivity.class);
						startActivity(intent);
					}
				}else {
					// The not-connected toast appears only when no device is bound.
					if (!AccountManagerUtil.isBindDevice()) {  // 未绑定手环
						showToast(R.string.not_connected);
					}
				}
				break;
			case R.id.ll_pwv:
				it = new Intent();
				it.setClass(mContext,ANBActivity.class);
				startActivity(it);
				break;
			case R.id.ll_record:
				it = new Intent();
				it.setClass(mContext,MyRecordActivity.class);
				startActivity(it);
				break;
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	 // 蓝牙返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is checked. Both RESULT_CANCELED and any other non-OK code show the
		// toast.
		if (requestCode == 1 && resultCode != RESULT_OK) {
			showToast(R.string.please_open_ble);  // 请开启蓝牙
		}
	}
}
