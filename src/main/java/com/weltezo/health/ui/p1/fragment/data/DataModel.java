/*
 * Serves air readings for a day or a month by reading the local database first and downloading
 * missing ranges from the server when needed. getAirData builds the time range and chooses between
 * the cache and updateAirData. updateAirData pages through the server on a background thread,
 * saves each page through AirUtil, and then calls getLocalData. getLocalData turns rows into chart
 * data with handDayData or handMonthData, which both rely on handData to convert each row. Results
 * reach the screen only as NetworkEvent2 posts on EventBus, while server error codes go out as
 * NetworkEvent.
 */
package com.weltezo.health.ui.p1.fragment.data;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.entity.AirDataRequestBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.AirUtil;
import com.weltezo.health.widget.airView.AirDataItem;
import com.weltezo.health.widget.airView.DayAirData;
import com.weltezo.health.widget.airView.MonthAirData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataModel implements DataContract.Model {

    @Override
    public void updateAirData(final SimpleBaseActivity activity, final String startTime, final String endTime,
                              final int type, final int dataType) {
        // The download runs on its own thread so the caller is not blocked, which means the final
        // getLocalData call and its EventBus post also happen on this thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pages are 1-based and hold 100 rows each; the same body object is reused, and
                // only its page changes between requests.
                int page = 1;
                int pageSize = 100;

                AirDataRequestBody body = new AirDataRequestBody();
                body.startTime = startTime;
                body.endTime = endTime;
                body.pageSize = pageSize;
                body.page = page;

                boolean isComplete = false;
                // Every exit sets isComplete: an empty or non-JSON reply, a non-zero code, an
                // empty page, the last page, or an exception. Pages saved before the stop stay in
                // the database.
                while (!isComplete) {
                    try {
                        body.page = page;
                        String content = BraceletHelper.getInstance().getAirData(activity, body);
                        // Only a non-empty reply wrapped in braces is parsed; anything else ends
                        // the loop without an error event.
                        if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                            ShowLog.i("空气指数数据------->  ：" + content);
                            ReturnListDataJson<AirData> response = ReturnListDataJson.fromJson(content, AirData.class);
                            if (response.code == 0) {
                                if (response.data == null || response.count <= 0 || response.data.size() <= 0) {
                                    isComplete = true;
                                    // continue jumps back to the loop test, which now fails, so an
                                    // empty page is never saved.
                                    continue;
                                }
                                List<AirData> data = response.data;
                                AirUtil.saveData(activity, data);
                                // Paging ends once the rows requested so far cover the server
                                // count. With count 250, pages 1, 2 and 3 are fetched, because 100
                                // and 200 are below 250 and 300 is not.
                                if (page * pageSize >= response.count) {
                                    isComplete = true;
                                } else {
                                    page++;
                                }
                            } else {
                                isComplete = true;
                                // A non-zero code is passed to subscribers and stops downloading,
                                // yet local data is still posted after the loop.
                                EventBus.getDefault().post(new NetworkEvent(activity, response.code));
                            }
                        } else {
                            isComplete = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                    }
                }
                // Runs whatever the loop's outcome, so the screen gets what the database holds for
                // the range even when nothing was downloaded.
                getLocalData(activity, startTime, endTime, type, dataType);
            }
        }).start();
    }

    @Override
    public void getAirData(final SimpleBaseActivity activity, String date, int type, int dataType) {
        String startTime, endTime;
        // type 0 means one day. Any other value treats date as lying in a month and spans from the
        // first to the last date returned by getAllDaysOfMonth.
        if (type == 0) {
            startTime = date + " 00:00:00";
            endTime = date + " 23:59:59";
        } else {
            List<String> dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", date);
            startTime = dateList.get(0) + " 00:00:00";
            endTime = dateList.get(dateList.size() - 1) + " 23:59:59";
        }
        ShowLog.i("getAirData-------->  startTime  : " + startTime + "   endTime : " + endTime);
        List<AirData> data = BraceletSql.getInstance(activity).queryAirData(startTime, endTime);
        if (data != null && data.size() > 0) {
            // A cached day is shown directly, with no check for newer rows on the server.
            if (type == 0) {
                DayAirData mData = handDayData(data, dataType);
                EventBus.getDefault().post(new NetworkEvent2(activity, "day", mData));
            } else {
                // For a month with cached rows, only the first returned row is checked. If its day
                // differs from the month's first day, the range from the month start up to that
                // row's time is fetched again; otherwise the cached month is shown.
                AirData airData = data.get(0);
                String day = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", startTime);
                String dayAirData =
                        DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", airData.testTime);
                if (!day.equals(dayAirData)) {
                    endTime = airData.testTime;
                    updateAirData(activity, startTime, endTime, type, dataType);
                } else {
                    getLocalData(activity, startTime, endTime, type, dataType);
                }
            }
        } else {
            System.out.println("没有数据，网络请求数据");
            // With no cached rows the whole range is downloaded, and updateAirData posts the
            // result when it finishes.
            updateAirData(activity, startTime, endTime, type, dataType);
        }
    }

    /**
     * For a day it queries the range once. For a month it ignores endTime and rebuilds the day
     * list from startTime's date, so a shortened range from getAirData still yields a full month.
     */
    private void getLocalData(SimpleBaseActivity activity, String startTime, String endTime, int type, int dataType) {
        if (type == 0) {
            ShowLog.i("日数据-------->  startTime  : " + startTime + "   endTime : " + endTime + " dataType : " + dataType);
            List<AirData> data = BraceletSql.getInstance(activity).queryAirData(startTime, endTime);
            DayAirData mData = handDayData(data, dataType);
            // mData is null when the day has no rows, and the event is posted anyway.
            EventBus.getDefault().post(new NetworkEvent2(activity, "day", mData));
        } else {
            String currentDay = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", startTime);
            List<String> dateList = DateUtil.getAllDaysOfMonth("yyyy-MM-dd", currentDay);
            MonthAirData mData = handMonthData(activity, dataType, dateList);
            EventBus.getDefault().post(new NetworkEvent2(activity, "month", mData));
        }
    }

    /**
     * 处理数据 上屏
     */
    private DayAirData handDayData(List<AirData> data, int dataType) {
        // Returns null for a null or empty list. Otherwise a new group starts whenever a row's
        // serialNumber differs from the previous row's, so rows A, A, B, A give three groups,
        // while max and min span all of them.
        DayAirData dayAirData = null;
        if (data != null && data.size() != 0) {
            ShowLog.e("日数据 数据库查询 ：" + data.toString());
            dayAirData = new DayAirData();
            // Starting at -1 makes the first row open a group, as long as its serialNumber is not
            // -1.
            long tag = -1;
            List<List<AirDataItem>> mData = new ArrayList<>();
            List<AirDataItem> currentList = null;
            Float max = null;
            Float min = null;
            for (int i = 0; i < data.size(); i++) {
                AirData airData = data.get(i);
                if (airData.serialNumber != tag) {
                    tag = airData.serialNumber;
                    currentList = new ArrayList<>();
                    mData.add(currentList);
                }
                AirDataItem item = handData(airData, dataType);
                if (i == 0) {
                    min = item.value;
                    max = min;
                }
                if (item.value > max) {
                    max = item.value;
                }
                if (item.value < min) {
                    min = item.value;
                }
                currentList.add(item);
            }
            dayAirData.mData = mData;
            dayAirData.max = max;
            dayAirData.min = min;
        }
        return dayAirData;
    }

    /**
     * Runs one database query per date and builds two parallel lists with one entry per date:
     * daily maxima at index 0 of mData and daily minima at index 1. A date without rows adds null
     * to both lists, and the overall max and min stay null if no date has rows.
     */
    private MonthAirData handMonthData(SimpleBaseActivity activity, int dataType, List<String> dateList) {
        System.out.println(dateList.toString());
        List<Float> maxList = new ArrayList<>();
        List<Float> minList = new ArrayList<>();
        Float max = null, min = null;
        for (String date : dateList) {
            Float maxValue = null, minValue = null;
            String startTime = date + " 00:00:00";
            String endTime = date + " 23:59:59";
            ShowLog.i("月数据-------->  startTime  : " + startTime + "   endTime : " + endTime + " dataType : " + dataType);
            List<AirData> data = BraceletSql.getInstance(activity).queryAirData(startTime, endTime);
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    AirData airData = data.get(i);
                    AirDataItem item = handData(airData, dataType);
                    if (i == 0) {
                        minValue = item.value;
                        maxValue = minValue;
                    }
                    if (item.value > maxValue) {
                        maxValue = item.value;
                    }
                    if (item.value < minValue) {
                        minValue = item.value;
                    }
                    // The month-wide extremes are seeded from the first row of the first date that
                    // has data; later dates only compare against them.
                    if (i == 0 && max == null && min == null) {
                        min = item.value;
                        max = min;
                    }
                    if (item.value > max) {
                        max = item.value;
                    }
                    if (item.value < min) {
                        min = item.value;
                    }
                }
            }
            maxList.add(maxValue);
            minList.add(minValue);
        }

        List<List<Float>> mData = new ArrayList<>();
        mData.add(maxList);
        mData.add(minList);

        MonthAirData monthAirData = new MonthAirData();
        monthAirData.mData = mData;
        monthAirData.max = max;
        monthAirData.min = min;
        return monthAirData;
    }

    /**
     * PM2.5, TVOC and CO set level 1 above 75, 0.6 and 50. Below those limits, or for a dataType
     * outside 0 to 5, level keeps the item's initial value, and an unknown dataType also leaves
     * value unset.
     */
    private AirDataItem handData(AirData airData, int dataType) {
        AirDataItem item = new AirDataItem();
        switch (dataType) {
            case 0://  PM2.5
                item.value = airData.pm25;
                if (airData.pm25 > 75.0f) {
                    item.level = 1;
                }
                break;
            case 1://   TVOC
                item.value = airData.pcvo;
                if (airData.pcvo > 0.6) {
                    item.level = 1;
                }
                break;
            case 2://  CO
                item.value = airData.co;
                if (airData.co > 50.0f) {
                    item.level = 1;
                }
                break;
            case 3://   气压
                item.value = airData.press;
                item.level = 0;
                break;
            case 4: // 温度
                item.value = airData.temperature;
                item.level = 0;
                break;
            case 5: // 湿度
                item.value = airData.humidity;
                item.level = 0;
                break;
        }
        item.dataType = dataType;
        // 计算时间
        int[] timeArray = DateUtil.getTimeByte("yyyy-MM-dd HH:mm:ss", airData.testTime);
        // Gives seconds since midnight, weighting elements 3, 4 and 5 by 3600, 60 and 1, so 8, 30
        // and 15 give 30615; the date part is dropped.
        item.time = timeArray[3] * 3600 + timeArray[4] * 60 + timeArray[5];
        return item;
    }

}
