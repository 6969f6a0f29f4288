package com.weltezo.health.device;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.ui.activity.deviceSelect.DeviceSelectActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choose the S4, scan, pick the band, connect and bind; the home screen opens. */
@RunWith(AppRunner.class)
public class BindDeviceTest {
    @Before
    public void setUp() throws Exception {
        Bands.reset();
    }

    @Test
    public void chooseScanConnectAndBind() throws Exception {
        Harness.logIn("13800000011", "pass1234");
        FakeBand.install(RuntimeEnvironment.getApplication(), "S4_0000011", "AA:BB:CC:00:00:11", 3);
        FakeBand.install(RuntimeEnvironment.getApplication(), "G1_0000012", "AA:BB:CC:00:00:12", 1);
        Harness.bindBle();
        DeviceSelectActivity select = Harness.start(DeviceSelectActivity.class, null);
        ExpandableListView products = (ExpandableListView) select.findViewById(R.id.expandList);
        Harness.await(() -> products.getExpandableListAdapter().getGroupCount() == 2);
        products.expandGroup(0);
        Harness.idleFor(100);
        products.performItemClick(null, 4, 0);  // group header, G1, G1L, S3, S4
        Intent scan = Harness.next(select);
        assertEquals(3, scan.getIntExtra("device_type", 0));

        ScanDeviceActivity scanner = Harness.start(ScanDeviceActivity.class, scan);
        ListView found = (ListView) scanner.findViewById(R.id.deviceListView);
        Harness.await(() -> found.getAdapter().getCount() == 1);
        Harness.idleFor(1000);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        scanner.findViewById(R.id.sureBtn).performClick();
        Harness.await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(MainActivityNew.class.getName(), Harness.next(scanner).getComponent().getClassName());
        Device bound = BraceletSql.getInstance(scanner).queryDeviceById(AccountManagerUtil.getCurDeviceId(),
                AccountManagerUtil.getCurAccountId());
        assertEquals("AA:BB:CC:00:00:11", bound.deviceMacAddr);
        assertEquals(3, AccountManagerUtil.getCurDeviceType());
    }
}
