package com.weltezo.health.account;

import android.app.Application;
import android.content.Intent;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background refresh tasks after log-in (4101), after a settings change (4102) and on start (4097); 4103 uploads the devices seen nearby. */
@RunWith(AppRunner.class)
public class RefreshTest extends Ui {
    /** Runs the NetIntentService task the app asked for last. */
    private static void runStartedTask(int task) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!NetIntentService.class.getName().equals(i.getComponent().getClassName()));
        assertEquals(task, i.getIntExtra(NetIntentService.TAG, 0));
        Robolectric.buildIntentService(NetIntentService.class, i).create().handleIntent();
    }

    private static void run(int task) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NetIntentService.class);
        Robolectric.buildIntentService(NetIntentService.class, i.putExtra(NetIntentService.TAG, task)).create().handleIntent();
    }

    @Test
    public void refreshTasksFillAndUploadTheAccountData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Harness.logIn("13200000001", "secret1");
        long me = AccountManagerUtil.getCurAccountId();
        runStartedTask(NetIntentService.LOGIN);
        assertEquals(5, AccountManagerUtil.getFlashRowVersion(3));
        assertTrue(AccountManagerUtil.getTotalCoin() > 0);
        assertFalse(BraceletSql.getInstance(app).queryHealthMessages(1, 20).isEmpty());

        UserSet set = new UserSet();
        set.userId = me;
        set.deviceType = 3;
        set.sportTarget = 8000;
        BraceletSql.getInstance(app).saveUserSet(set);
        assertTrue(UserSetUtil.saveUserSet(app));
        runStartedTask(NetIntentService.UPLOAD_USER_SET);
        assertEquals(1, BraceletSql.getInstance(app).getUserSet(me, 3).uploadTag);
        assertEquals(8000, ReturnDataJson.fromJson(BraceletHelper.getInstance().getUserSet(app, 3), UserSet.class).data.sportTarget);

        AroundDevices near = new AroundDevices();
        near.userId = me;
        near.deviceName = "s4_01";
        near.searchTime = "2024-05-01 10:00:00";
        BraceletSql.getInstance(app).saveAroundDevice(near);
        run(NetIntentService.AROUND_DEVICE);
        assertTrue(BraceletSql.getInstance(app).queryAroundDevice(me).isEmpty());

        Remember.putString("serviceUrlTime", "");
        run(NetIntentService.SERVICE_URL);
        assertFalse(Remember.getString("serviceUrlTime", "").isEmpty());
        assertTrue(AccountManagerUtil.getAdvertiseInfo().endsWith("/image/advert"));
    }
}
