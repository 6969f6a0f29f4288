/*
 * Shows one month of temperature and humidity as a chart plus the highest and lowest readings, and
 * lets the user move month by month. init binds the views, picks the unit label, wires two
 * listeners, then loads the month that contains today. Every load goes through the presenter with
 * isWeek false. The presenter first calls updateView, which also clears the old figures, and only
 * then calls updateChartView with the new data. The time picker and the chart drive each other:
 * changing either one moves the other and reloads the data for the newly selected month.
 */
package com.weltezo.health.ui.s3.fragment.humiture;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.lineChartView.LoopHumitureChartView;
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.Date;

/**
 * 湿度月界面的fragment
 */
public class HumitureMonthStatisticsFragment extends BaseFragment<HumitureStatisticsModel, HumitureStatisticsPresenter> implements HumitureStatisticsContract.View {
    private TimePickerView timePickerView;
    private LoopHumitureChartView humitureChartView;
    private TextView dateRange;
    private TextView temperatureMaxValue, temperatureMinValue, humitureMaxValue, humitureMinValue;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout is inflated with no parent, so it is returned detached and the base fragment
        // decides where it goes.
        return inflater.inflate(R.layout.fragment_humiture_month_statistics, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        // The bindings below must run before anything else in init, because the listeners and
        // clearData use these fields.
        timePickerView = (TimePickerView) view.findViewById(R.id.timePickerView);
        humitureChartView = (LoopHumitureChartView) view.findViewById(R.id.humitureChartView);
        dateRange = (TextView) view.findViewById(R.id.dateRange);
        temperatureMaxValue = (TextView) view.findViewById(R.id.temperature_maxValue);
        temperatureMinValue = (TextView) view.findViewById(R.id.iv_temperature_low_minValue);
        humitureMaxValue = (TextView) view.findViewById(R.id.humiture_maxValue);
        humitureMinValue = (TextView) view.findViewById(R.id.iv_humiture_low_minValue);
        // Right scrolling starts enabled and is rechecked after every date change by the two
        // listeners.
        humitureChartView.setShowIndicateLine(false);
        humitureChartView.setCanScrollToRight(true);
        // Unit 0 is labelled Celsius and any other value Fahrenheit, while the model converts the
        // temperatures only when the unit is 1.
        if (AccountManagerUtil.getCurUnit() == 0) {
            humitureChartView.setUnit("℃");
        } else {
            // The Fahrenheit axis labels are 0, 20 and 40 °C converted with x*1.8+32, giving 32.0,
            // 68.0 and 104.0.
            humitureChartView.setUnit("℉");
            // 设置温度Y轴默认值
            humitureChartView.setyTitles_temperature(new String[]{"32.0", "68.0", "104.0"});
        }
        // The listeners are registered before the first load, so the initial callbacks find them
        // in place.
        initListener();
        // Today is passed as yyyy.MM.dd, the pattern the presenter parses.
        initData(DateUtil.convertDateToString("yyyy.MM.dd", new Date()));
    }

    private void initData(String date) {
        // 求该月月一和月末的时间
        mPresenter.getDataFromDataBase(date, false);
    }

    private void initListener() {
        timePickerView.setCallback(2, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int direct) {
                super.dateCallBack(date, direct);
                ShowLog.d("timePickerView dateCallBack()：" + date);
                // 更新图表数据
                humitureChartView.scroll(direct);
                // compareTime is checked after each move, so rightward chart scrolling is switched
                // off whenever it returns true and switched back on otherwise.
                if (timePickerView.compareTime()) {
                    // 右滑动超出范围，禁止继续滑动
                    humitureChartView.setCanScrollToRight(false);
                } else {
                    humitureChartView.setCanScrollToRight(true);
                }
                // 更新数据
                initData(date);
            }
        });
        // 设置定位图监听事件
        humitureChartView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int direct) {
                // The picker is moved first so that getSelectTime below returns the date after the
                // drag, not the one before it.
                timePickerView.changeTime(direct);
                // 当定位到最后一个时间点时禁止继续滑动
                if (timePickerView.compareTime()) {
                    humitureChartView.setCanScrollToRight(false);
                } else {
                    humitureChartView.setCanScrollToRight(true);
                }
                // 根据时间变化更新图表数据
                String date = timePickerView.getSelectTime();
                ShowLog.d(" chartView  callback ()：" + date);
                initData(date);
            }
        });
    }

    @Override
    public void updateView(String date1, String date2) {
        // date1 goes to the picker and date2 to the range label; for a month the presenter passes
        // the same string to both.
        timePickerView.setDateStr(date1);
        dateRange.setText(date2);
        clearData();
    }

    @Override
    public void updateChartView(int[] temperature, int[] humidity, float[] temperatureValues, int[] humidityValues) {
        // 更新图表的数据
        humitureChartView.setValues(temperature, humidity);
        // 更新最大最小温湿度
        temperatureMaxValue.setText(TextUtil.formatNum(temperatureValues[0], 1));
        temperatureMinValue.setText(TextUtil.formatNum(temperatureValues[1], 1));
        humitureMaxValue.setText(TextUtil.formatNum(humidityValues[0], 1));
        humitureMinValue.setText(TextUtil.formatNum(humidityValues[1], 1));
    }

    /**
     * clearData runs inside every updateView. If the month has no records the model never calls
     * back, so the screen stays at "0" with an empty chart.
     */
    private void clearData() {
        temperatureMaxValue.setText("0");
        temperatureMinValue.setText("0");
        humitureMaxValue.setText("0");
        humitureMinValue.setText("0");
        humitureChartView.setValues(null, null);
    }
}
