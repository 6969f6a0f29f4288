package com.weltezo.health.device;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen connects to the band and stores what it syncs; the data goes to the server. */
@RunWith(AppRunner.class)
public class HomeSyncTest {
    private MainActivityNew home;
    private BraceletSql sql;
    private FakeBand band;

    @Before
    public void setUp() throws Exception {
        Bands.reset();
        band = Bands.pair("13800000021", "S4_0000021", "AA:BB:CC:00:00:21", 3);
        band.addSteps(1, "2025-01-02 03:04:05", 600, 1000, 50);
        band.addSleep(1, "2025-01-02 00:00:00", 3600);
        band.addHeartRate(70, 36.5f, "2025-01-02 05:00:00");
    }

    private void openHome(boolean autoUpload) throws Exception {
        AccountManagerUtil.saveCurAutoUpload(autoUpload);
        home = Harness.start(MainActivityNew.class, null);
        sql = BraceletSql.getInstance(home);
        Harness.await(() -> sql.querySportDataOfDay("2025-01-02", 3).size() == 1
                && sql.queryG1HeartRateData("2025-01-02", 3).size() == 1
                && sql.queryDetailSleepData(0).size() + sql.queryDetailSleepData(1).size() == 1);
    }

    /** Uploaded rows are tagged 0; pending ones 1. */
    private boolean allUploaded() {
        return sql.queryDetailSportData().isEmpty() && sql.queryDetailSleepData(1).isEmpty()
                && sql.queryG1HeartRateData(1).isEmpty();
    }

    @Test
    public void homeScreenConnectsAndSyncs() throws Exception {
        openHome(true);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.mainMenuGridView);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.baseEnter).getVisibility());
        assertEquals(1000, sql.querySportDataOfDay("2025-01-02", 3).get(0).walkNum);
        assertEquals(36.5f, sql.queryG1HeartRateData("2025-01-02", 3).get(0).surfaceTem, 0.01f);
        assertNotNull(band.time);
        Harness.await(this::allUploaded);
    }

    @Test
    public void uploadButtonSendsSyncedData() throws Exception {
        openHome(false);
        Harness.idleFor(3000);
        assertEquals(1, sql.queryDetailSportData().size());
        home.findViewById(R.id.baseEnter).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(this::allUploaded);
        Harness.await(() -> Bands.toast() != null);
        assertEquals(home.getString(R.string.upload_success), Bands.toast());
        // The network drops while the dialog is open: nothing goes, and the last success must not show.
        home.findViewById(R.id.baseEnter).performClick();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.getString(R.string.no_data_to_upload), Bands.toast());
    }
}
