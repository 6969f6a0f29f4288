/*
 * Keeps the current date range and mode between calls. getSelectedDateList builds the list of days
 * for a week or month, pushes the header text to the view, and stores both. getDataFromDataBase
 * then sends the first and last day to the model and forwards the result to updateChartView.
 * Because of this, getDataFromDataBase needs an earlier getSelectedDateList call.
 */
package com.weltezo.health.ui.g1.fragment.heartRate;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class HeartRateStatisticsPresenter extends HeartRateStatisticsContract.Presenter {

    /**
     * This is set only in getSelectedDateList and is null before that.
     */
    private List<String> dateList;
    private boolean isWeek;

    @Override
    void getDataFromDataBase(int deviceID) {
        // The context and mode are passed through so the model can reach the database and rebuild
        // the same days.
        mModel.getDataFromDataBase(mContext,deviceID, dateList.get(0),dateList.get(dateList.size()-1),isWeek, new ResponseCallback() {
            @Override
            public void onSuccess(int[] heartRateData, int maxValue,int minValue) {
                mView.updateChartView(heartRateData,maxValue,minValue);
            }

            // Failure does nothing, so the view keeps the zeros updateView set.
            @Override
            public void failure() {
            }
        });
    }

    @Override
    void getSelectedDateList(String selectTime, boolean isWeek) {
        this.isWeek = isWeek;
        if (isWeek){
            // An empty selection means today. Otherwise the picker's yyyy.MM.dd string is
            // converted to yyyy-MM-dd before the list is built.
            if (TextUtils.isEmpty(selectTime)){
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd",
                        DateUtil.convertDateToString("yyyy-MM-dd",new Date()));
            }else {
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd",
                        DateUtil.changeTime("yyyy.MM.dd","yyyy-MM-dd",selectTime));
            }
            String startTime = DateUtil.changeTime("yyyy-MM-dd","MM.dd",dateList.get(0));
            String endTime = DateUtil.changeTime("yyyy-MM-dd","MM.dd",dateList.get(dateList.size()-1));

            String startTime2 = DateUtil.changeTime("yyyy-MM-dd",mContext.getString(R.string.time_format_month_day),dateList.get(0));
            String endTime2 = DateUtil.changeTime("yyyy-MM-dd",mContext.getString(R.string.time_format_month_day),dateList.get(dateList.size()-1));

            // dateStr1 joins the first and last day as MM.dd, for example 03.02-03.08, for the
            // picker. dateStr2 uses the month-day resource format for the label.
            String dateStr1 = startTime + "-" + endTime;
            String dateStr2 = startTime2 + "-" + endTime2;
            mView.updateView(dateStr1,dateStr2);
            ShowLog.d("周日期集合："+dateList.toString());
        }else {
            if (TextUtils.isEmpty(selectTime)){
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd",
                        DateUtil.convertDateToString("yyyy-MM-dd",new Date()));
            }else {
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd",
                        DateUtil.changeTime("yyyy.MM.dd","yyyy-MM-dd",selectTime));
            }
            // Month mode has a single header, the first day in the month resource format, and it
            // is sent as both arguments.
            String time = DateUtil.changeTime("yyyy-MM-dd",mContext.getString(R.string.time_format_month),dateList.get(0));
            mView.updateView(time,time);
            ShowLog.d("月日期集合："+dateList.toString());
        }
    }

    public interface ResponseCallback {
        void onSuccess(int[] heartRateData, int maxValue, int minValue);
        void failure();
    }
}
