/*
 * Fetches heart-rate records for the current account page by page on a background thread and
 * stores them in the local database, then reads one day's records back and reshapes them for the
 * chart and the list. A fetch loop that completes ends with that database read, so subscribers get
 * a NetworkEvent2 with code 0. When the response fails or is malformed, a NetworkEvent with an
 * error code is posted before it. The database result pairs seconds since midnight with heart-rate
 * counts.
 */
package com.weltezo.health.ui.g1.activity.heartRateMonitor;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.entity.HeartRateRequestBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: HeartRateG1Model<br>
 * @Description: 心率模块<br>
 */
public class HeartRateG1Model implements HeartRateG1Contract.Model {

    @Override
    public void getDataFromService(final SimpleBaseActivity activity, final int method, final String date) {
        // Network and database work run on a new thread, so the final database read and the
        // EventBus posts also happen off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                // startId is sent as idFlag on every request; page stays 1, so only idFlag changes
                // between passes, and 0 is used when nothing is stored.
                long startId = 0;
                HeartRateRequestBody body = new HeartRateRequestBody();
                body.userId = AccountManagerUtil.getCurAccountId();
                body.deviceType = AccountManagerUtil.getCurDeviceType();
                body.page = 1;
                body.pageSize = 100;
                body.measureType = null;
                // 开始循环
                while (!isComplete) {
                    // The stored update marker is re-read on each pass; when it holds a value it
                    // replaces startId, so the id set at the end of the previous pass is used only
                    // if no marker is stored.
                    DataUpdateTime updateTime = BraceletSql.getInstance(activity).queryUpdateTime
                            (AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (updateTime != null && !TextUtils.isEmpty(updateTime.heartRate)) {
                        ShowLog.e("增量更新对象 : " + updateTime.toString());
                        ShowLog.e("心率增量更新ID : " + updateTime.heartRate);
                        startId = Long.parseLong(updateTime.heartRate);
                    }
                    body.idFlag = startId;
                    try {
                        String content = BraceletHelper.getInstance().getG1HeartRateData(activity, body);
                        // Only a non-empty body that starts with { and ends with } is parsed;
                        // anything else ends the loop and posts NetworkEvent code -500.
                        if (!TextUtils.isEmpty(content) && content.startsWith("{") && content
                                .endsWith("}")) {
                            ReturnListDataJson<HeartRateG1Data> bean = ReturnListDataJson.fromJson
                                    (content, HeartRateG1Data.class);
                            if (bean.code == 0) {
                                if (bean.data != null && bean.data.size() > 0) {
                                    List<HeartRateG1Data> heartRates = bean.data;
                                    for (HeartRateG1Data temp : heartRates) {
                                        // Each record gets belongDate, the yyyy-MM-dd day of its
                                        // yyyy-MM-dd HH:mm:ss testTime, before saving.
                                        temp.belongDate = DateUtil.changeTime
                                                ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                                                        temp.testTime);
                                    }
                                    boolean isSave = BraceletSql.getInstance(activity)
                                            .saveHeartRateTemperatureData(heartRates);
                                    if (isSave) {
                                        // The last record's id in the saved batch becomes the next
                                        // idFlag and is persisted through AccountManagerUtil.
                                        startId = Long.parseLong(heartRates.get(heartRates.size() - 1).id);
                                        AccountManagerUtil.saveG1HeartRateUpdateTime
                                                (startId + "");
                                    } else {
                                        isComplete = true;
                                    }
                                } else {
                                    // An empty page ends the loop.
                                    isComplete = true;
                                }
                            } else {
                                isComplete = true;
                                // A non-zero server code is forwarded to subscribers as a
                                // NetworkEvent before the local read.
                                EventBus.getDefault().post(new NetworkEvent(activity,
                                        bean.code));
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, -500));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    } finally {
                        // The finally block runs the day's database read once, on whichever pass
                        // marks the loop complete, including the exception path.
                        if (isComplete) {
                            getDataFromDataBase(activity, method, date);
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    public void getDataFromDataBase(SimpleBaseActivity activity, final int method, final String date) {
        // The query window runs from midnight of the selected day to midnight of the next, so date
        // must be in yyyy-MM-dd form.
        String currentDateTime = date + " 00:00:00";
        String nextDateTime = DateUtil.addDate("yyyy-MM-dd", date, "dd", 1) + " 00:00:00";
        ArrayList<HeartRateG1Data> list = BraceletSql.getInstance(activity)
                .queryG1HeartRateData1(currentDateTime, nextDateTime, AccountManagerUtil
                        .getCurDeviceType(), true);
        HeartRateDataOfTime heartRateDataOfTime = null;
        // An empty result still posts code 0 but with a null payload, which the activity logs as
        // no data.
        if (list.size() > 0) {
            ShowLog.i("从数据库查询：" + list.toString());
            heartRateDataOfTime = doWithData(list, date);
        }
        EventBus.getDefault().post(new NetworkEvent2(activity, 0, heartRateDataOfTime));
    }

    /**
     * Builds parallel arrays: times[i] is seconds since midnight for record i's testTime, so
     * 08:30:15 gives 8*3600 + 30*60 + 15 = 30615, and values[i] is its hrCount.
     */
    private HeartRateDataOfTime doWithData(ArrayList<HeartRateG1Data> datas, String date) {
        int[] timeValues = new int[datas.size()];
        int[] dataValues = new int[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            HeartRateG1Data tempData = datas.get(i);
            int[] timeArray = DateUtil.getTimeByte("yyyy-MM-dd HH:mm:ss",
                    tempData.testTime);
            timeValues[i] = timeArray[3] * 3600 + timeArray[4] * 60 + timeArray[5];
            dataValues[i] =   tempData.hrCount;
        }
        HeartRateDataOfTime heartRateDataOfTime = new HeartRateDataOfTime();
        heartRateDataOfTime.times = timeValues;
        heartRateDataOfTime.values = dataValues;
        // The reverse happens after the arrays are filled, so the chart arrays keep query order
        // while list, the same list object reversed in place, runs the other way.
        Collections.reverse(datas);
        heartRateDataOfTime.list = datas;
        return heartRateDataOfTime;
    }

    /**
     * Result posted inside NetworkEvent2; times and values have equal length, one entry per
     * record.
     */
    public class HeartRateDataOfTime {
        public int[] times;
        public int[] values;
        public ArrayList<HeartRateG1Data> list;
    }
}
