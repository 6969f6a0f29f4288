/*
 * Edits an important-date reminder, or creates one. preInit reads the reminder from the intent
 * extras, where null means new, and initData fills the date, cycle and note fields from it or from
 * defaults. Clicks hand the pickers and the save to the presenter, which reads its data back from
 * the text of these views. Dates are shown in the time_format_year_month_day format but stored as
 * yyyy-MM-dd. A NetworkEvent3 reports a successful upload and closes the screen.
 */
package com.weltezo.health.ui.s3.activity.remindSet;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DateRemindSettingActivity extends
		BaseActivity<RemindSetModel, RemindSetPresenter> implements
		RemindSetContract.View {

	/**
	 * Extra key that RemindPresenter uses when it starts this screen.
	 */
	public static final String DEFAULT_REMIND_DATE = "defaultRemindDate";

	private RemindDate remindDate;

	private RelativeLayout dateLayout;
	private RelativeLayout cycleLayout;
	private TextView selectDate;
	private TextView selectType;
	private EditText remindNote;
	private Button btComplete;

	@Override
	protected int getResId() {
		return R.layout.activity_date_remind_setting;
	}

	@Override
	protected void preInit() {
		// Runs before initData, which relies on it; the value is null when no reminder was passed.
		remindDate = (RemindDate) getIntent().getSerializableExtra(DEFAULT_REMIND_DATE);
	}

	@Override
	protected void initView() {
		showHead.setText(getString(R.string.health_measure_important_remind));

		dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
		cycleLayout = (RelativeLayout) findViewById(R.id.cycleLayout);
		selectDate = (TextView) findViewById(R.id.selectDate);
		selectType = (TextView) findViewById(R.id.selectType);
		remindNote = (EditText) findViewById(R.id.note);
		btComplete = (Button) findViewById(R.id.complete);
	}

	@Override
	protected void initData() {
		if (remindDate != null) {
			// Converts the stored yyyy-MM-dd date into the display format, which setComplete later
			// parses back.
			selectDate.setText(DateUtil.changeTime2("yyyy-MM-dd", getString(R.string.time_format_year_month_day), remindDate.remindDate));
			// cycleType 0, 1 and 2 show the cycle_desc entry with the same index. Any other value
			// leaves the text as laid out, and setComplete maps text that matches neither of the
			// first two entries to cycle 2.
			switch (remindDate.cycleType) {
			case 0:
				selectType.setText(getResources().getStringArray(R.array.cycle_desc)[0]);
				break;
			case 1:
				selectType.setText(getResources().getStringArray(R.array.cycle_desc)[1]);
				break;
			case 2:
				selectType.setText(getResources().getStringArray(R.array.cycle_desc)[2]);
				break;

			}
			if (!TextUtils.isEmpty(remindDate.content)) {
				remindNote.setText(remindDate.content);
				// Moves the cursor to the end of the existing note.
				remindNote.setSelection(remindDate.content.length());
			}
		} else {
			// Defaults for a new reminder: today's date, the first cycle option and an empty note.
			selectDate.setText(DateUtil.getNowTime(getString(R.string.time_format_year_month_day)));
			selectType.setText(getResources().getStringArray(R.array.cycle_desc)[0]);
			remindNote.setText("");
		}
	}

	@Override
	protected void initListener() {
		dateLayout.setOnClickListener(this);
		cycleLayout.setOnClickListener(this);
		btComplete.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dateLayout:
			// The wheel's starting date comes from the passed reminder, not from the text shown,
			// so a changed date is not the starting point when the picker reopens.
			mPresenter.selectRemindDate(selectDate,remindDate);
			break;
		case R.id.cycleLayout:
			mPresenter.selectRemindCycle(selectType,remindDate);
			break;
		case R.id.complete:
			// setComplete builds a new RemindDate from the view text and leaves the passed-in
			// object unchanged.
			mPresenter.setComplete(selectDate,selectType,remindNote);
			break;
		}
	}

	/**
	 * 设置重要提醒成功
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSetImportantDateEvent(NetworkEvent3 event) {
		// Reached only on server success, since RemindSetModel posts NetworkEvent3 only for code
		// 0; the list screen then reloads from local storage.
		dismissProgress();
		showToast(getString(R.string.personInfo_uploadHeadSuccess));
		finish();
	}
}
