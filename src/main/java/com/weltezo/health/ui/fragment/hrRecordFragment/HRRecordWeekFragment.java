/*
 * Shows one week of heart-rate readings as a line chart of daily averages, with a list of a chosen
 * day's readings. setTimePickerViewDate derives the week's days and query bounds from the picker
 * and labels the picker with the range. The first load goes through the presenter's service call,
 * which downloads and stores records before reading the week from the database; later date changes
 * read only the database. Results come back as NetworkEvent2 to onResultCallBack, which stores the
 * averages, day list and per-day readings and redraws the chart, header and list.
 */
package com.weltezo.health.ui.fragment.hrRecordFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.HRDataAdapter;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.entity.HeartRateData;
import com.weltezo.health.entity.HeartRateStatisticsData;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.lineChartView.LineChartLoopView;
import com.weltezo.health.widget.lineChartView.LineChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 周心率记录展示的Fragment
 */

public class HRRecordWeekFragment extends BaseFragment<IntegralHeartRateModel, IntegralHeartRatePresenter> implements HeartRateContract.View {

    /**
     * One average per day of the week, passed to the chart.
     */
    private int[] averageData;
    private TimePickerView mTimePickerView;
    private LineChartLoopView mLoopView;
    /**
     * The week's days as "yyyy-MM-dd" strings from DateUtil.getAllDaysOfWeek; also the source of
     * the picker's range label.
     */
    private List<String> dateList;
    /**
     * Per-day readings from the latest result, indexed like currentDateList.
     */
    private ArrayList<ArrayList<HeartRateData>> dayDataLists;

    private ArrayList<HeartRateData> dayDataList = new ArrayList<>();

    private HRDataAdapter mAdapter;
    private TextView mTimeTv;
    private HeartRateStatisticsData data;
    /**
     * Days of the latest result, rebuilt by the model from the query's start bound; chart
     * positions refer to this list.
     */
    private List<String> currentDateList;
    /**
     * Query bounds, one per day of dateList, in "yyyy-MM-dd HH:mm:ss" form, with the last entry
     * moved one day later.
     */
    private ArrayList<String> newDateList;

