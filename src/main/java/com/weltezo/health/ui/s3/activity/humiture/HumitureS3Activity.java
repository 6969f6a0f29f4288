/*
 * Shows one day of temperature and humidity readings as a scrollable chart and a list, with labels
 * chosen by device type, unit and 12-hour setting. On start it asks the presenter to sync today's
 * readings, while later date changes from the time picker or a chart swipe only reload stored
 * readings. Results arrive as NetworkEvent2 on the main thread, where the old chart and list are
 * cleared before new data is drawn. The picker and the chart are kept in step: each moves the
 * other, and both decide whether the chart may scroll further right.
 */
package com.weltezo.health.ui.s3.activity.humiture;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.adapter.HumitureAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.lineChartView.LoopHumitureChartView;
import com.weltezo.health.widget.lineChartView.LoopTimeChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 温湿度
 */
public class HumitureS3Activity extends BaseActivity<HumitureModel, HumiturePresenter> implements HumitureContract.View {

    private TextView tvTemperature, tvTemperature2;
    private TextView tvHumidity, tvHumidity2;
    private LoopHumitureChartView chartView;
    private TimePickerView timePickerView;
    private ListView listview;

    private HumitureAdapter adapter;
    /**
     * Backing list handed to the adapter in initData. It is cleared together with the chart
     * whenever a code-0 result arrives.
     */
    private ArrayList<EnvironmentData> datas;

    @Override
    protected int getResId() {
        return R.layout.activity_humiture_s3;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.act_bar_more_dark);
        baseEnterTemp.setVisibility(View.VISIBLE);
        baseEnterTemp.setImageResource(R.drawable.icon_step_statistics);

        tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        tvTemperature2 = (TextView) findViewById(R.id.temperature);
        tvHumidity = (TextView) findViewById(R.id.tv_humidity);
        tvHumidity2 = (TextView) findViewById(R.id.humidity);
        chartView = (LoopHumitureChartView) findViewById(R.id.humitureChartView);
        timePickerView = (TimePickerView) findViewById(R.id.timePickerView);
        listview = (ListView) findViewById(R.id.listView);

        chartView.setShowIndicateLine(false);
        chartView.setCanScrollToRight(true);

        // Time format 1 switches the chart to 12-hour axis labels.
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            chartView.setTimeHourSystem(12);
            chartView.setXTitles(new String[]{getString(R.string.time_format_morning_00), getString(R.string.time_format_afternoon_12), getString(R.string.time_format_evening_12)});
        }
        switch (AccountManagerUtil.getCurDeviceType()) {
            // Device type 4 gets a share icon on the more button and its own title and label
            // strings. Every other type uses the general wording.
            case 4:
                baseEnter.setImageResource(R.drawable.icon_health_record_detail_share);
                showHead.setText(getString(R.string.temperature_humidity_monitor));
                if (AccountManagerUtil.getCurUnit() == 0) { //公制
                    tvTemperature.setText(String.format("%s(℃)", getString(R.string.health_measure_temperature)));
                    chartView.setUnit("℃");
                } else { //英制
                    tvTemperature.setText(String.format("%s(℉)", getString(R.string.health_measure_temperature)));
                    chartView.setUnit("℉");
                    // Fahrenheit gets its own temperature axis titles; the metric branch leaves
                    // the chart's own titles in place.
                    chartView.setyTitles_temperature(new String[]{"32.0", "68.0", "104.0"});
                }
                tvHumidity.setText(String.format("%s(%%)", getString(R.string.health_measure_humidity)));
                break;
            default:
                showHead.setText(getString(R.string.health_measure_humiture));
                if (AccountManagerUtil.getCurUnit() == 0) { //公制
                    tvTemperature.setText(String.format("%s(℃)", getString(R.string.health_measure_humiture_temperature)));
                    chartView.setUnit("℃");
                } else { //英制
                    tvTemperature.setText(String.format("%s(℉)", getString(R.string.health_measure_humiture_temperature)));
                    chartView.setUnit("℉");
                    chartView.setyTitles_temperature(new String[]{"32.0", "68.0", "104.0"});
                }
                tvHumidity.setText(String.format("%s(%%)", getString(R.string.health_measure_humiture_humidity)));
                break;
        }


    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        adapter = new HumitureAdapter(datas, this);
        listview.setAdapter(adapter);
        // The date is formatted as yyyy.MM.dd, the form the model converts before querying. Only
        // this first load goes through a server sync.
        mPresenter.updateHumitureData(DateUtil.convertDateToString("yyyy.MM.dd", new Date()));
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
        baseEnterTemp.setOnClickListener(this);

        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String time, int flag) {
                super.dateCallBack(time, flag);
                ShowLog.d("timePickerView dateCallBack()：" + time);
                // The chart follows the picker's move, and scrolling to the right is blocked
                // whenever compareTime() reports true.
                chartView.scroll(flag);
                if (timePickerView.compareTime()) {
                    chartView.setCanScrollToRight(false);
                } else {
                    chartView.setCanScrollToRight(true);
                }
                chartView.setSelectedDate(time);
                // A picked date only reloads stored readings, and no server sync is made.
                mPresenter.loadLocalHumitureData(time);
            }
        });

        chartView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int direction) {
                // A chart swipe moves the picker in the same direction. The picker's new date then
                // drives the chart and the reload, mirroring the picker callback.
                timePickerView.changeTime(direction);
                if (timePickerView.compareTime()) {
                    chartView.setCanScrollToRight(false);
                } else {
                    chartView.setCanScrollToRight(true);
                }
                String date = timePickerView.getSelectTime();
                ShowLog.d(" chartView  callback ()：" + date);
                chartView.setSelectedDate(date);
                mPresenter.loadLocalHumitureData(date);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the presenter handles the more and
        // statistics buttons.
        super.onClick(v);
        mPresenter.setOnClickListener(v);
    }

    /**
     * 设置视图数据
     */
    @Override
    public void updateHumitureView(HumitureModel.HumitureData humitureData) {
        // The three arrays are parallel with one entry per reading, and temperatures are already
        // in the user's unit.
        int[] times = humitureData.times;
        int[] temperatureValues = humitureData.temperatureValues;
        int[] humitureValues = humitureData.humitureValues;

        chartView.setValues(temperatureValues, humitureValues, times);

        ArrayList<EnvironmentData> data = humitureData.list;
        adapter.addData(data);
        // The list holds the readings in reverse order to the chart arrays. Selecting 0 brings it
        // back to the top after each reload.
        listview.setSelection(0);

    }

    /**
     * Delivered on the main thread because the model posts from its background sync thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHumitureEvent(NetworkEvent2 event) {
        // The progress indicator is dismissed for every code, but only code 0 changes the chart
        // and list.
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                clearData();
                HumitureModel.HumitureData humitureData = (HumitureModel.HumitureData) event.getObj();
                // Null means the day has no readings, so the chart and list stay cleared.
                if (humitureData != null) {
                    updateHumitureView(humitureData);
                } else {
                    ShowLog.e("HumitureData :  " + humitureData);
                }
                break;
        }
    }

    /**
     * Called before every code-0 result, so a day without readings does not keep showing the
     * previous day's chart and list.
     */
    private void clearData() {
        datas.clear();
        adapter.addData(null);
        chartView.setValues(null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the application's shared UMShareAPI instance when this screen is destroyed.
        BraceletApp.getUMShareAPI().release();
    }
}
