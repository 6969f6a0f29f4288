package com.weltezo.health.settings;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.ui.activity.alarmclock.AlarmClockEditActivity;
import com.weltezo.health.ui.activity.messageSet.MessageSettingActivity;
import com.weltezo.health.widget.SelectDialog;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.s3.activity.remind.ImportantDateS3Activity;
import com.weltezo.health.ui.s3.activity.remindSet.DateRemindSettingActivity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.ui.g1.activity.alarmClockG1.AlarmClockEditG1Activity;
import com.weltezo.health.ui.g1.activity.alarmClockG1.AlarmClockG1Activity;
import com.weltezo.health.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm clocks on the band, the important-date reminder and the pushed message types. */
@RunWith(AppRunner.class)
public class RemindersTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    /** The shown SelectDialog with the given tag, or null. */
    static SelectDialog dialog(FragmentActivity a, String tag) {
        Harness.idleFor(100);
        return (SelectDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps row i of a SelectDialog, then the button with id. */
    static void choose(SelectDialog d, int i, int button) {
        shadowOf((ListView) d.getView().findViewById(R.id.content)).performItemClick(i);
        d.getView().findViewById(button).performClick();
    }

    /** A repeat dialog that the system restores has neither rows nor listener, so it closes. */
    @Test
    public void repeatDialogClosesWhenTheScreenIsRecreated() throws Exception {
        Bands.bound("G1_0000028", true);
        AlarmClock clock = new AlarmClock(null, (byte) 1, (byte) 1, (byte) 0x06, new byte[]{7, 30});
        ActivityController<AlarmClockEditActivity> screen = Harness.build(AlarmClockEditActivity.class,
                new Intent().putExtra("alarm_clock_data", clock));
        screen.get().findViewById(R.id.duplicateLayout).performClick();
        assertNotNull(dialog(screen.get(), "Select"));
        screen.recreate();
        assertNull(dialog(screen.get(), "Select"));
    }

    @Test
    public void alarmAddedOnBandShowsInList() throws Exception {
        FakeBand band = Bands.bound("G1_0000024", true);
        AlarmClockG1Activity list = Harness.start(AlarmClockG1Activity.class, null);
        Harness.await(() -> Bands.sent(band, 0x98, 2, 10));
        Harness.idleFor(1000);
        ListView lv = list.findViewById(R.id.alarmClockLv);
        assertEquals(0, lv.getAdapter().getCount());
        list.findViewById(R.id.baseEnter).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AlarmClockEditG1Activity edit = Harness.start(AlarmClockEditG1Activity.class, add);
        ((WheelView) edit.findViewById(R.id.wheel_one)).setCurrentItem(7);
        ((WheelView) edit.findViewById(R.id.wheel_two)).setCurrentItem(30);
        // "Single" is already chosen: tapping it again must not choose "custom" and open the weekdays.
        edit.findViewById(R.id.duplicateLayout).performClick();
        SelectDialog repeat = dialog(edit, "Select");
        choose(repeat, 0, R.id.okBtn);
        assertNull(dialog(edit, "Select2"));
        repeat.getView().findViewById(R.id.cancelBtn).performClick();
        edit.findViewById(R.id.saveBtn).performClick();
        Harness.await(edit::isFinishing);
        assertArrayEquals(new byte[]{1, 1, 0, 7, 30, 0}, band.settings.get(0x9801));
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(1, lv.getAdapter().getCount());
    }

    /** Choosing "multiple" and then cancelling the weekdays keeps the alarm's days (watch edit screen). */
    @Test
    public void cancelledWeekdaysKeepTheAlarmsDays() throws Exception {
        FakeBand band = Bands.bound("G1_0000027", true);
        AlarmClock clock = new AlarmClock(null, (byte) 1, (byte) 1, (byte) 0x06, new byte[]{7, 30});
        AlarmClockEditActivity edit = Harness.start(AlarmClockEditActivity.class,
                new Intent().putExtra("alarm_clock_data", clock));
        edit.findViewById(R.id.duplicateLayout).performClick();
        choose(dialog(edit, "Select"), 1, R.id.okBtn);
        dialog(edit, "Select2").getView().findViewById(R.id.cancelBtn).performClick();
        edit.findViewById(R.id.saveBtn).performClick();
        Harness.await(() -> band.settings.containsKey(0x9801));
        assertArrayEquals(new byte[]{1, 1, 6, 7, 30, 0}, band.settings.get(0x9801));
    }

    @Test
    public void weeklyDateReminderIsUploadedAndShown() throws Exception {
        Bands.bound("goloband_0000025", false);
        ImportantDateS3Activity dates = Harness.start(ImportantDateS3Activity.class, null);
        Harness.idleFor(1000);
        dates.findViewById(R.id.ll_remind).performClick();
        DateRemindSettingActivity set = Harness.start(DateRemindSettingActivity.class, shadowOf(dates).getNextStartedActivity());
        set.findViewById(R.id.dateLayout).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.wheel_one)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.wheel_two)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.wheel_three)).setCurrentItem(4);
        wheels.findViewById(R.id.popup_wheel_confirm).performClick();
        assertEquals("2020-03-05", ((TextView) set.findViewById(R.id.selectDate)).getText().toString());
        set.findViewById(R.id.cycleLayout).performClick();
        Bands.pick(1);
        ((EditText) set.findViewById(R.id.note)).setText("Anniversary");
        set.findViewById(R.id.complete).performClick();
        Harness.await(set::isFinishing);
        String json = BraceletHelper.getInstance().updateImportantRemind(set);
        RemindDate up = ReturnDataJson.fromJson(json, RemindDate.class).data;
        assertEquals("2020-03-05", up.remindDate);
        assertEquals(1, up.cycleType);
        Harness.await(() -> Bands.text(dates.getWindow().getDecorView(), R.id.remindNote).equals("Anniversary"));
        String next = Bands.text(dates.getWindow().getDecorView(), R.id.tv_cycle_date);
        assertEquals(DateUtil.getDayOfWeek("yyyy-MM-dd", "2020-03-05"), DateUtil.getDayOfWeek("yyyy-MM-dd", next));
        assertTrue(next.compareTo(DateUtil.getNowTime("yyyy-MM-dd")) > 0);
    }

    @Test
    public void messageTypeTurnedOffIsKeptOnServer() throws Exception {
        Harness.logIn("13900000026", "secret1");
        MessageSettingActivity a = Harness.start(MessageSettingActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        View row = list.getChildAt(0);
        ShSwitchView sw = row.findViewById(R.id.shSwitch);
        assertTrue(sw.isOn());
        row.findViewById(R.id.switchLayout).performClick();
        Harness.await(() -> !sw.isOn());
        int off = 0;
        for (HealthPushMessageState st : ReturnListDataJson.fromJson(BraceletHelper.getInstance().getMessagePushState(a),
                HealthPushMessageState.class).data) off += st.flag;
        assertEquals(1, off);
    }
}
