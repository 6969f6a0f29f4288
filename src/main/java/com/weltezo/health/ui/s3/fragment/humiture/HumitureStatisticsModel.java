/*
 * Reads environment records for a range of days and reduces them to one average temperature and
 * one average humidity per day, plus the overall maximum and minimum of each. Temperatures are
 * converted to Fahrenheit when the account unit is 1. The result is handed back through the
 * presenter's callback. Nothing is handed back when the query finds no rows.
 */
package com.weltezo.health.ui.s3.fragment.humiture;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class HumitureStatisticsModel implements HumitureStatisticsContract.Model {

    @Override
    public void getDataFromDataBase(SimpleBaseActivity activity, String startTime, String endTime, boolean isWeek, HumitureStatisticsPresenter.ResponseCallback callback) {
        // The start and end days are widened to full-day timestamps so that readings from the
        // whole last day are included.
        String start = startTime + " 00:00:00";
        String end = endTime + " 23:59:59";
        ArrayList<EnvironmentData> list = BraceletSql.getInstance(activity).queryGEnvironmentData(start, end);
        // A null or empty result is only logged and the callback is skipped, so the view keeps the
        // zeros set by clearData.
        if (list != null && list.size() > 0) {
            doData(list, startTime, isWeek, callback);
        } else
            ShowLog.e("list size () :  " + (list == null ? 0 : list.size()));

    }

    private void doData(ArrayList<EnvironmentData> list, String time, boolean isWeek, HumitureStatisticsPresenter.ResponseCallback response) {
        // 获取该周或该月的所有日期
        List<String> dateList;
        if (isWeek) {
            // dateList starts from the first day of the range, and its index j is the slot each
            // day's average fills.
            dateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", time);
        } else {
            dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", time);
        }
        ShowLog.d("日期集合：" + dateList.toString());
        // Temperature sums are kept as floats and divided later, while humidity is summed and
        // averaged as integers.
        float[] tem = new float[dateList.size()];
        int[] temperature = new int[dateList.size()];
        int[] humidity = new int[dateList.size()];
        int[] counts = new int[dateList.size()];
        // 温度  取最大值与最小值
        float[] temperatureValues = new float[2];
        // 湿度  去最大值与最小值
        int[] humidityValues = new int[2];
        // 填装数据
        for (int i = 0; i < list.size(); i++) {
            EnvironmentData bean = list.get(i);
            // The first record sets both maximum and minimum, even when its value is 0.
            if (i == 0) {
                temperatureValues[0] = temperatureValues[1] = bean.temperature; // 设置温度最大最小值
                humidityValues[0] = humidityValues[1] = bean.humidity; // 设置湿度最大最小值
            } else {
                // A value at or above the maximum replaces it, and also fills a minimum that is
                // still 0. A lower value replaces the minimum only when it is nonzero. Example
                // temperatures 0, 25, 20: the first gives max=min=0, then 25 gives max=25 and
                // min=25, then 20 gives min=20.
                if (bean.temperature >= temperatureValues[0]) {
                    temperatureValues[0] = bean.temperature;
                    if (temperatureValues[1] == 0) {
                        temperatureValues[1] = bean.temperature;
                    }
                } else if (bean.temperature < temperatureValues[1]) {
                    if (bean.temperature != 0)
                        temperatureValues[1] = bean.temperature;
                }
                if (bean.humidity >= humidityValues[0]) {
                    humidityValues[0] = bean.humidity;
                    if (humidityValues[1] == 0) {
                        humidityValues[1] = bean.humidity;
                    }
                } else if (bean.humidity < humidityValues[1]) {
                    if (bean.humidity != 0)
                        humidityValues[1] = bean.humidity;
                }
            }

            // testTime is cut down to its day. A record whose day is not in dateList changes the
            // maximum and minimum but no daily slot.
            String belongDate = DateUtil.changeTime2("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime);  //所属日期
            for (int j = 0; j < dateList.size(); j++) {
                String date = dateList.get(j);
                if (belongDate.equals(date)) {
                    // Only readings with a positive temperature add to the sums and the divisor.
                    if (bean.temperature > 0) {
                        tem[j] += bean.temperature;   //情况1，只有一次测量值，情况2，累加
                        humidity[j] += bean.humidity;
                        counts[j]++; //必须要有测量值才累加
                    }
                    // The loop stops at the first day that matches, since each day appears once in
                    // the list.
                    break;
                }
            }

        }
        // 取各个日期值得平均值
        for (int i = 0; i < tem.length; i++) {
            // Days without a counted reading stay 0. Example: temperatures 20.5 and 21.0 with
            // humidity 55 and 56 give (int)20.75 = 20 and 111/2 = 55.
            if (counts[i] > 0) {
                humidity[i] /= counts[i];
                temperature[i] = (int) (tem[i] / counts[i]);
            }
        }
        // 判断单位
        if (AccountManagerUtil.getCurUnit() == 1) {
            for (int i = 0; i < temperature.length; i++) {
                // Only positive daily values are converted, so empty days stay 0 instead of 32.
                // Example: 21 becomes 69.8, which truncates to 69.
                if (temperature[i] > 0) {
                    temperature[i] = (int) (temperature[i] * 1.8 + 32);
                }
            }
            // The maximum and minimum are converted unconditionally and keep their fractions.
            temperatureValues[0] = temperatureValues[0] * 1.8F + 32.0F;
            temperatureValues[1] = temperatureValues[1] * 1.8F + 32.0F;
        }
        // With a null callback the computed arrays are simply dropped.
        if (response != null) {
            response.callBack(temperature, humidity, temperatureValues, humidityValues);
        }
    }
}
