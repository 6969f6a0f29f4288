package com.weltezo.health.account;

import android.content.Intent;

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
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J05 recover a forgotten password; J06 change it (health and P1 screens), which logs out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Ui {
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
        assertEquals(null, org.robolectric.Shadows.shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void changedPasswordLogsOut() throws Exception {
        Harness.logIn("13700000003", "secret1");
        PwdChangeActivity a = open(PwdChangeActivity.class, null);
        type(a, R.id.oldPwdEdt, "secret1");
        type(a, R.id.newPwdEdt, "newpass1");
        type(a, R.id.repeatPwdEdt, "newpass1");
        tap(a, R.id.saveBtn);
        assertEquals(LoginActivity.class.getName(), awaitNext(a));
        assertEquals(0, AccountManagerUtil.getCurAccountId());
        Harness.logIn("13700000003", "newpass1");
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Harness.logIn("13700000004", "secret1");
        PwdChangeActivity a = open(PwdChangeActivity.class, null);
        type(a, R.id.oldPwdEdt, "secret9");
        type(a, R.id.newPwdEdt, "newpass1");
        type(a, R.id.repeatPwdEdt, "newpass2");
        tap(a, R.id.saveBtn);
        assertEquals(str(R.string.psw_not_same), toast());
        type(a, R.id.repeatPwdEdt, "newpass1");
        tap(a, R.id.saveBtn);
        Harness.await(() -> str(R.string.password_error).equals(toast()));
        assertTrue(AccountManagerUtil.isLogin());
    }

    @Test
    public void p1ScreenChangesPasswordAndLogsOut() throws Exception {
        Harness.logIn("13700000005", "secret1");
        ResetPasswordActivity a = open(ResetPasswordActivity.class, null);
        type(a, R.id.password_old, "secret1");
        type(a, R.id.password_new, "newpass1");
        type(a, R.id.password_new_again, "newpass1");
        tap(a, R.id.password_modify);
        assertEquals(LoginActivity.class.getName(), awaitNext(a));
        Harness.logIn("13700000005", "newpass1");
    }
}
