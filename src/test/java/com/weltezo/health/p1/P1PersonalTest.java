package com.weltezo.health.p1;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.p1.activity.NickNameEditActivity;
import com.weltezo.health.ui.p1.activity.car.CarChooseActivity;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.ui.p1.activity.personal.PersonalActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class P1PersonalTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    /** Opens the screen the caller started for a result, lets the user act, and hands its result back. */
    private static void pick(Activity caller, Class<? extends Activity> c, Picker user) throws Exception {
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), open.getComponent().getClassName());
        Activity a = Harness.start(c, open);
        user.act(a);
        Harness.await(a::isFinishing);
        shadowOf(caller).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    interface Picker {
        void act(Activity a) throws Exception;
    }

    private static void choose(Activity a, String row) throws Exception {
        ListView list = a.findViewById(R.id.listView);
        Harness.await(() -> list.getAdapter().getCount() > 0);
        ((EditText) a.findViewById(R.id.input)).setText(row);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
    }

    @Test
    public void profileWithCarSeriesAndModel() throws Exception {
        Harness.logIn("13800000056", "pass1234");
        MainActivity main = Harness.start(MainActivity.class, null);
        main.findViewById(R.id.layout_menu_personal).performClick();
        Harness.idleFor(500);
        assertEquals("Tester", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        main.findViewById(R.id.user_info).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        PersonalActivity personal = Harness.start(PersonalActivity.class, edit);

        personal.findViewById(R.id.layout_user_nick_name).performClick();
        pick(personal, NickNameEditActivity.class, a -> {
            ((EditText) a.findViewById(R.id.edit_content)).setText("Driver");
            a.findViewById(R.id.tv_commit).performClick();
        });
        personal.findViewById(R.id.layout_user_car_band).performClick();
        pick(personal, CarChooseActivity.class, a -> choose(a, "Toyota"));
        personal.findViewById(R.id.layout_user_car_model).performClick();
        pick(personal, CarChooseActivity.class, a -> choose(a, "Corolla"));
        assertEquals("Toyota Corolla", ((TextView) personal.findViewById(R.id.user_car_band)).getText().toString());
        assertEquals("Corolla 1.8 Hybrid", ((TextView) personal.findViewById(R.id.user_car_model)).getText().toString());

        personal.onBackPressed();
        Harness.await(personal::isFinishing);
        User user = BraceletSql.getInstance(personal).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        assertEquals("Driver", user.nickName);
        assertEquals("12", user.carSeriesId);
        assertEquals("Corolla 1.8 Hybrid", user.carType);
    }

    @Test
    public void carModelNeedsSeriesAndNewSeriesClearsModel() throws Exception {
        Harness.logIn("13800000156", "pass1234");
        Intent edit = new Intent().putExtra(PersonalActivity.USER,
                BraceletSql.getInstance(RuntimeEnvironment.getApplication()).queryUserByUserId(AccountManagerUtil.getCurAccountId()));
        PersonalActivity personal = Harness.start(PersonalActivity.class, edit);
        personal.findViewById(R.id.layout_user_car_model).performClick();
        assertNull(shadowOf(personal).getNextStartedActivity());
        personal.findViewById(R.id.layout_user_car_band).performClick();
        pick(personal, CarChooseActivity.class, a -> choose(a, "Golf"));
        personal.findViewById(R.id.layout_user_car_model).performClick();
        pick(personal, CarChooseActivity.class, a -> choose(a, "GTI"));
        TextView model = personal.findViewById(R.id.user_car_model);
        assertEquals("Golf GTI", model.getText().toString());
        personal.findViewById(R.id.layout_user_car_band).performClick();
        pick(personal, CarChooseActivity.class, a -> choose(a, "Toyota"));
        assertEquals("", model.getText().toString());
    }

    /** With no stored user the screen gets no USER extra: a nickname set there must not crash back. */
    @Test
    public void backWithoutStoredUserLeaves() throws Exception {
        Harness.logIn("13800000256", "pass1234");
        PersonalActivity personal = Harness.start(PersonalActivity.class, new Intent());
        personal.findViewById(R.id.layout_user_nick_name).performClick();
        pick(personal, NickNameEditActivity.class, a -> {
            ((EditText) a.findViewById(R.id.edit_content)).setText("Driver");
            a.findViewById(R.id.tv_commit).performClick();
        });
        personal.onBackPressed();
        assertTrue(personal.isFinishing());
    }
}
