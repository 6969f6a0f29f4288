package com.weltezo.health.p1;

import android.support.v7.widget.RecyclerView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.widget.airView.AirChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(AppRunner.class)
public class P1DataTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    /** What the chart was given to draw: its y labels and its points. */
    static Object chart(MainActivity main, String field) throws Exception {
        Field f = AirChartView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(main.findViewById(R.id.air_chart_view));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dayAndMonthCharts() throws Exception {
        FakeBand band = P1.bound("13800000055");
        String today = LocalDate.now().toString();
        band.addAir(today + " 08:00:00", 35, 1.5f, 0.25f, 24.5f, 55f, 1013.2f);
        band.addAir(today + " 09:00:00", 42, 2.5f, 0.35f, 25.5f, 50f, 1012.8f);
        MainActivity main = Harness.start(MainActivity.class, null);
        Harness.await(() -> BraceletSql.getInstance(main).queryAirData(today + " 00:00:00", today + " 23:59:59").size() == 2);
        Harness.await(() -> BraceletSql.getInstance(main).queryAirData().isEmpty());   // uploaded
        main.findViewById(R.id.layout_menu_data).performClick();
        Harness.await(() -> chart(main, "dayData") != null);
        assertArrayEquals(new String[]{"46.0", "38.5", "31.0"}, (String[]) chart(main, "yTitles"));
        main.findViewById(R.id.tv_month).performClick();
        Harness.await(() -> chart(main, "monthData") != null);
        List<List<Float>> month = (List<List<Float>>) chart(main, "monthData");
        int day = LocalDate.now().getDayOfMonth() - 1;
        assertEquals(42f, month.get(0).get(day), 0);
        assertEquals(35f, month.get(1).get(day), 0);
    }

    /** A month whose first reading is on day 1, held only by the server: fetched, stored, then charted per reading type. */
    @Test
    @SuppressWarnings("unchecked")
    public void monthFromServerFollowsReadingType() throws Exception {
        P1.bound("13800000155");
        AirData a = new AirData();
        a.testTime = LocalDate.now().withDayOfMonth(1) + " 10:00:00";
        a.pm25 = 80f;
        a.pcvo = 0.7f;
        a.co = 12f;
        a.press = 1000f;
        a.temperature = 20f;
        a.humidity = 40f;
        BraceletHelper.getInstance().uploadAirData(RuntimeEnvironment.getApplication(), Collections.singletonList(a));
        MainActivity main = Harness.start(MainActivity.class, null);
        main.findViewById(R.id.layout_menu_data).performClick();
        Harness.idleFor(500);
        main.findViewById(R.id.tv_month).performClick();
        Harness.await(() -> chart(main, "monthData") != null);
        assertEquals(80f, ((List<List<Float>>) chart(main, "monthData")).get(0).get(0), 0);
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Harness.await(() -> ((List<List<Float>>) chart(main, "monthData")).get(0).get(0) == 12f);
    }
}
