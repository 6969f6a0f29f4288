package com.weltezo.health.content;

import android.content.Intent;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.environment.EnvironmentActivity;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.almanac.AlmanacUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Local weather from the server and today's almanac. */
@RunWith(AppRunner.class)
public class EnvironmentTest {
    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000042", "abc123");
    }

    @Test
    public void showsWeatherAndAlmanac() throws Exception {
        EnvironmentActivity a = Harness.start(EnvironmentActivity.class, new Intent());
        Ui.awaitTimed(() -> Ui.text(Ui.root(a), "Beijing市") != null);
        assertEquals("Sunny", ((TextView) a.findViewById(R.id.tv_weather_description)).getText().toString());
        assertEquals("Light", ((TextView) a.findViewById(R.id.tv_dressing)).getText().toString());
        assertTrue(Remember.getString("weather_message_data", "").contains("Beijing"));
        assertFalse(((TextView) a.findViewById(R.id.tv_huangli_date)).getText().toString().isEmpty());
        assertFalse(((TextView) a.findViewById(R.id.tv_something_can)).getText().toString().isEmpty());
    }

    @Test
    public void almanacYearAndMonthChangeAtSpringStart() {
        String d = "2024-02-10 10:00:00";
        assertEquals("正月初一", AlmanacUtils.getAlmanacDate(d));
        assertEquals("甲辰年 丙寅月 甲辰日 己巳时", AlmanacUtils.getShengChenBaiZi(d));
        assertTrue(AlmanacUtils.getShengChenBaiZi("2024-02-03 10:00:00").startsWith("癸卯年 乙丑月 "));
    }
}
