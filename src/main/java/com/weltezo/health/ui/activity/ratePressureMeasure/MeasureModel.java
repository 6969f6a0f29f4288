/*
 * Uploads one finished measurement. On a new thread it loads the current device and user from the
 * local database and builds a MeasureRequestBean stamped with the current time. It joins the ECG
 * and two pulse sample lists into comma-separated strings and sends the JSON through
 * BraceletHelper. The outcome is reported only through an EventBus NetworkEvent2: code 0 with the
 * parsed data on success, the server code on rejection, or -500 on an empty reply or any
 * exception.
 */
package com.weltezo.health.ui.activity.ratePressureMeasure;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.entity.healthMeasure.MeasureRequestBean;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.receiver.BleReceiver;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MeasureModel implements MeasureContract.Model {

    @Override
    public void saveDataToService(final SimpleBaseActivity activity, final ArrayList<Integer> ecgList, final ArrayList<Integer> pulseList, final ArrayList<Integer> pulseList_) {
        // The database queries and the network call run off the calling thread; the caller learns
        // the result only through the posted event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long userId = AccountManagerUtil.getCurAccountId();
                    Device device = BraceletSql.getInstance(activity).queryDeviceById(AccountManagerUtil.getCurDeviceId(), userId);
                    User user = BraceletSql.getInstance(activity).queryUserByUserId(userId);
                    MeasureRequestBean bean = new MeasureRequestBean();
                    bean.userId = userId;
                    // Timestamp taken at upload time, not when sampling started, in year-month-day
                    // 24-hour form.
                    bean.testTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", new Date());
                    bean.deviceMacAddr = device.deviceMacAddr;
                    bean.lanCode = AppConstants.LANGUAGE;
                    bean.simNo = device.simNo;
                    bean.osVersion = 1;
                    bean.sessionId = user.sessionId;
                    StringBuilder ecgStringBuilder = new StringBuilder();
                    StringBuilder pulseStringBuilder = new StringBuilder();
                    StringBuilder pulseStringBuilder_2 = new StringBuilder();
                    // Each list becomes values separated by commas with no trailing comma, e.g.
                    // [12, -3, 40] gives "12,-3,40"; an empty list gives an empty string.
                    for (int i = 0; i < ecgList.size(); i++) {
                        if (i != 0) {
                            ecgStringBuilder.append(",");
                        }
                        ecgStringBuilder.append(ecgList.get(i));
                    }
                    for (int i = 0; i < pulseList.size(); i++) {
                        if (i != 0) {
                            pulseStringBuilder.append(",");
                        }
                        pulseStringBuilder.append(pulseList.get(i));
                    }
                    for (int i = 0; i < pulseList_.size(); i++) {
                        if (i != 0) {
                            pulseStringBuilder_2.append(",");
                        }
                        pulseStringBuilder_2.append(pulseList_.get(i));
                    }
                    bean.ecg_raw = ecgStringBuilder.toString();
                    bean.bio_rf_raw = pulseStringBuilder.toString();
                    bean.bio_rf_raw_q = pulseStringBuilder_2.toString();
                    String json = JsonUtils.parseObj2Json(bean);
                    String result = BraceletHelper.getInstance().uploadHeartRateAndANBData(activity, json);
                    // An empty reply is reported as code -500, the same code used for exceptions.
                    if (!TextUtils.isEmpty(result)) {
                        ReturnDataJson<MeasureDataBean> dataJson = ReturnDataJson.fromJson(result, MeasureDataBean.class);
                        // Only code 0 stores the returned data locally before posting it; any
                        // other code is posted without data.
                        if (dataJson.code == 0) {
                            BraceletSql.getInstance(activity).saveRatePressureAnbData(dataJson.data);
                            EventBus.getDefault().post(new NetworkEvent2(activity, dataJson.code, dataJson.data));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent2(activity, dataJson.code));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent2(activity, -500));

                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent2(activity, -500));
                    e.printStackTrace();
                } finally {
                    // BleReceiver.clear() runs after every outcome, once the lists have already
                    // been joined into strings.
                    BleReceiver.clear();
                }
            }
        }).start();
    }
}
