/*
 * Shows a month of heart-rate statistics: a month header, a scrollable line chart of daily values,
 * and the max and min labels. On start, and whenever the date picker or the chart moves, the
 * fragment asks the presenter for two things in order. First it rebuilds the month's date list,
 * which also resets the view through updateView. Then it loads that range from the database, and
 * the result arrives in updateChartView. The picker and the chart stay in step: a picker change
 * scrolls the chart, and a chart swipe shifts the picker.
 */
package com.weltezo.health.ui.g1.fragment.heartRate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

public class HeartRateMonthG1Fragment extends BaseFragment<HeartRateStatisticsModel, HeartRateStatisticsPresenter>
        implements HeartRateStatisticsContract.View {

    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;
    private TextView belongMonth, maxValue, minValue;
    private View view;

    @Override
    public View getRootView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // The layout is inflated with a null parent, so no container supplies layout params to its
        // root.
        return layoutInflater.inflate(R.layout.fragment_heartrate_g1_month, null);
    }

    @Override
    protected void init(View rootView, @Nullable Bundle savedInstanceState) {
        timePickerView = (TimePickerView) rootView.findViewById(R.id.timePickerView);
        chartLoopView = (LoopTimeChartView) rootView.findViewById(R.id.lineChartLoopView);
        belongMonth = (TextView) rootView.findViewById(R.id.belongDate);
        maxValue = (TextView) rootView.findViewById(R.id.maxValue);
        minValue = (TextView) rootView.findViewById(R.id.minValue);

        timePickerView.setDateFormat(getString(R.string.time_format_month));
        // Right scrolling starts enabled and is switched after every date change, depending on
        // compareTime.
        chartLoopView.setCanScrollToRight(true);

        // Both loads and both listeners rely on the view fields found above, so those lookups must
        // come first.
        initData();
        initListener();
    }

    private void initData() {
        // An empty string makes the presenter use today's date, and false selects month mode. This
        // call must come before getDataFromDataBase, which reads the date list built here and is
        // null until then.
        mPresenter.getSelectedDateList("", false);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
    }

    private void initListener() {
        timePickerView.setCallback(2,new TimeCallback(){
            @Override
            public void dateCallBack(String date,int scrollX) {
                super.dateCallBack(date,scrollX);
                ShowLog.d("选择日期：" + date);
                // The chart moves by the same horizontal offset the picker reports. Right
                // scrolling is turned off whenever compareTime returns true.
                chartLoopView.scroll(scrollX);
                if (timePickerView.compareTime()){
                    chartLoopView.setCanScrollToRight(false);
                }else {
                    chartLoopView.setCanScrollToRight(true);
                }
                // The picked date goes back to the presenter, which parses it as yyyy.MM.dd.
                mPresenter.getSelectedDateList(date,false);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });

        chartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int changeWeeks) {
                // A swipe reports how many steps the chart moved. The picker shifts by that
                // amount, and its new selection drives the reload.
                timePickerView.changeTime(changeWeeks);
                if (timePickerView.compareTime()){
                    chartLoopView.setCanScrollToRight(false);
                }else {
                    chartLoopView.setCanScrollToRight(true);
                }
                mPresenter.getSelectedDateList(timePickerView.getSelectTime(),false);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });
    }


    @Override
    public void updateView(String dateStr, String monthStr) {
        // Clearing first means a month with no stored records stays empty with zeros, because the
        // model calls back only when rows are found.
        chartLoopView.setData(null);
        maxValue.setText("0");
        minValue.setText("0");
        // monthStr is not used here. A header starting with '0' loses that first character, so
        // "08..." is shown as "8...".
        if (dateStr.startsWith("0")){
            dateStr = dateStr.replaceFirst("0","");
        }
        belongMonth.setText(dateStr);
    }

    @Override
    public void updateChartView(int[] chartData, int MaxValue, int MinValue) {
        // The values are shown as given, because the model has already averaged them per day.
        chartLoopView.setData(chartData);
        maxValue.setText(""+MaxValue);
        minValue.setText(""+MinValue);
    }
}
