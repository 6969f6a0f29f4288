package com.weltezo.health.account;

import android.app.Activity;
import android.content.Intent;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.PwdChangeActivity;
import com.weltezo.health.ui.activity.PwdResetActivity;
import com.weltezo.health.ui.activity.PwdRetrieveActivity;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.ui.p1.activity.ResetPasswordActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recover a forgotten password; change it (health and P1 screens), which logs out. */
@RunWith(AppRunner.class)
public class PasswordTest extends Ui {
    private static final int[] CHANGE = {R.id.oldPwdEdt, R.id.newPwdEdt, R.id.repeatPwdEdt, R.id.saveBtn};

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        Harness.register("13700000001", "secret1");
        PwdRetrieveActivity find = open(PwdRetrieveActivity.class, null);
        type(find, R.id.contactEt, "13700000001");
        tap(find, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.get_code_success).equals(toast()));
        type(find, R.id.codeEt, Harness.codeFor("13700000001"));
        tap(find, R.id.nextBtn);
        Intent next = nextIntent(find);
        assertEquals(PwdResetActivity.class.getName(), next.getComponent().getClassName());
        PwdResetActivity reset = open(PwdResetActivity.class, next);
        type(reset, R.id.setNewPswEt, "newpass1");
        type(reset, R.id.checkNewPswEt, "newpass1");
        tap(reset, R.id.saveBtn);
        Harness.await(reset::isFinishing);
        Harness.logIn("13700000001", "newpass1");
    }

    @Test
    public void unknownAccountAndWrongCodeAreRefused() throws Exception {
        Harness.register("13700000002", "secret1");
        PwdRetrieveActivity find = open(PwdRetrieveActivity.class, null);
        type(find, R.id.contactEt, "13700000009");
        tap(find, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.user_name_no_exist).equals(toast()));
        type(find, R.id.contactEt, "13700000002");
        tap(find, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.get_code_success).equals(toast()));
        String code = Harness.codeFor("13700000002");
        type(find, R.id.codeEt, code.equals("000000") ? "000001" : "000000");
        tap(find, R.id.nextBtn);
        Harness.await(() -> str(R.string.mobile_check_code_error).equals(toast()));
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    /** Types old, new and repeated password into the fields with the given ids (in that order) and taps the last id. */
    private static void change(Activity a, String old, String pwd, String again, int... ids) {
        type(a, ids[0], old);
        type(a, ids[1], pwd);
        type(a, ids[2], again);
        tap(a, ids[3]);
    }

    @Test
    public void changedPasswordLogsOut() throws Exception {
        Harness.logIn("13700000003", "secret1");
        PwdChangeActivity a = open(PwdChangeActivity.class, null);
        change(a, "secret1", "newpass1", "newpass1", CHANGE);
        assertEquals(LoginActivity.class.getName(), awaitNext(a));
        assertEquals(0, AccountManagerUtil.getCurAccountId());
        Harness.logIn("13700000003", "newpass1");
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Harness.logIn("13700000004", "secret1");
        PwdChangeActivity a = open(PwdChangeActivity.class, null);
        change(a, "secret9", "newpass1", "newpass2", CHANGE);
        assertEquals(str(R.string.psw_not_same), toast());
        change(a, "secret9", "newpass1", "newpass1", CHANGE);
        Harness.await(() -> str(R.string.password_error).equals(toast()));
        assertTrue(AccountManagerUtil.isLogin());
    }

    @Test
    public void p1ScreenChangesPasswordAndLogsOut() throws Exception {
        Harness.logIn("13700000005", "secret1");
        ResetPasswordActivity a = open(ResetPasswordActivity.class, null);
        change(a, "secret1", "newpass1", "newpass1", R.id.password_old, R.id.password_new, R.id.password_new_again, R.id.password_modify);
        assertEquals(LoginActivity.class.getName(), awaitNext(a));
        Harness.logIn("13700000005", "newpass1");
    }
}
