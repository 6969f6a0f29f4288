/*
 * Turns sport records from the bracelet into local detail rows and per-day totals, and later sends
 * pending detail rows to the server page by page. handleData maps each record to a SportData and
 * passes the list to saveDetailSportData. That method writes every row inside one transaction and,
 * for each row, routes either the full values or only the growth since the stored copy through
 * sumDaySportData and saveDaySportData into the day total. uploadSportData resets the static
 * counters and repeats upload until one of its exit branches sets isComplete.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltezo.ble.entity.Sport;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.db.BraceletSqlHelper;
import com.weltezo.health.entity.SportData;
import com.weltezo.health.entity.SportDataOfDay;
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

/**
 * 运动数据上传
 */

public class SportDataUtil {

    /**
     * The three static fields below are shared by every caller; uploadSportData must reset them
     * before the upload loop.
     */
    private static final String TAG = SportDataUtil.class.getSimpleName();
    /**
     * Pending-row count (uploadTag 1) taken before the loop starts; the loop compares it against
     * page * 100.
     */
    private static int totalSize;
    /**
     * Loop flag read by uploadSportData; only upload sets it to true, on the last page or on any
     * failure.
     */
    private static boolean isComplete;
    /**
     * 1-based page counter, incremented before each upload call.
     */
    private static int page;

    /**
     * 运动数据处理
     *
     * @param datas
     */
    public static void handleData(Context context, ArrayList<Sport> datas) {
        long userId = AccountManagerUtil.getCurAccountId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        long deviceId = AccountManagerUtil.getCurDeviceId();
        // The user's height and weight feed the mileage and calorie formulas below.
        User user = BraceletSql.getInstance(context).queryUserByUserId(userId);
        ArrayList<SportData> needData = new ArrayList<>();
        for (Sport temp : datas) {
            SportData sportData = new SportData();
            sportData.userId = userId;
            sportData.startTime = temp.startTime;
            sportData.endTime = temp.endTime;
            sportData.durationTime = temp.durationTime;
            sportData.stepNum = temp.countStep;
            // 手环类型 -> 运动类型(0 走路, 1 跑步) 与上传标记
            switch (temp.type) {
                // Bracelet types 1 and 129 become walking (0) and types 2 and 130 become running
                // (1); 1 and 2 get uploadTag 1 and 129 and 130 get uploadTag 2. Any other code
                // leaves type and uploadTag as a new SportData has them.
                case 1:
                    sportData.type = 0;
                    sportData.uploadTag = 1;
                    break;
                case 2:
                    sportData.type = 1;
                    sportData.uploadTag = 1;
                    break;
                case 129:
                    sportData.type = 0;
                    sportData.uploadTag = 2;
                    break;
                case 130:
                    sportData.type = 1;
                    sportData.uploadTag = 2;
                    break;
                default:
                    break;
            }
            // Distance comes from height, step count and the mapped type, so the switch must run
            // first.
            sportData.mileage = CommonMethod.getDistanceKeepDecimal(user.height, temp.countStep, sportData.type);
            sportData.caloric = CommonMethod.getCalorie(temp.calorie, user.height, user.weight);
            sportData.deviceType = deviceType;
            sportData.deviceId = deviceId;
            needData.add(sportData);
        }
        saveDetailSportData(needData, context);
    }

    /**
     * 保存运动详情数据到数据库
     *
     * @param sportDatas 要保存的运动数据
     */
    public static boolean saveDetailSportData(List<SportData> sportDatas, Context context) {
        // The whole batch is written in one transaction. If any step throws,
        // setTransactionSuccessful is skipped, endTransaction rolls every row back and the method
        // returns false.
        BraceletSql braceletSql = BraceletSql.getInstance(context);
        SQLiteDatabase db = braceletSql.openDatabase();

        Cursor detailSportDataCursor = null;
        SportData tempDetailSportData;
        boolean isSuccess = false;
        db.beginTransaction();
        try {
            //根据手环数据去查询数据库数据
            String selectDetailSportStpe = "SELECT * FROM sportTable WHERE userId=? and startTime=? and deviceType=?";
            for (SportData temp : sportDatas) {
                //手环数据
                ShowLog.i(TAG, "蓝牙数据===>>" + temp.toString());
                // startTime is used as text, so a stored row matches only if its time string is
                // identical.
                detailSportDataCursor = db.rawQuery(selectDetailSportStpe, new String[]{temp.userId + "", temp.startTime, temp.deviceType + ""});
                tempDetailSportData = null;
                //查询到数据库中符合条件的数据
                if (detailSportDataCursor.moveToNext()) {
                    tempDetailSportData = BraceletSqlHelper.getDetailSportDataFromCursor(detailSportDataCursor);
                }

                // For an existing row, only the growth since the stored copy is added to the day
                // total. The detail row is then overwritten with the full new values, so the next
                // sync diffs against them.
                if (tempDetailSportData != null) {
                    ShowLog.i(TAG, "存在运动详情数据记录==>>" + tempDetailSportData.toString());
                    tempDetailSportData = computeSportDiff(temp, tempDetailSportData);
                    sumDaySportData(tempDetailSportData, db);
                    //更新蓝牙数据到本地数据库表
                    BraceletSqlHelper.updateDetailSportData(db, temp);
                } else {
                    ShowLog.i(TAG, "没有运动详情数据记录xxxxxxxxxxxx");
                    // For a new row, its full values go into the day total before the insert.
                    sumDaySportData(temp, db);
                    BraceletSqlHelper.insertDetailSportData(db, temp);
                }
                // Setting the cursor to null after closing stops the finally block from closing it
                // a second time.
                detailSportDataCursor.close();
                detailSportDataCursor = null;
            }
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (detailSportDataCursor != null) {
                detailSportDataCursor.close();
            }
            if (null != db) {
                db.endTransaction();
            }
            // The database is closed even on failure, after the transaction has ended.
            braceletSql.closeDatabase();
        }
        return isSuccess;
    }

