package com.weltezo.health.content;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.ui.activity.BannerActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The advert fetched at start shows as the home banner and opens the banner screen. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class BannerTest {
    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000053", "abc123");
    }

    private static int width(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void advertBannerOpensBannerScreen() throws Exception {
        MainActivityNew home = Harness.start(MainActivityNew.class, new Intent());
        home.findViewById(R.id.bannerImg).performClick();
        assertNull(Harness.next(home));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), NetIntentService.class).putExtra(NetIntentService.TAG, NetIntentService.SERVICE_URL);
        Robolectric.buildIntentService(NetIntentService.class, start).create().handleIntent();
        assertTrue(AccountManagerUtil.getAdvertiseInfo().endsWith("image/advert"));
        home = Harness.start(MainActivityNew.class, new Intent());
        final ImageView banner = (ImageView) home.findViewById(R.id.bannerImg);
        Harness.await(() -> width(banner) == 1);
        banner.performClick();
        final ImageView advert = (ImageView) Harness.start(BannerActivity.class, Harness.next(home)).findViewById(R.id.bannerImg);
        Harness.await(() -> width(advert) == 1);
    }
}
