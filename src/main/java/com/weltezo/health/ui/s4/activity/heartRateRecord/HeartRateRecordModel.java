/*
 * Syncs dynamic heart-rate records from the server into the local database, then reports what is
 * stored. updateHeartRateData runs on a new thread and repeatedly requests records past an id
 * cursor, saving each batch. When the loop ends, getLocalDynamicHeartRateRecord reads the database
 * and posts the records as a NetworkEvent3 with code 3. Failures are also posted as a NetworkEvent
 * carrying the server code or -500.
 */
package com.weltezo.health.ui.s4.activity.heartRateRecord;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.HeartRateRequestBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.utils.upload.DynamicHeartRateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeartRateRecordModel implements HeartRateRecordContract.Model {

    @Override
    public void updateHeartRateData(SimpleBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                int startId = 0;

                // page stays 1 on every request; paging comes from idFlag, which moves forward
                // after each saved batch of up to 100 records.
                HeartRateRequestBody body = new HeartRateRequestBody();
                body.userId = AccountManagerUtil.getCurAccountId();
                body.deviceType = AccountManagerUtil.getCurDeviceType();
                body.page = 1;
                body.pageSize = 100;
                body.measureType = 5;
                // Ends on a response with no data, a failed save, a non-zero server code, a body
                // that is not a JSON object, or a thrown exception.
                while (!isComplete) {
                    // The cursor is re-read from the database on each pass. With no stored value,
                    // startId keeps 0 on the first pass or the previous batch's last id after
                    // that.
                    DataUpdateTime updateTime = BraceletSql.getInstance(activity).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (null != updateTime && !TextUtils.isEmpty(updateTime.dynamicHeartRate)) {
                        ShowLog.e("增量更新对象 : " + updateTime.toString());
                        ShowLog.e("动态心率增量更新ID : " + updateTime.dynamicHeartRate);
                        startId = Integer.parseInt(updateTime.dynamicHeartRate);
                    }
                    body.idFlag = startId;
                    try {
                        String content = BraceletHelper.getInstance().updateDynamicHeartRateData(activity, body);
                        // Only a body that starts with { and ends with } is parsed; anything else
                        // ends the loop with code -500.
                        if (!TextUtils.isEmpty(content)
                                && content.startsWith("{")
                                && content.endsWith("}")) {
                            ReturnListDataJson<DynamicHeartRate> bean = ReturnListDataJson.fromJson(content, DynamicHeartRate.class);
                            if (bean.code == 0) {
                                if (null != bean.data && bean.data.size() > 0) {
                                    List<DynamicHeartRate> heartRates = bean.data;
                                    boolean isSave = DynamicHeartRateUtil.saveData(activity, heartRates);
                                    if (isSave) {
                                        // The batch's last id becomes the next cursor and is
                                        // saved. For example, a batch ending at id 250 makes the
                                        // next request use idFlag 250.
                                        startId = Integer.parseInt(heartRates.get(heartRates.size() - 1).id);
                                        AccountManagerUtil.saveDynamicHeartRateUpdateTime(startId + "");
                                    } else {
                                        isComplete = true;
                                    }
                                } else {
                                    isComplete = true;
                                }
                            } else {
                                isComplete = true;
                                EventBus.getDefault().post(new com.weltezo.health.utils.enentbus.NetworkEvent(activity, bean.code));
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new com.weltezo.health.utils.enentbus.NetworkEvent(activity, -500));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new com.weltezo.health.utils.enentbus.NetworkEvent(activity, -500));
                    } finally {
                        // finally runs after every pass, but the local read happens only on the
                        // pass that ends the loop, including after an exception.
                        if (isComplete) {
                            getLocalDynamicHeartRateRecord(activity);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void getLocalDynamicHeartRateRecord(SimpleBaseActivity activity) {
        // Called from the sync thread or, when offline, on the presenter's thread; the
        // subscriber's MAIN mode delivers the event on the main thread either way.
        ArrayList<DynamicHeartRate> datas =  BraceletSql.getInstance(activity).queryDynamicHeartRate(0, 1000);
        EventBus.getDefault().post(new NetworkEvent3(activity, 3, datas));
    }

}
