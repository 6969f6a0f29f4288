package com.weltezo.health.p1;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.ui.p1.activity.device.DeviceActivity;
import com.weltezo.health.ui.p1.activity.filterElement.FilterElementActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class P1DeviceTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    @Test
    public void bindAndUnbind() throws Exception {
        Harness.logIn("13800000057", "pass57");
        FakeBand band = FakeBand.install(RuntimeEnvironment.getApplication(), "P1_0057", "AA:BB:CC:00:00:57", 5);
        Harness.bindBle();
        AccountManagerUtil.saveCurDeviceType(5);
        ActivityController<DeviceActivity> c = Harness.build(DeviceActivity.class, null);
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
        assertFalse(BraceletApp.isBleConnected());
    }

    @Test
    public void filterLifeAndReset() throws Exception {
        FakeBand band = P1.bound("13800000058");
        band.filterMinutes = 3240;
        DeviceActivity device = Harness.start(DeviceActivity.class, null);
        device.findViewById(R.id.layout_device_filter).performClick();
        Intent open = shadowOf(device).getNextStartedActivity();
        FilterElementActivity filter = Harness.start(FilterElementActivity.class, open);
        TextView available = filter.findViewById(R.id.available_time);
        Harness.await(() -> "216.0".equals(available.getText().toString()));
        TextView days = filter.findViewById(R.id.last_replace_time);
        Harness.await(() -> "0".equals(days.getText().toString()));
        filter.findViewById(R.id.reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> band.filterMinutes == 0);
        filter = Harness.start(FilterElementActivity.class, open);
        TextView after = filter.findViewById(R.id.available_time);
        Harness.await(() -> "270.0".equals(after.getText().toString()));
    }
}
