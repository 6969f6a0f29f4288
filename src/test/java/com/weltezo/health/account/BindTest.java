package com.weltezo.health.account;

import android.content.Intent;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.ThirdLoginUser;
import com.weltezo.health.ui.activity.BoundPhoneActivity;
import com.weltezo.health.ui.activity.InvitationCodeActivity;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.utils.LoginAsyncTask;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a WeChat log-in: invitation code, bind a phone number. */
@RunWith(AppRunner.class)
public class BindTest extends Ui {
    /** What the log-in screen does once WeChat has answered with the user's open id. */
    private static void weChatLogIn(String openId) throws Exception {
        ThirdLoginUser u = new ThirdLoginUser();
        u.source = 1;
        u.openId = openId;
        u.nickName = "Wei";
        final int[] result = {Integer.MIN_VALUE};
        new LoginAsyncTask(RuntimeEnvironment.getApplication(), u, new LoginAsyncTask.LoginCompleteCallback() {
            @Override
            public void onPreLogin() {
            }

            @Override
            public void onPostLogin(int r) {
                result[0] = r;
            }
        }).execute();
        Harness.await(() -> result[0] != Integer.MIN_VALUE);
        assertTrue(AccountManagerUtil.isLogin());
    }

    @Test
    public void invitationCodeLeadsToPhoneBinding() throws Exception {
        Harness.logIn("13500000001", "secret1");
        String code = BraceletSql.getInstance(RuntimeEnvironment.getApplication())
                .queryUserByUserId(AccountManagerUtil.getCurAccountId()).recommendedCode;
        weChatLogIn("wx-1");
        InvitationCodeActivity a = open(InvitationCodeActivity.class, null);
        type(a, R.id.invitationCodeEditText, "ZZZ000");
        tap(a, R.id.nextBtn);
        Harness.await(() -> "invitation code not found".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.invitationCodeEditText, code);
        tap(a, R.id.nextBtn);
        assertEquals(BoundPhoneActivity.class.getName(), awaitNext(a));
    }

    @Test
    public void phoneIsBoundWithSmsCode() throws Exception {
        weChatLogIn("wx-2");
        BoundPhoneActivity a = open(BoundPhoneActivity.class, null);
        type(a, R.id.contactEt, "13500000002");
        tap(a, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.get_code_success).equals(toast()));
        type(a, R.id.codeEt, Harness.codeFor("13500000002"));
        tap(a, R.id.nextBtn);
        Intent next = nextIntent(a);
        assertEquals(SpaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(SpaceActivity.LOGIN, false));
        assertEquals("13500000002", BraceletSql.getInstance(a).queryUserByUserId(AccountManagerUtil.getCurAccountId()).mobile);
    }

    @Test
    public void takenNumberAndWrongCodeAreRefused() throws Exception {
        Harness.register("13500000003", "secret1");
        weChatLogIn("wx-3");
        BoundPhoneActivity a = open(BoundPhoneActivity.class, null);
        type(a, R.id.contactEt, "13500000003");
        tap(a, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.user_mobile_repeated).equals(toast()));
        type(a, R.id.contactEt, "13500000004");
        tap(a, R.id.getCodeBtn);
        Harness.await(() -> str(R.string.get_code_success).equals(toast()));
        type(a, R.id.codeEt, Harness.codeFor("13500000004").equals("000000") ? "000001" : "000000");
        tap(a, R.id.nextBtn);
        Harness.await(() -> str(R.string.mobile_check_code_error).equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
