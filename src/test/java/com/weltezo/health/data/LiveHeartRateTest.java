package com.weltezo.health.data;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.device.Bands;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.ui.s4.activity.heartRate.DynamicHeartRateActivity;
import com.weltezo.health.ui.s4.activity.heartRateDetail.HeartRateDetailActivity;
import com.weltezo.health.ui.s4.activity.heartRateRecord.HeartRateRecordActivity;
import com.weltezo.health.utils.upload.DynamicHeartRateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live heart rate read from the band to its stored, uploaded record and detail; the records list from
 * the cloud.
 */
@RunWith(AppRunner.class)
public class LiveHeartRateTest {
    /** Harness.await with time moving: the paused choreographer holds the looper's sync barrier. */
    static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500 && !cond.call(); i++) {
            Harness.idleFor(20);
            Thread.sleep(20);
        }
        assertTrue(cond.call());
    }

    /** The screen with the paired band (its pulse bpm) connected, after the start button. */
    private static DynamicHeartRateActivity measure(FakeBand band, int bpm) throws Exception {
        band.heartRate = bpm;
        ShadowChoreographer.setPaused(true); // the pulsing animation would run frames forever
        DynamicHeartRateActivity a = Harness.start(DynamicHeartRateActivity.class, new Intent());
        await(BraceletApp::isBleConnected);
        a.findViewById(R.id.btn_measure_animation_status).performClick();
        return a;
    }

    @Test
    public void measuredRateIsStoredUploadedAndShown() throws Exception {
        Bands.reset();
        FakeBand band = Bands.pair("13800000391", "S4_0000391", "AA:BB:CC:00:03:91", 3);
        DynamicHeartRateActivity a = measure(band, 72);
        TextView number = (TextView) a.findViewById(R.id.tv_measure_number);
        TextView button = (TextView) a.findViewById(R.id.btn_measure_animation_status);
        await(() -> "72".equals(number.getText().toString()));
        assertEquals(a.getString(R.string.stop), button.getText().toString());
        band.heartRate = 90;
        await(() -> "90".equals(number.getText().toString()));
        long kept = System.currentTimeMillis() + 2100; // the screen keeps a reading each 2 s
        await(() -> System.currentTimeMillis() > kept);
        button.performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HeartRateDetailActivity.class.getName(), detail.getComponent().getClassName());
        DynamicHeartRate record = (DynamicHeartRate) detail.getSerializableExtra(HeartRateDetailActivity.DYNAMIC_HEART_RATE);
        assertEquals(90, record.hrCount);
        assertEquals(72, record.minHeartRate);
        assertEquals(0, BraceletSql.getInstance(a).getDynamicHeartRateDataNumber(1));
        assertEquals(3, band.settings.get(0x80)[0]);
        HeartRateDetailActivity d = Harness.start(HeartRateDetailActivity.class, detail);
        Harness.await(() -> ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount() == 2);
    }

    /** The band reports "not worn" (1) twice, 2 s apart: the screen warns and stops. */
    @Test
    public void unwornBandStopsWithAWarning() throws Exception {
        Bands.reset();
        DynamicHeartRateActivity a = measure(Bands.pair("13800000392", "S4_0000392", "AA:BB:CC:00:03:92", 3), 1);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.health_dynamic_heart_rate_measure_warnning),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString());
        assertEquals(a.getString(R.string.start), ((TextView) a.findViewById(R.id.btn_measure_animation_status)).getText().toString());
    }

    @Test
    public void recordsComeFromTheCloudOnANewPhone() throws Exception {
        Seed.setUp();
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
