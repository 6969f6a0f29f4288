/*
 * Builds fixed sample chart data in memory, with nothing read from outside and no shared state, so
 * each call returns newly built lists. generateData returns seven groups of AirDataItem points,
 * each point holding a value and a time in seconds counted from the start of a day, and some
 * points also set level to 1 or 0. generateData2 returns two parallel seven-entry float lists in
 * which every non-null entry of the first list is larger than the entry at the same index in the
 * second.
 */
package com.weltezo.health.ui.p1.fragment;

import com.weltezo.health.widget.airView.AirDataItem;

import java.util.ArrayList;
import java.util.List;

public class DataTool {
    /**
     * Groups are ordered by time and leave gaps between them: hours 0; 3 to 6; 8 to 12; 14 and 15;
     * 17; 20; and 22 and 24. Only data1, data4 and data6 assign level, so every other point keeps
     * whatever level an AirDataItem starts with.
     */
    public static List<List<AirDataItem>> generateData() {
        List<List<AirDataItem>> data = new ArrayList<>();

        List<AirDataItem> listData1 = new ArrayList<>();

        AirDataItem data1 = new AirDataItem();
        data1.value = 60f;
        // Times are hours multiplied by 3600 seconds, so this is 0, hour 3 gives 10800 and hour 24
        // gives 86400.
        data1.time = 1 * 60 * 60 * 0;
        data1.level = 0;
        listData1.add(data1);

        data.add(listData1);

        List<AirDataItem> listData2 = new ArrayList<>();

        AirDataItem data3 = new AirDataItem();
        data3.value = 80f;
        data3.time = 1 * 60 * 60 * 3;
        listData2.add(data3);

        AirDataItem data4 = new AirDataItem();
        data4.value = 70f;
        data4.time = 1 * 60 * 60 * 4;
        data4.level = 1;
        listData2.add(data4);

        AirDataItem data5 = new AirDataItem();
        data5.value = 90f;
        data5.time = 1 * 60 * 60 * 5;
        listData2.add(data5);

        AirDataItem data6 = new AirDataItem();
        data6.value = 90f;
        data6.time = 1 * 60 * 60 * 6;
        data6.level = 1;
        listData2.add(data6);

        data.add(listData2);

        List<AirDataItem> listData3 = new ArrayList<>();

        AirDataItem data7 = new AirDataItem();
        data7.value = 70f;
        data7.time = 1 * 60 * 60 * 8;
        listData3.add(data7);

        AirDataItem data8 = new AirDataItem();
        data8.value = 60f;
        data8.time = 1 * 60 * 60 * 9;
        listData3.add(data8);

        AirDataItem data9 = new AirDataItem();
        data9.value = 80f;
        data9.time = 1 * 60 * 60 * 10;
        listData3.add(data9);

        AirDataItem data10 = new AirDataItem();
        data10.value = 120f;
        data10.time = 1 * 60 * 60 * 11;
        listData3.add(data10);

        AirDataItem data11 = new AirDataItem();
        data11.value = 80f;
        data11.time = 1 * 60 * 60 * 12;
        listData3.add(data11);

        data.add(listData3);
        List<AirDataItem> listData4 = new ArrayList<>();


        AirDataItem data18 = new AirDataItem();
        data18.value = 70f;
        data18.time = 1 * 60 * 60 * 14;
        listData4.add(data18);

        AirDataItem data19 = new AirDataItem();
        data19.value = 60f;
        data19.time = 1 * 60 * 60 * 15;
        listData4.add(data19);

        data.add(listData4);

        List<AirDataItem> listData5 = new ArrayList<>();


        AirDataItem data20 = new AirDataItem();
        data20.value = 70f;
        data20.time = 1 * 60 * 60 * 17;
        listData5.add(data20);

        data.add(listData5);
        List<AirDataItem> listData6 = new ArrayList<>();


        AirDataItem data24 = new AirDataItem();
        data24.value = 70f;
        data24.time = 1 * 60 * 60 * 20;
        listData6.add(data24);

        data.add(listData6);

        List<AirDataItem> listData7 = new ArrayList<>();

        AirDataItem data25 = new AirDataItem();
        data25.value = 70f;
        data25.time = 1 * 60 * 60 * 22;
        listData7.add(data25);

        AirDataItem data26 = new AirDataItem();
        data26.value = 70f;
        data26.time = 1 * 60 * 60 * 24;
        listData7.add(data26);

        data.add(listData7);
        return data;
    }

    /**
     * Both lists hold exactly seven entries, and entries at the same index belong together, for
     * example 110 and 80 at index 1.
     */
    public static List<List<Float>> generateData2() {
        List<List<Float>> data = new ArrayList<>();

        List<Float> dataMax = new ArrayList<>();
        dataMax.add(90f);
        dataMax.add(110f);
        dataMax.add(100f);
        // The same index holds null in both lists, so any reader of these lists must accept null
        // entries.
        dataMax.add(null);
        dataMax.add(90f);
        dataMax.add(110f);
        dataMax.add(95f);
        data.add(dataMax);

        List<Float> dataMin = new ArrayList<>();
        dataMin.add(60f);
        dataMin.add(80f);
        dataMin.add(70f);
        dataMin.add(null);
        dataMin.add(60f);
        dataMin.add(80f);
        dataMin.add(65f);
        data.add(dataMin);
        return data;
    }
}
