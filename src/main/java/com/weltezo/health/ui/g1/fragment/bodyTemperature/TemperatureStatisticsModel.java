/*
 * Reads surface-temperature records for a date range from BraceletSql and reduces them to one
 * integer average per day, plus the overall highest and lowest readings. Zero readings are kept
 * out of day counts and, where possible, out of the minimum. Results are converted to Fahrenheit
 * when the account unit asks for it. The callback runs before getDataFromDataBase returns.
 */
package com.weltezo.health.ui.g1.fragment.bodyTemperature;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class TemperatureStatisticsModel implements TemperatureStatisticsContract.Model {

    @Override
    public void getDataFromDataBase(SimpleBaseActivity mContext, int deviceType, String startDate, String endDate, boolean isWeek, TemperatureStatisticsPresenter.ResponseCallback callback) {

        ArrayList<HeartRateG1Data> heartRateG1DataList = BraceletSql.getInstance(mContext)
                .queryG1HeartRateData1(startDate, endDate, deviceType, false);
        if (heartRateG1DataList.size()>0){
            ShowLog.i("从数据库查询：" + heartRateG1DataList.toString());
        }
        doWithData(heartRateG1DataList, startDate, callback,isWeek);

    }

    private void doWithData(ArrayList<HeartRateG1Data> heartRateG1Data, String startDate, TemperatureStatisticsPresenter.ResponseCallback callback,boolean isWeek) {

        // The list is rebuilt from startDate, so each index of values and tempCount maps to one
        // day of that list.
        List<String> fetchDateList;
        if (isWeek){
            fetchDateList = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", startDate);
        }else {
            fetchDateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", startDate);
        }
        ShowLog.e("日期集合："+fetchDateList.toString());

        float[] values = new float[fetchDateList.size()];
        int[] tempCount = new int[fetchDateList.size()];

        float maxValue = 0;
        float minValue = 0;
        // Example for the extremes: readings 0, 36.5 and 36.0 first set both to 0. Then 36.5
        // raises the max and fills the zero min, and 36.0 lowers the min, ending at max 36.5 and
        // min 36.0. A record whose belongDate matches no day still counts toward max and min.
        for (int i = 0; i < heartRateG1Data.size(); i++) {
            HeartRateG1Data temp = heartRateG1Data.get(i);
            float tempData = temp.surfaceTem;
            if (i==0){
                maxValue = temp.surfaceTem;
                minValue = temp.surfaceTem;
            }else {
                if (temp.surfaceTem >= maxValue) {
                    maxValue = temp.surfaceTem;
                    if (minValue == 0){
                        minValue = temp.surfaceTem;
                    }
                }else if (temp.surfaceTem < minValue && temp.surfaceTem != 0){
                    minValue = temp.surfaceTem;
                }
            }
            for (int j = 0; j < fetchDateList.size(); j++) {
                String time = fetchDateList.get(j);
                if (temp.belongDate.equals(time)) {
                    // Zeros add nothing and are not counted, so a day with 36.0, 0 and 37.0
                    // averages 73.0 / 2 = 36.5.
                    values[j] += tempData;
                    if (temp.surfaceTem > 0){
                        //排除为0的干扰项
                        tempCount[j]++;
                    }
                    break;
                }
            }
        }

        // A day with no positive reading is not divided and keeps its sum, which is 0 when it had
        // no records.
        for (int i=0;i<values.length;i++){
            if (tempCount[i]>0){
                values[i] = values[i]/tempCount[i];
            }
        }

        // The cast truncates. An average of 36.5 gives 36 in Celsius, and 36.5 * 1.8 + 32 = 97.7
        // gives 97 in Fahrenheit.
        int[] newValues = new int[values.length];
        for (int i=0;i<newValues.length;i++){
            if (AccountManagerUtil.getCurUnit() == 0) {
                newValues[i] = (int) values[i];
            }else {
                if (values[i]>0){
                    newValues[i] = (int) (values[i]*1.8+32);
                }else {
                    //值为0，不进行摄氏度转华氏度
                    newValues[i] = (int) values[i];
                }
            }
        }

        // Like the daily values, a max or min of 0 stays 0 rather than becoming 32.
        if (AccountManagerUtil.getCurUnit() == 1){
            //摄氏度转华氏度
            if (maxValue > 0){
                maxValue = 1.8F*maxValue+32;
            }
            if (minValue > 0){
                minValue = 1.8F*minValue+32;
            }
        }

        if (callback!=null){
            callback.onSuccess(newValues, maxValue, minValue);
        }

    }
}
