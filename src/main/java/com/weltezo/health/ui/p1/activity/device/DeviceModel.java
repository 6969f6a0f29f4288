/*
 * Unbinds a device on a background thread: it marks the device unbound, sends it to the server,
 * and on success deletes it from the local database and stores 0 as the current device id. Results
 * go out over EventBus, NetworkEvent2 for success and NetworkEvent carrying the failure code
 * otherwise.
 */
package com.weltezo.health.ui.p1.activity.device;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class DeviceModel implements DeviceContract.Model{

    @Override
    public void unBindDevice(SimpleBaseActivity activity, Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The passed Device object itself is changed, so the caller afterwards sees
                    // isBand 0 and the digits-only number.
                    device.isBand = 0;//1表示绑定；0表示解绑定
                    // Keeps digits only, e.g. "AB-12c34" becomes "1234"; a null deviceNo or null
                    // device throws here and ends in the -500 event.
                    device.deviceNo = device.deviceNo.replaceAll("[^\\d]", "");//获取设备编号
                    String unBindResult = BraceletHelper.getInstance().updateDevice(activity, device);
                    if(!TextUtils.isEmpty(unBindResult)) {
                        ReturnDataJson<Device> returnData = ReturnDataJson.fromJson(unBindResult,Device.class);
                        if(returnData.code == 0) {
                            BraceletSql.getInstance(activity).deleteDevice(device.deviceId);
                            AccountManagerUtil.saveCurDeviceId(0L);
                            EventBus.getDefault().post(new NetworkEvent2(activity, returnData.code));
                        } else {
                            // A non-zero server code is passed on unchanged so the receiver can
                            // tell server failures apart.
                            EventBus.getDefault().post(new NetworkEvent(activity, returnData.code));
                        }
                    }else {
                        // -500 is posted both for an empty response and, below, for any exception
                        // in the thread.
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    e.printStackTrace();
                }

            }
        }).start();
    }


}
