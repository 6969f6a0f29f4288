/*
 * Loads sport data for the sport screen. The server path runs on a new thread and pulls records in
 * batches keyed by the last saved record id. It stores each batch in the database until the server
 * has no more, then reads the requested day back from the database. The database path queries one
 * day's summary and posts it as a NetworkEvent2 with code 0, which SportActivity receives, while
 * server errors are posted separately as NetworkEvent.
 */
package com.weltezo.health.ui.activity.sport;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.SportData;
import com.weltezo.health.entity.SportDataOfDay;
import com.weltezo.health.entity.SportRequestBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.SportDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 运动Model
 */

public class SportModel implements SportContract.Model {

    @Override
    public void getSportDataFromService(final SimpleBaseActivity activity, final int deviceType, final String date) {
        // Network and database work run off the caller's thread; results go out only through
        // EventBus.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = false;
                long idFlag = 0;
                SportRequestBody sportRequestBody = new SportRequestBody();
                sportRequestBody.userId = AccountManagerUtil.getCurAccountId();
                sportRequestBody.deviceType = AccountManagerUtil.getCurDeviceType();
                // page stays 1 on every pass; progress through the records comes from idFlag
                // alone, with up to 100 records per request.
                sportRequestBody.page = 1;
                sportRequestBody.pageSize = 100;
                while (!isComplete) {
                    //取出当前保存的sport的增量更新ID
                    DataUpdateTime updateTime = BraceletSql.getInstance(activity).queryUpdateTime(
                            AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                    // When no stored id exists, idFlag keeps its previous value, which is 0 on the
                    // first pass.
                    if (updateTime != null && !TextUtils.isEmpty(updateTime.sport)) {
                        ShowLog.e("增量更新对象 : " + updateTime.toString());
                        ShowLog.e("运动增量更新ID : " + updateTime.sport);
                        idFlag = Long.parseLong(updateTime.sport);
                    }
                    sportRequestBody.idFlag = idFlag;
                    try {
                        String json = BraceletHelper.getInstance().getSportData(activity, sportRequestBody);
                        // Any reply that is empty or not wrapped in braces counts as a failure and
                        // is reported with code -500.
                        if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                            System.out.println("运动响应数据 ：" + json);
                            ReturnListDataJson<SportData> result = ReturnListDataJson.fromJson(json, SportData.class);
                            if (result.code == 0) { //请求成功
                                if (result.data != null && result.data.size() > 0) {
                                    //将数据保存到数据库，然后再从数据库重新读取数据
                                    List<SportData> sportDatas = result.data;
                                    boolean isSave = SportDataUtil.saveDetailSportData(sportDatas, activity);
                                    if (isSave) { //保存成功
                                        // The last record's id becomes the next idFlag and is
                                        // saved, so later syncs continue from it.
                                        SportData lastData = sportDatas.get(sportDatas.size() - 1);
                                        idFlag = Long.parseLong(lastData.id);
                                        AccountManagerUtil.saveSportUpdateTime(idFlag + "");
                                    } else isComplete = true;
                                } else isComplete = true;
                            } else {
                                // A nonzero server code ends the loop and is reported unchanged.
                                isComplete = true;
                                EventBus.getDefault().post(new NetworkEvent(activity, result.code));
                            }
                        } else {
                            isComplete = true;
                            EventBus.getDefault().post(new NetworkEvent(activity, -500));
                        }
                    } catch (Exception e) {
                        isComplete = true;
                        e.printStackTrace();
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    } finally {
                        // finally runs on every exit path, so after an empty batch, a failed save,
                        // an error code or an exception the requested day is still read from the
                        // database and posted.
                        if (isComplete)
                            getSportDataFromDataBase(activity, deviceType, date);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on whichever thread calls it: the sync thread after a server load, or the main thread
     * when the presenter queries directly. It posts even an empty list with code 0, so the
     * activity always gets a reply.
     */
    @Override
    public void getSportDataFromDataBase(SimpleBaseActivity activity, int deviceType, final String date) {
        ArrayList<SportDataOfDay> data = BraceletSql.getInstance(activity).querySportDataOfDay(date, deviceType);
        if (data.size() > 0) {
            ShowLog.i("从数据库查询结果: " + data.get(0).toString());
        } else {
            ShowLog.i("从数据库查询： list.size() : " + data.size());
        }
        EventBus.getDefault().post(new NetworkEvent2(activity, 0, data));
    }
}
