package com.weltezo.health.p1;

import android.content.Intent;
import android.webkit.WebView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.p1.activity.AboutUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class P1AboutTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    @Test
    public void aboutAndAgreementPagesOpen() throws Exception {
        Harness.logIn("13800000060", "pass1234");
        AboutUsActivity about = Harness.start(AboutUsActivity.class, null);
        for (int[] row : new int[][]{{R.id.weltezo_about, R.string.air_purifiler_weltezo_about},
                {R.id.weltezo_service_agreement, R.string.air_purifiler_weltezo_service_agreement}}) {
            about.findViewById(row[0]).performClick();
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(about.getString(row[1]), web.getStringExtra(WebActivity.TITLE));
            String url = web.getStringExtra(WebActivity.URL);
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertTrue(url, page.isSuccessful() && page.body().string().contains("<"));
            }
            WebActivity activity = Harness.start(WebActivity.class, web);
            assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
