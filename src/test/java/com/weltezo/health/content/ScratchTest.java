package com.weltezo.health.content;

import android.app.Activity;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.weltezo.health.Harness;
import com.weltezo.health.utils.account.AccountManagerUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
        Harness.logIn("13800000001", "abc123");
    }

    void t(String cls, Object... extras) {
        try {
            Intent it = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
            for (int i = 0; i < extras.length; i += 2) {
                Object v = extras[i + 1];
                if (v instanceof Integer) it.putExtra((String) extras[i], (Integer) v);
                else if (v instanceof Long) it.putExtra((String) extras[i], (Long) v);
                else it.putExtra((String) extras[i], (String) v);
            }
            Activity a = Harness.start((Class<Activity>) Class.forName(cls), it);
            Harness.idleFor(3000);
            Thread.sleep(1000);
            Harness.idleFor(3000);
            System.out.println("SCRATCH OK " + cls);
        } catch (Throwable e) {
            System.out.println("SCRATCH FAIL " + cls);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        String p = "com.weltezo.health.ui.activity.";
        t(p + "environment.EnvironmentActivity");
        t(p + "message.HealthMessageActivity");
        t("com.weltezo.health.ui.fan.activity.message.FanMessageActivity");
        t(p + "report.ReportActivity", "user_id", AccountManagerUtil.getCurAccountId());
        t(p + "exam.ExamReportActivity", "user_id", AccountManagerUtil.getCurAccountId());
        t(p + "care.CareActivity");
        t(p + "care.CareAddActivity");
        t(p + "WechatSportActivity");
        t(p + "wallet.WalletRulesActivity");
        t(p + "wallet.WalletGuideActivity");
        t(p + "wallet.WalletPointListActivity");
        t(p + "invitation.InviteFriendActivity");
        t(p + "SetActivity");
        t(p + "AboutSoftwareActivity");
        t(p + "WebActivity", "type", 22);
        t(p + "BannerActivity");
        t(p + "main.MainActivityNew");
    }
}
