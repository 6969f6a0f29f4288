/*
 * Loads heart-rate readings for a date range and turns them into per-day statistics, delivered
 * over EventBus rather than returned. The service method runs on its own thread, saves any
 * downloaded records through BraceletSql and reports failures as NetworkEvent; it always ends with
 * the week database query. The database methods query the range, group the readings by day with
 * doWithData, and post NetworkEvent2 for a week or NetworkEvent3 for a month, each with code 0.
 * Callers must subscribe to the matching event to get the data.
 */
package com.weltezo.health.ui.fragment.hrRecordFragment;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateData;
import com.weltezo.health.entity.HeartRateStatisticsData;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntegralHeartRateModel implements HeartRateContract.Model {

    /**
     * 获取心率集成数据
     * @param context
     * @param startTime
     * @param endTime
     */
    @Override
    public void getIntegralHeartRateDataFromService(SimpleBaseActivity context,String startTime,String endTime) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The finally block queries the database on this thread whatever happens, so the
                // week view still gets a NetworkEvent2 with stored data after a failed download.
                try {
                    // The fetch takes only the context; startTime and endTime are not sent and
                    // only bound the database read.
                    String result = BraceletHelper.getInstance().getHeartRateData(context);
                    if (!TextUtils.isEmpty(result)) {
                        ReturnListDataJson<HeartRateData> json = ReturnListDataJson.fromJson(result,HeartRateData.class);
                        if (json.code == 0){
                            // On code 0, currentTime is saved as the last update time even when no
                            // data came back.
                            AccountManagerUtil.saveIntegralHeartRateUpdateTime(json.currentTime);
                            if (json.data!=null && json.data.size() > 0){
                                for (HeartRateData bean:json.data){
                                    // Each record is saved one at a time before the database is
                                    // read back.
                                    BraceletSql.getInstance(context).saveIntegralHeartRateData(bean);
                                }
                            }
                        }else{
                            // A non-zero service code is forwarded unchanged.
                            EventBus.getDefault().post(new NetworkEvent(context, json.code));
                        }
                    }else{
                        // An empty response and any exception both report -500.
                        EventBus.getDefault().post(new NetworkEvent(context,-500));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent(context,-500));
                    e.printStackTrace();
                }finally {
                    //将数据库中相关时间的数据返回
                    getIntegralHeartRateDataFromDataBase(context, startTime, endTime);
                }
            }
        });
        thread.start();
    }

    /**
     * 在数据库获取数据(周数据)
     * @param context 上下文
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    @Override
    public void getIntegralHeartRateDataFromDataBase(SimpleBaseActivity context, String startTime, String endTime) {
        // startTime and endTime pass straight through; the fragments supply them as "yyyy-MM-dd
        // HH:mm:ss" strings.
        ArrayList<HeartRateData> list = BraceletSql.getInstance(context).queryIntegralHeartData(startTime, endTime);
        if (list != null && list.size() > 0) {
            ShowLog.e("周数据查询结果：" + list.toString());
        }

        // Type 0 selects the week layout; only startTime is used to rebuild the days.
        HeartRateStatisticsData statisticsData = doWithData(list, startTime, 0);

        // Posted from the calling thread, which is the background thread when this is reached from
        // the service method.
        EventBus.getDefault().post(new NetworkEvent2(context, 0, statisticsData));
    }

    /**
     * 在数据库获取数据(月数据)
     * @param context 上下文
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    @Override
    public void getIntegralHeartRateMonthDataFromDataBase(SimpleBaseActivity context, String startTime, String endTime) {
        ArrayList<HeartRateData> list = BraceletSql.getInstance(context).queryIntegralHeartData(startTime, endTime);
        if (list != null && list.size() > 0) {
            ShowLog.e("月数据查询结果：" + list.toString());
        }

        // Type 1 selects the month layout, so the result has one slot per day of startTime's
        // month.
        HeartRateStatisticsData statisticsData = doWithData(list, startTime,1);
        EventBus.getDefault().post(new NetworkEvent3(context, 0, statisticsData));
    }

    /**
     * 对从数据库中获取的数据做处理
     * @param list 数据库中获取的数据
     * @param startTime 起始时间
     * @param type 0 周--1月
     */
    private HeartRateStatisticsData doWithData(ArrayList<HeartRateData> list,String startTime,int type){

        List<String> dayList;
        if (type==0){
            // startTime is cut to its day, and the days of its week become the result's dateList,
            // so the buckets follow the calendar rather than the query bounds.
            dayList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", startTime));
        }else{
            dayList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", startTime));
        }
        ShowLog.e(dayList.toString());
        // Holds sums at first; the loop below divides them in place into averages.
        int[] dailyAverages = new int[dayList.size()];
        int[] countPerHourPerDay = new int[dayList.size()];

        //将一周和一月的数据组装成集合
        ArrayList<ArrayList<HeartRateData>> dayDataLists = new ArrayList<>();
        // One empty list per day, so days without readings still have a slot.
        for (int i = 0; i < dayList.size(); i++) {
            ArrayList<HeartRateData> dayDataList = new ArrayList<>();
            dayDataLists.add(dayDataList);
        }

        //对查询结果数据进行处理-按天累加心率值和测量次数
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HeartRateData bean = list.get(i);
                // Only the day part of testTime is compared, so all readings of one day share a
                // bucket; readings whose day is not in dayList are dropped.
                String testDate = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime);
                int value = bean.hrCount;
                for (int j = 0; j < dayList.size(); j++) {
                    if (testDate.equals(dayList.get(j))) {
                        dailyAverages[j] = dailyAverages[j] + value;
                        countPerHourPerDay[j] = countPerHourPerDay[j] + 1;
                        dayDataLists.get(j).add(bean);
                    }
                }
            }
        }
        //求每天的平均值
        for (int i = 0; i < dailyAverages.length; i++) {
            // Integer division truncates: readings of 70 and 75 sum to 145, and 145 / 2 gives 72.
            // A day with no readings keeps its sum of 0 and shows as 0.
            int readingCount = countPerHourPerDay[i];
            if (readingCount == 0) {
                dailyAverages[i] = dailyAverages[i];
            } else {
                dailyAverages[i] = dailyAverages[i] / readingCount;
            }
        }
        ShowLog.e("每天的整点心率测量次数" + Arrays.toString(countPerHourPerDay));
        ShowLog.e("每天的整点心率平均值" + Arrays.toString(dailyAverages));

        // averageData[i], dateList.get(i) and dayDataLists.get(i) all describe the same day.
        HeartRateStatisticsData statisticsData = new HeartRateStatisticsData();
        statisticsData.averageData = dailyAverages;
        statisticsData.dateList = dayList;
        statisticsData.dayDataLists = dayDataLists;

        return statisticsData;
    }
}
