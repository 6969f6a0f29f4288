package com.weltezo.health.content;

import android.content.Intent;
import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.ui.activity.AboutSoftwareActivity;
import com.weltezo.health.ui.activity.SetActivity;
import com.weltezo.health.utils.dialog.CustomerDialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About pages, terms, and the app update check, prompt and download. */
@RunWith(AppRunner.class)
public class AboutTest {
    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000052", "abc123");
    }

    @After
    public void tearDown() {
        CustomerDialogUtils.dismissNoticeDialog();
        AppConstants.isShowUpdate = false;
        BraceletApp.setSoftwareVersion(null);
    }

    @Test
    public void aboutTermsAndLatestVersion() throws Exception {
        SetActivity set = Harness.start(SetActivity.class, new Intent());
        set.findViewById(R.id.aboutWeltezoLayout).performClick();
        assertTrue(ReportTest.page(set).endsWith("page/about"));
        set.findViewById(R.id.aboutSoftwareLayout).performClick();
        AboutSoftwareActivity about = Harness.start(AboutSoftwareActivity.class, Harness.next(set));
        about.findViewById(R.id.termServiceFrame).performClick();
        assertTrue(ReportTest.page(about).endsWith("page/license"));
        about.findViewById(R.id.versionFrame).performClick();
        Harness.await(() -> about.getString(R.string.the_latest_version).equals(Ui.toast()));
    }

    @Test
    public void olderAppIsOfferedTheUpdateAndInstallsIt() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
        AboutSoftwareActivity about = Harness.start(AboutSoftwareActivity.class, new Intent());
        about.findViewById(R.id.versionFrame).performClick();
        final TextView status = (TextView) about.findViewById(R.id.tv_version_statue);
        Harness.await(() -> about.getString(R.string.soft_update_now).contentEquals(status.getText()));
        assertTrue(about.findViewById(R.id.updateNoticeImg).isShown());
        Ui.dialogButton(about.getString(R.string.soft_update_now)).performClick();
        Harness.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
