package com.weltezo.health.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.device.FakeBand;
import com.weltezo.health.widget.wheel.WheelView;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

/** Test helpers for the settings screens: a signed-in account with a bound, connected band. */
final class Bands {
    static String mac;

    private Bands() {
    }

    /** Signs in, binds the band on the server as the scan screen does, and connects to it when connect is set. */
    static FakeBand bound(String name, boolean connect) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long n = System.nanoTime() % 100000000;
        Harness.logIn(String.format("139%08d", n), "secret1");
        mac = String.format("C0:FF:EE:%02X:%02X:%02X", n >> 16 & 255, n >> 8 & 255, n & 255);
        int type = CommonMethod.getDeviceTypeByName(name);
        FakeBand band = FakeBand.install(app, name, mac, type);
        Device d = new Device();
        d.deviceMacAddr = mac;
        d.deviceName = name;
        d.isBand = 1;
        d.userId = AccountManagerUtil.getCurAccountId();
        d.deviceNo = CommonMethod.getDeviceNo(name);
        d.deviceType = type;
        ReturnDataJson<Device> r = ReturnDataJson.fromJson(BraceletHelper.getInstance().updateDevice(app, d), Device.class);
        assertEquals(0, r.code);
        d.deviceId = r.data.deviceId;
        BraceletSql.getInstance(app).saveDevice(d);
        AccountManagerUtil.saveCurDeviceType(type);
        AccountManagerUtil.saveCurDeviceId(d.deviceId);
        UserSetUtil.getUserSet(app);
        Harness.bindBle();
        if (connect) {
            BraceletApp.getBleService().connectDevice(mac, type, true);
            Harness.await(BraceletApp::isBleConnected);
        }
        return band;
    }

    /** Turns the open popup's first wheel to item and confirms. */
    static void pick(int item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup.getContentView();
        ((WheelView) v.findViewById(R.id.wheel_one)).setCurrentItem(item);
        v.findViewById(R.id.popup_wheel_confirm).performClick();
    }

    static boolean sent(FakeBand band, int cmd, int... payload) {
        for (byte[] f : band.received) {
            if ((f[4] & 0xff) != cmd || f.length != payload.length + 6) continue;
            boolean same = true;
            for (int i = 0; i < payload.length; i++) same &= (f[5 + i] & 0xff) == payload[i];
            if (same) return true;
        }
        return false;
    }

    /** Runs the NetIntentService requests the app started, as Android would, and returns the server's settings for the band. */
    static UserSet uploaded(int deviceType) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent it;
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (NetIntentService.class.getName().equals(it.getComponent().getClassName())) {
                Method handle = NetIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(Robolectric.buildIntentService(NetIntentService.class, it).create().get(), it);
            }
        }
        return ReturnDataJson.fromJson(BraceletHelper.getInstance().getUserSet(app, deviceType), UserSet.class).data;
    }

    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? "" : text(t.getView(), R.id.txt);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
