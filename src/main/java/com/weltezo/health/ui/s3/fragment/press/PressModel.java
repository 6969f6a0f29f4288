/*
 * Loads stored environment readings for a date range and reduces them to one average pressure per
 * day for a week or month chart, plus an overall maximum and minimum. getDataFromDataBase widens
 * the dates to full-day timestamps, queries the database and passes a non-empty result to doData,
 * which builds the day list, sums and counts readings per day and reports through the
 * ResponseCallback.
 */
package com.weltezo.health.ui.s3.fragment.press;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PressModel implements PressStatisticsContract.Model {

    public void getDataFromDataBase(SimpleBaseActivity activity,String startDate,String endDate,boolean week,PressPresenter.ResponseCallback presenter) {
        // Padding to 00:00:00 and 23:59:59 makes the query cover both boundary days in full.
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        ArrayList<EnvironmentData> list = BraceletSql.getInstance(activity).queryGEnvironmentData(startTime, endTime);
        if (list != null && list.size() > 0) {
            doData(list,startDate,week,presenter);
        }else {
            // On a null or empty result the callback is skipped, so the view gets no chart update.
            ShowLog.e("list size () :  " + (list == null ? 0 : list.size()));
        }
    }

    /**
     * Builds the week or month around the given date as yyyy-MM-dd strings; the three arrays share
     * that list's indexes.
     */
    private void doData(ArrayList<EnvironmentData> getData,String date,boolean week,PressPresenter.ResponseCallback presenter){
        List<String> sumTime;
        if (week) {
            sumTime = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", date);
        } else {
            sumTime = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", date);
        }
        ShowLog.d("日期集合：" + sumTime.toString());
        float[] press = new float[sumTime.size()];
        int[] pressMap = new int[sumTime.size()];
        int[] tempMap = new int[sumTime.size()];
        float max = 0;
        float min = 0;
        for (int i = 0; i < getData.size(); i++) {
            EnvironmentData bean = getData.get(i);
            // The first record seeds max and min; after that, zero readings never lower min, and a
            // zero seed is replaced by the next new maximum. Example: 0, 1010, 1005 ends with max
            // 1010 and min 1005.
            if (i == 0) {
                min = bean.press;
                max = min;
            } else {
                if (bean.press >= max) {
                    max = bean.press;
                    if (min == 0) {
                        min = bean.press;
                    }
                } else if (bean.press < min && bean.press != 0) {
                    min = bean.press;
                }
            }

            String time = DateUtil.changeTime2("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime);
            for (int j = 0; j < sumTime.size(); j++) {
                String date1 = sumTime.get(j);
                if (time.equals(date1)) {
                    press[j] += bean.press;
                    // Only positive readings raise the divisor, so zeros do not dilute a day's
                    // average; records whose day is not in the list are skipped here but still
                    // count toward max and min.
                    if (bean.press > 0) {
                        tempMap[j]++;
                    }
                    break;
                }
            }
        }

        for (int i = 0; i < press.length; i++) {
            if (tempMap[i] > 0) {
                // Integer cast truncates: 1012.4 and 1013.9 give 2026.3 / 2 = 1013.15, stored as
                // 1013; days without positive readings stay 0.
                pressMap[i] = (int) (press[i] / tempMap[i]);
            }
        }

        if(presenter!=null){
            presenter.callBack(pressMap,max,min);
        }

    }

}
