package com.weltezo.health.account;

import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.FeedBackActivity;
import com.weltezo.health.ui.activity.SetActivity;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Log out from the settings, and the forced log-out when the server says the session is over. */
@RunWith(AppRunner.class)
public class LogoutTest extends Ui {
    @Test
    public void logOutEndsTheSessionAndOffersTheAccount() throws Exception {
        Harness.logIn("13600000001", "secret1");
        long id = AccountManagerUtil.getCurAccountId();
        String session = AccountManagerUtil.getCurSessionID();
        SetActivity set = open(SetActivity.class, null);
        tap(set, R.id.loginOutBtn);
        press(R.string.ok);
        assertEquals(LoginActivity.class.getName(), awaitNext(set));
        assertEquals(0, AccountManagerUtil.getCurAccountId());
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("13600000001", ((TextView) login.findViewById(R.id.accountRCView).findViewById(R.id.input)).getText().toString());
        AccountManagerUtil.saveCurAccountId(id);
        AccountManagerUtil.saveCurSessionID(session);
        String answer = BraceletHelper.getInstance().getUserSet(login, 3);
        assertEquals(DecodeException.SESSION_OVERDUE, JsonUtils.parseJson2Obj(answer, ReturnDataBaseJson.class).code);
    }

    @Test
    public void expiredSessionForcesLogOut() throws Exception {
        Harness.logIn("13600000002", "secret1");
        AccountManagerUtil.saveCurSessionID("expired");
        FeedBackActivity a = open(FeedBackActivity.class, null);
        type(a, R.id.edit_comment, "hello");
        tap(a, R.id.submitBtn);
        assertEquals(LoginActivity.class.getName(), awaitNext(a));
        assertEquals(str(R.string.forbidden), toast());
        assertEquals(0, AccountManagerUtil.getCurAccountId());
    }
}
