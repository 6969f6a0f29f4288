package com.weltezo.health.settings;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.noticeBasalMetabolism.BasalMetabolismActivity;
import com.weltezo.health.ui.activity.noticeSedentary.SedentaryActivity;
import com.weltezo.health.ui.activity.noticeTemp.TempNoticeActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.ui.activity.noticeHeartRate.HRNoticeActivity;
import com.weltezo.health.ui.activity.noticeStep.StepNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alerts and values a band keeps, each set from its screen. */
@RunWith(AppRunner.class)
public class AlertsTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void heartRateAlertSetsBothLimitsOnS4() throws Exception {
        FakeBand band = Bands.bound("S4_0000019", true);
        HRNoticeActivity a = Harness.start(HRNoticeActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x9B, 2));
        Harness.idleFor(1000);
        a.findViewById(R.id.highHRNoticeValueView).performClick();
        Bands.pick(4);
        Harness.await(() -> band.settings.get(0x92)[0] == 100);
        assertArrayEquals(bytes(100, 50, 0x10, 0x27, 0), band.settings.get(0x92));
        Harness.idleFor(1000);
        assertEquals("100", Bands.text(a.findViewById(R.id.highHRNoticeValueView), R.id.valueTv));
        assertEquals(100, Bands.uploaded(3).heartRateCountRemind);
    }

    @Test
    public void stepGoalKeepsHeartRateAlertOnG1() throws Exception {
        FakeBand band = Bands.bound("G1_0000020", true);
        Activity a = Harness.start(StepNoticeActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x92, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.stepTargetView).performClick();
        Bands.pick(6);
        Harness.await(() -> band.settings.get(0x92)[1] == 0x40);
        assertArrayEquals(bytes(180, 0x40, 0x1F, 0), band.settings.get(0x92));
        assertEquals(8000, Bands.uploaded(1).sportTarget);
    }

    @Test
    public void sedentaryRepeatDaysGoToBand() throws Exception {
        FakeBand band = Bands.bound("S4_0000021", true);
        Activity a = Harness.start(SedentaryActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x95, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.duplicateLayout).performClick();
        choose(1);
        choose(0, 1);
        Harness.await(() -> band.settings.get(0x9A)[0] == 3);
        assertArrayEquals(bytes(3, 9, 0, 18, 0), band.settings.get(0x9A));
        String[] days = a.getResources().getStringArray(R.array.week_day);
        String shown = Bands.text(a.findViewById(R.id.duplicateLayout), R.id.valueTv);
        assertTrue(shown, shown.contains(days[0]) && shown.contains(days[1]) && !shown.contains(days[2]));
    }

    /** Taps the rows of the open select dialog, then OK. */
    private static void choose(int... rows) {
        Harness.idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.content);
        for (int r : rows) list.performItemClick(list.getChildAt(r), r, r);
        d.findViewById(R.id.okBtn).performClick();
        Harness.idleFor(100);
    }

    @Test
    public void temperatureAlertSwitchedOnS3() throws Exception {
        FakeBand band = Bands.bound("goloband_0000022", true);
        Activity a = Harness.start(TempNoticeActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x92, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.tempSwitchView).findViewById(R.id.shSwitch).performClick();
        Harness.await(() -> band.settings.get(0x92)[3] == 4);
        assertArrayEquals(bytes(180, 0x10, 0x27, 4), band.settings.get(0x92));
        assertEquals(4, Bands.uploaded(2).temperatureDifferenceValue);
    }

    /** The band's alert is off (0); shown in Fahrenheit it must stay off, not become 7. */
    @Test
    public void temperatureAlertOffStaysOffInFahrenheit() throws Exception {
        FakeBand band = Bands.bound("goloband_0000122", true);
        AccountManagerUtil.saveCurUnit(1);
        Activity a = Harness.start(TempNoticeActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x92, 1));
        Harness.idleFor(1000);
        assertFalse(((ShSwitchView) a.findViewById(R.id.tempSwitchView).findViewById(R.id.shSwitch)).isOn());
        assertEquals(0, Bands.uploaded(2).temperatureDifferenceValue);
    }

    @Test
    public void basalMetabolismIsKept() throws Exception {
        Bands.bound("S4_0000023", false);
        Activity a = Harness.start(BasalMetabolismActivity.class, null);
        a.findViewById(R.id.valueView).performClick();
        Bands.pick(10);
        assertEquals("2000", Bands.text(a.findViewById(R.id.valueView), R.id.valueTv));
        assertEquals(2000, BraceletSql.getInstance(a).getUserSet(AccountManagerUtil.getCurAccountId(), 3).basalMetabolism);
    }

    @Test
    public void sedentaryWindowEndingBeforeStartIsRefused() throws Exception {
        FakeBand band = Bands.bound("S4_0000121", true);
        Activity a = Harness.start(SedentaryActivity.class, null);
        Harness.await(() -> Bands.sent(band, 0x95, 1));
        Harness.idleFor(1000);
        a.findViewById(R.id.endTimeLayout).performClick();
        Bands.pick(8);
        assertEquals(a.getString(R.string.reportShare_time_error1), Bands.toast());
        Harness.idleFor(1000);
        assertArrayEquals(bytes(0, 9, 0, 18, 0), band.settings.get(0x9A));
    }
}
