package com.weltezo.health.data;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.SportAchievementActivity;
import com.weltezo.health.ui.activity.SportAchievementScanActivity;
import com.weltezo.health.ui.activity.sport.SportActivity;
import com.weltezo.health.ui.activity.stepStatistics.StepStatisticsActivity;
import com.weltezo.health.utils.upload.SportDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Today's steps, step statistics, achievements. */
@RunWith(AppRunner.class)
public class SportTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysStepsComeFromTheCloudOnANewPhone() throws Exception {
        Seed.sport(Seed.day(0), 1, 4000);
        Seed.sport(Seed.day(0), 2, 1500);
        assertEquals(2, SportDataUtil.uploadSportData(Seed.ctx()));
        Seed.newPhone();
        SportActivity a = Harness.start(SportActivity.class, new Intent());
        Harness.await(() -> "4,000".equals(text(a, R.id.between_tv_step)));
        assertEquals("1,500", text(a, R.id.between_tv_run));
        a.findViewById(R.id.baseEnter_temp).performClick();
        Intent achievements = Harness.next(a);
        assertEquals(5500, achievements.getIntExtra(SportActivity.THE_ACTUAL_STEP_NUMBER, 0));
    }

    @Test
    public void weekStatisticsAverageOverSevenDaysAndPageBack() throws Exception {
        Seed.sport(Seed.day(0), 1, 7000);
        Seed.sport(Seed.day(-7), 1, 1400);
        StepStatisticsActivity a = Harness.start(StepStatisticsActivity.class, new Intent());
        Harness.await(() -> "1,000".equals(text(a, R.id.tv_walk_number)));
        View right = a.findViewById(R.id.arrowRightLayout);
        assertEquals(View.INVISIBLE, right.getVisibility());
        a.findViewById(R.id.arrowLeftLayout).performClick();
        Harness.await(() -> "200".equals(text(a, R.id.tv_walk_number)));
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void achievementsUnlockUpToTheStepsReached() {
        Intent i = new Intent().putExtra(SportActivity.THE_ACTUAL_STEP_NUMBER, 5500);
        SportAchievementActivity a = Harness.start(SportAchievementActivity.class, i);
        assertEquals(View.GONE, a.findViewById(R.id.rl_isLock_5000).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_isLock_8000).getVisibility());
        a.findViewById(R.id.rl_8000).performClick();
        Intent scan = Harness.next(a);
        SportAchievementScanActivity s = Harness.start(SportAchievementScanActivity.class, scan);
        assertEquals(2, ((android.support.v4.view.ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
