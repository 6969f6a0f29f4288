package com.weltezo.health.p1;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.ui.p1.activity.device.DeviceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P1DeviceTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    @Test
    public void bindAndUnbind() throws Exception {
        Harness.logIn("13800000057", "pass57");
        FakeBand band = FakeBand.install(RuntimeEnvironment.getApplication(), "P1_0057", "AA:BB:CC:00:00:57", 5);
        Harness.bindBle();
        AccountManagerUtil.saveCurDeviceType(5);
        ActivityController<DeviceActivity> c = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity device = c.get();
        TextView bind = device.findViewById(R.id.bind_deive);
        assertEquals(device.getString(R.string.band_device), bind.getText().toString());
        bind.performClick();
        Intent scan = shadowOf(device).getNextStartedActivity();
        assertEquals(ScanDeviceActivity.class.getName(), scan.getComponent().getClassName());
        c.pause().stop();
        ScanDeviceActivity s = Harness.start(ScanDeviceActivity.class, scan);
        ListView list = s.findViewById(R.id.deviceListView);
        Harness.await(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        s.findViewById(R.id.sureBtn).performClick();
        Harness.await(s::isFinishing);
        c.restart().start().resume();
        assertEquals("P1_0057", ((TextView) device.findViewById(R.id.device_name)).getText().toString());
        assertEquals(device.getString(R.string.unbind_bluetooth), bind.getText().toString());
        Device d = BraceletSql.getInstance(device).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        assertNotNull(d);
        bind.performClick();
        Harness.await(() -> device.getString(R.string.band_device).equals(bind.getText().toString()));
        assertEquals(0, AccountManagerUtil.getCurDeviceId());
    }
}
