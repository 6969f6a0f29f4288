package com.weltezo.health.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.VerificationCodeCheckActivity;
import com.weltezo.health.ui.activity.deviceSelect.DeviceSelectActivity;
import com.weltezo.health.ui.activity.regist.RegistActivity;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with phone, password, SMS code, profile and avatar, then the app logs in. */
@RunWith(AppRunner.class)
public class RegisterTest extends Ui {
    @Test
    public void registerThroughAllStepsLogsIn() throws Exception {
        RegistActivity regist = open(RegistActivity.class, null);
        type(regist, R.id.phoneEditText, "13900000001");
        type(regist, R.id.passwordEditText, "secret1");
        type(regist, R.id.passwordCheckEditText, "secret1");
        tap(regist, R.id.registBtn);
        Intent next = nextIntent(regist);
        assertEquals(VerificationCodeCheckActivity.class.getName(), next.getComponent().getClassName());

        VerificationCodeCheckActivity verify = open(VerificationCodeCheckActivity.class, next);
        type(verify, R.id.codeEt, Harness.codeFor("13900000001"));
        tap(verify, R.id.nextBtn);
        next = nextIntent(verify);
        assertEquals(SpaceActivity.class.getName(), next.getComponent().getClassName());

        SpaceActivity space = open(SpaceActivity.class, next);
        tap(space, R.id.remarkNameLayout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("Ann");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        tap(space, R.id.userIconImg);
        Harness.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.localPhotos_tv).performClick();
        File png = new File(space.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(space).getNextStartedActivity();
        shadowOf(space).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(space, R.id.saveBtn);
        assertEquals(DeviceSelectActivity.class.getName(), nextIntent(space).getComponent().getClassName());
        User me = BraceletSql.getInstance(space).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        assertEquals("Ann", me.nickName);
        assertEquals("13900000001", me.mobile);
        assertTrue(me.imagePath, me.imagePath.contains("/image/"));
    }

    @Test
    public void mismatchBadInvitationTakenNumberAndNoNicknameAreRefused() throws Exception {
        Harness.register("13900000002", "secret1");
        RegistActivity regist = open(RegistActivity.class, null);
        type(regist, R.id.phoneEditText, "13900000002");
        type(regist, R.id.passwordEditText, "secret1");
        type(regist, R.id.passwordCheckEditText, "secret2");
        tap(regist, R.id.registBtn);
        assertEquals(str(R.string.errornotice2content), toast());
        type(regist, R.id.passwordCheckEditText, "secret1");
        type(regist, R.id.invitationCodeEditText, "ZZZ000");
        tap(regist, R.id.registBtn);
        Harness.await(() -> "invitation code not found".equals(toast()));
        type(regist, R.id.invitationCodeEditText, "");
        tap(regist, R.id.registBtn);
        Harness.await(() -> str(R.string.user_mobile_repeated).equals(toast()));
        assertNull(shadowOf(regist).getNextStartedActivity());

        User u = new User();
        u.userName = "13900000003";
        SpaceActivity space = open(SpaceActivity.class, new Intent().putExtra(SpaceActivity.REGIST, u));
        tap(space, R.id.saveBtn);
        assertEquals(str(R.string.nickname_notnull), toast());
    }
}
