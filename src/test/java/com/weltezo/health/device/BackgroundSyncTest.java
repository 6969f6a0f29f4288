package com.weltezo.health.device;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.tools.Tool;
import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.service.JobAwakenService;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.keepLive.KeepLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the app in the background the band is synced on a timer; back in front, the link is tuned; the job
 * restarts the BLE service; a screen-off page keeps the app alive without bringing it to the front.
 */
@RunWith(AppRunner.class)
public class BackgroundSyncTest {
    @Before
    public void setUp() throws Exception {
        Bands.reset();
    }

    @Test
    public void backgroundTimerSyncsTheBand() throws Exception {
        FakeBand band = Bands.pair("13800000071", "S4_0000071", "AA:BB:CC:00:00:71", 3);
        ActivityController<MainActivityNew> home = Harness.build(MainActivityNew.class, null);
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

    @Test
    public void screenOffShowsTheKeepLiveScreenAndTheJobRestartsBle() throws Exception {
        Bands.pair("13800000072", "S4_0000072", "AA:BB:CC:00:00:72", 3);
        Application app = RuntimeEnvironment.getApplication();
        JobAwakenService job = Robolectric.setupService(JobAwakenService.class);
        job.onStartCommand(null, 0, 1);
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        shadowOf(app).clearStartedServices();
        job.onStartJob(null);  // logged in with a bound band (Robolectric lists no running services)
        assertEquals(BLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Harness.idleFor(100);
        ActivityController<KeepLiveActivity> keep = Harness.build(KeepLiveActivity.class,
                shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Harness.idleFor(100);
        assertTrue(keep.get().isFinishing());
        keep.pause().stop().destroy();
        assertTrue(BraceletSql.getInstance(app).getAppUsage().isEmpty());  // the screen-off page is no use of the app
    }
}
