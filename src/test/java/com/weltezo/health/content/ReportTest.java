package com.weltezo.health.content;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthReport;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.exam.ExamReportActivity;
import com.weltezo.health.ui.activity.report.ReportActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weekly and monthly reports, exam reports: listed from the server, opened as web pages. */
@RunWith(AppRunner.class)
public class ReportTest {
    private long me;

    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000044", "abc123");
        me = AccountManagerUtil.getCurAccountId();
    }

    /** Starts the web screen the given one opened and returns the address its page loaded. */
    static String page(android.app.Activity from) throws Exception {
        Intent it = Harness.next(from);
        assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
        final WebView web = (WebView) Harness.start(WebActivity.class, it).findViewById(R.id.webView);
        Harness.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void reportsOpenMarkReadAndDelete() throws Exception {
        ReportActivity a = Harness.start(ReportActivity.class, new Intent().putExtra("user_id", me));
        final ListView list = (ListView) a.findViewById(R.id.listView);
        Harness.await(() -> list.getCount() == 7);
        assertEquals(a.getString(R.string.health_report_week), Ui.text(list.getChildAt(0), a.getString(R.string.health_report_week)).getText());
        shadowOf(list).performItemClick(0);
        assertTrue(page(a).contains("userId=" + me));
        assertEquals(1, BraceletSql.getInstance(a).queryReports(me, AccountManagerUtil.getCurDeviceType()).stream().filter(r -> r.read == 1).count());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Ui.dialogButton(a.getString(R.string.ok)).performClick();
        Harness.await(() -> list.getCount() == 6);
        assertEquals(6, BraceletSql.getInstance(a).queryReports(me, AccountManagerUtil.getCurDeviceType()).size());
    }

    @Test
    public void deletingAWeekKeepsTheMonthStartingThatDay() throws Exception {
        BraceletSql db = BraceletSql.getInstance(RuntimeEnvironment.getApplication());
        for (int type = 0; type <= 1; type++) {
            HealthReport r = new HealthReport();
            r.userId = me;
            r.deviceType = AccountManagerUtil.getCurDeviceType();
            r.type = type;
            r.startDateScope = "2023-05-01";
            r.endDateScope = type == 0 ? "2023-05-07" : "2023-05-31";
            db.saveHealthReport(r);
        }
        ReportActivity a = Harness.start(ReportActivity.class, new Intent().putExtra("user_id", me));
        final ListView list = (ListView) a.findViewById(R.id.listView);
        Harness.await(() -> list.getCount() == 9);
        int week = 0;
        while (!"2023-05-07".equals(((HealthReport) list.getItemAtPosition(week)).endDateScope)) week++;
        list.getOnItemLongClickListener().onItemLongClick(list, null, week, 0);
        Ui.dialogButton(a.getString(R.string.ok)).performClick();
        Harness.await(() -> list.getCount() == 8);
        assertTrue(db.queryReports(me, AccountManagerUtil.getCurDeviceType()).stream().anyMatch(r -> "2023-05-31".equals(r.endDateScope)));
    }

    @Test
    public void examReportOpensItsPage() throws Exception {
        ExamReportActivity a = Harness.start(ExamReportActivity.class, new Intent().putExtra("user_id", me));
        final ListView list = (ListView) a.findViewById(R.id.listView);
        Harness.await(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertTrue(page(a).contains("code=EX1001"));
    }
}
