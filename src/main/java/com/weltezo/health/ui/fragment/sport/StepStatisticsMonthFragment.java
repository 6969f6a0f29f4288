/*
 * Shows one month of step data as a bar chart of daily walk and run counts, plus monthly averages
 * for walking, running, calories and mileage. Startup sets up the views and picks the y-axis scale
 * from the user's step target, then loads the current month. Picking a date in the picker or
 * swiping the chart both recompute the month's day count and date list, reset the figures to zero
 * and start a new query. QueryThread reads the database off the UI thread, pads the rows to one
 * entry per day and returns them through an EventBus event. Its onFinish fills the chart and
 * labels only if the month has not changed since the query began.
 */
package com.weltezo.health.ui.fragment.sport;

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
import com.weltezo.health.entity.SportDataOfDay;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.activity.stepStatistics.StepStatisticsActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.chartView.LoopBarChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示月计步统计页面
 */
public class StepStatisticsMonthFragment extends SimpleBaseFragment {

    /*柱状图*/
    private LoopBarChartView barChartView;
    /*底部控件*/
    private TimePickerView timePickerView;

    private TextView tv_month;
    private TextView tv_walk;
    private TextView tv_run;
    private TextView tv_calorie;
    private TextView tv_mileage;

    /**
     * Both values start at 0 and are set by createYTitle, which has to run before they are passed
     * to the chart.
     */
    private int maxValue;//最大步数
    private int targetValue;//目标步数
    /**
     * Bar heights per day, sized to dayNumber, with index i holding day i+1 of the month;
     * runNumbers1 has the same layout.
     */
    private float[] walkNumbers1;
    private float[] runNumbers1;
    /**
     * Every day of the shown month as yyyy-MM-dd strings. getMonth assigns a new list on each
     * month change, and QueryThread relies on that to spot stale results by reference.
     */
    private List<String> dateList;
    private String month;
    /**
     * Days in the shown month. It sizes the bar arrays and is passed to the chart with each
     * setData call.
     */
    private int dayNumber;
    private int averageWalk;
    private int averageRun;
    private float averageCalorie;
    private float averageMileage;

    private String[] xTitles = {"1", "7", "14", "21", "28"};
    /**
     * Default labels, which createYTitle replaces to match the chosen maximum.
     */
    private String[] yTitles = {"12,000", "10,000", "8,000", "6,000", "4,000", "2,000", "0"};

