/*
 * Shows one week of step data as a bar chart with average walk, run, calorie and mileage figures.
 * A week is picked either in the time picker or by swiping the chart, and each listener keeps the
 * other in step. Either way the fragment clears the display, rebuilds dateList for the week
 * containing the chosen day, and starts a background query. The query thread keeps its own
 * reference to that dateList and pads days with no data. It hands its results back through an
 * EventBus NetworkEvent whose finish callback computes the averages and redraws. A result is
 * applied only if dateList is still that same list, so a newer week selection makes older queries
 * drop their results.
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

public class StepStatisticsFragment extends SimpleBaseFragment {
    private TimePickerView timePickerView;
    private LoopBarChartView barChartView;
    /**
     * Formatted week label built in getStepAndRunData and shown in tv_dateRange.
     */
    private String timeRange;
    private List<String> dateList;
    private int maxValue, targetValue;
    private String[] xTitles, yTitles;
    private TextView tv_dateRange;//显示的日期
    private TextView tv_walk;//平均步数
    private TextView tv_run;//平均跑步步数
    private TextView tv_calorie;//平均卡路里
    private TextView tv_mileage;//平均里程
    /**
     * Per-day walk and run counts, one slot per position in dateList, passed to the chart.
     */
    private float[] walkNumbers1;
    private float[] runNumbers1;
    private ArrayList<SportDataOfDay> sportDataBeanList;
    private int averageWalk, averageRun;
    private float averageCalorie, averageMileage;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_step_statistic, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        timePickerView = (TimePickerView) mView.findViewById(R.id.step_data_select_layout);
        barChartView = (LoopBarChartView) mView.findViewById(R.id.barChartView);
        tv_dateRange = (TextView) mView.findViewById(R.id.dateRange);
        tv_walk = (TextView) mView.findViewById(R.id.tv_walk_number);
        tv_run = (TextView) mView.findViewById(R.id.tv_run_number);
        tv_calorie = (TextView) mView.findViewById(R.id.tv_calorie_number);
        tv_mileage = (TextView) mView.findViewById(R.id.tv_mileage_number);
        // Seven x-axis labels, starting with the string "seven" and followed by "one" to "six".
        xTitles = new String[]{getResources().getString(R.string.seven), getResources().getString(R.string.one), getResources().getString(R.string.two), getResources().getString(R.string.three), getResources().getString(R.string.four),
                getResources().getString(R.string.five), getResources().getString(R.string.six)};
        // The y-axis scale has to be known before the chart's maximum and title are set on the
        // next lines.
        createYTitle();
        barChartView.setMaxValue(maxValue, targetValue);
        barChartView.setMaxTitle(String.valueOf(maxValue));
        init();
    }

    /**
     * Zeroes every figure and clears the bars, so the previous week never shows while a new query
     * is running.
     */
    private void init() {
        tv_walk.setText("0");
        tv_run.setText("0");
        tv_calorie.setText("0");
        tv_mileage.setText("0");
        barChartView.setData(xTitles, yTitles, null, null);
    }


    private void initData() {
        sportDataBeanList = new ArrayList<>();
        getDate("");
        getSportDataFromDataBase();
    }

    private void initListener() {
        // The picker's date arrives as yyyy.MM.dd and is converted to the yyyy-MM-dd form that
        // getDate and the database query use.
        timePickerView.setCallback(1, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int orientation) {
                ShowLog.d("选择日期：" + date);
                barChartView.scroll(orientation);
                // compareTime being true blocks scrolling the chart right; the same test is
                // repeated in the chart listener.
                if (timePickerView.compareTime()) {
                    barChartView.setCanScrolltoRright(false);
                } else {
                    barChartView.setCanScrolltoRright(true);
                }
                init();
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);
                getDate(newDate);
                getSportDataFromDataBase();

            }
        });
        barChartView.setListener(new LoopBarChartView.ChangeListener() {
            @Override
            public void callback(int orientation) {
                // A chart swipe moves the picker by the same orientation, then reads the picker's
                // selected day back to rebuild the week.
                timePickerView.changeTime(orientation);
                if (timePickerView.compareTime()){
                    barChartView.setCanScrolltoRright(false);
                }else {
                    barChartView.setCanScrolltoRright(true);
                }
                init();
                String date = timePickerView.getSelectTime();
                ShowLog.d("日期时间 ："+date);
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);
                getDate(newDate);
                getSportDataFromDataBase();

            }
        });


    }

    private void getDate(String date) {
        // An empty date means the current week, built from today's date.
        if (TextUtils.isEmpty(date)) {
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        } else {
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", date);
        }
        ShowLog.d("日期组合：" + dateList.toString());
        if (dateList != null && dateList.size() > 0) {
            // The picker shows the week as "MM.dd - MM.dd", taken from the first and last day in
            // dateList.
            String startTime = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0));
            String endTime = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(dateList.size() - 1));
            timePickerView.setDateStr(startTime + " - " + endTime);
        }
    }

    private void getSportDataFromDataBase() {
        // A new thread per request; the thread object captures the dateList current at this
        // moment.
        new InqueryThread().start();
    }

    private void updateStepStatisticsData() {
        barChartView.setData(xTitles, yTitles, runNumbers1, walkNumbers1);
        tv_dateRange.setText(timeRange);
        tv_walk.setText(TextUtil.addComma(String.valueOf(averageWalk)));
        tv_run.setText(TextUtil.addComma(String.valueOf(averageRun)));
        tv_calorie.setText(CommonMethod.changeOneDecimal(String.valueOf(averageCalorie)));
        // Mileage is divided by 1000 before display; unit 0 shows it as is, any other unit passes
        // it through transferMetricToBritish with mode 2.
        if (AccountManagerUtil.getCurUnit() == 0) {
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(averageMileage / 1000)));
        } else {
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(CommonMethod.transferMetricToBritish(2,averageMileage / 1000))));
        }
    }

    /**
     * 获取步数和跑步数据
     */
    private void getStepAndRunData() {
        // Sums each day's values and then divides by the list size, which is the number of days
        // queried, so days without data pull the averages down. For example, 14000 walk steps over
        // 7 days gives 2000. Walk and run use integer division, so any fraction is dropped.
        averageWalk = 0;
        averageRun = 0;
        averageCalorie = 0;
        averageMileage = 0;
        walkNumbers1 = null;
        runNumbers1 = null;
        // Arrays are fixed at seven slots, so the list may hold at most seven days.
        walkNumbers1 = new float[7];
        runNumbers1 = new float[7];
        for (int i = 0; i < sportDataBeanList.size(); i++) {
            SportDataOfDay bean = sportDataBeanList.get(i);
            walkNumbers1[i] = bean.walkNum * 1.0f;
            runNumbers1[i] = bean.runNum * 1.0f;
            averageWalk = averageWalk + bean.walkNum;
            averageRun = averageRun + bean.runNum;
            averageMileage = averageMileage + bean.mileage;
            averageCalorie = averageCalorie + bean.caloric;
        }
        averageWalk = averageWalk / sportDataBeanList.size();
        averageRun = averageRun / sportDataBeanList.size();
        averageCalorie = averageCalorie / sportDataBeanList.size();
        averageMileage = averageMileage / sportDataBeanList.size();
        timeRange = DateUtil.changeTime2( "yyyy-MM-dd", getResources().getString(R.string.time_format_month_day), dateList.get(0)) + " - " + DateUtil.changeTime2( "yyyy-MM-dd",getResources().getString(R.string.time_format_month_day), dateList.get(dateList.size() - 1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ShowLog.d("StepStatisticsFragment onHiddenChanged()..." + hidden);
    }

    /**
     * 创建y轴坐标
     */
    private void createYTitle() {
        // The step goal comes from the user settings for the current account and device type; a
        // missing settings row or a goal of 0 falls back to 10000.
        UserSet userSet = BraceletSql.getInstance(getActivity()).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (userSet != null) {
            targetValue = userSet.sportTarget;
        } else {
            targetValue = 10000;
        }
       if (targetValue == 0){
           targetValue = 10000;
       }
        // Picks the chart ceiling from the goal. Above 18000 it is 24000 in steps of 4000, from
        // 12001 to 18000 it is 18000 in steps of 3000, and otherwise it is 12000 in steps of 2000.
        // For example, a goal of 15000 gives an 18000 ceiling.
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

    private class InqueryThread extends Thread {
        /**
         * Field initializers run in the constructor on the calling thread, so the day list and
         * activity are captured before run starts.
         */
        private final List<String> days = dateList;
        private final StepStatisticsActivity activity = (StepStatisticsActivity) getActivity();

        @Override
        public void run() {
            final ArrayList<SportDataOfDay> result = new ArrayList<>();
            //查询数据库数据
            ArrayList<SportDataOfDay> list = BraceletSql.getInstance(activity).querySportData(days.get(0), days.get(days.size() - 1), AccountManagerUtil.getCurDeviceType());
            // Builds exactly one entry per day in order, using the first row whose day string
            // equals that date or an empty SportDataOfDay otherwise. The result size therefore
            // always equals days.size().
            for (int i = 0; i < days.size(); i++) {
                boolean isAdd = false;
                if (list != null && list.size() > 0) {
                    String date = days.get(i);
                    for (SportDataOfDay temp : list) {
                        if (temp.day.equals(date)) {
                            isAdd = true;
                            result.add(temp);
                            break;
                        }
                    }
                    if (isAdd == false) {
                        SportDataOfDay bean = new SportDataOfDay();
                        result.add(bean);
                    }
                } else {
                    SportDataOfDay bean = new SportDataOfDay();
                    result.add(bean);
                }
            }
            ShowLog.d("运动数据 : 运动数据的数量 ：" + result.size() + "     " + result.toString());
            // The results are applied in onFinish, which this thread does not call itself; the
            // callback is carried by the posted NetworkEvent.
            EventBus.getDefault().post(new NetworkEvent(activity, 0,
                    new NetworkEvent.OnFinishedListener() {
                        @Override
                        public void onFinish() {
                            // A reference comparison: if the week changed since this thread was
                            // built, dateList points to a newer list and these results are
                            // dropped. Results are also dropped once the fragment is no longer
                            // added.
                            if (days != dateList || !isAdded()) {
                                return;
                            }
                            // Replaces the list and then recomputes the averages before redrawing,
                            // because updateStepStatisticsData only reads the computed fields.
                            sportDataBeanList = result;
                            getStepAndRunData();
                            updateStepStatisticsData();
                        }
                    }));
        }
    }


}
