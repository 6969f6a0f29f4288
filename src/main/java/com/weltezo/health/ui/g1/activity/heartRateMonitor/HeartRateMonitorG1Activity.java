/*
 * Shows one day's heart-rate readings as a chart and a list. On start it asks the presenter to
 * sync from the server for today. Later, changing the day in the date picker or scrolling the
 * chart keeps both widgets in step, clears the display and reloads that day from the local
 * database only. Results arrive as NetworkEvent2 on the main thread, where the list and chart are
 * filled. The device type picks the toolbar icon and decides whether the more button shares
 * directly or opens the menu.
 */
package com.weltezo.health.ui.g1.activity.heartRateMonitor;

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
import com.weltezo.health.share.ShareUtils;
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
 * @ClassName: HeartRateMonitorG1Activity<br>
 * @Description: 心率顶层Activity<br>
 */
public class HeartRateMonitorG1Activity extends BaseActivity<HeartRateG1Model, HeartRateG1Presenter> implements
        HeartRateG1Contract.View {
    private LoopTimeChartView lineChartLoopView;
    private TimePickerView timePickerView;
    private TextView values;
    private TextView time;
    /**
     * selectedDate is kept in yyyy-MM-dd, the form the model builds its query window from, while
     * the picker reports yyyy.MM.dd.
     */
    private String selectedDate;
    private ListView listView;
    private HRG1DataAdapter adapter;
    private ArrayList<HeartRateG1Data> heartRateG1Datas;

    @Override
    protected void preInit() {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_heart_rate_monitor_g1;
    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_heart_rate_monitor));
        baseEnter.setVisibility(View.VISIBLE);

        baseEnter.setImageResource(R.drawable.act_bar_more_dark);
        baseEnterTemp.setVisibility(View.VISIBLE);
        baseEnterTemp.setImageResource(R.drawable.icon_step_statistics);
        lineChartLoopView = (LoopTimeChartView) findViewById(R.id.lineChartLoopView);
        // 是否允许滑动到右边
        lineChartLoopView.setCanScrollToRight(true);
        lineChartLoopView.setUnit(getString(R.string.cycles_per_minute));
        timePickerView = (TimePickerView) findViewById(R.id.timePickerView);
        time = (TextView) findViewById(R.id.time);
        values = (TextView) findViewById(R.id.values);
        time.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        values.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        time.setText(getString(R.string.time));
        values.setText(getString(R.string.heart_rate) + "(" + getString(R.string.cycles_per_minute) + ")");
        // 是否12小时制
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            lineChartLoopView.setTimeHourSystem(12);
            lineChartLoopView.setXTitle(new String[]{getString(R.string.time_format_morning_00),
                    getString(R.string.time_format_afternoon_12), getString(R.string.time_format_evening_12)});
        }

        listView = (ListView) findViewById(R.id.listView);
        heartRateG1Datas = new ArrayList<>();
        // The adapter wraps heartRateG1Datas; results are passed in through addData rather than by
        // editing this list here.
        adapter = new HRG1DataAdapter(heartRateG1Datas, this);
        listView.setAdapter(adapter);
        // Device type 4 gets a share icon here and a direct share action in onClick.
        if(AccountManagerUtil.getCurDeviceType()==4){
            baseEnter.setImageResource(R.drawable.icon_health_record_detail_share);
        }
    }

    @Override
    protected void initData() {
        selectedDate = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
        // The device type is passed as the method argument; only this first load goes through the
        // server, and later date changes read the database.
        mPresenter.getDataFromService(AccountManagerUtil.getCurDeviceType(), selectedDate);
    }

    private void getData(String date) {
        // Clearing first keeps the previous day's data off screen while the new query runs, and
        // leaves the display empty if the query returns nothing.
        lineChartLoopView.setData(null, null);
        adapter.addData(null);
        mPresenter.getDataFromDataBase(AccountManagerUtil.getCurDeviceType(), date);
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
        baseEnterTemp.setOnClickListener(this);
        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int changeDate) {
                super.dateCallBack(date, changeDate);
                ShowLog.d("选择日期：" + date);
                // changeDate tells the chart which way to scroll to follow the picker; when
                // compareTime reports true, scrolling to the right is turned off.
                lineChartLoopView.scroll(changeDate);// 是否向左或向右滚动
                if (timePickerView.compareTime()) {
                    lineChartLoopView.setCanScrollToRight(false);
                } else {
                    lineChartLoopView.setCanScrollToRight(true);
                }
                timePickerView.setDateStr(date);
                lineChartLoopView.setSelectedDate(date);
                selectedDate = DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date);
                getData(selectedDate);
            }
        });
        lineChartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int changeDate) {
                // The chart's scroll moves the picker, and the picker's resulting date is read
                // back so both widgets show the same day.
                timePickerView.changeTime(changeDate);
                if (timePickerView.compareTime()) {
                    lineChartLoopView.setCanScrollToRight(false);
                } else {
                    lineChartLoopView.setCanScrollToRight(true);
                }
                String date = timePickerView.getSelectTime();
                timePickerView.setDateStr(date);
                lineChartLoopView.setSelectedDate(date);
                // The picker's yyyy.MM.dd date is converted to yyyy-MM-dd before it reaches the
                // model's query.
                selectedDate = DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date);
                getData(selectedDate);
            }
        });
    }

    @Override
    public void updateView() {

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.baseEnter:
                if(AccountManagerUtil.getCurDeviceType()==4){
                    new ShareUtils(this);
                }else {
                    mPresenter.doClick(R.id.baseEnter);
                }
                break;
            case R.id.baseEnter_temp:
                mPresenter.doClick(R.id.baseEnter_temp);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResult(NetworkEvent2 event) {
        // Progress is dismissed for any code, since the server path may have shown it.
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                HeartRateG1Model.HeartRateDataOfTime data = (HeartRateG1Model.HeartRateDataOfTime) event.getObj();
                if (data != null) {
                    int[] dataValues = data.values;
                    int[] timeValues = data.times;
                    // The list gets the reversed records while the chart gets the arrays in query
                    // order.
                    adapter.addData(data.list);
                    lineChartLoopView.setData(dataValues, timeValues);
                } else {
                    ShowLog.d("没查到数据。。。。。");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results that return to this activity are forwarded to the share API, which
        // onDestroy releases.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BraceletApp.getUMShareAPI().release();
    }
}
