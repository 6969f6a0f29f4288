/*
 * Builds one DynamicHeartRate summary from a run of heart-rate samples and their times, saves such
 * records, and uploads pending ones in batches. uploadData keeps calling upload until a pass sets
 * the shared static isComplete. That happens on no rows, a rejected or empty reply, or an
 * exception. Successful batches are saved back with uploadTag 0.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.DynamicHeartRateData;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.UploadDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DynamicHeartRateUtil {

    /**
     * 通过从设备接收的对象处理需要保存的对象
     *
     * @param dynamicHeartRateData 从设备接收的数据
     */
    public static DynamicHeartRate handleData(ArrayList<Integer> dynamicHeartRateData, ArrayList<Long> testTimes) {
        long userId = AccountManagerUtil.getCurAccountId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        long deviceId = AccountManagerUtil.getCurDeviceId();
        DynamicHeartRate bean = new DynamicHeartRate();
        // Both lists must be non-empty and testTimes at least as long as the readings; an empty
        // list throws here or divides by zero below.
        long startMeasureTime = testTimes.get(0);
        bean.userId = userId;
        bean.deviceType = deviceType;
        bean.deviceId = deviceId;
        bean.measureType = 5;
        bean.uploadTag = 1;
        bean.testTime = DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", startMeasureTime);
        // belongDate is the calendar day of the first sample, taken from the formatted testTime.
        bean.belongDate = DateUtil.changeTime2("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime);
        int maxHeartRate = 0;
        int minHeartRate = 0;
        int avgHeartRate = 0;
        ArrayList<DynamicHeartRateData> heartRateArray = new ArrayList<>();
        for (int i = 0; i < dynamicHeartRateData.size(); i++) {
            int tempHeartRate = dynamicHeartRateData.get(i);
            long tempTime = testTimes.get(i);
            avgHeartRate += tempHeartRate;
            // The first sample seeds min and max. Later zeros never lower the minimum, but a first
            // sample of 0 leaves it at 0.
            if (i == 0) {
                minHeartRate = tempHeartRate;
                maxHeartRate = tempHeartRate;
            } else {
                if (tempHeartRate > maxHeartRate) {
                    maxHeartRate = tempHeartRate;
                } else if (tempHeartRate < minHeartRate && tempHeartRate != 0) {
                    minHeartRate = tempHeartRate;
                }
            }

            DynamicHeartRateData heartRateData = new DynamicHeartRateData();
            heartRateData.hrCount = tempHeartRate;
            heartRateData.testTime = DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", tempTime);
            heartRateArray.add(heartRateData);
        }
        bean.hrCount = maxHeartRate;
        bean.minHeartRate = minHeartRate;
        // Integer mean over all samples, zeros included: 70, 0, 65, 90 give max 90, min 65 and
        // average 225 / 4 = 56.
        bean.avgHeartRate = avgHeartRate / dynamicHeartRateData.size();
        // Each sample is kept with its own formatted time as a JSON array string.
        bean.hrCountRecords = new Gson().toJson(heartRateArray);
        return bean;
    }

    /**
     * 存入数据库
     */
    public static boolean saveData(Context context, List<DynamicHeartRate> data) {
        ShowLog.e("动态心率数据保存到数据库");
        return BraceletSql.getInstance(context).saveDynamicHeartRate(data);
    }

    /**
     * Static and shared by every caller; uploadData resets it before looping.
     */
    private static boolean isComplete = false;

    public static int uploadData(final Context mContext) {

        //获取上传条数
        int totalSize = BraceletSql.getInstance(mContext).getDynamicHeartRateDataNumber(1);
        isComplete = false;
        while (!isComplete) {
            upload(mContext);
        }
        // The count taken before uploading is returned even when the loop stops early on a
        // failure.
        return totalSize;

    }

    /**
     * 上传
     *
     * @param mContext
     */
    private static void upload(Context mContext) {
        // Handles one batch per pass, as returned by queryDynamicHeartRate(1, 0, 100); the loop
        // only ends once this returns nothing or a send fails.
        ArrayList<DynamicHeartRate> heartRateDatas = BraceletSql.getInstance(mContext).queryDynamicHeartRate(1, 0, 100);
        if (null != heartRateDatas && heartRateDatas.size() > 0) {
            // Posts a progress event before every batch, not once per upload.
            EventBus.getDefault().post(new UploadDataEvent(1, mContext.getString(R.string.upload_dynamic_heart_rate_data)));
            ShowLog.e("正在上传的动态心率条数 ：" + heartRateDatas.size());
            try {
                String content = BraceletHelper.getInstance().uploadDynamicHeartRateData(mContext, heartRateDatas);
                if (!TextUtils.isEmpty(content)) {
                    // The reply is parsed without AirUtil's brace check; any exception from
                    // parsing or reading code ends the loop.
                    ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (returnData.code == 0) {
                        ShowLog.i("上传的动态心率成功");
                        for (DynamicHeartRate heartRate : heartRateDatas) {
                            heartRate.uploadTag = 0;
                        }
                        BraceletSql.getInstance(mContext).saveDynamicHeartRate(heartRateDatas);
                    } else {
                        isComplete = true;
                    }

                } else {
                    isComplete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isComplete = true;
            }
        } else {
            isComplete = true;
            ShowLog.e("没有要上传的态心率数据");
        }
    }
}
