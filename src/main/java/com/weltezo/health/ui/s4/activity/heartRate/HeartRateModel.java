/*
 * Turns one finished measurement into a single DynamicHeartRate on a new background thread, saves
 * it locally, optionally uploads it, and reports through a NetworkEvent2 on the default EventBus
 * carrying a code and a one-item list. Code 0 means saved without upload or accepted by the
 * server, -500 means an unusable response or an exception, and any other code is the server's own.
 * Callers get the result only through that event, never a return value.
 */
package com.weltezo.health.ui.s4.activity.heartRate;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.DynamicHeartRateUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeartRateModel implements HeartRateContract.Model {

    @Override
    public void handleHeartRateData(SimpleBaseActivity activity, ArrayList<Integer> heartRateList, ArrayList<Long> measureTimes, boolean isUpload) {

        // Each call starts its own thread; the method returns before any saving or network work
        // happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty or null list posts no event at all, so a listener waiting for one will
                // not be notified.
                if (heartRateList != null && heartRateList.size() > 0) {
                    DynamicHeartRate dynamicHeartRate = DynamicHeartRateUtil.handleData(heartRateList, measureTimes);

                    ArrayList<DynamicHeartRate> tempList = new ArrayList<>();
                    tempList.add(dynamicHeartRate);

                    // The record is saved before any upload, so it is kept locally even when the
                    // upload fails.
                    DynamicHeartRateUtil.saveData(activity, tempList);
                    if (isUpload) {
                        //将数据上传到服务端
                        uploadHeartRateData(activity, tempList);
                    } else {
                        EventBus.getDefault().post(new NetworkEvent2(activity, 0, tempList));
                    }
                }
            }
        }).start();
    }

    private void uploadHeartRateData(SimpleBaseActivity activity, ArrayList<DynamicHeartRate> tempList) {
        if (tempList == null || tempList.size() == 0) return;
        try {
            String s = BraceletHelper.getInstance().uploadDynamicHeartRateData(activity, tempList);
            // The response must be non-empty and start with "{" and end with "}"; anything else is
            // reported as -500 without parsing.
            if (TextUtils.isEmpty(s) || !s.startsWith("{") || !s.endsWith("}")) {
                EventBus.getDefault().post(new NetworkEvent2(activity, -500, tempList));
                return;
            }
            ReturnDataBaseJson json = JsonUtils.parseJson2Obj(s, ReturnDataBaseJson.class);
            // On success uploadTag is set to 0 and the record saved again so the local copy shows
            // it as uploaded; on failure the first save stands unchanged.
            if (json.code == 0) {
                for (DynamicHeartRate heartRate : tempList) {
                    heartRate.uploadTag = 0;
                }
                ShowLog.e("上传服务器成功修改uploadTag标记，更新本地数据库");
                DynamicHeartRateUtil.saveData(activity, tempList);
                EventBus.getDefault().post(new NetworkEvent2(activity, json.code, tempList));
            } else {//心率数据上传服务器失败
                EventBus.getDefault().post(new NetworkEvent2(activity, json.code, tempList));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new NetworkEvent2(activity, -500, tempList));//与服务器交互出错了
        }
    }
}
