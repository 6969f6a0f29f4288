/*
 * Shows one day of air pressure readings as a scrolling line chart and a list, with a date picker
 * above them. initData asks the presenter to sync and load today. Afterwards the picker and the
 * chart drive each other, and each change reloads only local data for the new day. Results arrive
 * as NetworkEvent2 on the main thread, where the old day is cleared before the new one is drawn.
 */
package com.weltezo.health.ui.s3.activity.press;

import android.view.View;
import android.widget.ListView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.PressAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.EnvironmentData;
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

public class PressS3Activity extends BaseActivity<PressModel,PressPresenter> implements PressContract.View {

    private TimePickerView timePickerView;
    private LoopTimeChartView chartLoopView;
    private ListView listView;
    private PressAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared together with the adapter before each new
     * day is shown.
     */
    private ArrayList<EnvironmentData> datas;

    @Override
    protected int getResId() {
        return R.layout.activity_press_s3;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_measure_environment_press));
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.act_bar_more_dark);
        baseEnterTemp.setVisibility(View.VISIBLE);
        baseEnterTemp.setImageResource(R.drawable.icon_step_statistics);
        timePickerView =(TimePickerView) findViewById(R.id.timePickerView);
        chartLoopView = (LoopTimeChartView) findViewById(R.id.lineChartLoopView);
        listView = (ListView) findViewById(R.id.listView);
        chartLoopView.setShowVerticalLineX(false);
        chartLoopView.setCanScrollToRight(true);
        chartLoopView.setUnit("mb");
        // Y axis labels 750, 975 and 1200 with unit mb, evenly spaced 225 apart.
        chartLoopView.setYTitle(new String[]{"750","975","1200"});
        // Time format 1 switches the chart to 12-hour labels; otherwise the chart's own default x
        // labels remain.
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            chartLoopView.setTimeHourSystem(12);
            chartLoopView.setXTitle(new String[]{getString(R.string.time_format_morning_00), getString(R.string.time_format_afternoon_12), getString(R.string.time_format_evening_12)});
        }
        if (AccountManagerUtil.getCurDeviceType() == 4) {
            baseEnter.setImageResource(R.drawable.icon_health_record_detail_share);
        }
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        adapter = new PressAdapter(datas,this);
        listView.setAdapter(adapter);
        // Today's date is passed as yyyy.MM.dd, the form the model converts for its day query.
        mPresenter.updatePressData(DateUtil.convertDateToString("yyyy.MM.dd", new Date()));
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
        baseEnterTemp.setOnClickListener(this);
        timePickerView.setCallback(0,new TimeCallback(){
            @Override
            public void dateCallBack(String time, int scrollToPosition) {
                super.dateCallBack(time, scrollToPosition);
                ShowLog.d("timePickerView dateCallBack()："+time);
                chartLoopView.scroll(scrollToPosition);
                // When compareTime is true the chart may no longer scroll right. The flag is set
                // again on every date change, so it follows the picker.
                if(timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                chartLoopView.setSelectedDate(time);
                mPresenter.loadLocalPressData(time);
            }
        });

        chartLoopView.setListener(new LoopTimeChartView.ChangeListener() {
            @Override
            public void callback(int orientation) {
                // A chart swipe moves the picker first, then the picker's new value is read back,
                // so both views end on the same day.
                timePickerView.changeTime(orientation);
                if(timePickerView.compareTime()) {
                    chartLoopView.setCanScrollToRight(false);
                } else {
                    chartLoopView.setCanScrollToRight(true);
                }
                String selectTimer = timePickerView.getSelectTime();
                ShowLog.d(" chartView  callback ()："+selectTimer);
                chartLoopView.setSelectedDate(selectTimer);
                mPresenter.loadLocalPressData(selectTimer);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        mPresenter.setOnClickListener(v);
    }

    @Override
    public void updatePressView(PressModel.PressData pressData) {
        int[] times = pressData.times;
        int[] press = pressData.values;
        chartLoopView.setData(press,times);
        ArrayList<EnvironmentData> list = pressData.list;
        adapter.addData(list);
        listView.setSelection(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPressEvent(NetworkEvent2 event) {
        // The progress shown for a server sync is dismissed on every NetworkEvent2, whatever its
        // code; only code 0 changes the screen.
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                // Clearing first means that a day with no records, whose event carries null, ends
                // with an empty chart and list instead of the previous day's data.
                clearData();
                PressModel.PressData pressData = (PressModel.PressData) event.getObj();
                if(pressData != null) {
                    updatePressView(pressData);
                } else
                    ShowLog.e("PressData :  " + pressData);
                break;
        }
    }

    private void clearData() {
        datas.clear();
        adapter.addData(null);
        chartLoopView.setData(null,null);
    }
}
