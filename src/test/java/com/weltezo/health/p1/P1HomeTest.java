package com.weltezo.health.p1;

import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.p1.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class P1HomeTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    @Test
    public void homeShowsRealTimeAir() throws Exception {
        FakeBand band = P1.bound("13800000054");
        band.addAir("2024-05-01 08:00:00", 35, 1.5f, 0.25f, 24.5f, 55f, 1013.2f);
        band.addAir("2024-05-01 09:00:00", 42, 2.5f, 0.35f, 25.5f, 50f, 1012.8f);
        band.filterMinutes = 600;
        MainActivity main = Harness.start(MainActivity.class, null);
        TextView pm = main.findViewById(R.id.tv_pm);
        Harness.await(() -> "42".equals(pm.getText().toString()));
        assertEquals("0.35", ((TextView) main.findViewById(R.id.tv_tvoc)).getText().toString());
        assertEquals("2.5", ((TextView) main.findViewById(R.id.tv_co)).getText().toString());
        assertEquals("25.5", ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals("50.0", ((TextView) main.findViewById(R.id.tv_humidity)).getText().toString());
        assertEquals("1012.8", ((TextView) main.findViewById(R.id.tv_press)).getText().toString());
    }
}
