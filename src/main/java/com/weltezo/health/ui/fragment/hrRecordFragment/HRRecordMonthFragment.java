/*
 * Shows a month of heart-rate readings as a line chart of daily averages, with a list of one
 * chosen day's readings below it. setTimePickerViewDate turns the selected month into dateList,
 * used for the header, and newDateList, used as query bounds. The presenter passes the first and
 * last bound to the model's month database query, and the NetworkEvent3 result reaches
 * onResultCallBack. That handler stores averageData, currentDateList and dayDataLists and redraws.
 * Scrolling the chart and changing the picker both rebuild the dates and rerun the query, while
 * tapping a chart point only reads the stored per-day lists.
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
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.lineChartView.LineChartLoopView;
import com.weltezo.health.widget.lineChartView.LineChartView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 月心率记录展示的Fragment
 */

public class HRRecordMonthFragment extends BaseFragment<IntegralHeartRateModel,IntegralHeartRatePresenter> implements HeartRateContract.View {

    /**
     * Daily averages from the latest result, one per day of the month, handed to the chart; null
     * until the first result arrives.
     */
    private int[] averageData;
    private TimePickerView mTimePickerView;
    private LineChartLoopView mLoopView;
    /**
     * Days of the selected month as "yyyy-MM-dd" strings, rebuilt by setTimePickerViewDate on
     * every date change.
     */
    private List<String> dateList;
    /**
     * Days covered by the latest result; initListData indexes it by chart position, in parallel
     * with dayDataLists and averageData.
     */
    private List<String> currentDateList;

    /**
     * Backing list given to the adapter when it is created; later content arrives through addData.
     */
    private ArrayList<HeartRateData> dayDataList = new ArrayList<>();
    /**
     * Readings of each day, in the same order as currentDateList.
     */
    private ArrayList<ArrayList<HeartRateData>> dayDataLists;

    private HRDataAdapter mAdapter;
    private HeartRateStatisticsData data;
    private TextView mTimeTv;
    /**
     * Query bounds in "yyyy-MM-dd HH:mm:ss" form, cleared and refilled in place so initData and
     * reSetData read the current month; both call get(0), so it must be filled before either runs.
     */
    private ArrayList<String> newDateList;