    public HRRecordWeekFragment() {
    }

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_hr_record, null);
    }

    @Override
    protected void init(View mRootView, @Nullable Bundle savedInstanceState) {
        mTimePickerView = (TimePickerView) mRootView.findViewById(R.id.timePickerView);
        mLoopView = (LineChartLoopView) mRootView.findViewById(R.id.lineChartLoopView);
        ListView listView = (ListView) mRootView.findViewById(R.id.listView);
        mLoopView.setDataType(20481);
        mAdapter = new HRDataAdapter(dayDataList, mActivity);
        listView.setAdapter(mAdapter);
        // Must exist before setTimePickerViewDate clears and fills it.
        newDateList = new ArrayList<>();

        // An empty string selects the week containing today and sets the picker label.
        setTimePickerViewDate("");
        initHead(mRootView);
        // Listeners are attached before the first load starts.
        initListener();
        initData();
    }

    /**
     * 初始化顶部
     */
    private void initHead(View mRootView) {
        View mView = mRootView.findViewById(R.id.headView);
        TextView mTimeTitleTv = (TextView) mView.findViewById(R.id.time);
        TextView mValueTv = (TextView) mView.findViewById(R.id.values);
        int color = ContextCompat.getColor(mActivity, R.color.btn_color2);
        mTimeTitleTv.setBackgroundColor(color);
        mValueTv.setBackgroundColor(color);
        mTimeTitleTv.setText(R.string.time);
        mValueTv.setText(getString(R.string.health_rate_unit));
        mTimeTv = (TextView) mRootView.findViewById(R.id.timeTv);
    }


    private void initData() {
        // The first load takes the service path. It runs on a background thread, fetches and saves
        // records, then queries the database with these bounds whatever the fetch result was.
        mPresenter.getIntegralHeartRateDataFromService(newDateList.get(0), newDateList.get(newDateList.size() - 1));
    }

    private void initListener() {
        // Tapping a point swaps the list to that day's stored readings; no query runs.
        mLoopView.setSelectCallbackListener(new LineChartView.SelectCallback() {
            @Override
            public void selectCallback(int position) {
                initListData(position);
            }
        });


        // A chart scroll moves the picker by scrollItem, then the week is rebuilt from the
        // picker's new selection.
        mLoopView.setListener(new LineChartLoopView.ChangeListener() {
            @Override
            public void callback(int scrollItem) {
                mTimePickerView.changeTime(scrollItem);
                //切换日期后重置坐标轴的坐标
                String selectTime = mTimePickerView.getSelectTime();
                ShowLog.d("当前选中日期： " + selectTime);
                // Rebuilds dateList, newDateList and the picker label before reSetData reads them.
                setTimePickerViewDate(selectTime);

                // A true result from compareTime blocks scrolling to the right; false allows it
                // again.
                if (mTimePickerView.compareTime()) {
                    mLoopView.setCanScrolltoRright(false);
                } else {
                    mLoopView.setCanScrolltoRright(true);
                }
                reSetData();
            }
        });

        // A picker change rebuilds the dates first, then scrolls the chart by step, then applies
        // the same scroll limit and database reload.
        mTimePickerView.setCallback(1, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int step) {
                ShowLog.d("date :" + date);
                setTimePickerViewDate(date);
                mLoopView.scroll(step);
                if (mTimePickerView.compareTime()) {
                    mLoopView.setCanScrolltoRright(false);
                } else {
                    mLoopView.setCanScrolltoRright(true);
                }

                reSetData();
            }
        });
    }

    /**
     * 重置数据
     */
    private void reSetData() {
        // The header below reads dateList, which setTimePickerViewDate has already set to the
        // selected week.
        mAdapter.addData(null);
        //重新获取相应日期的数据
        mPresenter.getIntegralHeartRateDataFromDataBase(newDateList.get(0), newDateList.get(newDateList.size() - 1));
        //设置最顶部的日期
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0)));

    }

    /**
     * 初始化下半部分listView的数据
     */
    private void initListData(int position) {
        // The date and the readings are taken at the same position of one result, so the header
        // and list match.
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", currentDateList.get(position)));
        ArrayList<HeartRateData> list = dayDataLists.get(position);
        mAdapter.addData(list);
    }

    @Override
    public void onResultCallBack(NetworkEvent2 event) {
        // Progress is dismissed whatever the code; only code 0 carries a result.
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                // getObj holds the HeartRateStatisticsData built by doWithData for the queried
                // week.
                data = (HeartRateStatisticsData) event.getObj();
                averageData = data.averageData;
                currentDateList = data.dateList;
                dayDataLists = data.dayDataLists;
                updateIntegralHeartRateData();
                break;
        }
    }


    @Override
    public void updateIntegralHeartRateData() {
        // The chart gets all daily averages; the header and list default to the first day.
        mLoopView.setData(averageData);
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", currentDateList.get(0)));
        mAdapter.addData(dayDataLists.get(0));
    }

    private void setTimePickerViewDate(String time) {
        if (TextUtils.isEmpty(time)) {
            // With no time, the week containing the current date is used; otherwise time arrives
            // as "yyyy.MM.dd".
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        } else {
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", time));
        }
        ShowLog.d("周日期集合：" + dateList.toString());
        // Cleared before refilling so the first and last entries belong only to the new week.
        newDateList.clear();
        //获取到的日期集合后，当期最后一个日期需要额外处理下，将日期向后推一天
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            String newTime = DateUtil.changeTime("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", date);
            String testDate;
            // Only the final day moves one day later, so the end bound lies past the week's last
            // day. For seven days, entries 0 to 5 keep their day and entry 6 becomes the day after
            // the last.
            if (i == dateList.size() - 1) {
                testDate = DateUtil.addDate("yyyy-MM-dd HH:mm:ss", newTime, "dd", 1);
            } else {
                testDate = newTime;
            }
            newDateList.add(testDate);
        }
        ShowLog.d("修改周日期组合：" + newDateList.toString());
        // Builds the label "MM.dd - MM.dd" from the first and last day; the label is left
        // unchanged when dateList is empty.
        if (dateList != null && dateList.size() > 0) {
            String startTimeStr = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0));
            String endTimeStr = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(dateList.size() - 1));
            mTimePickerView.setDateStr(startTimeStr + " - " + endTimeStr);
        }
    }
}
