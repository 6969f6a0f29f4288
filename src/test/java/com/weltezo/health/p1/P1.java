package com.weltezo.health.p1;

import android.content.Context;

import com.weltezo.device.FakeBand;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up: an account with a bound, connected P1 purifier (its MAC ends with the phone's last
 * four digits), stored as ScanDeviceModel stores it.
 */
final class P1 {
    private P1() {
    }

    /** Fresh app state and the server. */
    static void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    static FakeBand bound(String phone) throws Exception {
        Harness.logIn(phone, "pass1234");
        Context ctx = RuntimeEnvironment.getApplication();
        String n = phone.substring(phone.length() - 4), mac = "AA:BB:CC:00:" + n.substring(0, 2) + ":" + n.substring(2);
        FakeBand band = FakeBand.install(ctx, "P1_" + n, mac, 5);
        Harness.bindBle();
        Device d = new Device();
        d.deviceMacAddr = mac;
        d.deviceName = "P1_" + n;
        d.deviceNo = n;
        d.deviceType = 5;
        d.isBand = 1;
        d.simNo = "";
        d.userId = AccountManagerUtil.getCurAccountId();
        d.deviceId = ReturnDataJson.fromJson(BraceletHelper.getInstance().updateDevice(ctx, d), Device.class).data.deviceId;
        BraceletSql.getInstance(ctx).saveDevice(d);
        AccountManagerUtil.saveCurDeviceType(5);
        AccountManagerUtil.saveCurDeviceId(d.deviceId);
        BraceletApp.getBleService().connectDevice(mac, 5, true);
        Harness.await(BraceletApp::isBleConnected);
        return band;
    }
}
