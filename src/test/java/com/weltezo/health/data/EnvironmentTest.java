package com.weltezo.health.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.s3.activity.HumitureStatisticsActivity;
import com.weltezo.health.ui.s3.activity.PressStatisticsActivity;
import com.weltezo.health.ui.s3.activity.humiture.HumitureS3Activity;
import com.weltezo.health.ui.s3.activity.press.PressS3Activity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.upload.EnvironmentsUtil;
import com.weltezo.health.widget.lineChartView.HumitureChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Temperature and humidity, air pressure: day lists and week statistics. */
@RunWith(AppRunner.class)
public class EnvironmentTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
        Seed.environment(Seed.day(0) + " 08:00:00", 22.5f, 40, 1010.5f);
        Seed.environment(Seed.day(0) + " 14:00:00", 26.0f, 55, 1003.0f);
    }

    /** The row view of the list's entry i (newest first). */
    static View row(Activity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean rows(Activity a, int n) {
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == n;
    }

    @Test
    public void humitureComesFromTheCloudOnANewPhoneWithWeekExtremes() throws Exception {
        assertEquals(2, EnvironmentsUtil.uploadEnvironmentData(Seed.ctx()));
        Seed.newPhone();
        HumitureS3Activity a = Harness.start(HumitureS3Activity.class, new Intent());
        Harness.await(() -> rows(a, 2));
        assertEquals("26.0", text(row(a, 0), R.id.temperature));
        assertEquals("55", text(row(a, 0), R.id.humiture));
        a.findViewById(R.id.arrowLeftLayout).performClick();
        Harness.await(() -> rows(a, 0));
        HumitureStatisticsActivity s = Harness.start(HumitureStatisticsActivity.class, new Intent());
        View w = s.getWindow().getDecorView();
        Harness.await(() -> "26.0".equals(text(w, R.id.temperature_maxValue)));
        assertEquals("22.5", text(w, R.id.iv_temperature_low_minValue));
        assertEquals("55.0", text(w, R.id.humiture_maxValue));
        assertEquals("40.0", text(w, R.id.iv_humiture_low_minValue));
    }

    /** A 0 °C reading is left out of a day's average: its humidity must leave the sum too. */
    @Test
    public void weekChartAveragesOnlyCountedReadings() throws Exception {
        List<String> week = DateUtil.getAllDaysOfWeek("yyyy-MM-dd", Seed.day(0));
        int d = week.indexOf(Seed.day(0)) == 0 ? 1 : 0;
        Seed.environment(week.get(d) + " 08:00:00", 0f, 80, 1010f);
        Seed.environment(week.get(d) + " 12:00:00", 10f, 60, 1010f);
        HumitureStatisticsActivity s = Harness.start(HumitureStatisticsActivity.class, new Intent());
        Field f = HumitureChartView.class.getDeclaredField("humidityValues");
        f.setAccessible(true);
        Object chart = s.findViewById(R.id.humitureChartView);
        Harness.await(() -> f.get(chart) != null);
        assertEquals(60, ((int[]) f.get(chart))[d]);
    }

    @Test
    public void pressureDayListAndWeekExtremes() throws Exception {
        PressS3Activity a = Harness.start(PressS3Activity.class, new Intent());
        Harness.await(() -> rows(a, 2));
        assertEquals("1003.0", text(row(a, 0), R.id.temperature));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.humiture).getVisibility());
        PressStatisticsActivity s = Harness.start(PressStatisticsActivity.class, new Intent());
        View w = s.getWindow().getDecorView();
        Harness.await(() -> "1010.5".equals(text(w, R.id.press_maxValue)));
        assertEquals("1003.0", text(w, R.id.press_minValue));
    }
}
