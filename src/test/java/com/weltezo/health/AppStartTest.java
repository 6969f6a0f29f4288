package com.weltezo.health;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weltezo.health.ui.activity.GuideActivity;
import com.weltezo.health.ui.activity.StartActivity;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The launcher shows the intro once, then the splash routes to the log-in screen.
 */
@RunWith(AppRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        return Harness.start(GuideActivity.class, launcher);
    }

    static Intent next(Activity from) {
        return Harness.next(from);
    }

    @Test
    public void firstRunShowsIntroThenLogin() {
        GuideActivity guide = (GuideActivity) launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.guide_btn);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        assertFalse(Remember.getBoolean("firstStart", true));
    }

    @Test
    public void laterRunGoesThroughSplashToLogin() {
        Remember.putBoolean("firstStart", false);
        Activity guide = launch();
        Intent start = next(guide);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        StartActivity splash = Harness.start(StartActivity.class, start);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
