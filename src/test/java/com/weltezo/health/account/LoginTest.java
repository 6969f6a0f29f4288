package com.weltezo.health.account;

import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone or e-mail and password; WeChat/QQ log-in. */
@RunWith(AppRunner.class)
public class LoginTest extends Ui {
    @Test
    public void phoneAndPasswordOpenHome() throws Exception {
        Harness.register("13800000001", "secret1");
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.accountRCView, "13800000001");
        type(a, R.id.pswRCView, "secret1");
        tap(a, R.id.loginBtn);
        assertEquals(MainActivityNew.class.getName(), awaitNext(a));
        assertEquals("13800000001", BraceletSql.getInstance(a).queryUserByUserId(AccountManagerUtil.getCurAccountId()).userName);
    }

    @Test
    public void emptyFieldBadNameAndWrongPasswordAreRefused() throws Exception {
        Harness.register("13800000004", "secret1");
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.accountRCView, "13800000004");
        tap(a, R.id.loginBtn);
        assertEquals(str(R.string.please_input_pwd), toast());
        type(a, R.id.accountRCView, "someone");
        type(a, R.id.pswRCView, "secret1");
        tap(a, R.id.loginBtn);
        assertEquals(str(R.string.phone_or_email_form_error), toast());
        type(a, R.id.accountRCView, "13800000004");
        type(a, R.id.pswRCView, "secret2");
        tap(a, R.id.loginBtn);
        Harness.await(() -> str(R.string.user_password_error).equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rememberedAccountIsPickedFromThePopup() throws Exception {
        Harness.logIn("13800000002", "secret1");
        Harness.logIn("13800000003", "secret1");
        LoginActivity a = open(LoginActivity.class, null);
        a.findViewById(R.id.accountRCView).findViewById(R.id.clear).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.account_name_tv);
        list.performItemClick(null, 0, 0);
        assertEquals(first.getText().toString(), ((TextView) a.findViewById(R.id.accountRCView).findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void weChatAnswersNotInstalled() {
        LoginActivity a = open(LoginActivity.class, null);
        tap(a, R.id.login_wechat);
        assertEquals(str(R.string.this_app_is_not_installed), toast());
    }
}
