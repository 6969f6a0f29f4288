package com.weltezo.health.p1;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.ui.p1.activity.setting.SettingActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppRunner.class)
public class P1SettingsTest {
    @Before
    public void setUp() throws Exception {
        P1.setUp();
    }

    @Test
    public void voiceUpdateAndSignOut() throws Exception {
        FakeBand band = P1.bound("13800000059");
        AppConstants.isShowUpdate = true;
        SettingActivity set = Harness.start(SettingActivity.class, null);
        ShSwitchView voice = set.findViewById(R.id.shSwitch);
        Harness.await(voice::isOn);
        voice.performClick();
        Harness.await(() -> !band.voice);
        assertFalse(voice.isOn());

        set.findViewById(R.id.check_update).performClick();
        TextView desc = set.findViewById(R.id.version_desc);
        Harness.await(() -> desc.getVisibility() == View.VISIBLE);
        assertEquals(set.getString(R.string.the_latest_version), desc.getText().toString());

        set.findViewById(R.id.sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(set::isFinishing);
        assertEquals(LoginActivity.class.getName(), Harness.next(set).getComponent().getClassName());
        assertEquals(0, AccountManagerUtil.getCurAccountId());
    }
}
