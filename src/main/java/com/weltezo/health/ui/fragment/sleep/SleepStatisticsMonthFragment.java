/*
 * Shows a month of sleep statistics: a bar chart of deep and light sleep per day, plus average
 * deep, light and awake times for the selected month. Picking a month in the time picker or
 * swiping the chart keeps the two widgets in step and recomputes the month's length and date list.
 * It then starts a background query. The query pads the records to one entry per date and posts
 * them through EventBus. That event's callback fills the chart arrays and averages and refreshes
 * the views.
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

public class SleepStatisticsMonthFragment extends SimpleBaseFragment {

    private LoopBarChartView barChartView;
    private TimePickerView timePickerView;
    private TextView sleepDeep, sleepLight, sleepAwake, sleepTime;
    /**
     * Hours of deep and light sleep per day, sized to dayNumber and indexed by the day's position
     * in dateList.
     */
    private float[] deepNumbers1, lightNumbers1;
    private String[] yTitles = {"12", "10", "8", "6", "4", "2", "0"};
    /**
     * X-axis labels at days 1, 7, 14, 21 and 28 of the month.
     */
    private String[] xTitles = {"1", "7", "14", "21", "28"};
    private ArrayList<SleepDataOfDay> sleepDataBeans;
    /**
     * Dates of the shown month as yyyy-MM-dd. The query thread compares this reference to tell
     * whether its result is still current.
     */
    private List<String> dateList;
    private int averageDeepSleep;
    private int averageLightSleep;
    private int averageAwake;
    private String timeRange;
    /**
     * Number of days in the selected month; it sizes the chart arrays and is passed to the chart.
     */
    private int dayNumber;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_sleep_month_statistic, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView();
        // initView must come first, because it sets up the picker and chart that later steps use.
        initData();
        initListener();
    }

    private void initView() {
        barChartView = (LoopBarChartView) mView.findViewById(R.id.barChartView);
        timePickerView = (TimePickerView) mView.findViewById(R.id.sleep_data_select_layout);

        sleepDeep = (TextView) mView.findViewById(R.id.tv_sleep_deep_number);
        sleepLight = (TextView) mView.findViewById(R.id.tv_sleep_light_number);
        sleepAwake = (TextView) mView.findViewById(R.id.tv_sleep_awake_number);

        sleepTime = (TextView) mView.findViewById(R.id.time);

        timePickerView.setDateFormat(getString(R.string.time_format_month));
        barChartView.setMaxTitle("12");
        barChartView.setMaxValue(12, 8);
        barChartView.setSleep(true);
        barChartView.setMonth(true);
    }

    private void initData() {
        sleepDataBeans = new ArrayList<>();
        // An empty date selects the current month, for both the day count and the date list.
        dayNumber = getDayNumberOfMonth("");
        getMonth("");
        getSleepDataFromDataBase();

    }

    private void initListener() {
        // 2 selects the month mode of the time picker
        timePickerView.setCallback(2, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int days) {

                // Moves the chart by the same amount the picker moved.
                barChartView.scroll(days);

                // When compareTime reports true, the chart may not scroll further right.
                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }

                // The picker date is in yyyy.MM.dd, the format getDayNumberOfMonth parses.
                // dayNumber is updated before the empty chart is drawn with it.
                dayNumber = getDayNumberOfMonth(date);
                barChartView.setData(xTitles, yTitles, null, null,dayNumber);
                getMonth(date);
                getSleepDataFromDataBase();
            }
        });
        barChartView.setListener(new LoopBarChartView.ChangeListener() {
            @Override
            public void callback(int months) {
                // A swipe on the chart moves the picker by the same count, then the same refresh
                // runs as for a picker selection.
                timePickerView.changeTime(months);
                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }

                String date = timePickerView.getSelectTime();
                ShowLog.d("日期时间 ：" + date);

                dayNumber = getDayNumberOfMonth(date);
                barChartView.setData(xTitles, yTitles, null, null,dayNumber);
                getMonth(date);

                getSleepDataFromDataBase();

            }
        });
    }

    private void getSleepDataFromDataBase() {
        new SleepQueryThread().start();
    }

    /**
     * Returns the day count of the month containing date, given as yyyy.MM.dd, or of the current
     * month when date is empty. For example, a February date in a non-leap year gives 28.
     */
    private int getDayNumberOfMonth(String date) {
        int monthNumber;
        if (TextUtils.isEmpty(date)) {
            monthNumber = DateUtil.getDaysOfMonth("yyyy.MM.dd", DateUtil.convertDateToString("yyyy.MM.dd", new Date()));
        } else {
            monthNumber = DateUtil.getDaysOfMonth("yyyy.MM.dd", date);
        }
        ShowLog.d("月天数 ：" + monthNumber);
        return monthNumber;
    }

    /**
     * Builds dateList for the month containing the given yyyy.MM.dd date, converting it to
     * yyyy-MM-dd first, or for the current month when the date is empty.
     */
    private void getMonth(String month) {
        if (TextUtils.isEmpty(month)) {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        } else {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", month));
        }
        ShowLog.d("当前月的日期集合：" + dateList.toString());

    }


    /**
     * Converts seconds to hours per day, so 27000 s becomes 7.5. It also sums the seconds for the
     * averages over every date in the month.
     */
    private void getSleepData() {
        deepNumbers1 = null;
        lightNumbers1 = null;
        deepNumbers1 = new float[dayNumber];
        lightNumbers1 = new float[dayNumber];
        averageDeepSleep = 0;
        averageLightSleep = 0;
        averageAwake = 0;
        // Each bean fills the slot of its position, so the bean count must not exceed dayNumber.
        for (int i = 0; i < sleepDataBeans.size(); i++) {
            SleepDataOfDay bean = sleepDataBeans.get(i);
            deepNumbers1[i] = bean.deepSleep * 1.0f / 60 / 60;
            lightNumbers1[i] = bean.lightSleep * 1.0f / 60 / 60;
            averageDeepSleep += (int) bean.deepSleep;
            averageLightSleep += (int) bean.lightSleep;
            averageAwake += (int) bean.sober;

        }

        // Integer averages include padded empty days. For example, 10 nights of 28800 s in a
        // 30-day month give 288000 / 30 = 9600 s.
        averageDeepSleep /= sleepDataBeans.size();
        averageLightSleep /= sleepDataBeans.size();
        averageAwake /= sleepDataBeans.size();
        // The label shows only the month of the first date, in the month format resource.
        timeRange = DateUtil.changeTime2("yyyy-MM-dd", getString(R.string.time_format_month), dateList.get(0));
    }

    /**
     * Reads the fields filled by getSleepData, so it must run after it.
     */
    private void updateSleepData() {
        sleepDeep.setText(TimeUtil.secToTime2(averageDeepSleep));
        sleepLight.setText(TimeUtil.secToTime2(averageLightSleep));
        sleepAwake.setText(TimeUtil.secToTime2(averageAwake));

        sleepTime.setText(timeRange);
        barChartView.setData(xTitles, yTitles, deepNumbers1, lightNumbers1,dayNumber);
    }

    /**
     * Loads one month of sleep records and pads them to one entry per date.
     */
    private class SleepQueryThread extends Thread {
        /**
         * Captured when the thread is constructed, so the query uses the date list current when it
         * was started. This reference also serves as the staleness token in onFinish.
         */
        private final List<String> dates = dateList;
        private final SleepStatisticsActivity activity = (SleepStatisticsActivity) getActivity();

        @Override
        public void run() {
            final ArrayList<SleepDataOfDay> beans = new ArrayList<>();

            // One range query from the first to the last date of the month. Each record is then
            // matched to its day by belongDate.
            List<SleepDataOfDay> sleepBeanList = BraceletSql.getInstance(activity).querySleepData(dates.get(0), dates.get(dates.size() - 1));
            for (int i = 0; i < dates.size(); i++) {
                boolean isAdd = false;
                if (sleepBeanList != null && sleepBeanList.size() > 0) {
                    String date = dates.get(i);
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
                    if (dates != dateList || !isAdded()) {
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
