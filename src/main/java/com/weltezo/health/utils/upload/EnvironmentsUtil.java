/*
 * Turns environment readings received from the band into local records marked as pending upload,
 * then sends the pending rows to the server in batches. handleData maps each reading and hands the
 * whole list to saveData. uploadEnvironmentData first counts the pending rows, then calls upload
 * repeatedly until the shared isComplete flag is set. Each upload pass reads the rows tagged 1 and
 * sends them; on a success reply it saves them again with tag 0, so the next pass only fetches
 * rows that are still pending.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.UploadDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnvironmentsUtil {
    /**
     * Loop flag shared by uploadEnvironmentData and upload. It is static, so every run of the loop
     * reads and writes the same value; upload sets it once nothing is left or a batch fails.
     */
    private static boolean isComplete = false;

    public static void handleData(Context context, ArrayList<Environment> bleData) {
        long userID = AccountManagerUtil.getCurAccountId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        long deviceId = AccountManagerUtil.getCurDeviceId();

        ArrayList<EnvironmentData> environmentData = new ArrayList<>();
        for (Environment environment : bleData) {
            EnvironmentData data = new EnvironmentData();
            data.userId = userID;
            data.testTime = environment.testTime;
            // Reformats the full timestamp down to its day part so readings can be grouped by day,
            // which assumes testTime is written in the first pattern.
            data.belongDate = DateUtil.changeTime2("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", data.testTime);
            data.temperature = environment.temperature;
            data.humidity = environment.humidity;
            data.press = environment.press;
            data.measureType = 2;
            data.deviceType = deviceType;
            data.deviceId = deviceId;
            // 1 = not yet uploaded
            data.uploadTag = 1;

            environmentData.add(data);
        }
        saveData(context, environmentData);
    }

    /**
     * Writes the whole list in one database call and returns whatever that call reports.
     */
    public static boolean saveData(Context context, List<EnvironmentData> datas) {
        Boolean isSuccess = BraceletSql.getInstance(context).saveEnvironmentData(datas);
        return isSuccess;
    }

    public static int uploadEnvironmentData(Context mContext) {
        // Counted before any upload, so the returned value is the number of rows pending at the
        // start, not the number actually sent.
        int totalSize = getAllDataNumber(mContext, 1);
        // The reset is needed because the flag stays true after the previous run; without it the
        // loop body would never run.
        isComplete = false;
        while (!isComplete) {
            upload(mContext);
        }
        return totalSize;
    }

    private static void upload(Context mContext) {
        ArrayList<EnvironmentData> environmentDatas = BraceletSql.getInstance(mContext).queryEnvironmentDataByTag(1);
        if (environmentDatas != null && environmentDatas.size() > 0) {
            EventBus.getDefault().post(new UploadDataEvent(1, mContext.getString(R.string.upload_environment_data)));
            ShowLog.e("正在上传的环境数据条数 ：" + environmentDatas.size());
            try {
                String content = BraceletHelper.getInstance().uploadEnvironmentData(mContext, environmentDatas);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson reData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    // Only a zero code counts as success; any other code stops the loop and leaves
                    // the rows tagged 1 for a later run.
                    if (reData.code == 0) {
                        ShowLog.i("上传环境数据成功");
                        for (EnvironmentData sportData : environmentDatas) {
                            sportData.uploadTag = 0;
                        }
                        // The loop only moves on because these rows, saved again with tag 0, no
                        // longer match the tag-1 query on the next pass.
                        BraceletSql.getInstance(mContext).saveEnvironmentData(environmentDatas);
                    } else {
                        isComplete = true;
                    }
                } else {
                    isComplete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network or parse failure ends the loop instead of resending the same batch
                // again and again.
                isComplete = true;
            }
        } else {
            isComplete = true;
            ShowLog.e("没有要上传的环境数据");
        }
    }

    /**
     * Counts the rows with the given tag and returns 0 if the query fails or yields no row; the
     * cursor and the database handle are released in finally on every path.
     */
    private static int getAllDataNumber(Context context, int tag) {
        BraceletSql braceletSql = BraceletSql.getInstance(context);
        SQLiteDatabase db = braceletSql.openDatabase();
        Cursor cursor = null;
        int number = 0;
        String sql = "SELECT count (*) FROM environmentTable WHERE uploadTag=?";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tag)});
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
                ShowLog.e("待上传环境总条数 :" + number);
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
