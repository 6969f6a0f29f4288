/*
 * Shows one week of body-temperature data. The picker shows the week as a day range, and a label
 * shows the same range in a localized pattern. The chart shows one value per day, along with the
 * week's highest and lowest readings. Changing the picker or swiping the chart both move the
 * selected week and reload it through the presenter in week mode.
 */
package com.weltezo.health.ui.g1.fragment.bodyTemperature;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

public class TemperatureWeekFragment extends BaseFragment<TemperatureStatisticsModel, TemperatureStatisticsPresenter> implements TemperatureStatisticsContract.View {


    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;


    private TextView tvDate;
    private TextView maxValue;
    private TextView minValue;

    @Override
    public View getRootView(LayoutInflater inflater,@Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_temperature_g1_week,null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        timePickerView = view.findViewById(R.id.timePickerView);
        chartLoopView = view.findViewById(R.id.lineChartLoopView);

        tvDate = view.findViewById(R.id.dateRange);
        maxValue = view.findViewById(R.id.maxValue);
        minValue = view.findViewById(R.id.minValue);

        // Scrolling right starts allowed, and the listeners below switch it off whenever
        // compareTime reports true.
        chartLoopView.setCanScrollToRight(true);
        if (AccountManagerUtil.getCurUnit() == 0){
            chartLoopView.setUnit("℃");
        }else {
            chartLoopView.setUnit("℉");
            // The Fahrenheit axis titles are set only here, and the Celsius path leaves the
            // chart's titles as they are.
            chartLoopView.setYTitle(new String[]{"32.0", "68.0", "104.0"});
        }

        initData();
        initListener();
    }



    private void initData() {
        // true asks for the week list around today. The list must exist before
        // getDataFromDataBase, which queries from its first to its last day.
        mPresenter.getSelectedDateList("",true);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
    }

    private void initListener() {
        // The picker's date text goes to the presenter, which parses it in the yyyy.MM.dd pattern,
        // after the chart has followed the picker's orientation.
        timePickerView.setCallback(1, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int orientation) {
                super.dateCallBack(date, orientation);
                ShowLog.d("选择日期："+date);
                chartLoopView.scroll(orientation);
                if (timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                mPresenter.getSelectedDateList(date,true);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());

            }
        });

        // A chart swipe moves the picker, then reloads from the picker's selected time, so both
        // show the same week.
        chartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int orientation) {
                //更改时间日期，刷新数据
                timePickerView.changeTime(orientation);
                if (timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    //允许滑到右侧
                    chartLoopView.setCanScrollToRight(true);
                }
                mPresenter.getSelectedDateList(timePickerView.getSelectTime(),true);

                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });



    }


    /**
     * The presenter's MM.dd range is written into the picker and the localized range into the
     * label. The chart and extremes are cleared until updateChartView follows.
     */
    @Override
    public void updateView(String selectDate, String belongDate) {
        timePickerView.setDateStr(selectDate);
        tvDate.setText(belongDate);

        chartLoopView.setData(null);
        maxValue.setText("0");
        minValue.setText("0");

    }

    /**
     * Extremes are formatted through CommonMethod.changeOneDecimal, and the daily integers go to
     * the chart unchanged.
     */
    @Override
    public void updateChartView(int[] newValues, float newMaxValue, float newMinValue) {
        maxValue.setText(CommonMethod.changeOneDecimal(String.valueOf(newMaxValue)));
        minValue.setText(CommonMethod.changeOneDecimal(String.valueOf(newMinValue)));
        chartLoopView.setData(newValues);
    }

}
