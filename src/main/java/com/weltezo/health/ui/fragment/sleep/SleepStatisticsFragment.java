/*
 * Shows a week of sleep statistics: a bar chart of deep and light sleep per day, plus average
 * deep, light and awake times for the selected week. Picking a week in the time picker or swiping
 * the chart keeps the two widgets in step, rebuilds the week's date list and starts a background
 * query. The query pads the database records to one entry per date and hands them back through an
 * EventBus event. That event's callback turns the entries into chart values and averages and
 * refreshes the views.
 */
package com.weltezo.health.ui.fragment.sleep;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseFragment;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.SleepDataOfDay;
import com.weltezo.health.ui.activity.sleepStatistics.SleepStatisticsActivity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.TimeUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.chartView.LoopBarChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SleepStatisticsFragment extends SimpleBaseFragment {

    private LoopBarChartView barChartView;
    private TimePickerView timePickerView;


    private TextView sleepDeep, sleepLight, sleepAwake, SleepTime;
    /**
     * Hours of deep and light sleep per day, indexed by the day's position in dateList; rebuilt by
     * getSleepData.
     */
    private float[] deepNumbers1, lightNumbers1;
    /**
     * Y-axis labels in hours, from 12 at the top down to 0.
     */
    private String[] yTitles = {"12", "10", "8", "6", "4", "2", "0"};
    /**
     * Default day labels starting with Sunday; initView replaces them with resource strings.
     */
    private String[] xTitles = {"日", "一", "二", "三", "四", "五", "六"};
    private ArrayList<SleepDataOfDay> sleepDataBeans;
    /**
     * Dates of the shown week as yyyy-MM-dd. The query thread also compares this reference to tell
     * whether its result is still current.
     */
    private List<String> dateList;
    /**
     * Averages are kept in seconds and formatted by TimeUtil.secToTime2.
     */
    private int averageDeepSleep;
    private int averageLightSleep;
    private int averageAwake;
    private String timeRange;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {

        return View.inflate(getActivity(), R.layout.fragment_sleep_statistic, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because getDateList writes the week header into timePickerView.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        barChartView = (LoopBarChartView) mView.findViewById(R.id.barChartView);
        timePickerView = (TimePickerView) mView.findViewById(R.id.sleep_data_select_layout);

        sleepDeep = (TextView) mView.findViewById(R.id.tv_sleep_deep_number);
        sleepLight = (TextView) mView.findViewById(R.id.tv_sleep_light_number);
        sleepAwake = (TextView) mView.findViewById(R.id.tv_sleep_awake_number);

        SleepTime = (TextView) mView.findViewById(R.id.tv_date);

        // The labels keep the same slot order as the defaults, with the resource named seven in
        // the first slot.
        xTitles = new String[]{
                getResources().getString(R.string.seven),
                getResources().getString(R.string.one),
                getResources().getString(R.string.two),
                getResources().getString(R.string.three),
                getResources().getString(R.string.four),
                getResources().getString(R.string.five),
                getResources().getString(R.string.six)
        };
        barChartView.setMaxValue(12, 8);
        barChartView.setSleep(true);
    }

    private void initData() {
        sleepDataBeans = new ArrayList<>();
        // An empty date selects the week containing today.
        getDateList("");
        getSleepDataFromDataBase();
    }

    private void initListener() {
        // 1 selects the week mode of the time picker
        timePickerView.setCallback(1, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int days) {
                ShowLog.d("选择日期：" + date);
                // Moves the chart by the same number of days the picker moved, so both show one
                // week.
                barChartView.scroll(days);

                // When compareTime reports true, the chart may not scroll further right.
                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);

                } else {
                    barChartView.setCanScrolltoRright(true);

                }

                // Clears the bars while the new week is queried.
                barChartView.setData(xTitles, yTitles, null, null);
                // The picker reports yyyy.MM.dd, but the date list and the database use
                // yyyy-MM-dd.
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);
                getDateList(newDate);
                getSleepDataFromDataBase();
            }
        });

        barChartView.setListener(new LoopBarChartView.ChangeListener() {
            @Override
            public void callback(int days) {
                // A swipe on the chart drives the picker, then the same refresh runs as for a
                // picker selection.
                timePickerView.changeTime(days);
                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }
                barChartView.setData(xTitles, yTitles, null, null);
                String date = timePickerView.getSelectTime();
                ShowLog.d("日期时间 ：" + date);
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);
                getDateList(newDate);
                getSleepDataFromDataBase();

            }
        });
    }

    /**
     * Builds dateList for the week containing date, or for the current week when date is empty,
     * and shows the range in the picker. For example, a week from 2023-03-05 to 2023-03-11 shows
     * as "03.05 - 03.11".
     */
    private void getDateList(String date) {
        if (TextUtils.isEmpty(date)) {
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd",
                    DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        } else {
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", date);
        }
        ShowLog.d("日期组合：" + dateList.toString());
        if (dateList != null && dateList.size() > 0) {
            String startTime = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0));
            String endTime = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(dateList.size() - 1));
            timePickerView.setDateStr(startTime + " - " + endTime);
        }
    }

    private void getSleepDataFromDataBase() {
        // The query runs off the UI thread. Results are applied later, in the posted event's
        // callback.
        new SleepQueryThread().start();
    }

    /**
     * Converts seconds to hours for the chart: 27000 s becomes 27000 / 60 / 60 = 7.5. It also sums
     * the seconds for the averages.
     */
    private void getSleepData() {
        deepNumbers1 = null;
        lightNumbers1 = null;
        deepNumbers1 = new float[7];
        lightNumbers1 = new float[7];
        averageDeepSleep = 0;
        averageLightSleep = 0;
        averageAwake = 0;
        // Each bean fills the slot of its position, so at most seven beans fit the arrays.
        for (int i = 0; i < sleepDataBeans.size(); i++) {
            SleepDataOfDay bean = sleepDataBeans.get(i);
            deepNumbers1[i] = bean.deepSleep * 1.0f / 60 / 60;
            lightNumbers1[i] = bean.lightSleep * 1.0f / 60 / 60;
            averageDeepSleep += (int) bean.deepSleep;
            averageLightSleep += (int) bean.lightSleep;
            averageAwake += (int) bean.sober;

        }

        // Integer averages over every date, including padded empty days. For example, three nights
        // of 28800 s in a week give 86400 / 7 = 12342 s.
        averageDeepSleep /= sleepDataBeans.size();
        averageLightSleep /= sleepDataBeans.size();
        averageAwake /= sleepDataBeans.size();
        // Builds the period label from the first and last dates, using the month-day format
        // resource.
        timeRange = DateUtil.changeTime2("yyyy-MM-dd", getString(R.string.time_format_month_day), dateList.get(0)) + " - " + DateUtil.changeTime2("yyyy-MM-dd", getString(R.string.time_format_month_day), dateList.get(dateList.size() - 1));
    }

    /**
     * Reads the fields filled by getSleepData, so it must run after it.
     */
    private void updateSleepData() {
        sleepDeep.setText(TimeUtil.secToTime2(averageDeepSleep));
        sleepLight.setText(TimeUtil.secToTime2(averageLightSleep));
        sleepAwake.setText(TimeUtil.secToTime2(averageAwake));
        SleepTime.setText(timeRange);

        barChartView.setData(xTitles, yTitles, deepNumbers1, lightNumbers1);
    }


    /**
     * Loads one week of sleep records and pads them to one entry per date in dateList order.
     */
    private class SleepQueryThread extends Thread {
        /**
         * Taken when the thread is constructed, which happens on the caller's thread inside
         * getSleepDataFromDataBase.
         */
        private final SleepStatisticsActivity activity = (SleepStatisticsActivity) getActivity();

        @Override
        public void run() {
            // Read when run starts and kept as a token of which selection this result belongs to.
            final List<String> days = dateList;
            final ArrayList<SleepDataOfDay> beans = new ArrayList<>();

            // One range query from the first to the last date. The loop below then matches each
            // record to its day by belongDate.
            List<SleepDataOfDay> sleepBeanList = BraceletSql.getInstance(activity).querySleepData(days.get(0), days.get(days.size() - 1));
            for (int i = 0; i < days.size(); i++) {
                boolean isAdd = false;
                if (sleepBeanList != null && sleepBeanList.size() > 0) {
                    String date = days.get(i);
                    // Only the first record matching a date is used; any later duplicates are
                    // ignored.
                    for (SleepDataOfDay temp : sleepBeanList) {
                        if (temp.belongDate.equals(date)) {
                            isAdd = true;
                            beans.add(temp);
                            break;
                        }
                    }
                    // A default SleepDataOfDay stands for a day with no record, so the bean count
                    // always equals the date count.
                    if (!isAdd) {
                        SleepDataOfDay bean = new SleepDataOfDay();
                        beans.add(bean);

                    }
                } else {
                    SleepDataOfDay bean = new SleepDataOfDay();
                    beans.add(bean);
                }
            }
            ShowLog.d("睡眠数据 : 睡眠数据的数量 ：" + beans.size() + "     " + beans.toString());
            // The result returns through the default EventBus. onFinish then applies it to the
            // fragment's fields and views.
            EventBus.getDefault().post(new NetworkEvent(activity, 0, new NetworkEvent.OnFinishedListener() {
                @Override
                public void onFinish() {
                    // A newer selection reassigns dateList, which makes this older result stale. A
                    // fragment no longer added can't read resources or update its views.
                    if (days != dateList || !isAdded()) {
                        return;
                    }
                    sleepDataBeans = beans;
                    getSleepData();
                    updateSleepData();
                }
            }));
        }
    }
}
