/*
 * Converts bracelet sleep segments into stored detail rows tagged with the current account and
 * device. Any segment that starts before 18:00 and ends after it is split at 18:00, so each piece
 * belongs to a single date. Each newly inserted detail row also adds its duration to a per-day
 * total row. Uploading sends pending rows (upLoadTag 1) in repeated passes and clears the tag
 * after a successful reply; the static fields page, totalSize and isComplete carry state between
 * uploadSleepData and upload.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.db.BraceletSqlHelper;
import com.weltezo.health.entity.SleepData;
import com.weltezo.health.entity.SleepDataOfDay;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.UploadDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SleepDataUtil {
	private static final String TAG = SleepDataUtil.class.getSimpleName();

	/**
	 * Builds the full list of rows first and then saves it in one call. Device type 1 maps to 1
	 * (deep), 2 to 0 (light), 3 to 2 (awake) and any other value to 3 (not worn), which are the
	 * codes sumDaySleepData adds up.
	 */
	public static void handleData(Context context, ArrayList<Sleep> data) {
		long userId = AccountManagerUtil.getCurAccountId();
		int deviceType = AccountManagerUtil.getCurDeviceType();
		long deviceId = AccountManagerUtil.getCurDeviceId();
		ArrayList<SleepData> sleepDataList = new ArrayList<SleepData>();
		for (Sleep temp : data) {
			SleepData sleep = new SleepData();
			sleep.userId = userId;
			sleep.deviceType = deviceType;
			sleep.deviceId = deviceId;
			if (temp.type == 1) {
				sleep.type = 1;
			} else if (temp.type == 2) {
				sleep.type = 0;
			} else if (temp.type == 3) {
				sleep.type = 2;
			} else {
				sleep.type = 3;
			}
			sleep.upLoadTag = 1;
			sleep.startTime = temp.startTime;
			sleep.durationTime = temp.durationTime;
			// The end time is the start plus durationTime seconds; for example, a 1800-second
			// segment starting at 17:30:00 ends at 18:00:00.
			sleep.endTime = DateUtil.addDate("yyyy-MM-dd HH:mm:ss",
					temp.startTime, "ss", temp.durationTime);
			// Takes the first ten characters of startTime, its yyyy-MM-dd part, so startTime must
			// use the yyyy-MM-dd HH:mm:ss layout.
			String limitTime = temp.startTime.substring(0, 10) + " 18:00:00";
			// Only starts strictly before 18:00 take this branch; a segment starting exactly at
			// 18:00:00 falls to the else branch and belongs to the next day.
			if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss", limitTime,
					temp.startTime) > 0) {
				// In this split branch the original sleep object is never added; the two pieces
				// replace it.
				String endTime = sleep.endTime;
				if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss",
						sleep.endTime, limitTime) > 0) {
					// 睡眠开始日期18点之前，结束时间为当天18点之后（跨天）时
					// 返回值大于0表示第一个参数对应的日期大于第二个参数的日期
					SleepData sleep1 = new SleepData();// 开始-18点
					sleep1.userId = userId;
					sleep1.deviceId = deviceId;
					sleep1.deviceType = deviceType;
					if (temp.type == 1) {
						sleep1.type = 1;
					} else if (temp.type == 2) {
						sleep1.type = 0;
					} else if (temp.type == 3) {
						sleep1.type = 2;
					} else {
						sleep1.type = 3;
					}
					sleep1.startTime = temp.startTime;
					sleep1.upLoadTag = 1;
					sleep1.endTime = limitTime;
					// The first piece runs from the original start up to 18:00 and keeps the start
					// date as belongDate; for example, 17:00 to 20:00 becomes 17:00 to 18:00 on
					// day D.
					sleep1.durationTime = CommonMethod.getSpendTime(
							temp.startTime, limitTime);
					sleep1.belongDate = temp.startTime.substring(0, 10);
					sleepDataList.add(sleep1);
					SleepData sleep2 = new SleepData();// 18点-结束
					sleep2.deviceType = deviceType;
					sleep2.deviceId = deviceId;
					sleep2.userId = userId;
					if (temp.type == 1) {
						sleep2.type = 1;
					} else if (temp.type == 2) {
						sleep2.type = 0;
					} else if (temp.type == 3) {
						sleep2.type = 2;
					} else {
						sleep2.type = 3;
					}
					sleep2.startTime = limitTime;
					sleep2.endTime = endTime;
					sleep2.upLoadTag = 1;
					sleep2.durationTime = CommonMethod.getSpendTime(
							limitTime, endTime);
					// The second piece, 18:00 to 20:00 in that example, is credited to day D plus
					// one.
					sleep2.belongDate = DateUtil.addDate("yyyy-MM-dd",
							temp.startTime.substring(0, 10), "dd", 1);
					sleepDataList.add(sleep2);
				} else {
					// 睡眠开始日期18点之前，结束日期也不跨越18点
					sleep.belongDate = temp.startTime.substring(0, 10);
					sleepDataList.add(sleep);
				}
			} else {
				// 睡眠开始日期18点之后（跨天）
				sleep.belongDate = DateUtil.addDate("yyyy-MM-dd",
						temp.startTime.substring(0, 10), "dd", 1);
				sleepDataList.add(sleep);
			}
		}
		saveDetailSleepData(context, sleepDataList);
	}

	/**
	 * 保存精确睡眠数据
	 * 
	 * @param context
	 * @param datas
	 */
	public static boolean saveDetailSleepData(Context context,
			List<SleepData> datas) {
		// Returns true only if every row was handled; an exception skips setTransactionSuccessful,
		// so endTransaction rolls back all rows in the batch.
		boolean isSuccess = false;
		BraceletSql braceletSql = BraceletSql.getInstance(context);
		SQLiteDatabase db = braceletSql.openDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		// Rows are matched on user, start, end and deviceType; deviceId is not part of the key.
		String sql = "SELECT * FROM sleepTable WHERE userId=? and startTime=? and endTime=? and deviceType=?";
		try {
			for (SleepData temp : datas) {
				cursor = db.rawQuery(sql, new String[] { temp.userId + "",
						temp.startTime, temp.endTime, temp.deviceType + "" });
				SleepData local = null;
				if (cursor.moveToNext())
					local = BraceletSqlHelper.getDetailSleepDataFromCursor(cursor);

				// Day totals grow only for rows not already stored, so saving the same segment
				// again updates its detail row without counting its duration twice.
				if (local == null) {
					sumDaySleepData(temp, db);
					BraceletSqlHelper.insertDetailSleepData(db, temp);
				} else {
					BraceletSqlHelper.updateDetailSleepData(db, temp);
				}
				cursor.close();
				// Nulling the closed cursor keeps the finally block from closing it a second time.
				cursor = null;
			}
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if(db != null)
			db.endTransaction();
			braceletSql.closeDatabase();
		}
		return isSuccess;
	}

	/**
	 * Runs on the caller's open database inside its transaction and does not close it. A failed
	 * lookup is logged and treated as no existing row, so a fresh total is built.
	 */
	private static void sumDaySleepData(SleepData data, SQLiteDatabase db) {
		Cursor cursor = null;
		String sql = "SELECT * FROM sleepSumTable WHERE belongDate=? and userId=? and deviceType=?";
		SleepDataOfDay sleepDataOfDay = null;
		try {
			cursor = db.rawQuery(sql, new String[] { data.belongDate,
					data.userId + "", data.deviceType + "" });
			if (cursor.moveToNext()) {
				sleepDataOfDay = BraceletSqlHelper.getSleepDataFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (sleepDataOfDay != null) {
			sleepDataOfDay.userId = data.userId;
			sleepDataOfDay.belongDate = data.belongDate;
			sleepDataOfDay.deviceType = data.deviceType;

			// An existing total gets the duration added to the bucket for the type; a new total
			// starts with only that one bucket set.
			if (data.type == 0) { // 浅睡
				sleepDataOfDay.lightSleep += data.durationTime;
			} else if (data.type == 1) { // 深睡
				sleepDataOfDay.deepSleep += data.durationTime;
			} else if (data.type == 2) { // 清醒
				sleepDataOfDay.sober += data.durationTime;
			} else { // 未戴
				sleepDataOfDay.noAdorn += data.durationTime;
			}
		} else {
			sleepDataOfDay = new SleepDataOfDay();
			sleepDataOfDay.userId = data.userId;
			sleepDataOfDay.belongDate = data.belongDate;
			sleepDataOfDay.deviceType = data.deviceType;
			if (data.type == 0) { // 浅睡
				sleepDataOfDay.lightSleep = data.durationTime;
			} else if (data.type == 1) { // 深睡
				sleepDataOfDay.deepSleep = data.durationTime;
			} else if (data.type == 2) { // 清醒
				sleepDataOfDay.sober = data.durationTime;
			} else { // 未戴
				sleepDataOfDay.noAdorn = data.durationTime;
			}
		}
		saveSleepData(sleepDataOfDay, db);
	}

	/**
	 * Repeats the lookup on belongDate, user and deviceType to choose between update and insert,
	 * so the same key never gets a second day row from this path.
	 */
	private static void saveSleepData(SleepDataOfDay sleepDataOfDay,
			SQLiteDatabase db) {
		Cursor cursor = null;
		String sql = "SELECT * FROM sleepSumTable WHERE belongDate=? and userId=? and deviceType=?";
		try {
			cursor = db.rawQuery(sql, new String[] { sleepDataOfDay.belongDate,
					sleepDataOfDay.userId + "", sleepDataOfDay.deviceType + "" });
			if (cursor.getCount() > 0) {
				BraceletSqlHelper.updateSleepData(db, sleepDataOfDay);
				ShowLog.i(TAG, "更新每日睡眠数据");
			} else {
				BraceletSqlHelper.insertSleepData(db, sleepDataOfDay);
				ShowLog.i(TAG, "插入每日睡眠数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	
	/**
	 * Paging state shared by uploadSleepData and upload, reset at the start of each upload run.
	 */
	private static int page;
	private static int totalSize;
	private static boolean isComplete;

	/*** 上传睡眠数据 ***/
	public static int uploadSleepData(Context mContext) {
		totalSize = getAllDataNumber(mContext);
		page = 0;
		isComplete = false;
		do {
			page++;
			upload(mContext);
		} while (!isComplete);
		return totalSize;
	}

	private static void upload(Context mContext) {
		// Each pass queries the database again; rows marked uploaded in an earlier pass are saved
		// with tag 0 before the next query runs.
		ArrayList<SleepData> sleepList = BraceletSql.getInstance(mContext).queryDetailSleepData(1);
		try {
			if (sleepList != null && sleepList.size() > 0) {
				EventBus.getDefault().post(
						new UploadDataEvent(1, mContext
								.getString(R.string.upload_sleep_data)));
				ShowLog.i("正在上传的睡眠数据的条数：==》" + sleepList.size());
				String content = BraceletHelper.getInstance().uploadSleepData(mContext, sleepList);
				if (!TextUtils.isEmpty(content)) {
					ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(
							content, ReturnDataBaseJson.class);
					// Code 0 is the only success case; afterwards each sent row is stored again
					// with upLoadTag 0.
					if (returnData.code == 0) {
						// 修改数据上传标记
						for (SleepData data : sleepList) {
							data.upLoadTag = 0;
						}
						BraceletSql.getInstance(mContext).saveDetailSleepData(
								sleepList);
						// Pages are counted as 100 rows each; with totalSize 250 the loop ends
						// after page 3, because 300 >= 250.
						if (page * 100 >= totalSize) {
							isComplete = true;
						}
					} else {
						// A non-zero code, an empty reply, no rows or any exception ends the whole
						// run, so later rows wait for the next call.
						isComplete = true;
					}
				} else {
					isComplete = true;
				}
			} else {
				isComplete = true;
				ShowLog.e("没有要上传的睡眠数据");
			}
		} catch (Exception e) {
			isComplete = true;
			e.printStackTrace();
		}
	}

	/**
	 * 获取未上传数据的总条数
	 * 
	 * @param context
	 * @return
	 */
	private static int getAllDataNumber(Context context) {
		// Counts rows still marked with upLoadTag 1 and returns 0 if the query fails.
		int n = 0;
		BraceletSql braceletSql = BraceletSql.getInstance(context);
		SQLiteDatabase db = braceletSql.openDatabase();
		Cursor cursor = null;
		String sql = "SELECT count (*) FROM sleepTable WHERE upLoadTag=? ";
		try {
			cursor = db.rawQuery(sql, new String[] { "1" });
			if (cursor.moveToFirst()) {
				n = cursor.getInt(0);
				ShowLog.e("待上传睡眠数据总条数 :" + n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			braceletSql.closeDatabase();
		}
		return n;
	}
}
