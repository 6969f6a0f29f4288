package com.weltezo.health.data;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.s3.activity.MenstrualExplainActivity;
import com.weltezo.health.ui.s3.activity.menstrual.MenstrualPeriodActivity;
import com.weltezo.health.ui.s4.activity.HealthMonitorS4Activity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The menstrual calendar, reached from the S4 hub for a woman. */
@RunWith(AppRunner.class)
public class MenstrualTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
    }

    private static String text(MenstrualPeriodActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void periodTwoDaysAgoShowsPeriodAndDaysToTheNext() throws Exception {
        BraceletSql sql = BraceletSql.getInstance(Seed.ctx());
        User user = sql.queryUserByUserId(AccountManagerUtil.getCurAccountId());
        user.sex = 0;
        sql.updateUser(user);
        user.menstrualLastTime = Seed.day(-2).replace('-', '.');
        user.menstrualCycle = 28;
        user.menstrualDays = 5;
        sql.updateUserMenstrual(user);
        HealthMonitorS4Activity hub = Harness.start(HealthMonitorS4Activity.class, new Intent());
        assertEquals(View.GONE, hub.findViewById(R.id.ll_date_tip).getVisibility());
        hub.findViewById(R.id.ll_menstrual_period).performClick();
        MenstrualPeriodActivity a = Harness.start(MenstrualPeriodActivity.class, Harness.next(hub));
        Harness.idleFor(100);
        assertEquals(a.getString(R.string.female_physiology_type_menses), text(a, R.id.tv_period));
        assertEquals(a.getString(R.string.female_physiology_period_days, "26"), text(a, R.id.tv_periodDay));
        a.findViewById(R.id.ll_menstrual_explain).performClick();
        assertEquals(MenstrualExplainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.arrowLeftLayout).performClick();
        Harness.idleFor(100);
        assertEquals(a.getString(R.string.female_physiology_period_days, "26"), text(a, R.id.tv_periodDay));
    }
}
