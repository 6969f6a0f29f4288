package com.weltezo.health.settings;

import android.provider.Settings;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.ui.s3.activity.deviceSetS3.DeviceSetS3Activity;
import com.weltezo.health.ui.s4.activity.deviceSetS4.DeviceSetS4Activity;
import com.weltezo.health.ui.fan.activity.deviceSetFan.DeviceSetFanActivity;
import com.weltezo.health.ui.g1.activity.deviceSetG1.DeviceSetG1Activity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub of each band model. */
@RunWith(AppRunner.class)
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
                Bands.text(a.findViewById(R.id.unitLayout), R.id.rightTv));
        assertEquals(1, Bands.uploaded(1).isMetric);
        a.findViewById(R.id.phoneLayout).findViewById(R.id.shSwitch).performClick();
        Harness.await(() -> !AccountManagerUtil.getCurPhoneNotice());
        assertTrue(Bands.sent(band, 0x95, 2, 0, 1, 0));
        assertEquals(0, Bands.uploaded(1).phoneRemind);
    }

    @Test
    public void s3TimeFormatGoesToBandAndServer() throws Exception {
        FakeBand band = Bands.bound("goloband_0000006", true);
        DeviceSetS3Activity a = Harness.start(DeviceSetS3Activity.class, null);
        Harness.await(() -> Bands.sent(band, 0xB1, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.timeFormatLayout).performClick();
        Bands.pick(1);
        Harness.await(() -> AccountManagerUtil.getCurTimeFormat() == 1);
        assertTrue(Bands.sent(band, 0x99, 1, 2));
        assertEquals(a.getString(R.string.timeformat_12), Bands.text(a.findViewById(R.id.timeFormatLayout), R.id.rightTv));
        assertEquals(1, Bands.uploaded(2).hourSystem);
    }

    @Test
    public void s4PhoneNoticeAndDateReminderGoToBand() throws Exception {
        FakeBand band = Bands.bound("S4_0000006", true);
        band.settings.put(0xB1, new byte[]{1, 28, 5});  // date reminder on: cycle 28, next period in 5 days
        BraceletSql sql = BraceletSql.getInstance(RuntimeEnvironment.getApplication());
        User user = sql.queryUserByUserId(AccountManagerUtil.getCurAccountId());
        user.sex = 0;
        sql.updateUser(user);
        DeviceSetS4Activity a = Harness.start(DeviceSetS4Activity.class, null);
        Harness.await(() -> Bands.sent(band, 0x95, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.phoneLayout).findViewById(R.id.shSwitch).performClick();
        Harness.await(() -> !AccountManagerUtil.getCurPhoneNotice());
        assertTrue(Bands.sent(band, 0x95, 2, 0, 1, 0));
        assertEquals(0, Bands.uploaded(3).phoneRemind);
        a.findViewById(R.id.menstrualLayout).findViewById(R.id.shSwitch).performClick();
        Harness.await(() -> Bands.sent(band, 0xB1, 2, 2, 28, 5));  // off, cycle, next day
    }

    @Test
    public void fanOpensNoticesOnBandAndKeepsSwitches() throws Exception {
        FakeBand band = Bands.bound("B1_0000006", true);
        DeviceSetFanActivity a = Harness.start(DeviceSetFanActivity.class, null);
        Harness.await(() -> band.settings.containsKey(0x9CFE));
        Harness.idleFor(1000);
        assertEquals(1, band.settings.get(0x97)[0]);
        assertEquals(1, band.settings.get(0x9E)[0]);
        a.findViewById(R.id.phoneLayout).findViewById(R.id.shSwitch).performClick();
        assertEquals(1, Bands.uploaded(4).phoneRemind);
        a.findViewById(R.id.smsLayout).findViewById(R.id.shSwitch).performClick();
        assertTrue(AccountManagerUtil.getSMSNotice());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void silentBandTimesOutAndSwitchReverts() throws Exception {
        FakeBand band = Bands.bound("G1_0000018", true);
        DeviceSetG1Activity a = Harness.start(DeviceSetG1Activity.class, null);
        Harness.await(() -> Bands.sent(band, 0x95, 1));
        Harness.idleFor(1000);
        ShSwitchView sw = a.findViewById(R.id.phoneLayout).findViewById(R.id.shSwitch);
        assertTrue(sw.isOn());
        band.failNext(FakeBand.SILENT);
        sw.performClick();
        Harness.await(() -> {
            band.failNext(FakeBand.SILENT);
            return a.getString(R.string.resend_comm_time_out).equals(Bands.toast());
        });
        assertTrue(sw.isOn());
        assertTrue(AccountManagerUtil.getCurPhoneNotice());
    }
}
