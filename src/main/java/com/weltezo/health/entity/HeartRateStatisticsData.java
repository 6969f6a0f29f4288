/*
 * Groups HeartRateData samples by day next to a date list and an int array of averages. toString
 * uses Arrays.toString, so the array prints its values rather than an identity hash.
 */
package com.weltezo.health.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeartRateStatisticsData implements Serializable {
    private static final long serialVersionUID = 6477246332119562769L;

    public int[] averageData;
    public List<String> dateList;
    public ArrayList<ArrayList<HeartRateData>> dayDataLists; //按天分组的数据

    @Override
    public String toString() {
        return "HeartRateStatisticsData{" +
                "averageData=" + Arrays.toString(averageData) +
                ", dateList=" + dateList +
                ", dayDataLists=" + dayDataLists +
                '}';
    }
}
