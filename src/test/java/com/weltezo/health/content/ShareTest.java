package com.weltezo.health.content;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.healthRecordShare.HealthRecordShareActivity;
import com.weltezo.health.ui.activity.invitation.InviteFriendActivity;
import com.weltezo.health.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Sharing a page link or a screenshot; the share SDK stand-in answers as not installed. */
@RunWith(AppRunner.class)
public class ShareTest {
    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000050", "abc123");
    }

    @Test
    public void reportLinkToWechatIsNotInstalled() throws Exception {
        WebActivity web = Harness.start(WebActivity.class, new Intent().putExtra("type", 1)
                .putExtra("url", System.getProperty("weltezo.server.url") + "page/about"));
        web.findViewById(R.id.baseEnter).performClick();
        Ui.popup().findViewById(R.id.share_to_wechat).performClick();
        Harness.await(() -> web.getString(R.string.this_app_is_not_installed).equals(Ui.toast()));
    }

    @Test
    public void screenshotToWeiboFails() throws Exception {
        InviteFriendActivity a = Harness.start(InviteFriendActivity.class, new Intent());
        new ShareUtils(a);
        View sheet = Ui.popup();
        sheet.findViewById(R.id.share_to_sinaweibo).performClick();
        assertEquals(a.getString(R.string.sharing), Ui.toast());
        Harness.await(() -> a.getString(R.string.share_faile).equals(Ui.toast()));
    }

    /** The record share's date picker, opened again on 2023-02-10, offers February's 28 days only. */
    @Test
    public void recordShareDatePickerOffersTheMonthsDays() throws Exception {
        HealthRecordShareActivity a = Harness.start(HealthRecordShareActivity.class, new Intent());
        a.findViewById(R.id.rl_start).performClick();
        View wheels = Ui.popup();
        ((WheelView) wheels.findViewById(R.id.wheel_one)).setCurrentItem(2023 - 2013);
        ((WheelView) wheels.findViewById(R.id.wheel_two)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.wheel_three)).setCurrentItem(9);
        wheels.findViewById(R.id.popup_wheel_confirm).performClick();
        assertEquals("2023-02-10", ((TextView) a.findViewById(R.id.tv_start)).getText().toString());
        a.findViewById(R.id.rl_start).performClick();
        WheelView days = Ui.popup().findViewById(R.id.wheel_three);
        assertEquals(28, days.getAdapter().getItemsCount());
    }
}
