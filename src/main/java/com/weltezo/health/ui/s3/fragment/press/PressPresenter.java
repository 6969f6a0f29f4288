/*
 * Turns a picked date into the week or month that contains it, sends title strings to the view,
 * then asks the model for that range and forwards the result to the chart. getSelectedTime writes
 * the range into startTime and endTime, and getDataFromDataBase reads them right after, so the two
 * must run in that order.
 */
package com.weltezo.health.ui.s3.fragment.press;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class PressPresenter extends PressStatisticsContract.Presenter {

    private String startTime;
    private String endTime;

    /**
     * Takes a date in yyyy.MM.dd form, or today when it is empty, and keeps the first and last
     * entries of the day list as the range.
     */
    private void getSelectedTime(String date, boolean isWeek) {
        if (isWeek) {
            List<String> sumTime;
            if (TextUtils.isEmpty(date)) {
                sumTime = DateUtil.getAllDaysOfWeek("yyyy-MM-dd",DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            } else {
                sumTime = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date));
            }
            startTime = sumTime.get(0);
            endTime = sumTime. get(sumTime.size() - 1);

            // A week yields a short MM.dd-MM.dd title for the picker and a range in the localized
            // month-day format for the label.
            String s1 = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", sumTime.get(0));
            String s2 = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", sumTime.get(sumTime.size() - 1));

            String sTime = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month_day), sumTime.get(0));
            String eTime = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month_day), sumTime.get(sumTime.size() - 1));

            String dateTitle2 = s1 + "-" + s2;
            String dateTitle1 = sTime + "-" + eTime;
            mView.updateView(dateTitle2, dateTitle1);

            ShowLog.d("周日期集合：" + sumTime.toString());
        } else {
            List<String> sumTime;
            if (TextUtils.isEmpty(date)) {
                sumTime = DateUtil.getAllDaysOfMonth("yyyy-MM-dd",DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            } else {
                sumTime = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date));
            }
            startTime = sumTime.get(0);
            endTime = sumTime.get(sumTime.size() - 1);

            // A month uses a single localized month string for both titles.
            String s1 = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month), sumTime.get(0));
            mView.updateView(s1, s1);

            ShowLog.d("月日期集合：" + sumTime.toString());
        }

    }

    @Override
    void getDataFromDataBase(String date,boolean week) {
        // updateView runs inside this call, so the view is cleared before any chart data arrives.
        getSelectedTime(date,week);

        // startTime, the first day of the range, also serves as the date from which the model
        // rebuilds the same day list.
        mModel.getDataFromDataBase(mContext, startTime, endTime,week,new ResponseCallback(){

            @Override
            public void callBack(int[] pressMap, float max, float min) {
                mView.updateChartView(pressMap,max,min);
            }
        });

    }

    /**
     * Carries per-day average pressures in day-list order, together with the overall max and min.
     */
    public interface ResponseCallback{
        void callBack(int[] pressMap, float max, float min);
    }

}
