package com.weltezo.health.data;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.ui.s4.activity.heartRate.DynamicHeartRateActivity;
import com.weltezo.health.ui.s4.activity.heartRateDetail.HeartRateDetailActivity;
import com.weltezo.health.ui.s4.activity.heartRateRecord.HeartRateRecordActivity;
import com.weltezo.health.utils.upload.DynamicHeartRateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J39-J40: live heart rate from the bracelet's broadcasts (as BLEService sends them) to its stored,
 * uploaded record and detail; the records list from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHeartRateTest {
    @Before
    public void setUp() throws Exception {
        Seed.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH"); // granted at install
    }

    /** A real-time heart-rate frame as ARDataBraceletUtil broadcasts it. */
    static void bracelet(int value) {
        Seed.ctx().sendBroadcast(new Intent("com.launch.ble.weltezo.action_receive_realtime_heartrate")
                .putExtra("heartrate_realtime_type", value));
        Harness.idleFor(50);
    }

    /** Harness.await with time moving: the paused choreographer holds the looper's sync barrier. */
    static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500 && !cond.call(); i++) {
            Harness.idleFor(20);
            Thread.sleep(20);
        }
        assertTrue(cond.call());
    }

    @Test
    public void measuredRateIsStoredUploadedAndShown() throws Exception {
        ShadowChoreographer.setPaused(true); // the pulsing animation would run frames forever
        DynamicHeartRateActivity a = Harness.start(DynamicHeartRateActivity.class, new Intent());
        TextView number = (TextView) a.findViewById(R.id.tv_measure_number);
        bracelet(255);
        assertEquals("--", number.getText().toString());
        bracelet(72);
        assertEquals("72", number.getText().toString());
        assertEquals(a.getString(R.string.stop), ((TextView) a.findViewById(R.id.btn_measure_animation_status)).getText().toString());
        bracelet(0);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HeartRateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra(HeartRateDetailActivity.DYNAMIC_HEART_RATE));
        assertEquals(0, BraceletSql.getInstance(Seed.ctx()).getDynamicHeartRateDataNumber(1));
        HeartRateDetailActivity d = Harness.start(HeartRateDetailActivity.class, detail);
        Harness.await(() -> ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount() == 1);
    }

    @Test
    public void recordsComeFromTheCloudOnANewPhone() throws Exception {
        ArrayList<DynamicHeartRate> records = new ArrayList<>();
        records.add(DynamicHeartRateUtil.handleData(new ArrayList<>(Arrays.asList(70, 90, 80)),
                new ArrayList<>(Arrays.asList(1000L, 3000L, 5000L))));
        DynamicHeartRateUtil.saveData(Seed.ctx(), records);
        assertEquals(1, DynamicHeartRateUtil.uploadData(Seed.ctx()));
        Seed.newPhone();
        HeartRateRecordActivity r = Harness.start(HeartRateRecordActivity.class, new Intent());
        ListView list = (ListView) r.findViewById(R.id.listView);
        Harness.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("90", ((TextView) row.findViewById(R.id.row_value)).getText().toString());
        assertEquals(r.getString(R.string.widget_hr_avg_min, 80, 70), ((TextView) row.findViewById(R.id.row_sub)).getText().toString());
    }
}
