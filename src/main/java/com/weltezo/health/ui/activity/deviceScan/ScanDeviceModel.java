/*
 * Binds a device to the user's account on a new background thread and reports the result through
 * EventBus. On server code 0 it stores the server's deviceId and a type derived from the device
 * name, saves the device locally, records it as the current device, loads the server-side user
 * settings and posts a NetworkEvent3 with code 0. Session-expired and logged-out codes are posted
 * as a plain NetworkEvent. Any other failure code is posted as a NetworkEvent3 with that code, and
 * an empty response or any exception posts -1235.
 */
package com.weltezo.health.ui.activity.deviceScan;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class ScanDeviceModel implements ScanDeviceContract.Model {


    @Override
    public void bindDevice(final Device device, final SimpleBaseActivity context) {
        // The network call runs off the caller's thread, so the method returns at once and the
        // result only arrives as an event, on the thread the subscriber asks for.
        new Thread() {
            public void run() {
                try {
                    String content = BraceletHelper.getInstance().updateDevice(context, device);
                    if (!TextUtils.isEmpty(content)) {
                        ReturnDataJson<Device> returnDataJson = ReturnDataJson.fromJson(content, Device.class);
                        if (returnDataJson.code == 0) {
                            device.deviceId = returnDataJson.data.deviceId;
                            device.deviceType = CommonMethod.getDeviceTypeByName(device.deviceName);
                            BraceletSql.getInstance(context).saveDevice(device);
                            AccountManagerUtil.saveCurDeviceType(device.deviceType);
                            AccountManagerUtil.saveCurDeviceId(device.deviceId);
                            //初始化服务器上的设置
                            UserSetUtil.getUserSet(context);
                            EventBus.getDefault().post(new NetworkEvent3(context, returnDataJson.code, 100));
                        } else if (returnDataJson.code == DecodeException.SESSION_OVERDUE || returnDataJson.code == DecodeException.USER_LOGGED_OUT) {
                            EventBus.getDefault().post(new NetworkEvent(context, returnDataJson.code));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent3(context, returnDataJson.code, 100));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent3(context, -1235, 100));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent3(context, -1235, 100));
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
