package com.weltezo.health.data;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.g1.activity.BodyTemperatureStatisticsG1Activity;
import com.weltezo.health.ui.g1.activity.HeartRateStatisticsG1Activity;
import com.weltezo.health.ui.g1.activity.bodyTemperature.BodyTemperatureG1Activity;
import com.weltezo.health.ui.g1.activity.heartRateMonitor.HeartRateMonitorG1Activity;
import com.weltezo.health.utils.upload.HeartRateDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Heart-rate and body-temperature history and statistics. */
@RunWith(AppRunner.class)
public class HeartTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
        Seed.heartRate(Seed.day(0) + " 08:00:00", 60, 36.2f);
        Seed.heartRate(Seed.day(0) + " 14:00:00", 80, 36.8f);
    }

    /** The value column of the list's row i (newest first). */
    static String row(Activity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.values)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void heartRatesComeFromTheCloudOnANewPhoneWithWeekMaxAndMin() throws Exception {
        assertEquals(2, HeartRateDataUtil.uploadHeartRateData(Seed.ctx()));
        Seed.newPhone();
        HeartRateMonitorG1Activity a = Harness.start(HeartRateMonitorG1Activity.class, new Intent());
        Harness.await(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        assertEquals("80", row(a, 0));
        assertEquals("60", row(a, 1));
        HeartRateStatisticsG1Activity s = Harness.start(HeartRateStatisticsG1Activity.class, new Intent());
        Harness.await(() -> "80".equals(text(s, R.id.maxValue)));
        assertEquals("60", text(s, R.id.minValue));
    }

    @Test
    public void bodyTemperaturesAndTheirWeekMaxAndMin() throws Exception {
        BodyTemperatureG1Activity a = Harness.start(BodyTemperatureG1Activity.class, new Intent());
        Harness.await(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        assertEquals("36.8", row(a, 0));
        BodyTemperatureStatisticsG1Activity s = Harness.start(BodyTemperatureStatisticsG1Activity.class, new Intent());
        Harness.await(() -> "36.8".equals(text(s, R.id.maxValue)));
        assertEquals("36.2", text(s, R.id.minValue));
    }
}
