/*
 * Syncs temperature and humidity readings from the server into the local database, then reads one
 * day of readings back and turns them into chart arrays. updateHumitureData pages through the
 * server on a background thread, each request asking for records after the last saved id, and ends
 * by calling loadLocalHumitureData. That method posts its result, or null when the day has no
 * rows, as a NetworkEvent2 with code 0, while server and parse failures are posted separately as
 * NetworkEvent. doData builds parallel arrays of second of day, temperature and humidity,
 * converting temperature to Fahrenheit when the current unit is not 0.
 */
package com.weltezo.health.ui.s3.activity.humiture;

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

public class HumitureModel implements HumitureContract.Model {
    @Override
    public void updateHumitureData(final SimpleBaseActivity activity, final String time) {
        //开启线程，进行同步操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until a pass sets isComplete: an empty page, a failed save, a
                // non-zero code, a non-JSON reply or an exception inside the try block.
                boolean isComplete = false;
                // Id of the last record already held. If no marker is stored, it keeps its value
                // from the previous pass, starting at 0.
                long flag = 0;

                EnvironmentRequestBody body = new EnvironmentRequestBody();
                body.userId = AccountManagerUtil.getCurAccountId();
                body.deviceType = AccountManagerUtil.getCurDeviceType();
                // Page stays 1 on every pass, and paging advances through idFlag instead, 100
                // records at a time.
                body.page = 1;
                body.pageSize = 100;
                DataUpdateTime updateTime;
                while (!isComplete) {
                    // The stored marker is re-read at the top of each pass, so when present it
                    // takes precedence over the flag computed in the previous pass.
                    updateTime = BraceletSql.getInstance(activity).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (updateTime != null && !TextUtils.isEmpty(updateTime.environment)) {
                        ShowLog.e("增量更新对象 : "+ updateTime.toString());
                        ShowLog.e("腕部温湿度增量更新ID : "+ updateTime.environment);
                        flag = Long.parseLong(updateTime.environment);
                    }

                    body.idFlag = flag;
                    try {
                        //请求接口
                        String results = BraceletHelper.getInstance().updateEnvironmentData(BraceletApp.getInstance().getApplicationContext(), body);
                        //判断返回内容是否为JSON对象
                        if (!TextUtils.isEmpty(results) && results.startsWith("{") && results.endsWith("}")) {
                            ReturnListDataJson<EnvironmentData> bean = ReturnListDataJson.fromJson(results, EnvironmentData.class);
                            //判断返回结果集码判断
                            if (bean.code == 0) {//如果返回结果为0，则数据保存到数据库
                                if (bean.data != null && bean.data.size() > 0) {//如果返回的数据大于0

                                    List<EnvironmentData> data = bean.data;
                                    boolean isSave = EnvironmentsUtil.saveData(activity, bean.data);
                                    if (isSave) {
                                        // The id of the page's last record becomes the next idFlag
                                        // and is persisted. For example, a page ending with id
                                        // 1500 makes the next request send 1500, and because
                                        // isComplete stays false the loop fetches again.
                                        flag = Long.parseLong(data.get(data.size() - 1).id);
                                        AccountManagerUtil.saveEnvironmentUpdateTime(flag+"");
                                    } else
                                        isComplete = true;
                                } else {
                                    isComplete = true;
                                }
                            } else {
                                isComplete = true;
                                EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
                            }
                        } else { //返回内容不是JSON对象，退出循环
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, -500));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    } finally {
                        //本地数据处理
                        if (isComplete) {
                            loadLocalHumitureData(activity, time);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void loadLocalHumitureData(final SimpleBaseActivity activity, String time) {
        // time arrives as yyyy.MM.dd and is converted to yyyy-MM-dd, so the query range covers the
        // whole day from 00:00:00 to 23:59:59.
        String time1 = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", time);
        String start = time1 + " 00:00:00";
        String end = time1 + " 23:59:59";
        ArrayList<EnvironmentData> datas = BraceletSql.getInstance(BraceletApp.getInstance().getApplicationContext()).queryGEnvironmentData(start, end);
        HumitureData data = null;
        // With no rows, data stays null and the view receives null rather than empty arrays.
        if (datas.size() > 0) {//数据转换
            data = doData(datas);
        }
        EventBus.getDefault().post(new NetworkEvent2(activity, 0, data));
    }

    private HumitureData doData(ArrayList<EnvironmentData> datas) {
        int[] times = new int[datas.size()];
        int[] temperatureValues = new int[datas.size()];
        int[] humitureValues = new int[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            EnvironmentData data = datas.get(i);
            int[] date = DateUtil.getTimeByte("yyyy-MM-dd HH:mm:ss", data.testTime);
            // Seconds since midnight from the hour, minute and second fields. For example,
            // 08:30:15 gives 8*3600 + 30*60 + 15 = 30615.
            times[i] = date[3] * 3600 + date[4] * 60 + date[5];
            humitureValues[i] = data.humidity;
            if (AccountManagerUtil.getCurUnit() == 0) {//公制
                temperatureValues[i] = (int) (data.temperature);
            } else {//英制
                // Every reading is converted, e.g. 25 becomes 77 (25 * 1.8 + 32) and -5 becomes
                // 23. The int cast drops any fraction.
                temperatureValues[i] = (int) (data.temperature * 1.8 + 32);
            }
        }
        HumitureData data = new HumitureData();
        data.times = times;
        data.temperatureValues = temperatureValues;
        data.humitureValues = humitureValues;
        // The reversal happens after the arrays are filled. The arrays therefore keep the query
        // order, while the list, which is the same object the query returned, is handed on in
        // reverse order.
        Collections.reverse(datas);
        data.list = datas;
        return data;
    }

    /**
     * Result of doData. times, temperatureValues and humitureValues are parallel arrays with one
     * entry per reading, and list holds the same readings in reverse order. Because it is a
     * non-static inner class, an instance needs an enclosing HumitureModel.
     */
    public class HumitureData {
        public int[] times;
        public int[] temperatureValues;
        public int[] humitureValues;
        public ArrayList<EnvironmentData> list;
    }
}
