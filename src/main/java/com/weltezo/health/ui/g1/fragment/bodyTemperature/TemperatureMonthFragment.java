/*
 * Shows one month of body-temperature data as a scrollable chart, with a month label and the
 * month's highest and lowest readings. The time picker and the chart can both move the month. Each
 * move asks the presenter first for the month's date list and then for the stored values. The
 * presenter answers through updateView and then updateChartView. The picker holds the selected
 * time on both paths, so the picker and the chart stay on the same month.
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

public class TemperatureMonthFragment extends BaseFragment<TemperatureStatisticsModel, TemperatureStatisticsPresenter> implements TemperatureStatisticsContract.View {


    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;


    private TextView tvDate;
    private TextView maxValue;
    private TextView minValue;

    @Override
    public View getRootView(LayoutInflater inflater,@Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_temperature_g1_month,null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        timePickerView = view.findViewById(R.id.timePickerView);
        chartLoopView = view.findViewById(R.id.lineChartLoopView);

        tvDate = view.findViewById(R.id.belongDate);
        maxValue = view.findViewById(R.id.maxValue);
        minValue = view.findViewById(R.id.minValue);

        timePickerView.setDateFormat(getString(R.string.time_format_month));
        chartLoopView.setCanScrollToRight(true);
        // Unit 0 keeps the Celsius label. Any other unit gets the Fahrenheit label and axis
        // titles, which matches the model converting daily values whenever the unit is not 0.
        if (AccountManagerUtil.getCurUnit() == 0){
            chartLoopView.setUnit("℃");
        }else {
            chartLoopView.setUnit("℉");
            chartLoopView.setYTitle(new String[]{"32.0", "68.0", "104.0"});
        }

        initData();
        initListener();
    }



    private void initData() {
        // An empty date makes the presenter build the list from today, and false selects the month
        // list. getDataFromDataBase reads the first and last entries of that stored list as its
        // query range, so it must run second.
        mPresenter.getSelectedDateList("",false);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
    }

    private void initListener() {
        // The picker drives this path. The chart scrolls by the same orientation, scrolling right
        // is allowed only while compareTime is false, and the month is reloaded from the picker's
        // date text.
        timePickerView.setCallback(2, new TimeCallback() {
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
                mPresenter.getSelectedDateList(date,false);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());

            }
        });

        // A chart swipe moves the picker first. The picker's new selected time, not a value from
        // the chart, then drives the reload.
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
                mPresenter.getSelectedDateList(timePickerView.getSelectTime(),false);
                mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType());
            }
        });
    }

    /**
     * Runs before the data arrives. It clears the chart and shows 0 for both extremes until
     * updateChartView supplies the month's values. belongDate is not used here, since in month
     * mode the presenter passes the same text twice.
     */
    @Override
    public void updateView(String selectDate, String belongDate) {
        chartLoopView.setData(null);
        maxValue.setText("0");
        minValue.setText("0");

        String date = selectDate;
        // replaceFirst drops only the first zero, so "09" becomes "9" but "007" becomes "07".
        if (selectDate.startsWith("0")){
            date = selectDate.replaceFirst("0","");
        }
        tvDate.setText(date);
    }

    /**
     * Receives one int per entry of the month list, already in the display unit. The extremes keep
     * their fraction and are formatted through CommonMethod.changeOneDecimal.
     */
    @Override
    public void updateChartView(int[] newValues, float newMaxValue, float newMinValue) {
        chartLoopView.setData(newValues);
        maxValue.setText(CommonMethod.changeOneDecimal(String.valueOf(newMaxValue)));
        minValue.setText(CommonMethod.changeOneDecimal(String.valueOf(newMinValue)));
    }
}
