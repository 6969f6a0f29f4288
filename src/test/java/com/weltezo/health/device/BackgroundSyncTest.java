package com.weltezo.health.device;

import com.weltezo.ble.tools.Tool;
import com.weltezo.device.FakeBand;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.main.MainActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** J15: with the app in the background the band is synced on a timer; back in front, the link is tuned. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    @Before
    public void setUp() throws Exception {
        Bands.reset();
    }

    @Test
    public void backgroundTimerSyncsTheBand() throws Exception {
        FakeBand band = Bands.pair("13800000071", "S4_0000071", "AA:BB:CC:00:00:71", 3);
        ActivityController<MainActivityNew> home = Robolectric.buildActivity(MainActivityNew.class).setup();
        Harness.await(() -> BraceletApp.isBleConnected() && BraceletApp.getBleService().isBleQueueEmpty()
                && band.received.size() > 8);
        band.addSteps(1, "2025-01-03 10:00:00", 600, 700, 30);
        home.pause().stop();
        BraceletSql sql = BraceletSql.getInstance(home.get());
        Harness.await(() -> sql.querySportDataOfDay("2025-01-03", 3).size() == 1
                && BraceletApp.getBleService().isBleQueueEmpty());

        int before = band.received.size();  // back in front: a 15 ms connection interval (12 x 1.25 ms)
        home.start().resume();
        assertEquals("55 AA 04 09 BA 0C 00 D3", Tool.bytesToHexString(band.received.get(before)));
    }
}
