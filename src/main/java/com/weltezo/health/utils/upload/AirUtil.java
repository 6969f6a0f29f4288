/*
 * Turns device AQI readings into AirData rows for the current account, stores them as pending with
 * uploadTag 1, and pushes pending rows to the server. uploadAirData re-queries after each batch
 * and, on a reply with code 0, saves the batch back with uploadTag 0; any other outcome stops the
 * loop.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.weltezo.ble.entity.AQI;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 : 保存空气质量、室温、湿度数据到数据库，并上传到服务器
 */

public class AirUtil {

    /**
     * 通过从设备接收的对象处理需要保存的对象
     *
     * @param context
     * @param data    从设备接收的数据
     */
    public static void handleData(Context context, List<AQI> data) {


        long userId = AccountManagerUtil.getCurAccountId();
        ArrayList<AirData> dataList = new ArrayList<>();
        for (AQI aqi : data) {
            AirData airData = new AirData();
            airData.serialNumber = aqi.serialNumber;
            airData.userId = userId;
            // intValue drops any fraction before the cast, so a PM2.5 reading of 35.7 is stored as
            // 35.0.
            airData.pm25 = (float) aqi.PM25.intValue();
            airData.pcvo = aqi.TVOC;
            airData.co = aqi.CO;
            airData.press = aqi.P;
            airData.temperature = aqi.T;
            airData.humidity = aqi.H;
            airData.testTime = aqi.time;
            // 1 marks a row as not yet uploaded; uploadAirData sets it to 0 after a successful
            // send.
            airData.uploadTag = 1;
            dataList.add(airData);
        }
        BraceletSql.getInstance(context).saveAirData(dataList);
    }


    public static void saveData(Context context, List<AirData> data) {
        BraceletSql.getInstance(context).saveAirData(data);
    }


    public static void uploadAirData(Context context) {
        boolean isComplete = false;
        // The loop ends only on an empty query, a rejected or malformed reply, or an exception, so
        // it relies on rows saved with tag 0 dropping out of queryAirData.
        while (!isComplete) {
            List<AirData> dataList = BraceletSql.getInstance(context).queryAirData();
            if (dataList != null && dataList.size() > 0) {
                try {
                    String content = BraceletHelper.getInstance().uploadAirData(context, dataList);
                    // Only a reply shaped like a JSON object is parsed; an empty or other reply
                    // ends the loop without changing any row.
                    if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                        ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                        if (returnData.code == 0) {
                            for (AirData airData : dataList) {
                                airData.uploadTag = 0;
                            }
                            BraceletSql.getInstance(context).saveAirData(dataList);
                        } else {
                            isComplete = true;
                        }
                    } else {
                        isComplete = true;
                    }
                } catch (Exception e) {
                    isComplete = true;
                    e.printStackTrace();
                }
            } else {
                isComplete = true;
            }
        }
    }

}
