/*
 * Keeps the current date list and the week or month mode between calls. getSelectedDateList builds
 * the list and sends the header text to the view. getDataFromDataBase then queries the model from
 * the list's first to last date and forwards the result to updateChartView. getSelectedDateList
 * must run first, since getDataFromDataBase reads dateList.
 */
package com.weltezo.health.ui.g1.fragment.bodyTemperature;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class TemperatureStatisticsPresenter extends TemperatureStatisticsContract.Presenter {
    private List<String> dateList;
    private boolean isWeek;

    @Override
    void getSelectedDateList(String curDate, boolean isWeek) {
        this.isWeek = isWeek;
        if (isWeek){
            // An empty or null curDate means today. Any other curDate is parsed in the yyyy.MM.dd
            // pattern.
            if (TextUtils.isEmpty(curDate)){
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            }else{
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", curDate));
            }
            String startMonth = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0));
            String endMonth = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(dateList.size() - 1));
            String startMonth1 = DateUtil.changeTime("yyyy-MM-dd",mContext.getString(R.string.time_format_month_day), dateList.get(0));
            String endMonth1 = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month_day),dateList.get(dateList.size() - 1));
            // selectDate joins the first and last day as MM.dd with a hyphen, while belongDate
            // joins them in the localized month-day pattern.
            String selectDate = startMonth+"-"+endMonth;
            String belongDate = startMonth1+"-"+endMonth1;


            mView.updateView(selectDate,belongDate);
            ShowLog.d("周日期集合："+dateList.toString());
        }else {
            if (TextUtils.isEmpty(curDate)){
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            }else {
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", curDate));
            }
            // The month text comes from the list's first day and is sent as both arguments.
            String curMonth = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month), dateList.get(0));
            mView.updateView(curMonth,curMonth);
            ShowLog.d("月日期集合："+dateList.toString());
        }
    }

    @Override
    void getDataFromDataBase(int deviceType) {
        // The model calls back before returning, so the chart update arrives right after this call
        // on the same thread.
        mModel.getDataFromDataBase(mContext,deviceType,dateList.get(0),dateList.get(dateList.size()-1),isWeek, new ResponseCallback() {
            @Override
            public void onSuccess(int[] newValues, float newMaxValues, float newMinValue) {
                mView.updateChartView(newValues, newMaxValues, newMinValue);
            }
        });
    }

    public interface ResponseCallback{
       void onSuccess(int[] backData, float maxValue, float minValue);
    }
}
