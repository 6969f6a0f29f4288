/*
 * Fetches environment records from the server in pages, stores them, then reads one day's stored
 * records and posts them on EventBus as chart-ready arrays. updatePressData runs on its own thread
 * and ends each stop of its loop by calling loadLocalPressData, so the screen receives local data
 * after a sync ends. Failures also post a NetworkEvent carrying -500 or the server's code.
 * loadLocalPressData posts a NetworkEvent2 with code 0 and either a PressData or null when the day
 * has no records.
 */
package com.weltezo.health.ui.s3.activity.press;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.entity.EnvironmentRequestBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.EnvironmentsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PressModel implements PressContract.Model {

    /**
     * 更新服务器数据
     *  @param activity
     * @param time
     */
    @Override
    public void updatePressData(final SimpleBaseActivity activity, final String time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                long idFlag = 0;
                EnvironmentRequestBody bodyBean = new EnvironmentRequestBody();
                bodyBean.userId = AccountManagerUtil.getCurAccountId();
                bodyBean.deviceType = 3;
                bodyBean.page = 1;
                bodyBean.pageSize = 100;

                // Each pass sends page 1 with pageSize 100; only idFlag changes between passes.
                while (!isComplete) {
                    ShowLog.i("http ...............");
                    // idFlag is read again from the stored update time on every pass. When that
                    // row or its environment value is missing, the value from the previous pass is
                    // kept, starting at 0.
                    DataUpdateTime data = BraceletSql.getInstance(activity).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (data != null && !TextUtils.isEmpty(data.environment))
                        idFlag = Long.parseLong(data.environment);
                    bodyBean.idFlag = idFlag;
                    try {
                        final String msg = BraceletHelper.getInstance().updateEnvironmentData(BraceletApp.getInstance().getApplicationContext(), bodyBean);
                        // A reply that is empty or not wrapped in braces ends the sync with code
                        // -500. The continue still runs the finally block, so local data is
                        // loaded.
                        if (TextUtils.isEmpty(msg) || !msg.startsWith("{") || !msg.endsWith("}")) {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, -500));
                            continue;
                        }
                        ReturnListDataJson<EnvironmentData> bean = ReturnListDataJson.fromJson(msg, EnvironmentData.class);
                        if (bean.code == 0) {
                            if (bean.data != null && bean.data.size() > 0) {
                                final List<EnvironmentData> list = bean.data;
                                boolean isSuccess = EnvironmentsUtil.saveData(activity, bean.data);
                                if (isSuccess) {
                                    // After a page is saved, idFlag becomes the id of the page's
                                    // last record and is persisted before the next request.
                                    idFlag = Long.parseLong(list.get(list.size() - 1).id);
                                    AccountManagerUtil.saveEnvironmentUpdateTime(idFlag + "");
                                } else
                                    isComplete = true;
                            } else {
                                isComplete = true;
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    } finally {
                        // Every exit path inside the try sets isComplete, including the catch, so
                        // the day's local data is loaded once, on this worker thread, when the
                        // loop stops.
                        if (isComplete) {
                            loadLocalPressData(activity, time);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 查询数据
     *  @param activity
     * @param time
     */
    @Override
    public void loadLocalPressData(final SimpleBaseActivity activity, final String time) {
        // The day arrives as yyyy.MM.dd and is bounded from 00:00:00 to 23:59:59 in yyyy-MM-dd
        // form for the query. This runs on whichever thread calls it.
        String newTime = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", time);
        String beginTime = newTime + " 00:00:00";
        String endTime = newTime + " 23:59:59";
        ArrayList<EnvironmentData> environmentList = BraceletSql.getInstance(BraceletApp.getInstance().getApplicationContext()).queryGEnvironmentData(beginTime, endTime);
        PressData pressData = null;
        // A day with no records leaves pressData null, and the posted event then carries null.
        if (environmentList.size() > 0) {
            pressData = doData(environmentList);
        }
        EventBus.getDefault().post(new NetworkEvent2(activity, 0, pressData));
    }

    private PressData doData(ArrayList<EnvironmentData> environmentList) {
        int[] times = new int[environmentList.size()];
        int[] values = new int[environmentList.size()];
        for (int i = 0; i < environmentList.size(); i++) {
            EnvironmentData environmentData = environmentList.get(i);
            int[] time = DateUtil.getTimeByte("yyyy-MM-dd HH:mm:ss", environmentData.testTime);
            // Each test time becomes seconds since midnight, built from the hour, minute and
            // second at indices 3 to 5; 14:05:30 gives 14*3600 + 5*60 + 30 = 50730.
            int _times = time[3] * 3600 + time[4] * 60 + time[5];
            times[i] = _times;
            // Pressure is cast to int for the chart.
            values[i] = (int) environmentData.press;
        }
        PressData pressData = new PressData();
        pressData.times = times;
        pressData.values = values;
        // The list is reversed in place only after the arrays are filled. As a result, times and
        // values keep query order, while the list handed to the view runs the other way.
        Collections.reverse(environmentList);
        pressData.list = environmentList;
        return pressData;
    }


    /**
     * Carries one day's chart arrays, aligned by index, plus the records for the list. Being an
     * inner class, each instance holds a reference to its PressModel.
     */
    public class PressData {
        public int[] times;
        public int[] values;
        public ArrayList<EnvironmentData> list;
    }
}
