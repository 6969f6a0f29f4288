/*
 * Shows one week of heart-rate statistics: the picker text, a date-range label, a scrollable chart
 * of daily values, and the max and min labels. It follows the same flow as the month screen but in
 * week mode. The presenter is first asked for the week's date list, which resets the view via
 * updateView, and then for the stored data, which arrives in updateChartView. A picker change
 * scrolls the chart, and a chart swipe shifts the picker; each is followed by a reload.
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

public class HeartRateWeekG1Fragment extends BaseFragment<HeartRateStatisticsModel, HeartRateStatisticsPresenter>
        implements HeartRateStatisticsContract.View{

    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;
    private TextView tvTime,tvMax,tvMin;

    @Override
    public View getRootView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_heartrate_g1_week, null);
    }

    @Override
    protected void init(View rootView, @Nullable Bundle savedInstanceState) {
        timePickerView = (TimePickerView)rootView.findViewById( R.id.timePickerView);
        chartLoopView = (LoopTimeChartView)rootView.findViewById( R.id.lineChartLoopView);
        tvTime = (TextView)rootView.findViewById(R.id.dateRange);
        tvMax = (TextView)rootView.findViewById( R.id.maxValue);
        tvMin = (TextView)rootView.findViewById( R.id.minValue);

        // Right scrolling starts enabled and is switched after each date change, depending on
        // compareTime.
        chartLoopView.setCanScrollToRight(true);
        initListener();
        initData();
    }

    private void initData() {
        // True selects week mode, and the empty string selects the current week. This call must
        // come before getDataFromDataBase, which reads the list it builds.
        mPresenter.getSelectedDateList("",true);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
    }

    private void initListener() {
        timePickerView.setCallback(1, new TimeCallback(){
            @Override
            public void dateCallBack(String date,int scrollX) {
                super.dateCallBack(date, scrollX);
                ShowLog.d("选择日期：" + date);
                // The chart follows the picker's horizontal offset. Right scrolling is turned off
                // whenever compareTime returns true.
                chartLoopView.scroll(scrollX);
                if (timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                // The picked yyyy.MM.dd date rebuilds the week around it before the reload.
                mPresenter.getSelectedDateList(date, true);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });

        chartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int changeWeeks) {
                // changeWeeks is the number of steps swiped. The picker moves by it, and its new
                // selection is then reloaded.
                timePickerView.changeTime(changeWeeks);
                if (timePickerView.compareTime()){
                    chartLoopView.setCanScrollToRight(false);
                }else {
                    chartLoopView.setCanScrollToRight(true);
                }
                mPresenter.getSelectedDateList(timePickerView.getSelectTime(),true);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });
    }

    @Override
    public void updateView(String dateStr1, String dateStr2) {
        // The picker shows the MM.dd range and the label shows the resource-formatted range. The
        // chart and labels are cleared so an empty week shows zeros, because the model answers
        // only when rows exist.
        timePickerView.setDateStr(dateStr1);
        tvTime.setText(dateStr2);
        chartLoopView.setData(null);
        tvMax.setText("0");
        tvMin.setText("0");
    }

    @Override
    public void updateChartView(int[] chartData, int MaxValue,int MinValue) {
        // Values arrive already averaged per day, with max and min taken over all fetched records.
        tvMax.setText(""+MaxValue);
        tvMin.setText(""+MinValue);
        chartLoopView.setData(chartData);
    }
}
