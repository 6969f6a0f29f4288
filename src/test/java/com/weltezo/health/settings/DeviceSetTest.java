package com.weltezo.health.settings;

import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.g1.activity.deviceSetG1.DeviceSetG1Activity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.GroupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: the settings hub of each band model. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    @Test
    public void g1UnitAndPhoneGoToBandAndAreSaved() throws Exception {
        FakeBand band = Bands.bound("G1_0000006", true);
        DeviceSetG1Activity a = Harness.start(DeviceSetG1Activity.class, null);
        Harness.await(() -> Bands.sent(band, 0x95, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.unitLayout).performClick();
        Bands.pick(1);
        Harness.await(() -> AccountManagerUtil.getCurUnit() == 1);
        assertTrue(Bands.sent(band, 0xB3, 2, 2));
        assertEquals(a.getString(R.string.unit_british),
                ((TextView) a.findViewById(R.id.unitLayout).findViewById(R.id.rightTv)).getText().toString());
        assertEquals(1, Bands.uploaded(1).isMetric);
        a.findViewById(R.id.phoneLayout).findViewById(R.id.shSwitch).performClick();
        Harness.await(() -> !AccountManagerUtil.getCurPhoneNotice());
        assertTrue(Bands.sent(band, 0x95, 2, 0, 1, 0));
        assertEquals(0, Bands.uploaded(1).phoneRemind);
    }
}
