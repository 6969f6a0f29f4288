package com.weltezo.health.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My device shows the band's name, firmware version and battery; unbinding drops it; the firmware upgrade. */
@RunWith(AppRunner.class)
public class MyDeviceTest {
    private FakeBand band;

    @Before
    public void setUp() throws Exception {
        Bands.reset();
        band = Bands.pair("13800000041", "S4_0000041", "AA:BB:CC:00:00:41", 3);
    }

    @Test
    public void showsTheBandAndUnbindsIt() throws Exception {
        band.version = "2.1.5";
        MyDeviceActivity screen = Harness.start(MyDeviceActivity.class, null);
        TextView version = (TextView) screen.findViewById(R.id.deviceVersionTv);
        Harness.await(() -> screen.findViewById(R.id.batteryImg).getVisibility() == View.VISIBLE
                && version.getText().length() > 0);
        assertEquals("S4_0000041", ((TextView) screen.findViewById(R.id.deviceNameTv)).getText().toString());
        assertEquals("V2.1.5", version.getText().toString());
        ImageView battery = (ImageView) screen.findViewById(R.id.batteryImg);
        assertEquals(R.drawable.battery80, shadowOf(battery.getDrawable()).getCreatedFromResId());  // the band's level 4

        long id = AccountManagerUtil.getCurDeviceId();
        Button bind = (Button) screen.findViewById(R.id.bindBtn);
        bind.performClick();
        Harness.await(() -> bind.getText().toString().equals(screen.getString(R.string.bind_bluetooth)));
        assertNull(BraceletSql.getInstance(screen).queryDeviceById(id, AccountManagerUtil.getCurAccountId()));
        Harness.idleFor(2000);
        assertFalse(BraceletApp.isBleConnected());
    }

    @Test
    public void downloadsTheFirmwareAndUpgradesTheBand() throws Exception {
        band.version = "0.0.4";  // the server offers version 5 for the S4
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent refresh = new Intent(RuntimeEnvironment.getApplication(), NetIntentService.class);
        Robolectric.buildIntentService(NetIntentService.class, refresh.putExtra(NetIntentService.TAG, NetIntentService.SERVICE_URL)).create().handleIntent();
        MyDeviceActivity screen = Harness.start(MyDeviceActivity.class, null);
        TextView update = (TextView) screen.findViewById(R.id.updateTv);
        Harness.await(() -> update.getText().toString().equals(screen.getString(R.string.device_update_update_now)));
        screen.findViewById(R.id.updateLayout).performClick();
        Harness.await(() -> upgradeNow() != null && upgradeNow().isShown());  // after the download's spinner
        upgradeNow().performClick();
        Harness.await(() -> screen.getString(R.string.update_successful).equals(Bands.toast()));
        assertTrue(band.received.stream().anyMatch(f -> f[3] == 0x19  // the server's 14-byte image is one row
                && new String(f, 5, 14, StandardCharsets.US_ASCII).equals("WELTEZO-FW-3-5")));
        TextView version = (TextView) screen.findViewById(R.id.deviceVersionTv);
        Harness.await(() -> version.getText().toString().equals("V0.0.5"));
    }

    private static Button upgradeNow() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : d.getButton(DialogInterface.BUTTON_POSITIVE);
    }
}
