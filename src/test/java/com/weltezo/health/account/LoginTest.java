package com.weltezo.health.account;

import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J02: log in with phone or e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Ui {
    @Test
    public void phoneAndPasswordOpenHome() throws Exception {
        Harness.register("13800000001", "secret1");
        LoginActivity a = Harness.start(LoginActivity.class, null);
        type(a, R.id.accountRCView, "13800000001");
        type(a, R.id.pswRCView, "secret1");
        tap(a, R.id.loginBtn);
        assertEquals(MainActivityNew.class.getName(), awaitNext(a));
        assertEquals("13800000001", com.weltezo.health.db.BraceletSql.getInstance(a).queryUserByUserId(AccountManagerUtil.getCurAccountId()).userName);
    }
}
