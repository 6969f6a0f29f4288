package com.weltezo.health.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J12: my device shows the band's name, firmware version and battery; unbinding drops it. */
@RunWith(RobolectricTestRunner.class)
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

        long id = AccountManagerUtil.getCurDeviceId();
        Button bind = (Button) screen.findViewById(R.id.bindBtn);
        bind.performClick();
        Harness.await(() -> bind.getText().toString().equals(screen.getString(R.string.bind_bluetooth)));
        assertNull(BraceletSql.getInstance(screen).queryDeviceById(id, AccountManagerUtil.getCurAccountId()));
        Harness.idleFor(2000);
        assertFalse(BraceletApp.isBleConnected());
    }
}
