package com.weltezo.health.device;

import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.device.FakeBand;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Test helpers: a fresh app and BLE state, and an account whose bound band is a FakeBand. */
public final class Bands {
    private Bands() {
    }

    /** Harness.reset and setUp. */
    public static void reset() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    /** Logs in, binds the band on the server, logs in again (the log-in stores it as current), installs it. */
    public static FakeBand pair(String phone, String name, String mac, int type) throws Exception {
        Harness.logIn(phone, "pass1234");
        Device d = new Device();
        d.deviceName = name;
        d.deviceMacAddr = mac;
        d.isBand = 1;
        d.simNo = "";
        d.deviceType = type;
        d.userId = AccountManagerUtil.getCurAccountId();
        BraceletHelper.getInstance().updateDevice(RuntimeEnvironment.getApplication(), d);
        Harness.logIn(phone, "pass1234");
        FakeBand band = FakeBand.install(RuntimeEnvironment.getApplication(), name, mac, type);
        Harness.bindBle();
        return band;
    }

    /** Connects the bound band through the app's BLE service, without a screen, and waits for the link. */
    static void connect(String mac, int type) throws Exception {
        BleServiceManager ble = BraceletApp.getBleService();
        ble.connectDevice(mac, type, false);
        Harness.await(() -> BraceletApp.isBleConnected() && ble.isBleQueueEmpty());
        Harness.idleFor(1000);
    }

    /** The text of the app's last toast (SimpleToast shows its own view). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString();
    }
}
