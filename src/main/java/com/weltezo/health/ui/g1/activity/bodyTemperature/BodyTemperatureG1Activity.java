/*
 * Shows one day of wrist skin temperature readings as a scrollable chart and a list, and lets the
 * user move between days. On start it asks the presenter to sync today's date from the server.
 * After that, every day change from either the date picker or a chart swipe clears both views and
 * asks the presenter to read that day from the local database. Results arrive as a code-0
 * NetworkEvent2 on the main thread and fill the chart and the list together. The picker and the
 * chart are kept in step: each one's callback updates the other and recomputes whether the chart
 * may scroll toward later days.
 */
package com.weltezo.health.ui.g1.activity.bodyTemperature;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.adapter.HRG1DataAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手表皮温数据详情
 */
public class BodyTemperatureG1Activity extends BaseActivity<TemperatureModel, TemperaturePresenter> implements TemperatureContract.View {


    private LoopTimeChartView chartLoopView;
    private TimePickerView timePickerView;
    private TextView time;
    private TextView values;
    /**
     * Day being shown, stored as yyyy-MM-dd; the picker and chart pass dates as yyyy.MM.dd, so
     * both callbacks convert before storing.
     */
    private String selectedDate;

    private ListView listView;
    /**
     * The adapter is built over this same list instance, and rows are replaced only through
     * adapter.addData.
     */
    private ArrayList<HeartRateG1Data> temperatureList;
    private HRG1DataAdapter adapter;


    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_wrist_skin));
        // 设置右键的ImageView图片
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.act_bar_more_dark);
        baseEnterTemp.setVisibility(View.VISIBLE);
        baseEnterTemp.setImageResource(R.drawable.icon_step_statistics);

        chartLoopView = (LoopTimeChartView) findViewById(R.id.lineChartLoopView);
        chartLoopView.setCanScrollToRight(true);
        timePickerView = (TimePickerView) findViewById(R.id.timePickerView);


        time = (TextView) findViewById(R.id.time);
        values = (TextView) findViewById(R.id.values);
        time.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        values.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        time.setText(getString(R.string.time));
        // Unit 0 means Celsius; any other value switches the labels to Fahrenheit and gives the
        // chart Fahrenheit Y-axis titles, matching the conversion the model applies to the values.
        if(AccountManagerUtil.getCurUnit() == 0){ // 摄氏度
            values.setText(getString(R.string.health_wrist_skin) +"(℃)");
            chartLoopView.setUnit("℃");
        }else{
            values.setText(getString(R.string.health_wrist_skin) +"(℉)");
            chartLoopView.setUnit("℉");
            chartLoopView.setYTitle(new String[]{"32.0", "68.0", "104.0"});
        }

        // Time format 1 puts the chart in 12-hour mode with morning, afternoon and evening X-axis
        // labels; otherwise the chart keeps its own labels.
        if(AccountManagerUtil.getCurTimeFormat() == 1){
            chartLoopView.setTimeHourSystem(12);
            chartLoopView.setXTitle( new String[]{getString( R.string.time_format_morning_00),getString( R.string.time_format_afternoon_12),getString( R.string.time_format_evening_12)});
        }

        listView = (ListView) findViewById(R.id.listView);
        temperatureList = new ArrayList<>();
        adapter = new HRG1DataAdapter(temperatureList, this);
        adapter.setDataType(true);
        listView.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        // 刚进来默认是今天的数据
        selectedDate = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
        // 先从服务器同步数据
        mPresenter.getDataFromService(AccountManagerUtil.getCurDeviceType(), selectedDate);
    }

    @Override
    public void updateView() {

    }

    private void getData(String datetime) {
        // Chart and list are cleared before the query so that a day with no records shows empty
        // rather than the previous day's data, because onRequestResult leaves the views untouched
        // when the result is null.
        chartLoopView.setData(null, null);
        adapter.addData(null);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType(), datetime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two header buttons are routed to the presenter, which owns the menu dialog and
        // the navigation to statistics.
        switch (v.getId()) {
            case R.id.baseEnter:
                mPresenter.doClick(R.id.baseEnter);
                break;
            case R.id.baseEnter_temp:
                mPresenter.doClick(R.id.baseEnter_temp);
                break;

        }
    }

    @Override
    protected void initListener() {

        baseEnter.setOnClickListener(this);
        baseEnterTemp.setOnClickListener(this);
        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String dateStr, int loop) {
                super.dateCallBack(dateStr, loop);
                ShowLog.d("选择日期：" + dateStr);
                chartLoopView.scroll(loop);
                // When compareTime returns true the chart is barred from scrolling right;
                // otherwise scrolling right is re-enabled, so the flag is recomputed on every date
                // change.
                if (timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                timePickerView.setDateStr(dateStr);
                chartLoopView.setSelectedDate(dateStr);
                selectedDate = DateUtil.changeTime("yyyy.MM.dd","yyyy-MM-dd",dateStr);
                getData(selectedDate);
            }
        });

        chartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int num) {
                // A chart swipe moves the picker by num and then reads the picker's selected date
                // back, so the picker supplies the date string on both paths.
                timePickerView.changeTime(num);
                if (timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                String date = timePickerView.getSelectTime();
                timePickerView.setDateStr(date);
                chartLoopView.setSelectedDate(date);
                selectedDate = DateUtil.changeTime("yyyy.MM.dd","yyyy-MM-dd",date);
                getData(selectedDate);
            }
        });

    }


    /**
     * Delivered on the main thread because during a server sync the model posts from a background
     * thread; every event also dismisses the progress indicator the presenter shows before the
     * sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResult(NetworkEvent2 event) {
        dismissProgress();
        switch (event.getCode()) {
            case 0:  // 从数据库查到数据更新皮温数据详情布局
                TemperatureModel.TemperatureDataOfTime dataOfTime = (TemperatureModel.TemperatureDataOfTime) event.getObj();
                if (dataOfTime != null) {
                    int[] values = dataOfTime.values;
                    int[] times = dataOfTime.times;
                    chartLoopView.setData(values, times);
                    // The model reverses the list after building the chart arrays, so the list
                    // runs in the opposite order to the chart; the selection is reset to the first
                    // row.
                    adapter.addData(dataOfTime.list);
                    listView.setSelection(0);
                } else {
                    ShowLog.d("没有数据");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BraceletApp.getUMShareAPI().release();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_body_temperature_g1;
    }
}
