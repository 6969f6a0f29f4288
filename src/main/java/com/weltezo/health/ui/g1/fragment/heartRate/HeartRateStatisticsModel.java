/*
 * Loads stored heart-rate records for a date range and turns them into one value per day of the
 * week or month, plus an overall max and min. It reports them through the presenter's callback.
 */
package com.weltezo.health.ui.g1.fragment.heartRate;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartRateStatisticsModel implements HeartRateStatisticsContract.Model {

    @Override
    public void getDataFromDataBase(SimpleBaseActivity context, int deviceID, String startTime, String endTime, boolean isWeek,HeartRateStatisticsPresenter.ResponseCallback callback) {
        ArrayList<HeartRateG1Data> list = BraceletSql.getInstance(context).queryG1HeartRateData1(startTime,endTime,deviceID,false);
        // With no rows the callback is never invoked, so the view keeps what updateView last set.
        if (list.size() > 0){
            ShowLog.d("从数据库查询："+list.toString());
            doWithData(list,startTime,callback,isWeek);
        }
    }

    private void doWithData(ArrayList<HeartRateG1Data> list, String startDate, HeartRateStatisticsPresenter.ResponseCallback mCallback,boolean isWeek){
        List<String> dateList;
        if (isWeek){
            // The days are rebuilt from the start date, so each array slot lines up with one day
            // on the chart.
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd",startDate);
        }else {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd",startDate);
        }
        ShowLog.d("日期集合："+dateList.toString());
        int[] heartRateData = new int[dateList.size()];
        int[] heartRateCount = new int[dateList.size()];
        int maxValue = 0;
        int minValue = 0;
        // Max and min come from every record, including ones whose date is not in the list. The
        // first record seeds both. Later records raise max, and replace min only when lower and
        // nonzero, or when min is still 0. For hrCount 0, 60, 55: both start at 0, then 60 sets
        // max and min to 60, then 55 lowers min to 55.
        for (int position = 0; position < list.size(); position++) {
            HeartRateG1Data data = list.get(position);
            if (position == 0){
                maxValue = data.hrCount;
                minValue = maxValue;
            }else {
                if (data.hrCount >= maxValue){
                    maxValue = data.hrCount;
                    if (minValue == 0){
                        minValue = data.hrCount;
                    }
                }else if (data.hrCount < minValue && data.hrCount != 0){
                    minValue = data.hrCount;
                }
            }
            for (int n = 0; n < dateList.size(); n++) {
                String date = dateList.get(n);
                // Each record lands in the slot whose date equals its belongDate. A zero reading
                // adds nothing to the sum and is not counted.
                if (data.belongDate.equals(date)) {
                    heartRateData[n] += data.hrCount;
                    if (data.hrCount > 0){
                        heartRateCount[n] += 1;
                    }
                    break;
                }
            }
        }
        // Average the summed values per day
        for (int i = 0; i < heartRateData.length; i++) {
            // This is an integer average over nonzero readings. For example, 70, 0 and 80 give 150
            // / 2 = 75, and days with no readings stay 0.
            if (heartRateCount[i] > 0){
                heartRateData[i] = heartRateData[i] / heartRateCount[i];
            }
        }
        if (mCallback != null){
            mCallback.onSuccess(heartRateData,maxValue,minValue);
        }
    }
}
