package com.weltezo.health.content;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.ui.activity.care.CareActivity;
import com.weltezo.health.ui.activity.care.CareAddActivity;
import com.weltezo.health.ui.activity.care.CareDetailActivity;
import com.weltezo.health.ui.activity.exam.ExamReportActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family care: add a member by account, open their report and exams, rename, delete. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class CareTest {
    private static final String MEMBER = "13800000146";

    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        if (Harness.codeFor(MEMBER) == null) {
            Harness.register(MEMBER, "abc123");
        }
        Harness.logIn("13800000046", "abc123");
    }

    /** Waits until the screen finishes with RESULT_OK. */
    private static void finishOk(Activity screen) throws Exception {
        Harness.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static List<FamilyRelation> members(android.content.Context a) {
        return BraceletSql.getInstance(a).queryCareUsers(AccountManagerUtil.getCurAccountId());
    }

    @Test
    public void addOpenRenameDelete() throws Exception {
        CareActivity care = Harness.start(CareActivity.class, new Intent());
        care.findViewById(R.id.baseEnter).performClick();
        CareAddActivity add = Harness.start(CareAddActivity.class, Harness.next(care));
        ((EditText) add.findViewById(R.id.nameEt)).setText("Mum");
        ((EditText) add.findViewById(R.id.contactWayEt)).setText(MEMBER);
        add.findViewById(R.id.saveBtn).performClick();
        finishOk(add);
        shadowOf(care).receiveResult(new Intent(care, CareAddActivity.class), Activity.RESULT_OK, null);
        Ui.await(Ui.root(care), "Mum");

        shadowOf((ListView) care.findViewById(R.id.care_list_view)).performItemClick(0);
        CareDetailActivity detail = Harness.start(CareDetailActivity.class, Harness.next(care));
        detail.findViewById(R.id.weekReportLayout).performClick();
        String page = ReportTest.page(detail);
        assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Tester,"));
        detail.findViewById(R.id.examLayout).performClick();
        final ListView exams = (ListView) Harness.start(ExamReportActivity.class, Harness.next(detail)).findViewById(R.id.listView);
        Harness.await(() -> exams.getCount() == 1);

        detail.findViewById(R.id.baseEnter).performClick();
        CareAddActivity edit = Harness.start(CareAddActivity.class, Harness.next(detail));
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Mother");
        edit.findViewById(R.id.saveBtn).performClick();
        finishOk(edit);
        assertEquals("Mother", members(care).get(0).remarkName);

        edit = Harness.start(CareAddActivity.class, new Intent().putExtra(CareAddActivity.TAG, false)
                .putExtra(CareAddActivity.DATA, members(care).get(0)));
        edit.findViewById(R.id.baseEnter).performClick();
        Ui.dialogButton(edit.getString(R.string.ok)).performClick();
        finishOk(edit);
        assertTrue(members(care).isEmpty());
        CareActivity again = Harness.start(CareActivity.class, new Intent());
        Harness.await(() -> again.findViewById(R.id.helpLayout).isShown());
    }

    @Test
    public void addRefusesSelfUnknownAndRepeatedAccounts() throws Exception {
        Harness.logIn("13800000246", "abc123");
        String[][] cases = {{"13800000246", "cant_add_self"}, {"13800000999", "user_not_exist"}, {MEMBER, "care_is_existed"}};
        for (int i = 0; i < 4; i++) {
            String[] c = cases[Math.max(0, i - 1)];
            CareAddActivity add = Harness.start(CareAddActivity.class, new Intent());
            ((EditText) add.findViewById(R.id.nameEt)).setText("Dad");
            ((EditText) add.findViewById(R.id.contactWayEt)).setText(i == 0 ? MEMBER : c[0]);
            add.findViewById(R.id.saveBtn).performClick();
            if (i == 0) {
                finishOk(add);
                continue;
            }
            final String text = add.getString(add.getResources().getIdentifier(c[1], "string", add.getPackageName()));
            Harness.await(() -> text.equals(Ui.toast()));
            assertFalse(add.isFinishing());
        }
        assertEquals(1, members(RuntimeEnvironment.getApplication()).size());
    }
}
