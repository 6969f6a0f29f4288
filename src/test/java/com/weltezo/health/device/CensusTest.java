package com.weltezo.health.device;

import android.content.Intent;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.ble.BleScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background scan records the bands nearby and sends them to the server. */
@RunWith(AppRunner.class)
public class CensusTest {
    @Before
    public void setUp() throws Exception {
        Bands.reset();
    }

    @Test
    public void nearbyBandsAreRecordedAndUploaded() throws Exception {
        Bands.pair("13800000061", "S4_0000061", "AA:BB:CC:00:00:61", 3);
        FakeBand.install(RuntimeEnvironment.getApplication(), "G1_0000062", "AA:BB:CC:00:00:62", 1);
        FakeBand.install(RuntimeEnvironment.getApplication(), "goloband0063", "AA:BB:CC:00:00:63", 2);
        BleScanService.getInstance().startTimer();
        Harness.idleFor(20000 + 8000 + 100);
        BraceletSql sql = BraceletSql.getInstance(RuntimeEnvironment.getApplication());
        List<AroundDevices> seen = sql.queryAroundDevice(AccountManagerUtil.getCurAccountId());
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).deviceName, seen.get(0).deviceName.contains("g1_0000062")
                && seen.get(0).deviceName.contains("goloband0063"));

        Intent upload;
        do upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (upload.getIntExtra(NetIntentService.TAG, 0) != NetIntentService.AROUND_DEVICE);
        Robolectric.buildIntentService(NetIntentService.class, upload).create().startCommand(0, 1);
        Harness.await(() -> sql.queryAroundDevice(AccountManagerUtil.getCurAccountId()).isEmpty());
    }
}
