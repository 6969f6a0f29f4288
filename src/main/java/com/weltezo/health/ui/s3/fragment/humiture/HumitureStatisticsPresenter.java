/*
 * Turns a selected date into the first and last day of its week or month, sends the display labels
 * to the view, then asks the model for that range and forwards the result to updateChartView. The
 * startTime and endTime fields carry the range from getSelectedTime to the model call. That is why
 * getSelectedTime must run first on every request. Because updateView clears the screen before the
 * query, an empty range leaves the view at zero.
 */
package com.weltezo.health.ui.s3.fragment.humiture;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class HumitureStatisticsPresenter extends HumitureStatisticsContract.Presenter {
    // 开始时间与结束时间
    private String startTime;
    /**
     * Both fields hold yyyy-MM-dd days and are overwritten on every request.
     */
    private String endTime;

    /**
     * 获取按时间段选择的时间
     *
     * @param date   （yyyy.MM.dd）
     * @param isWeek true 按周 false 按月
     */
    private void getSelectedTime(String date, boolean isWeek) {
        List<String> dateList;
        String date1;
        if (isWeek) {
            // A null or empty date falls back to today.
            if (TextUtils.isEmpty(date)) {
                // 如果所传的时间为空，那么就自动采用当前时间
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            } else {
                dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date));
            }
            // The first and last entries of the day list bound the database query.
            startTime = dateList.get(0);
            endTime = dateList.get(dateList.size() - 1);

            // 开始日期(01.01)， 结束日期（01.07），需要拼接"01.01-01.07"
            String startTime_week = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(0));
            String endTime_week = DateUtil.changeTime("yyyy-MM-dd", "MM.dd", dateList.get(dateList.size() - 1));
            // 使用  (01月01日- 01月07日)
            String startTime = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month_day), dateList.get(0));
            String endTime = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month_day), dateList.get(dateList.size() - 1));
            date1 = startTime_week + "-" + endTime_week;
            date = startTime + "-" + endTime;
            // The short MM.dd range goes to the picker, and the range built from the string
            // resource goes to the range label.
            mView.updateView(date1, date);
            ShowLog.d("周日期集合：" + dateList.toString());
        } else {
            if (TextUtils.isEmpty(date)) {
                // 如果所传的时间为空，那么就自动采用当前时间
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()));
            } else {
                dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date));
            }
            startTime = dateList.get(0);
            endTime = dateList.get(dateList.size() - 1);
            // The month label is built from the first day with the month pattern and is used for
            // both the picker and the range label.
            date1 = DateUtil.changeTime("yyyy-MM-dd", mContext.getString(R.string.time_format_month), dateList.get(0));
            mView.updateView(date1, date1);
            ShowLog.d("月日期集合：" + dateList.toString());
        }
    }


    @Override
    public void getDataFromDataBase(String date, boolean isWeek) {
        // This call fills startTime and endTime and clears the view before the model reads them.
        getSelectedTime(date, isWeek);
        mModel.getDataFromDataBase(mContext, startTime, endTime, isWeek, new ResponseCallback() {
            @Override
            public void callBack(int[] temperatures, int[] humiditys, float[] temperature, int[] humidity) {
                mView.updateChartView(temperatures, humiditys, temperature, humidity);
            }
        });
    }

    /**
     * The arguments are the per-day temperatures, the per-day humidities, the temperature maximum
     * and minimum, and the humidity maximum and minimum, in that order.
     */
    public interface ResponseCallback {
        void callBack(int[] temperatures, int[] humiditys, float[] temperature, int[] humidity);
    }
}