    public HRRecordMonthFragment() {
    }

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_hr_record,null);
    }

    @Override
    protected void init(View mRootView, @Nullable Bundle savedInstanceState) {
        mTimePickerView = (TimePickerView) mRootView.findViewById(R.id.timePickerView);
        mTimePickerView.setDateFormat(getString(R.string.time_format_month));
        mLoopView = (LineChartLoopView) mRootView.findViewById(R.id.lineChartLoopView);
        ListView listView = (ListView) mRootView.findViewById(R.id.listView);
        mLoopView.setDataType(20482);
        mAdapter = new HRDataAdapter(dayDataList,mActivity);
        listView.setAdapter(mAdapter);

        // Created before setTimePickerViewDate, which clears and fills it.
        newDateList = new ArrayList<>();

        // An empty string selects the month containing today.
        setTimePickerViewDate("");
        // initHead runs before initData because the month query runs on the calling thread, so its
        // result may reach updateIntegralHeartRateData, which writes to mTimeTv, before init
        // returns.
        initHead(mRootView);
        initData();

        initListener();

    }

    /**
     * 初始化顶部
     */
    private void initHead(View mRootView) {
        View mView = mRootView.findViewById(R.id.headView);
        TextView mTimeTitleTv = (TextView) mView.findViewById(R.id.time);
        TextView mValueTv = (TextView) mView.findViewById(R.id.values);
        int color = ContextCompat.getColor(mActivity,R.color.btn_color2);
        mTimeTitleTv.setBackgroundColor(color);
        mValueTv.setBackgroundColor(color);
        mTimeTitleTv.setText(R.string.time);
        mValueTv.setText(getString(R.string.health_rate_unit));
        mTimeTv = (TextView) mRootView.findViewById(R.id.timeTv);
    }

    private void initData() {
        // The first and last entries of newDateList bound the database query; the last is already
        // one day past the month's final day.
        mPresenter.getIntegralHeartRateMonthDataFromDataBase(newDateList.get(0),newDateList.get(newDateList.size()-1));
    }

    private void initListener() {
        // Tapping a chart point shows that day's stored readings without a new query.
        mLoopView.setSelectCallbackListener(new LineChartView.SelectCallback() {
            @Override
            public void selectCallback(int position) {
                initListData(position);
            }
        });

        // A chart scroll moves the picker by scrollItem, then the dates are rebuilt from the
        // picker's new selection before the query reruns.
        mLoopView.setListener(new LineChartLoopView.ChangeListener() {
            @Override
            public void callback(int scrollItem) {
                mTimePickerView.changeTime(scrollItem);
                //切换日期后重置坐标轴的坐标
                String selectTime = mTimePickerView.getSelectTime();
                ShowLog.d("当前选中日期： " + selectTime);
                // selectTime is read as a "yyyy.MM.dd" string by setTimePickerViewDate.
                setTimePickerViewDate(selectTime);
                // When compareTime is true, scrolling to the right is turned off; otherwise it is
                // turned back on.
                if (mTimePickerView.compareTime()){
                    mLoopView.setCanScrolltoRright(false);
                }else{
                    mLoopView.setCanScrolltoRright(true);
                }

                reSetData();
            }
        });
        // A picker change scrolls the chart by step to keep the two aligned, then takes the same
        // rebuild, scroll-limit and reload path as a chart scroll.
        mTimePickerView.setCallback(2, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int step) {
                ShowLog.d("date :" + date);
                mLoopView.scroll(step);
              setTimePickerViewDate(date);
                if (mTimePickerView.compareTime()){
                    mLoopView.setCanScrolltoRright(false);
                }else{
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
        // selected month.
        mAdapter.addData(null);
        //重新获取相应日期的数据
        mPresenter.getIntegralHeartRateMonthDataFromDataBase(newDateList.get(0),newDateList.get(newDateList.size()-1));
        //设置最顶部的日期
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0)));

    }

    /**
     * 初始化下半部分listView的数据
     */
    private void initListData(int position) {
        // position indexes currentDateList and dayDataLists together, since both hold one slot per
        // day of the last result.
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", currentDateList.get(position)));
        ArrayList<HeartRateData> list = dayDataLists.get(position);
            mAdapter.addData(list);
    }

    /**
     * Runs on the main thread, so it may update views even when the event was posted from another
     * thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onResultCallBack(NetworkEvent3 event){
        super.dismissProgress();
        // Only code 0 is handled, but the progress is dismissed for every code.
        switch (event.getCode()) {
            case 0:
                data = (HeartRateStatisticsData) event.getObject();

                averageData = data.averageData;
                currentDateList = data.dateList;
                // All three come from one doWithData call and share one index per day.
                dayDataLists = data.dayDataLists;
                updateIntegralHeartRateData();
                break;
        }
    }


    @Override
    public void updateIntegralHeartRateData() {
        // The chart gets every daily average, while the header and list default to the first day.
        mLoopView.setData(averageData);
        mTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd", "MM.dd", currentDateList.get(0)));
        mAdapter.addData(dayDataLists.get(0));
    }

    /**
     * 设置时间选择器日期
     */
    private void setTimePickerViewDate(String time){
        // An empty time means today; otherwise time is a picker string in "yyyy.MM.dd" form.
        if (TextUtils.isEmpty(time)) {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
        }else{
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd",time));
        }
        // Clearing before refilling keeps bounds from the previous month out of the list, so
        // get(0) reads this month's first day.
        newDateList.clear();
        //获取到的日期集合后，当期最后一个日期需要额外处理下，将日期向后推一天
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            String newTime = DateUtil.changeTime("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", date);
            String testDate;
            // Only the last day is pushed one day forward. For a 30-day month, the 30 entries run
            // from the first day to the day after the last, so the query's end bound covers the
            // month's final day.
            if (i == dateList.size() - 1) {
                testDate = DateUtil.addDate("yyyy-MM-dd HH:mm:ss", newTime, "dd", 1);
            } else {
                testDate = newTime;
            }
            newDateList.add(testDate);
        }
        ShowLog.d("月日期组合：" + newDateList.toString());
    }
}
