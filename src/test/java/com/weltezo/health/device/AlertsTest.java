package com.weltezo.health.device;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.service.NotificationMonitorService;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming call rings on the B1, an SMS sender shows on it; a chat app's notification is pushed to it. */
@RunWith(AppRunner.class)
public class AlertsTest {
    private FakeBand band;

    @Before
    public void setUp() throws Exception {
        Bands.reset();
        band = Bands.pair("13800000051", "B1_0000051", "AA:BB:CC:00:00:51", 4);
        Bands.connect("AA:BB:CC:00:00:51", 4);
        band.received.clear();
    }

    private byte[] last() {
        return band.received.isEmpty() ? new byte[0] : band.received.get(band.received.size() - 1);
    }

    @Test
    public void incomingCallAndSmsAlertTheBand() throws Exception {
        AccountManagerUtil.saveCurPhoneNotice(true);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Harness.idleFor(100);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        Harness.await(() -> last().length > 4);
        assertEquals(0x97, last()[4] & 0xff);
        assertEquals(1, last()[5]);  // ringing
        assertEquals("13912345678", new String(last(), 6, 11, StandardCharsets.US_ASCII));

        AccountManagerUtil.saveSMSNotice(true);  // an SMS-DELIVER from 13912345678, "hi"
        byte[] pdu = {0, 4, 11, (byte) 0x81, 0x31, 0x19, 0x32, 0x54, 0x76, (byte) 0xF8, 0, 0, 0x52, 0x10, 0x30, 0x21, 0, 0,
                0, 2, (byte) 0xE8, 0x34};
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        Harness.await(() -> (last()[4] & 0xff) == 0x9E);
        assertEquals(1, last()[5]);
        assertEquals("13912345678", new String(last(), 6, 11, StandardCharsets.US_ASCII));

        AccountManagerUtil.saveCurPhoneNotice(false);  // the call switch off: the first call's listener is still there
        band.received.clear();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        Harness.idleFor(2000);
        assertTrue(band.received.stream().noneMatch(f -> f.length > 4 && (f[4] & 0xff) == 0x97));
    }

    @Test
    public void chatNotificationIsPushed() throws Exception {
        AccountManagerUtil.savePushNotice(true);
        NotificationMonitorService monitor = Robolectric.setupService(NotificationMonitorService.class);
        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, "Li");
        n.extras.putString(Notification.EXTRA_TEXT, "hello");
        monitor.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                1000, 0, n, Process.myUserHandle(), null, 0));
        Harness.await(() -> last().length > 4);
        assertEquals(0x9C, last()[4] & 0xff);
        assertEquals(1, last()[5]);
    }
}
