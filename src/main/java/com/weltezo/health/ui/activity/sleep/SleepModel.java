/*
 * Loads sleep records for the sleep screen. The server path runs on a new thread and pages through
 * records newer than a stored id, saving each page locally and moving the id forward, until a page
 * is empty or fails. It then always goes on to the database path. The database path reads one
 * day's summary and posts it as a NetworkEvent2 with code 0 even when the list is empty or null.
 * Server errors are posted separately as a NetworkEvent with the response code or -500.
 */
package com.weltezo.health.ui.activity.sleep;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.SleepData;
import com.weltezo.health.entity.SleepDataOfDay;
import com.weltezo.health.entity.SleepRequestBean;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.SleepDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SleepModel implements SleepContract.Model {

    @Override
    public void getSleepDataFromService(final SimpleBaseActivity activity, final String date, final int deviceType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                long startId = 0;
                SleepRequestBean body = new SleepRequestBean();
                // The request uses the current account and its device type; the date and
                // deviceType arguments only feed the final database query.
                body.userId = AccountManagerUtil.getCurAccountId();
                body.deviceType = AccountManagerUtil.getCurDeviceType();
                // page never changes, so progress comes only from idFlag: each request asks for up
                // to 100 records after the current id.
                body.page = 1;
                body.pageSize = 100;

                while (!isComplete) {

                    // Each pass reads the stored id again. The id sent is the stored one whenever
                    // that is non-empty; otherwise it is the startId from the previous page.
                    DataUpdateTime updateTime = BraceletSql.getInstance(activity).queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    if (updateTime != null) {
                        if (!TextUtils.isEmpty(updateTime.sleep)) {
                            ShowLog.e("增量更新对象 : " + updateTime.toString());
                            ShowLog.e("睡眠增量更新ID : " + updateTime.sleep);
                            // A stored value that is not a number throws here, and the catch below
                            // treats that as a -500 failure.
                            startId = Long.parseLong(updateTime.sleep);
                        }
                    }
                    body.idFlag = startId;

                    try {
                        String content = BraceletHelper.getInstance().getSleepData(activity, body);
                        // Only a body that starts with { and ends with } is parsed. Anything else,
                        // including an empty reply, ends the loop with -500.
                        if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                            System.out.println("睡眠响应数据 ：" + content);
                            ReturnListDataJson<SleepData> bean = ReturnListDataJson.fromJson(content, SleepData.class);

                            if (bean.code == 0) {
                                if (bean.data != null && bean.data.size() > 0) {
                                    List<SleepData> sleepDatas = bean.data;
                                    boolean isSave = SleepDataUtil.saveDetailSleepData(activity, sleepDatas);
                                    if (isSave) {
                                        // The id of the page's last record becomes the next
                                        // starting point and is saved through the account helper.
                                        startId = Long.parseLong(sleepDatas.get(sleepDatas.size() - 1).id);
                                        AccountManagerUtil.saveSleepUpdateTime(startId + "");
                                    } else {
                                        // A failed save ends paging without posting an error.
                                        isComplete = true;
                                    }
                                } else {
                                    isComplete = true;
                                }
                            } else {
                                isComplete = true;
                                // A non-zero server code is passed on as a NetworkEvent carrying
                                // that code.
                                EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, -500));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isComplete = true;
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    } finally {
                        // Every way out of the loop sets isComplete first, so the local query runs
                        // exactly once, after syncing, on this background thread.
                        if (isComplete) {
                            getSleepDataFromDataBase(activity, date, deviceType);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void getSleepDataFromDataBase(SimpleBaseActivity context, String date, int deviceType) {
        // Runs on the caller's thread: the main thread when the presenter calls it, or the sync
        // thread when called from the loop above.
        ArrayList<SleepDataOfDay> list = BraceletSql.getInstance(context).querySleepDataOfDay(date, deviceType);
        if (list == null || list.size() <= 0) {
            ShowLog.d("从数据库查询： list.size() : " + (list == null ? 0 : list.size()));
        }
        // Posted with code 0 in every case. The activity's subscriber ignores null or empty lists,
        // so a day without data leaves the screen at zero.
        EventBus.getDefault().post(new NetworkEvent2(context, 0, list));

    }
}
