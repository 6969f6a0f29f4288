/*
 * Shows monthly pressure statistics: a time picker and a scrolling chart are kept in step, and
 * each change of month reloads data through the presenter. init finds the views, configures the
 * chart, installs listeners and loads the current month. The presenter then calls updateView,
 * which sets titles and clears old values, and updateChartView, which fills the chart and the max
 * and min labels.
 */
package com.weltezo.health.ui.s3.fragment.press;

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
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.Date;

public class PressStatisticsMonthFragment
        extends BaseFragment<PressModel, PressPresenter>
        implements PressStatisticsContract.View {

    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;
    private TextView tvDate;
    private TextView maxValue;
    private TextView minValue;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_press_month_statistics, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {

        timePickerView = (TimePickerView) view.findViewById(R.id.timePickerView);
        chartLoopView = (LoopTimeChartView)view.findViewById(R.id.lineChartLoopView);
        tvDate = (TextView) view.findViewById(R.id.dateRange);
        maxValue = (TextView) view.findViewById(R.id.press_maxValue);
        minValue = (TextView) view.findViewById(R.id.press_minValue);

        // The chart is configured before listeners are set and before the first load, so the first
        // setData call reaches a chart that is already set up.
        chartLoopView.setShowVerticalLineX(false);
        chartLoopView.setCanScrollToRight(true);// 设置可以滚动
        chartLoopView.setUnit("mb");//单位mb
        // Y-axis labels span 750 to 1200 in the unit above.
        chartLoopView.setYTitle(new String[]{"750", "975", "1200"});

        initListener();

        // Starts on the month containing today, formatted yyyy.MM.dd as the presenter expects.
        initData(DateUtil.convertDateToString("yyyy.MM.dd", new Date()));

    }

    private void initData(String date){
        // false selects month mode in both the presenter and the model.
        mPresenter.getDataFromDataBase(date,false);
    }

    private void initListener() {
        // 2: month mode
        timePickerView.setCallback(2, new TimeCallback(){
            @Override
            public void dateCallBack(String date,final int off) {
                super.dateCallBack(date,off);
                ShowLog.d("timePickerView dateCallBack()："+date);
                // A picker change scrolls the chart by the same offset; a true result from
                // compareTime then disables right scrolling and false enables it, before the month
                // is reloaded.
                chartLoopView.scroll(off);

                if(timePickerView.compareTime()){
                    chartLoopView.setCanScrollToRight(false);
                }else{
                    chartLoopView.setCanScrollToRight(true);
                }

                initData(date);
            }
        });

        chartLoopView.setListener(new LoopTimeChartView.ChangeListener(){
            @Override
            public void callback(int state) {
                // A chart swipe moves the picker by the swipe state first, so getSelectTime below
                // returns the newly reached month.
                timePickerView.changeTime(state);
                if(timePickerView.compareTime()){
                    chartLoopView.setCanScrollToRight(false);
                }else{
                    chartLoopView.setCanScrollToRight(true);
                }

                String date =timePickerView.getSelectTime();
                ShowLog.d(" chartView  callback ()："+date);
                initData(date);
            }
        });
    }

    @Override
    public void updateView(String date1, String date2) {
        timePickerView.setDateStr(date1);
        tvDate.setText(date2);
        // Clearing after the titles are set matters because the model makes no callback when it
        // finds no rows; without this the chart and labels would keep the previous month's values.
        clearData();
    }

    @Override
    public void updateChartView(int[] pressMap, float max, float min) {
        // One value per day of the month, in day order; max and min are shown with one decimal
        // place.
        chartLoopView.setData(pressMap);

        maxValue.setText(TextUtil.formatNum(max,1));
        minValue.setText(TextUtil.formatNum(min,1));
    }

    private void clearData(){
        maxValue.setText("0");
        minValue.setText("0");
        // null data empties the chart.
        chartLoopView.setData(null);
    }

}
