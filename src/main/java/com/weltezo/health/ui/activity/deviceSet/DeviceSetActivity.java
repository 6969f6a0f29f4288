/*
 * Settings screen that sends taps on its rows to the theme, step-target, sedentary, alarm and
 * medicine-reminder screens. initData loads the current device record into mDevice. onClick opens
 * a screen only when a BLE service exists, mDevice is non-null and checkBLE() passes. The message
 * row skips that check through its own listener.
 */
package com.weltezo.health.ui.activity.deviceSet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.alarmclock.AlarmClockActivity;
import com.weltezo.health.ui.activity.messageSet.MessageSettingActivity;
import com.weltezo.health.ui.activity.noticeSedentary.SedentaryActivity;
import com.weltezo.health.ui.activity.noticeStep.StepNoticeActivity;
import com.weltezo.health.ui.activity.theme.ThemeActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class DeviceSetActivity extends SimpleBaseActivity {
	/**
	 * Null when no device record is stored for the current account, which stops onClick from
	 * opening any row.
	 */
	protected Device mDevice;

	@Override
	protected int getResId() {
		return R.layout.activity_device_set;
	}

	@Override
	protected void preInit() {
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.setting);
		View themeLayout = findViewById(R.id.themeLayout);
		View stepTargetLayout = findViewById(R.id.stepTargetLayout);
		View sedentaryLayout = findViewById(R.id.sedentaryLayout);
		View alarmClockLayout = findViewById(R.id.clockLayout);
		View medicineClockLayout = findViewById(R.id.medicineClockLayout);
		View messageLayout = findViewById(R.id.messageLayout);
		// The row is shown only when LANGUAGE is exactly "zh-cn" or "zh-hk"; any other value, such
		// as "en", hides it with GONE so it takes no space.
		if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			messageLayout.setVisibility(View.GONE);
		}

		// These five rows share this activity's onClick and so pass through its connection check.
		themeLayout.setOnClickListener(this);
		stepTargetLayout.setOnClickListener(this);
		sedentaryLayout.setOnClickListener(this);
		alarmClockLayout.setOnClickListener(this);
		medicineClockLayout.setOnClickListener(this);
		// The message row has its own listener, so it opens even with no device or BLE service.
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MessageSettingActivity.class));
			}
		});
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initData() {
		// Looks the device up by both the current device id and the current account id; a miss
		// leaves mDevice null.
		mDevice = BraceletSql.getInstance(this).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// checkBLE() is evaluated last, only after the service and the device record are known to
		// exist.
		if (BraceletApp.getBleService() != null && mDevice != null && checkBLE()) {
			Intent intent;
			switch (v.getId()) {
				case R.id.themeLayout: // 主题
					startActivity(new Intent(mContext, ThemeActivity.class));
					break;
				case R.id.stepTargetLayout: // 计步目标
					startActivity(new Intent(mContext, StepNoticeActivity.class));
					break;
				case R.id.sedentaryLayout: //久坐提醒
					startActivity(new Intent(mContext, SedentaryActivity.class));
					break;
				case R.id.clockLayout: // 闹钟
					startActivity(new Intent(mContext, AlarmClockActivity.class));
					break;
				// The only difference from the alarm row is the boolean extra
				// "AlarmClockG1Activity" set to true.
				case R.id.medicineClockLayout: // 吃药 来源于 闹钟 界面判断是否是手动添加属性
					intent = new Intent(mContext, AlarmClockActivity.class);
					intent.putExtra("AlarmClockG1Activity", true);
					startActivity(intent);
					break;
			}
		} else if (!AccountManagerUtil.isBindDevice() && mDevice == null) {
			showToast(R.string.not_connected);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1: // 打开蓝牙请求
				// Any result other than RESULT_OK, including cancel, shows the reminder toast.
				if (resultCode != Activity.RESULT_OK) {
					showToast(R.string.please_open_ble);
				}
				break;
		}
	}
}
