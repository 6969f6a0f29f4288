/*
 * Handles the editor's pickers and its final save. The date wheel starts at the reminder's date or
 * today and writes the choice back in display format, and the cycle wheel starts at the reminder's
 * cycle type. setComplete parses the views, validates them, builds a new RemindDate and hands it
 * to the model only when the network is reachable.
 */
package com.weltezo.health.ui.s3.activity.remindSet;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.RemindDateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class RemindSetPresenter extends RemindSetContract.Presenter {

	//选择日期
	@Override
	public void selectRemindDate(TextView dateView,RemindDate remindDate) {
		// Must be yyyy-MM-dd because the split below needs three dash-separated numbers, and the
		// reminder's stored date is used in the same way.
		String date = DateUtil.getNowTime("yyyy-MM-dd");
		if (remindDate != null) {
			date = remindDate.remindDate;
		}

		// Splitting yyyy-MM-dd gives the year, month and day text; Integer.valueOf drops leading
		// zeros, so a month part of "03" becomes 3.
		String[] dates = date.split("-");
		int year = Integer.valueOf(dates[0]);
		int month = Integer.valueOf(dates[1]);
		int day = Integer.valueOf(dates[2]);

		PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheelYearMonthDay(mContext, year, month, day, new PopupWindow4Wheel.PopupWheelLinster() {
			@Override
			public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex,
					String threeValue) {
				// Joins the wheel values with dashes and converts from yyyy-MM-dd to the display
				// format, the same form initData shows.
				String change = oneValue + "-" + twoValue + "-" + threeValue;
				dateView.setText(DateUtil.changeTime2("yyyy-MM-dd", mContext.getString(R.string.time_format_year_month_day), change));

			}

			@Override
			public void cancel() {

			}
		});
		popupWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	//选择提醒类型
    @Override
	public void selectRemindCycle(TextView cycleView, RemindDate remindDate) {
		// Cycle types 0 to 2 start the wheel at the same index; any other value, or no reminder,
		// starts it at 0.
		int defaultCycle = 0;
		if (remindDate != null) {
			switch (remindDate.cycleType) {
				case 0:
					defaultCycle = 0;
					break;
				case 1:
					defaultCycle = 1;
					break;
				case 2:
					defaultCycle = 2;
					break;
			}
		}
		PopupWindow popupWindow = PopupWindow4Wheel.createPopupImportantDateRemind(mContext, defaultCycle, new PopupWindow4Wheel.PopupWheelLinster() {
			@Override
			public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
				// setComplete later turns this label back into a cycle type by comparing it with
				// the cycle_desc entries.
				cycleView.setText(oneValue);
			}

			@Override
			public void cancel() {

			}
		});

		popupWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void setComplete(TextView selectDateView, TextView selectTypeView, EditText remindNoteView) {
		String selectDate = selectDateView.getText().toString().trim();
		String selectType = selectTypeView.getText().toString().trim();
		String remindNote = remindNoteView.getText().toString().trim();
		// A note that is empty after trimming blocks the save and shows a toast.
		if (TextUtils.isEmpty(remindNote)) {
			mView.showToast(mContext.getString(R.string.content_empty));
		} else {
			// Converts the display text to a yyyy年MM月dd日 form used for the comparison and the
			// conversion below.
			selectDate = DateUtil.changeTime2(mContext.getResources().getString(R.string.time_format_year_month_day), "yyyy年MM月dd日", selectDate);
			ShowLog.e("设置的日期：" + selectDate);
			// A one-off reminder (cycle_desc[0]) must fall strictly after today: a result of 0
			// (today) or less is rejected. The list screen drops only dates before today, so this
			// check is stricter than that filter.
			if (selectType.equals(mContext.getResources().getStringArray(R.array.cycle_desc)[0]) && DateUtil.compareDate("yyyy年MM月dd日", selectDate, DateUtil.getNowTime("yyyy年MM月dd日")) <= 0) {
				mView.showToast(mContext.getString(R.string.important_date_tip));
			} else {
				RemindDate remindDate = new RemindDate();
				remindDate.userId = AccountManagerUtil.getCurAccountId();
				// Converts back to the yyyy-MM-dd form that is stored and uploaded.
				remindDate.remindDate = DateUtil.changeTime2("yyyy年MM月dd日", "yyyy-MM-dd", selectDate);
				// Text matching entry 0 gives cycle 0, entry 1 gives cycle 1, and any other text
				// gives cycle 2.
				if (selectType.equals(mContext.getResources().getStringArray(R.array.cycle_desc)[0])) {
					remindDate.cycleType= 0;
				} else if (selectType.equals(mContext.getResources().getStringArray(R.array.cycle_desc)[1])) {
					remindDate.cycleType= 1;
				} else {
					remindDate.cycleType= 2;
				}
				remindDate.content= remindNote;
				// Cycle time is computed the same way RemindModel computes it for downloaded
				// reminders.
				remindDate.cycleTime = RemindDateUtil.getCycleTime(remindDate.cycleType, remindDate.remindDate);
				remindDate.deviceType = AccountManagerUtil.getCurDeviceType();
				remindDate.deviceId = AccountManagerUtil.getCurDeviceId();
				// When offline it only shows a toast; nothing is uploaded or saved locally.
				if (!CommonMethod.isNetworkAccessiable(mContext)) {
					mView.showToast(R.string.pleasechecknet);
				} else {
					mView.showProgress(false);
					// The progress is dismissed by the activity's NetworkEvent3 handler when the
					// upload succeeds.
					mModel.setImportantDateRemind(mContext,remindDate);
				}
			}
		}
	}
}
