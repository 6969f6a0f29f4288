package com.weltezo.health.account;

import android.widget.EditText;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Edit the profile, opened from the home screen; leaving with changes offers to save them. */
@RunWith(AppRunner.class)
public class ProfileTest extends Ui {
    @Test
    public void changedNicknameIsSavedOnLeaving() throws Exception {
        Harness.logIn("13300000001", "secret1");
        MainActivityNew home = open(MainActivityNew.class, null);
        tap(home, R.id.personalCenterLayout);
        SpaceActivity a = open(SpaceActivity.class, Harness.next(home));
        tap(a, R.id.remarkNameLayout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("Bob");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        a.onBackPressed();
        press(R.string.ok);
        Harness.await(a::isFinishing);
        Harness.logIn("13300000001", "secret1");
        assertEquals("Bob", BraceletSql.getInstance(a).queryUserByUserId(AccountManagerUtil.getCurAccountId()).nickName);
    }
}
