/*
 * Turns heart-rate and surface-temperature readings from the band into local records with a
 * rating, then uploads the pending ones in batches. handleData looks up the current user once to
 * get the age that the sport rating needs, maps each reading, and saves the whole list in one
 * call. uploadHeartRateData counts the rows tagged 1, then calls upload until the static
 * isComplete flag is set. Each pass sends the rows still tagged 1 and, on a zero reply code, saves
 * them back with tag 0.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.UploadDataEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeartRateDataUtil {
    private static boolean isComplete = false;

    public static void handleData(Context context, ArrayList<HeartRate> data) {
        long userID = AccountManagerUtil.getCurAccountId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        long deviceId = AccountManagerUtil.getCurDeviceId();
        // May be null if no user row exists; only the sport rating uses it.
        User user = BraceletSql.getInstance(context).queryUserByUserId(userID);
        ArrayList<HeartRateG1Data> heartRateList = new ArrayList<>();
        for (HeartRate temp : data) {
            HeartRateG1Data bean = new HeartRateG1Data();
            bean.userId = userID;
            // Takes the first ten characters as the day, so testTime must be at least ten
            // characters long or substring throws.
            bean.belongDate = temp.testTime.substring(0, 10);
            bean.testTime = temp.testTime;
            bean.deviceType = deviceType;
            bean.deviceId = deviceId;
            // The reading's size holds the count that is stored here and passed to both rating
            // methods.
            bean.hrCount = temp.size;
            bean.surfaceTem = temp.surfaceTem;
            bean.measureType = temp.measureType;
            bean.type = temp.type;
            if (temp.type == 0) {//普通心率评级
                bean.result = CommonMethod.getHearRageLevel(temp.size);
            } else {//运动心率评级
                // Without a user there is no age, so a sport reading keeps its default result
                // value.
                if (user != null) {
                    bean.result = CommonMethod.getHearRageSportLevel(temp.size, user.age);
                }
            }
            // 1 = not yet uploaded
            bean.uploadTag = 1;
            heartRateList.add(bean);
        }
        BraceletSql.getInstance(context).saveG1HeartRateTemperatureData(heartRateList);
    }

    public static int uploadHeartRateData(Context mContext) {
        // Always counts tag 1, so the returned value is the number of rows pending before the
        // upload starts.
        int totalSize = getAllDataNumber(mContext);
        // Cleared before looping because the previous run left it true.
        isComplete = false;
        while (!isComplete) {
            upload(mContext);
        }
        return totalSize;
    }

    private static void upload(Context mContext) {
        ArrayList<HeartRateG1Data> heartRateList = BraceletSql.getInstance(mContext).queryG1HeartRateData(1);
        if (heartRateList != null && heartRateList.size() > 0) {
            EventBus.getDefault().post(new UploadDataEvent(1, mContext.getString(R.string.upload_heart_rate_data)));
            ShowLog.e("正在上传的G1心率数据条数 ：" + heartRateList.size());
            try {
                String content = BraceletHelper.getInstance().uploadG1HeartRateTemperatureData(mContext, heartRateList);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson reData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (reData.code == 0) {
                        ShowLog.i("上传心率数据成功");
                        for (HeartRateG1Data sportData : heartRateList) {
                            sportData.uploadTag = 0;
                        }
                        // Saving again with tag 0 is what shrinks the next pass's tag-1 query; the
                        // loop ends only on an empty query, a non-zero code, an empty reply or an
                        // exception.
                        BraceletSql.getInstance(mContext).saveG1HeartRateTemperatureData(heartRateList);
                    } else {
                        isComplete = true;
                    }
                } else {
                    isComplete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Ends the loop on failure so the same batch is not resent forever; the rows stay
                // tagged 1.
                isComplete = true;
            }
        } else {
            isComplete = true;
            ShowLog.e("没有要上传的心率数据");
        }
    }

    /**
     * Returns 0 when the query fails; the cursor and the database are closed in finally either
     * way.
     */
    private static int getAllDataNumber(Context context) {
        BraceletSql braceletSql = BraceletSql.getInstance(context);
        SQLiteDatabase db = braceletSql.openDatabase();
        Cursor cursor = null;
        int number = 0;
        String sql = "SELECT count (*) FROM g1HeartRateTemperature WHERE uploadTag=?";
        try {
            cursor = db.rawQuery(sql, new String[]{"1"});
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
                ShowLog.e("待上传心率温度总条数 :" + number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            braceletSql.closeDatabase();
        }
        return number;
    }
}
