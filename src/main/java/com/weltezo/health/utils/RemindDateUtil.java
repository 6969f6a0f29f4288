/*
 * Keeps the stored date reminder for the current account and device type moved past a given day,
 * and describes its repeat cycle. cycleType 0 never moves, 1 repeats every 7 days, and 2 repeats
 * monthly on day cycleTime. handleRemindDate advances the stored date and saves it only when it
 * changed. getFutureDateRemind runs that step for today before reading the reminder back.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.Date;
import java.util.Locale;

public class RemindDateUtil {
	@Nullable
	public static RemindDate getFutureDateRemind(Context context) {
		String nowDate = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
		handleRemindDate(context, nowDate);

		return BraceletSql.getInstance(context).queryRemindDate(
				AccountManagerUtil.getCurAccountId(),
				AccountManagerUtil.getCurDeviceType());
	}

	public static void handleRemindDate(Context context, String date) {
		RemindDate dateRemind = BraceletSql.getInstance(context).queryRemindDate(
				AccountManagerUtil.getCurAccountId(),
				AccountManagerUtil.getCurDeviceType());
		if (dateRemind != null) {
			String remindDate = dateRemind.remindDate;
			int off = 0;
			// Keeps stepping while compareDate of remindDate against date is not positive. A
			// cycleType 0 reminder breaks out at once, so its date is left as stored.
			while (DateUtil.compareDate("yyyy-MM-dd", remindDate, date) <= 0) {
				if (dateRemind.cycleType == 0)
					break;
				else if (1 == dateRemind.cycleType) {
					remindDate = DateUtil.addDate("yyyy-MM-dd", remindDate,
							"dd", 7);
				} else if (2 == dateRemind.cycleType) {
					// Monthly steps always add off months to the original stored date, and off
					// keeps growing across passes. Months whose resulting day (characters 8–10 of
					// yyyy-MM-dd) differs from cycleTime are skipped, so a day-31 reminder only
					// lands in months that give day 31.
					do {
						remindDate = DateUtil.addDate("yyyy-MM-dd",
								dateRemind.remindDate, "MM", ++off);
					} while (Integer.parseInt(remindDate.substring(8, 10)) != dateRemind.cycleTime);
				}
			}

			// Writes back only if stepping actually moved the date.
			if (!remindDate.equals(dateRemind.remindDate)) {
				dateRemind.remindDate = remindDate;
				BraceletSql.getInstance(context).saveImportantDate(dateRemind);
			}
		}
	}

	/**
	 * Picks the label from cycle_desc by cycleType. The weekly label adds week_day[dayOfWeek - 1]
	 * and the monthly label adds the day number. Chinese locales get no "every" wording, and any
	 * other cycleType returns null.
	 */
	public static String getCycleDesc(Context context, int cycleType,
			String remindDate) {
		String cycleDesc = null;
		String[] oneArr = context.getResources().getStringArray(
				R.array.cycle_desc);
		String[] twoArr = context.getResources().getStringArray(
				R.array.week_day);
		if (cycleType == 0) {
			cycleDesc = oneArr[0];
		} else if (1 == cycleType) {
			int dayOfWeek = DateUtil.getDayOfWeek("yyyy-MM-dd", remindDate);
			if (Locale.getDefault().toString().startsWith("zh"))
				cycleDesc = oneArr[1] + "(" + twoArr[dayOfWeek - 1] + ")";
			else
				cycleDesc = oneArr[1] + "(every " + twoArr[dayOfWeek - 1]
						+ ")";
		} else if (2 == cycleType) {
			int dayOfMonth = DateUtil.getDayOfMonth("yyyy-MM-dd", remindDate);
			if (Locale.getDefault().toString().startsWith("zh"))
				cycleDesc = oneArr[2] + "(" + dayOfMonth
						+ context.getString(R.string.date_day) + ")";
			else
				cycleDesc = oneArr[2] + " (" + dayOfMonth + ")";
		}

		return cycleDesc;
	}

	/**
	 * Gives the weekday for weekly reminders, the day of month for monthly ones, and -1 otherwise.
	 */
	public static int getCycleTime(int cycleType, String remindDate) {
		int cycleTime = -1;
		if (1 == cycleType) {
			cycleTime = DateUtil.getDayOfWeek("yyyy-MM-dd", remindDate);
		} else if (2 == cycleType)
			cycleTime = DateUtil
					.getDayOfMonth("yyyy-MM-dd", remindDate);

		return cycleTime;
	}

	/**
	 * Day count between the reminder date and today from DateUtil.betweenDate. -1 means there is
	 * no reminder.
	 */
	public static int getRemindDateOff(RemindDate dateRemind) {
		int remindDateOff = -1;

		if (dateRemind != null) {
			remindDateOff = (int) DateUtil.betweenDate("yyyy-MM-dd",
					dateRemind.remindDate, DateUtil.getNowTime("yyyy-MM-dd"),
					"dd");
		}

		return remindDateOff;
	}
	
	/**
	 * Gives 7 for weekly reminders. For monthly ones it finds the next month landing on cycleTime,
	 * using the same search as handleRemindDate, and counts the days to it. One-off or null
	 * reminders give 0.
	 */
	public static int getRemindDateNextCycle(RemindDate dateRemind) {
		int nextCycleTime = 0;
		if (dateRemind != null) {
			if (1 == dateRemind.cycleType) {
				nextCycleTime = 7;
			} else if (2 == dateRemind.cycleType) {
				String remindDate;
				int off = 0;
				do {
					remindDate = DateUtil.addDate("yyyy-MM-dd",
							dateRemind.remindDate, "MM", ++off);
				} while (Integer.parseInt(remindDate.substring(8, 10)) != dateRemind.cycleTime);
				
				nextCycleTime = (int) DateUtil.betweenDate("yyyy-MM-dd", remindDate,
						dateRemind.remindDate, "dd");
			}
		}
		
		return nextCycleTime;
	}
	
}
