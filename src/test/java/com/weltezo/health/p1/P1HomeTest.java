package com.weltezo.health.p1;

import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.widget.airView.AirDialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class P1HomeTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    /** What the dial was given to draw. */
    private static Object dial(MainActivity main, String field) throws Exception {
        Field f = AirDialView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(main.findViewById(R.id.dialView));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsRealTimeAirAndFilterLife() throws Exception {
        FakeBand band = P1.bound("13800000054");
        band.addAir("2024-05-01 08:00:00", 35, 1.5f, 0.25f, 24.5f, 55f, 1013.2f);
        band.addAir("2024-05-01 09:00:00", 42, 2.5f, 0.35f, 25.5f, 50f, 1012.8f);
        band.filterMinutes = 600;
        MainActivity main = Harness.start(MainActivity.class, null);
        Harness.await(() -> "42".equals(text(main, R.id.tv_pm)));
        assertEquals("0.35", text(main, R.id.tv_tvoc));
        assertEquals("2.5", text(main, R.id.tv_co));
        assertEquals("25.5", text(main, R.id.tv_temperature));
        assertEquals("50.0", text(main, R.id.tv_humidity));
        assertEquals("1012.8", text(main, R.id.tv_press));
        assertEquals(main.getString(R.string.air_quality_medium), dial(main, "label"));
        assertEquals(96.3f, (float) dial(main, "percent"), 0.01);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The home asks again every 5 s while it is shown, also after a first back press only toasts.
        main.onBackPressed();
        band.addAir("2024-05-01 10:00:00", 20, 1f, 0.2f, 25f, 50f, 1012f);
        Harness.await(() -> "20".equals(text(main, R.id.tv_pm)));
        assertEquals(main.getString(R.string.air_quality_excellent), dial(main, "label"));
    }

    @Test
    public void worstPollutantRatesAndWornFilterWarns() throws Exception {
        FakeBand band = P1.bound("13800000154");
        band.addAir("2024-05-01 08:00:00", 10, 1f, 1.2f, 24.5f, 55f, 1013.2f);
        band.filterMinutes = 14000;
        MainActivity main = Harness.start(MainActivity.class, null);
        Harness.await(() -> "10".equals(text(main, R.id.tv_pm)));
        assertEquals(main.getString(R.string.air_quality_bad), dial(main, "label"));
        assertEquals(main.getString(R.string.core_filter_low),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