    /**
     * 计算蓝牙来的数据与本地数据库数据之间的差值
     *
     * @param btDatas       蓝牙返回
     * @param dbSportBeans  手机数据库存的记录
     * @return 与要更新的记录
     */
    private static SportData computeSportDiff(SportData btDatas, SportData dbSportBeans) {
        // Builds a new object rather than changing either input, so the caller still has the full
        // bracelet values for updating the detail row.
        SportData sportBean = new SportData();
        sportBean.userId = btDatas.userId;
        /**
         * 手环类型
         */
        sportBean.deviceType = btDatas.deviceType;
        sportBean.deviceId = btDatas.deviceId;
        sportBean.type = btDatas.type;
        /**
         * 运动开始时间
         */
        sportBean.startTime = btDatas.startTime;
        /**
         * 结束时间大于本地记录时才计算差值
         */
        if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss", btDatas.endTime, dbSportBeans.endTime) > 0) {
            sportBean.stepNum = btDatas.stepNum - dbSportBeans.stepNum;
            sportBean.caloric = btDatas.caloric - dbSportBeans.caloric;
            sportBean.mileage = btDatas.mileage - dbSportBeans.mileage;
            sportBean.durationTime = btDatas.durationTime - dbSportBeans.durationTime;
        }
        return sportBean;
    }


    /**
     * 对每日运动数据的处理
     */
    private static void sumDaySportData(SportData sportBean, SQLiteDatabase db) {
        String startTime = sportBean.startTime;
        // The day key is the date part of startTime, so a session is counted wholly on the day it
        // started.
        String belongDate = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", startTime);
        SportDataOfDay dbSportDataBean = null;
        Cursor daySportDataBeanCursor = null;

        // A failed lookup is only logged here. The code then takes the "no row" branch and builds
        // a new total from this record alone.
        try {
            //查询同一天的数据
            String selectSportDataOfDayStep = "SELECT * FROM sportSumTable WHERE day = ? and userId=? and deviceType=?";
            //从数据库读取的
            daySportDataBeanCursor = db.rawQuery(selectSportDataOfDayStep, new String[]{belongDate, sportBean.userId + "", sportBean.deviceType + ""});
            if (daySportDataBeanCursor.moveToNext()) {
                dbSportDataBean = BraceletSqlHelper.getSportDataFromCursor(daySportDataBeanCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (daySportDataBeanCursor != null) {
                daySportDataBeanCursor.close();
            }
        }

        //存在计算，不存在新增
        if (dbSportDataBean != null) {
            dbSportDataBean.userId = sportBean.userId;
            dbSportDataBean.deviceType = sportBean.deviceType;
            dbSportDataBean.day = belongDate;
            // Type 0 adds to walkNum; any other type adds to runNum. Mileage, calories and
            // duration are added whatever the type.
            if (sportBean.type == 0) {
                dbSportDataBean.walkNum = dbSportDataBean.walkNum + sportBean.stepNum;
            } else {
                dbSportDataBean.runNum = dbSportDataBean.runNum + sportBean.stepNum;
            }
            dbSportDataBean.mileage = dbSportDataBean.mileage + sportBean.mileage;
            dbSportDataBean.caloric = dbSportDataBean.caloric + sportBean.caloric;
            dbSportDataBean.durationTime = dbSportDataBean.durationTime + sportBean.durationTime;
        } else {
            ShowLog.i(TAG, "不存在每日运动数据记录");
            dbSportDataBean = new SportDataOfDay();
            dbSportDataBean.userId = sportBean.userId;
            dbSportDataBean.deviceType = sportBean.deviceType;
            dbSportDataBean.day = belongDate;
            if (sportBean.type == 0) {
                dbSportDataBean.walkNum = sportBean.stepNum;
            } else {
                dbSportDataBean.runNum = sportBean.stepNum;
            }
            dbSportDataBean.mileage = sportBean.mileage;
            dbSportDataBean.caloric = sportBean.caloric;
            dbSportDataBean.durationTime = sportBean.durationTime;
        }
        // saveDaySportData queries the same day, user and device type again to choose between
        // update and insert.
        saveDaySportData(dbSportDataBean, db);
    }


    /**
     * 保存总的某天运动数据记录
     *
     * @param sportDataOfDay
     */
    private static void saveDaySportData(SportDataOfDay sportDataOfDay, SQLiteDatabase db) {
        Cursor daySportDataBeanCursor = null;
        try {
            String selectSportDataOfDayStep = "SELECT * FROM sportSumTable WHERE day=? and userId=? and deviceType=?";
            daySportDataBeanCursor = db.rawQuery(selectSportDataOfDayStep, new String[]{sportDataOfDay.day, sportDataOfDay.userId + "", sportDataOfDay.deviceType + ""});
            // getCount rather than moveToNext decides here; any matching row makes it an update.
            if (daySportDataBeanCursor.getCount() > 0) {
                BraceletSqlHelper.updateSportData(db, sportDataOfDay);
                ShowLog.i(TAG, "更新每日运动数据");
            } else {
                BraceletSqlHelper.insertSportData(db, sportDataOfDay);
                ShowLog.i(TAG, "插入每日运动数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (daySportDataBeanCursor != null) {
                daySportDataBeanCursor.close();
            }
        }
    }

    /**
     * 上传
     */
    public static int uploadSportData(Context mContext) {
        // The total is counted once, before uploading, and is returned unchanged whatever the
        // pages' outcome.
        totalSize = getAllDataNumber(mContext);
        page = 0;
        isComplete = false;
        // Ends only when upload sets isComplete. Each call reads the pending rows again, so rows
        // marked uploaded on one page are expected to drop out of the next query.
        while (!isComplete) {
            page++;
            upload(mContext);
        }
        return totalSize;
    }

    private static void upload(Context mContext) {
        ArrayList<SportData> sportList = BraceletSql.getInstance(mContext).queryDetailSportData();
        try {
            if (sportList != null && sportList.size() > 0) {
                ShowLog.i("正在上传的运动数据的条数：==》" + sportList.size());
                // Progress event type 1 is posted before each page is sent.
                EventBus.getDefault().post(new UploadDataEvent(1, mContext.getString(R.string.upload_sport_data)));
                String content = BraceletHelper.getInstance().uploadSportData(mContext, sportList);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    // Code 0 means accepted. The page is marked uploadTag 0 and saved back. Paging
                    // stops once page * 100 reaches the total: with 250 pending, pages 1 and 2
                    // continue and page 3 (300 ≥ 250) ends the loop.
                    if (returnData.code == 0) {
                        for (SportData sportData : sportList) {
                            sportData.uploadTag = 0;
                        }
                        BraceletSql.getInstance(mContext).saveDetailSportData(sportList);
                        if (page * 100 >= totalSize) {
                            ShowLog.e("上传运动数据结束");
                            isComplete = true;
                        }
                    } else {
                        // A non-zero code, an empty response or an exception all stop the loop, so
                        // a failed page is not retried within this run.
                        isComplete = true;
                    }
                } else {
                    isComplete = true;
                }
            } else {
                ShowLog.e("没有要上传的运动数据");
                isComplete = true;
            }
        } catch (Exception e) {
            isComplete = true;
            e.printStackTrace();
        }
    }

    // 获取所有待上传运动记录条数
    private static int getAllDataNumber(Context context) {
        BraceletSql braceletSql = BraceletSql.getInstance(context);
        SQLiteDatabase db = braceletSql.openDatabase();
        Cursor cursor = null;
        int allDataNumber = 0;
        // Counts only uploadTag 1 rows; rows tagged 2 by handleData are not part of this total.
        String sql = "SELECT count (*) FROM sportTable WHERE uploadTag=?";
        try {
            cursor = db.rawQuery(sql, new String[]{"1"});
            // COUNT always returns one row; allDataNumber stays 0 only if the query throws.
            if (cursor.moveToFirst()) {
                allDataNumber = cursor.getInt(0);
                ShowLog.e("待上传运动数据总条数 :" + allDataNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            braceletSql.closeDatabase();
        }
        return allDataNumber;
    }
}
