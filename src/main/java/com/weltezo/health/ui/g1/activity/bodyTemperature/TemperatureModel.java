/*
 * Loads skin temperature readings, first by paging new records from the server into the local
 * database and then by reading one day back out of the database. The server sync runs on a new
 * thread and loops, using a saved record id as an incremental start point, until a page is empty,
 * saving fails or an error occurs. Each of these exits falls through to the database read. That
 * read turns the day's records into matching value and seconds-of-day arrays for the chart, plus
 * the record list, and posts them as a code-0 NetworkEvent2, or null when the day has none.
 */
package com.weltezo.health.ui.g1.activity.bodyTemperature;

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

public class TemperatureModel implements TemperatureContract.Model {

    @Override
    public void getDataFromService(final SimpleBaseActivity context, final int type, final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                //增量更新查询类
                long startId = 0;
                HeartRateRequestBody body = new HeartRateRequestBody();
                body.userId = AccountManagerUtil.getCurAccountId();
                body.deviceType = AccountManagerUtil.getCurDeviceType();
                // page stays 1 and pageSize 100 on every request, so paging moves forward only
                // through idFlag.
                body.page = 1;
                body.pageSize = 100;
                body.measureType = null;
                while (!isComplete) {
                    //增量更新flag
                    DataUpdateTime mDataUpdateTime = BraceletSql.getInstance(context).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (mDataUpdateTime != null && !TextUtils.isEmpty(mDataUpdateTime.heartRate)) {
                        ShowLog.e("增量更新对象 : " + mDataUpdateTime.toString());
                        ShowLog.e("手表皮温增量更新ID : " + mDataUpdateTime.heartRate);
                        startId = Long.parseLong(mDataUpdateTime.heartRate);
                    }
                    body.idFlag = startId;

                    try {
                        String result = BraceletHelper.getInstance().getG1HeartRateData(context, body);
                        // Only a non-empty response wrapped in braces is parsed; anything else
                        // ends the loop and posts a -500 NetworkEvent.
                        if (!TextUtils.isEmpty(result) && result.startsWith("{") && result.endsWith("}")) {
                            ReturnListDataJson<HeartRateG1Data> bean = ReturnListDataJson.fromJson(result, HeartRateG1Data.class);
                            if (bean.code == 0) {
                                if (bean.data != null && bean.data.size() > 0) {
                                    List<HeartRateG1Data> datas = bean.data;
                                    for (HeartRateG1Data data : datas) {
                                        // belongDate keeps only the yyyy-MM-dd part of testTime,
                                        // which lets the records be grouped by day.
                                        data.belongDate = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", data.testTime);
                                    }
                                    boolean isInsert = BraceletSql.getInstance(context).saveHeartRateTemperatureData(datas);
                                    if (isInsert) {
                                        // The last record's id becomes the next start id and is
                                        // persisted, so the next pass and later syncs continue
                                        // from there.
                                        startId = Long.parseLong(datas.get(datas.size() - 1).id);
                                        AccountManagerUtil.saveG1HeartRateUpdateTime("" + startId);
                                    } else {
                                        isComplete = true;
                                    }
                                } else {
                                    isComplete = true;
                                }
                            } else {
                                isComplete = true;
                                EventBus.getDefault().post(new NetworkEvent(context, bean.code));
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(context, -500));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new NetworkEvent(context, -500));
                    } finally {
                        // However the loop ends, including by exception, the finally block loads
                        // the requested day from the database, which posts the code-0 event the
                        // activity is waiting for.
                        if (isComplete) {
                            getDataFromDataBase(context, type, date);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void getDataFromDataBase(SimpleBaseActivity context, int type, String date) {
        // The query covers the given day from its midnight up to the following day's midnight.
        String startDate = date + " 00:00:00";
        String endDate = DateUtil.addDate("yyyy-MM-dd", date, "dd", 1) + " 00:00:00";
        ArrayList<HeartRateG1Data> datas = BraceletSql.getInstance(context).queryG1HeartRateData1(startDate, endDate, type,true);
        TemperatureDataOfTime dataOfTime = null;
        // A day with no records posts null, which the activity logs as having no data.
        if (datas.size() > 0) {
            ShowLog.d("从数据库查询：" + datas.toString());
            dataOfTime = doWithData(datas,date);
        }
        EventBus.getDefault().post(new NetworkEvent2(context, 0, dataOfTime));
    }


    private TemperatureDataOfTime doWithData(ArrayList<HeartRateG1Data> datas, String date) {
        int[] y = new int[datas.size()];
        int[] times = new int[datas.size()];
        for (int index = 0; index < datas.size(); index++) {
            HeartRateG1Data data = datas.get(index);
            //处理时间
            int[] calendarData = DateUtil.getTimeByte("yyyy-MM-dd HH:mm:ss", data.testTime);
            // Seconds since midnight, taking indexes 3 to 5 as hour, minute and second; for
            // example 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
            times[index] = calendarData[3] * 3600 + calendarData[4] * 60  + calendarData[5];
            if (AccountManagerUtil.getCurUnit() == 0) { // 摄氏度
                y[index] = (int) data.surfaceTem;
            } else {
                if(data.surfaceTem > 0){
                    // Both units truncate to int, so fractions are dropped; for example 33.6 gives
                    // 33.6*1.8+32 = 92.48, stored as 92. Readings of zero or below are left
                    // unconverted.
                    y[index] = (int) (data.surfaceTem * 1.8 + 32);
                }else{
                    y[index] = (int) data.surfaceTem;
                }
            }

        }
        TemperatureDataOfTime dataOfTime = new TemperatureDataOfTime();
        dataOfTime.times = times;
        dataOfTime.values = y;
        // The list is reversed in place after the arrays are filled, so the chart keeps the query
        // order and the list shows it reversed.
        Collections.reverse(datas);
        dataOfTime.list = datas;
        return dataOfTime;
    }

    /**
     * Payload of the code-0 event: values and times line up by index, while list holds the same
     * records in reverse order.
     */
    public class TemperatureDataOfTime {
        public int[] values;
        public int[] times;
        public ArrayList<HeartRateG1Data> list;
    }

}
