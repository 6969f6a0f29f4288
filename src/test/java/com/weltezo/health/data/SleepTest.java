package com.weltezo.health.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.sleep.SleepActivity;
import com.weltezo.health.ui.activity.sleepStatistics.SleepStatisticsActivity;
import com.weltezo.health.utils.upload.SleepDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Last night's sleep and the sleep statistics. */
@RunWith(AppRunner.class)
public class SleepTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lastNightComesFromTheCloudOnANewPhone() throws Exception {
        Seed.sleep(Seed.day(-1) + " 23:00:00", 1, 7200);
        Seed.sleep(Seed.day(0) + " 01:00:00", 2, 14400);
        Seed.sleep(Seed.day(0) + " 05:00:00", 3, 600);
        assertEquals(3, SleepDataUtil.uploadSleepData(Seed.ctx()));
        Seed.newPhone();
        SleepActivity a = Harness.start(SleepActivity.class, new Intent());
        Harness.await(() -> "02:00".equals(text(a, R.id.between_tv_sleep_deep)));
        assertEquals("04:00", text(a, R.id.between_tv_sleep_light));
        assertEquals("00:10", text(a, R.id.between_tv_sleep_awake));
        a.findViewById(R.id.arrowLeftLayout).performClick();
        Harness.await(() -> "00:00".equals(text(a, R.id.between_tv_sleep_deep)));
        a.findViewById(R.id.baseEnter).performClick();
        assertEquals(SleepStatisticsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthAveragesOverAllItsDaysAndStopsAtThisMonth() throws Exception {
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        Seed.sleep(Seed.day(0) + " 01:00:00", 1, days * 600);
        SleepStatisticsActivity a = Harness.start(SleepStatisticsActivity.class, new Intent());
        a.findViewById(R.id.tv_month).performClick();
        Harness.idleFor(100);
        View month = a.getSupportFragmentManager().getFragments().get(1).getView();
        TextView deep = (TextView) month.findViewById(R.id.tv_sleep_deep_number);
        Harness.await(() -> "00:10".equals(deep.getText().toString()));
        View right = month.findViewById(R.id.arrowRightLayout);
        assertEquals(View.INVISIBLE, right.getVisibility());
        month.findViewById(R.id.arrowLeftLayout).performClick();
        Harness.await(() -> "00:00".equals(deep.getText().toString()));
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
