package com.weltezo.health.data;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.SleepHelpActivity;
import com.weltezo.health.ui.activity.SportHelpActivity;
import com.weltezo.health.ui.activity.TyroTeachActivity;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.sleep.SleepActivity;
import com.weltezo.health.ui.activity.sport.SportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The beginner tutorial's pages, the help pages of the data screens, the sport and sleep help overlays. */
@RunWith(AppRunner.class)
public class HelpTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
    }

    /** Opens WebActivity as the given screen asked and returns the status of the page it loaded. */
    private static int page(Intent intent) throws Exception {
        WebActivity w = Harness.start(WebActivity.class, intent);
        WebView view = (WebView) w.findViewById(R.id.webView);
        Harness.await(() -> shadowOf(view).getLastLoadedUrl() != null);
        return ((HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection()).getResponseCode();
    }

    @Test
    public void tutorialAndHelpPagesLoadFromTheServer() throws Exception {
        TyroTeachActivity t = Harness.start(TyroTeachActivity.class, new Intent());
        for (int id : new int[]{R.id.notice, R.id.introduction, R.id.teaching, R.id.explain}) {
            t.findViewById(id).performClick();
            assertEquals(200, page(shadowOf(t).getNextStartedActivity()));
        }
        for (int type : new int[]{WebActivity.TEMPERATURE_HELP, WebActivity.HR_USE_EXPLAIN,
                WebActivity.WRIST_TEMPERATURE_AND_HUMIDITY_HELP, WebActivity.ATMOSPHERIC_PRESSURE_HELP,
                WebActivity.DYNAMIC_HEART_RATE_HELP}) {
            assertEquals(200, page(new Intent().putExtra("type", type)));
        }
    }

    @Test
    public void helpOverlaysOpenFromSportAndSleep() {
        Activity sport = Harness.start(SportActivity.class, new Intent());
        sport.findViewById(R.id.step_help_img).performClick();
        Intent help = shadowOf(sport).getNextStartedActivity();
        assertEquals(SportHelpActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(Harness.start(SportHelpActivity.class, help).isFinishing());
        Activity sleep = Harness.start(SleepActivity.class, new Intent());
        sleep.findViewById(R.id.sleepHelp).performClick();
        help = shadowOf(sleep).getNextStartedActivity();
        assertEquals(SleepHelpActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(Harness.start(SleepHelpActivity.class, help).isFinishing());
    }
}
