/*
 * Converts one DynamicHeartRate session into chart data and list rows, then posts them as a
 * NetworkEvent3 with code 0. The hrCountRecords JSON is parsed into readings, and their hrCount
 * values become the chart series. X-axis labels come from the readings' testTime strings and are
 * reformatted for the user's 12- or 24-hour setting. The event is posted on the calling thread,
 * with a null payload when no readings were parsed.
 */
package com.weltezo.health.ui.s4.activity.heartRateDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.DynamicHeartRateData;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeartRateDetailModel implements HeartRateDetailContract.Model {

    /**
     * Event payload: values and list hold one entry per reading, while xTitles holds at most four
     * labels.
     */
    public class HeartRateDetail {
        int[] values;
        String[] xTitles;
        ArrayList<DynamicHeartRateData> list;
    }

    @Override
    public void handleHeartRateData(SimpleBaseActivity activity, DynamicHeartRate heartRate) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList element type, so Gson builds
        // DynamicHeartRateData objects.
        ArrayList<DynamicHeartRateData> heartRates = gson.fromJson(heartRate.hrCountRecords, new TypeToken<ArrayList<DynamicHeartRateData>>() {
        }.getType());
        HeartRateDetail heartRateDetail = null;
        if (heartRates != null && heartRates.size() > 0) {
            int[] values = new int[heartRates.size()];
            String[] xTitles;
            String startTime, endTime;
            startTime = "";
            endTime = "";
            // One pass copies each hrCount and takes the first and last testTime as the session's
            // start and end.
            for (int i = 0; i < heartRates.size(); i++) {
                values[i] = heartRates.get(i).hrCount;
                if (i == 0) {
                    startTime = heartRates.get(i).testTime;
                }
                if (i == heartRates.size() - 1) {
                    endTime = heartRates.get(i).testTime;
                }
            }
            // Past four readings the axis gets exactly four evenly spaced labels: start, two
            // interior points, end.
            if (heartRates.size() > 4) {
                xTitles = new String[4];
                // Splits the span in seconds into thirds. For a start of 10:00:00 and an end of
                // 10:30:00 the difference is 1,800,000 ms, which gives 1800 s and a timeSpace of
                // 600, so the interior labels are 10:10:00 and 10:20:00.
                int timeSpace = (int) (DateUtil.convertDateToMillis(
                        "yyyy-MM-dd HH:mm:ss", endTime) - DateUtil
                        .convertDateToMillis("yyyy-MM-dd HH:mm:ss",
                                startTime))
                        / 1000 / 3;
                for (int i = 0; i < xTitles.length; i++) {
                    if (i == 0) {
                        xTitles[i] = startTime;
                    } else if (i == xTitles.length - 1) {
                        xTitles[i] = endTime;
                    } else {
                        xTitles[i] = DateUtil.addDate(
                                "yyyy-MM-dd HH:mm:ss", startTime,
                                "ss", timeSpace * i);
                    }
                }
            } else {
                // With four or fewer readings, each reading labels its own point.
                xTitles = new String[heartRates.size()];
                for (int i = 0; i < xTitles.length; i++) {
                    xTitles[i] = heartRates.get(i).testTime;
                }
            }
            for (int i = 0; i < xTitles.length; i++) {
                // A time format of 1 selects the 12-hour style; any other value uses 24-hour
                // HH:mm:ss.
                if (AccountManagerUtil.getCurTimeFormat() == 1) {
                    String temp = xTitles[i];
                    // substring(0, 10) is the yyyy-MM-dd part. Times before noon of
                    // that day get the am string, noon and later times get pm.
                    String limit = temp.substring(0, 10) + " 12:00:00";
                    if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss",
                            temp, limit) < 0) {
                        xTitles[i] = activity.getResources().getString(
                                R.string.am)
                                + " "
                                + DateUtil.changeTime2(
                                "yyyy-MM-dd HH:mm:ss",
                                "h:mm:ss", temp);
                    } else {
                        // A time of 13:05:00 is not before 12:00:00, so it becomes the pm string
                        // followed by 1:05:00.
                        xTitles[i] = activity.getResources().getString(
                                R.string.pm)
                                + " "
                                + DateUtil.changeTime2(
                                "yyyy-MM-dd HH:mm:ss",
                                "h:mm:ss", temp);
                    }
                } else {
                    xTitles[i] = DateUtil.changeTime2(
                            "yyyy-MM-dd HH:mm:ss", "HH:mm:ss",
                            xTitles[i]);
                }
            }
            heartRateDetail = new HeartRateDetail();
            heartRateDetail.values = values;
            heartRateDetail.xTitles = xTitles;
            heartRateDetail.list = heartRates;
        }
        // Posted whether or not readings were found; the activity ignores a null payload.
        EventBus.getDefault().post(new NetworkEvent3(activity, 0, heartRateDetail));

    }
}
