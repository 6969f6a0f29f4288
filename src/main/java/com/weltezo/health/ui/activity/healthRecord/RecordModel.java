/*
 * Downloads heart-rate, blood-pressure and ANB records page by page on a background thread and
 * saves each page to the local database. It then reads the whole stored list and posts it as
 * NetworkEvent2 code 0. The paging fields are shared between the loop thread and the save
 * callback. The window starts at the last saved update time, and on success the server's
 * currentTime is saved as the next start point. Failures post a NetworkEvent with the server code
 * or -500 but still end with the database post.
 */
package com.weltezo.health.ui.activity.healthRecord;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.db.DataSaveCallBack;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRecordBean;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRequestBean;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:我的记录
 */

public class RecordModel implements HealthRecordContract.Model {
    private HeartRateANBRequestBean requestBody;
    /**
     * No method here resets this flag, so an instance runs its request loop only once; a later
     * call exits the loop at once and posts nothing.
     */
    private boolean isComplete = false;
    /**
     * Index of the next page to request; only the save callback advances it.
     */
    private int currentPage = 1;// 记录当前页数
    /**
     * Sent as the page size and also used in the remaining-pages test.
     */
    private int pageSize = 99;

    /**
     * 当前的时间，方便没有更新成功，能够更新指定时间的数据
     */
    public String endTime = "";

    @Override
    public void getHeartRateANBRecordFromService(final SimpleBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestBody = new HeartRateANBRequestBean();
                DataUpdateTime dataUpdateTime = BraceletSql.getInstance(activity).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                // Resumes from the last stored update time; if none is stored, falls back to the
                // fixed earliest start string.
                if (dataUpdateTime != null && !TextUtils.isEmpty(dataUpdateTime.heartRateANB)) {
                    requestBody.startTime = dataUpdateTime.heartRateANB;
                } else {
                    requestBody.startTime = "2017-01-01 00:00:00";
                }
                requestBody.endTime = "";
                // http() overwrites page and endTime from the fields on every pass.
                requestBody.page = 1;
                requestBody.pageSize = pageSize;
                // Each pass makes one request; only isComplete ends the loop, and every path in
                // http sets it except the more-pages branch of the callback.
                while (!isComplete) {
                    http(activity);
                }
            }
        }).start();
    }

    private void http(final SimpleBaseActivity activity) {
        requestBody.page = currentPage;
        requestBody.endTime = endTime;
        try {
            String content = BraceletHelper.getInstance().getHeartRateANBRecord(activity, requestBody);
            if (!TextUtils.isEmpty(content)) {
                final ReturnListDataJson<HeartRateANBRecordBean> returnListDataJson = ReturnListDataJson.fromJson(content, HeartRateANBRecordBean.class);
                if (returnListDataJson.code == 0) {
                    if (returnListDataJson.data != null && returnListDataJson.data.size() > 0) {
                        BraceletSql.getInstance(activity).saveRateANBRecordData(returnListDataJson.data, new DataSaveCallBack() {
                            @Override
                            public void success() {

                                if (TextUtils.isEmpty(endTime)) {
                                    endTime = returnListDataJson.currentTime;
                                }
                                // 判断是否还有多页数据
                                if (returnListDataJson.total > currentPage * pageSize) {
                                    currentPage++;
                                } else {
                                    isComplete = true;
                                    // 保存更新心率、血压、ANB记录数据更新时间
                                    AccountManagerUtil.saveHeartRateANBUpdateTime(returnListDataJson.currentTime);
                                }
                            }

                            @Override
                            public void error() {
                                isComplete = true;
                            }
                        });
                    } else {
                        // An empty page ends the loop and still records the server time as the new
                        // start point.
                        isComplete = true;
                        // 保存更新心率、血压、ANB记录数据更新时间
                        AccountManagerUtil.saveHeartRateANBUpdateTime(returnListDataJson.currentTime);
                    }
                } else {
                    // A non-zero server code is passed on unchanged in the NetworkEvent.
                    isComplete = true;
                    EventBus.getDefault().post(new NetworkEvent(activity, returnListDataJson.code));
                }
            } else {
                isComplete = true;
                // An empty response body is reported as -500, the same as an exception.
                EventBus.getDefault().post(new NetworkEvent(activity, -500));
            }
        } catch (Exception e) {
            isComplete = true;
            EventBus.getDefault().post(new NetworkEvent(activity, -500));
            e.printStackTrace();
        } finally {
            // Runs after the final pass whatever the outcome, so the screen gets stored records
            // even after an error.
            if (isComplete) {
                getHeartRateANBRecordFromDataBase(activity);
            }
        }
    }

    @Override
    public void getHeartRateANBRecordFromDataBase(SimpleBaseActivity context) {
        ArrayList<HeartRateANBRecordBean> list = BraceletSql.getInstance(context).queryHeartRateANBRecordData(AccountManagerUtil.getCurAccountId());
        // list.size() is called without a null check, so the query must return a list.
        if (list.size() > 0) {
            ShowLog.i("查询的心率血压 ANB记录数据：" + list.toString());
        }
        // Posts even an empty list; the activity ignores empty results.
        EventBus.getDefault().post(new NetworkEvent2(context, 0, list));
    }
}