    private ArrayList<SportDataOfDay> sportDataList;//计步数据集合

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_step_statistic_month, null);
    }

    /**
     * initView runs first because the listeners and the data load both use the views it finds.
     * initData runs last because it starts the first query.
     */
    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView();
        initListener();
        initData();
    }

    private void initView() {
        barChartView = (LoopBarChartView) mView.findViewById(R.id.barChartView);
        timePickerView = (TimePickerView) mView.findViewById(R.id.step_data_select_layout);

        tv_month = (TextView) mView.findViewById(R.id.tv_month);
        tv_walk = (TextView) mView.findViewById(R.id.tv_walk_number);
        tv_run = (TextView) mView.findViewById(R.id.tv_run_number);
        tv_calorie = (TextView) mView.findViewById(R.id.tv_caloriek_number);
        tv_mileage = (TextView) mView.findViewById(R.id.tv_mileage_number);

        timePickerView.setDateFormat(getResources().getString(R.string.time_format_month));
        barChartView.setMonth(true);
        // Sets maxValue and targetValue from the user's settings; the next two lines would
        // otherwise pass zeros to the chart.
        createYTitle();
        barChartView.setMaxValue(maxValue, targetValue);
        barChartView.setMaxTitle(String.valueOf(maxValue));
        init();
    }

    /**
     * Resets the figures to zero so the previous month's averages are not shown while a new query
     * runs.
     */
    private void init() {
        tv_walk.setText("0");
        tv_run.setText("0");
        tv_calorie.setText("0");
        tv_mileage.setText("0 ");
    }

    private void initData() {
        sportDataList = new ArrayList<>();
        // An empty string means the current date is used.
        dayNumber = getDayNumberOfMonth("");
        getMonth("");
        getSportDataFromDataBase();
    }

    private void initListener() {
        timePickerView.setCallback(2, new TimeCallback() {

            @Override
            public void dateCallBack(String date, int offset) {
                ShowLog.d("选中日期：" + date);

                dayNumber = getDayNumberOfMonth(date);
                // Passes no bar values, so the chart gets only the axes and the new day count
                // until the query result arrives.
                barChartView.setData(xTitles, yTitles, null, null, dayNumber);
                barChartView.scroll(offset);

                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }

                StepStatisticsMonthFragment.this.init();
                getMonth(date);
                getSportDataFromDataBase();
            }

        });

        barChartView.setListener(new LoopBarChartView.ChangeListener() {

            @Override
            public void callback(int direction) {

                // The swipe direction moves the picker first, and the picker's selected time then
                // drives everything below.
                timePickerView.changeTime(direction);

                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }

                //此处获取时间
                String date = timePickerView.getSelectTime();
                ShowLog.d("日期时间 ：" + date);

                dayNumber = getDayNumberOfMonth(date);
                barChartView.setData(xTitles, yTitles, null, null, dayNumber);

                StepStatisticsMonthFragment.this.init();
                getMonth(date);
                getSportDataFromDataBase();
            }
        });
    }

    /**
     * Picker dates use the yyyy.MM.dd pattern; an empty string falls back to today formatted the
     * same way.
     */
    private int getDayNumberOfMonth(String time) {
        int day = 0;
        if (TextUtils.isEmpty(time)) {
            day = DateUtil.getDaysOfMonth("yyyy.MM.dd", DateUtil.convertDateToString("yyyy.MM.dd", new Date()));
        } else {
            day = DateUtil.getDaysOfMonth("yyyy.MM.dd", time);
        }
        ShowLog.d("月天数 ：" + day);
        return day;
    }

    private void getMonth(String time) {
        if (TextUtils.isEmpty(time)) {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        } else {
            // Converts the picker's dotted date to the dashed pattern, so the list entries match
            // the day strings compared against database rows.
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", time));
        }
        ShowLog.d("当前月的日期集合：" + dateList.toString());
    }

    // 查询数据库中，对应日期的计步数据，将数据封装成ArrayList<SportDataOfDay>集合，通过EventBus通知刷新页面
    private void getSportDataFromDataBase() {
        new QueryThread().start();
    }

    private class QueryThread extends Thread {
        /**
         * The activity is captured when the thread object is built, which happens on the calling
         * thread before run starts.
         */
        private final StepStatisticsActivity activity = (StepStatisticsActivity) getActivity();

        @Override
        public void run() {

            // Keeps the list the query was started for; onFinish later compares this reference
            // with the field to drop stale results.
            final List<String> dateList = StepStatisticsMonthFragment.this.dateList;
            final ArrayList<SportDataOfDay> sportDataList = new ArrayList<>();

            // 查询数据库
            ArrayList<SportDataOfDay> sportDataList1 = BraceletSql.getInstance(activity).querySportData(dateList.get(0),
                    dateList.get(dateList.size() - 1), AccountManagerUtil.getCurDeviceType());
            // 按当月每一天填充数据，没有数据的日期补空数据
            for (int i = 0; i < dateList.size(); i++) {
                // Builds exactly one entry per day in date order. For example, in a 30-day month
                // with a row only for the 3rd, index 2 holds that row and the other 29 are blank
                // SportDataOfDay objects. If there are duplicate rows for a day, the first match
                // is used.
                boolean flag = false;
                if (sportDataList1 != null && sportDataList1.size() > 0) {
                    String date = dateList.get(i);
                    for (SportDataOfDay bean : sportDataList1) {
                        if (bean.day.equals(date)) {
                            flag = true;
                            sportDataList.add(bean);
                            break;
                        }
                    }
                    if (!flag) {
                        SportDataOfDay bean = new SportDataOfDay();
                        sportDataList.add(bean);
                    }
                } else {
                    SportDataOfDay bean = new SportDataOfDay();
                    sportDataList.add(bean);
                }
            }

            ShowLog.d("集合的数量：" + sportDataList.size() + "     集合的数据： " + sportDataList.toString());

            // The result goes back through EventBus instead of being applied here, and fragment
            // fields are written only inside onFinish.
            EventBus.getDefault().post(new NetworkEvent(activity, 0, new NetworkEvent.OnFinishedListener() {
                @Override
                public void onFinish() {
                    // If the user moved to another month, getMonth has assigned a new list, so the
                    // identity check fails and the old result is dropped. Results are also dropped
                    // once the fragment is detached, because getResources would throw there.
                    if (dateList != StepStatisticsMonthFragment.this.dateList || !isAdded()) {
                        return;
                    }
                    StepStatisticsMonthFragment.this.sportDataList = sportDataList;
                    getStepAndRunData();
                    updateStepStatisticsData();
                }
            }));
        }
    }

    // 计算图表数据和平均值
    private void getStepAndRunData() {
        averageWalk = 0;
        averageRun = 0;
        averageCalorie = 0;
        averageMileage = 0;

        walkNumbers1 = null;
        runNumbers1 = null;

        // sportDataList has one entry per entry of dateList, and both come from the same date as
        // dayNumber, so the indexes line up with these arrays.
        walkNumbers1 = new float[dayNumber];
        runNumbers1 = new float[dayNumber];
        for (int i = 0; i < sportDataList.size(); i++) {
            SportDataOfDay bean = sportDataList.get(i);

            walkNumbers1[i] = bean.walkNum * 1.0f;
            runNumbers1[i] = bean.runNum * 1.0f;

            averageWalk += bean.walkNum;
            averageRun += bean.runNum;
            averageMileage += bean.mileage;
            averageCalorie += bean.caloric;
        }

        // Integer division truncates. For example, a walk total of 100 over 30 days shows 3.
        // Calories and mileage are kept as floats.
        averageWalk = averageWalk / sportDataList.size();
        averageRun = averageRun / sportDataList.size();

        averageCalorie = (averageCalorie / sportDataList.size());
        averageMileage = (averageMileage / sportDataList.size());

        // The month label is formatted from the first day in the list.
        month = DateUtil.changeTime2("yyyy-MM-dd", getResources().getString(R.string.time_format_month), dateList.get(0));
    }

    private void updateStepStatisticsData() {
        barChartView.setData(xTitles, yTitles, runNumbers1, walkNumbers1, dayNumber);

        tv_month.setText(month);
        tv_walk.setText(TextUtil.addComma(String.valueOf(averageWalk)));
        tv_run.setText(TextUtil.addComma(String.valueOf(averageRun)));
        tv_calorie.setText(CommonMethod.changeOneDecimal(String.valueOf(averageCalorie)));

        // For unit 0 the summed value is shown divided by 1000. Other units pass that same
        // quotient through transferMetricToBritish first.
        if (AccountManagerUtil.getCurUnit() == 0) {
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(averageMileage / 1000.0f)));
        } else {
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(CommonMethod.transferMetricToBritish(2, averageMileage / 1000.0f))));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ShowLog.d("StepStatisticsMonthFragment onHiddenChanged()..." + hidden);
    }

    /**
     * The target comes from the user's settings and defaults to 10000 when there is no setting or
     * it is zero. A target above 18000 uses a 24000 scale, 12001 to 18000 uses 18000, and anything
     * lower uses 12000. For example, a target of 15000 gives labels from 18000 down in steps of
     * 3000.
     */
    private void createYTitle() {
        UserSet userid = BraceletSql.getInstance(getActivity()).getUserSet(AccountManagerUtil.getCurAccountId(),
                AccountManagerUtil.getCurDeviceType());
        if (userid != null) {
            targetValue = userid.sportTarget;
        } else {
            targetValue = 10000;
        }
        if (targetValue == 0) {
            targetValue = 10000;
        }
        if (targetValue > 18000) {
            maxValue = 24000;
            yTitles = new String[]{"24000", "20000", "16000", "12000", "8000", "4000", "0"};
        } else if (targetValue > 12000 && targetValue <= 18000) {
            maxValue = 18000;
            yTitles = new String[]{"18000", "15000", "12000", "9000", "6000", "3000", "0"};
        } else {
            maxValue = 12000;
            yTitles = new String[]{"12,000", "10,000", "8,000", "6,000", "4,000", "2,000", "0"};
        }
    }
}
