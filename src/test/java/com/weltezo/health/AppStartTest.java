package com.weltezo.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J01: the launcher shows the intro once, then the splash routes to the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS);
    }

    static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        return Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
    }

    static Intent next(Activity from) {
        shadowOf(from.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(from).getNextStartedActivity();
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
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
