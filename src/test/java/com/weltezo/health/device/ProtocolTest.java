package com.weltezo.health.device;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.Tool;
import com.weltezo.device.FakeBand;
import com.weltezo.health.AppRunner;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.SportData;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The band protocol's error paths, through the app's BLEService: each faulty frame is asked for again. */
@RunWith(AppRunner.class)
public class ProtocolTest {
    private FakeBand band;
    private BleServiceManager ble;

    @Before
    public void setUp() throws Exception {
        Bands.reset();
        band = Bands.pair("13800000031", "S4_0000031", "AA:BB:CC:00:00:31", 3);
        AccountManagerUtil.saveCurAutoUpload(false);
        band.addSteps(1, "2025-01-02 03:04:05", 600, 1000, 50);
        band.addSteps(2, "2025-01-02 04:00:00", 300, 800, 40);
        Bands.connect("AA:BB:CC:00:00:31", 3);
        ble = BraceletApp.getBleService();
    }

    /** Syncs the steps with the given record frame (1 or 2) spoiled; both records arrive once. */
    private void syncWithFault(int fault, int record) throws Exception {
        ble.addCommand("sync_sports_data");
        // the size reply went out with the write; the first record goes out with the app's E9 and the second with its ack
        String before = record == 1 ? "55 AA 02 09 C1 CC" : "55 AA 02 E9 C1 AC";
        while (!Tool.bytesToHexString(band.received.get(band.received.size() - 1)).equals(before)) Harness.idleFor(1);
        band.failNext(fault);
        BraceletSql sql = BraceletSql.getInstance(RuntimeEnvironment.getApplication());
        Harness.await(() -> sql.queryDetailSportData().size() == 2);
        Harness.idleFor(3000);
        List<SportData> rows = sql.queryDetailSportData();
        assertEquals(2, rows.size());
        assertEquals(1800, rows.get(0).stepNum + rows.get(1).stepNum);
    }

    private int count(String hex) {
        int n = 0;
        for (byte[] f : band.received) if (Tool.bytesToHexString(f).equals(hex)) n++;
        return n;
    }

    @Test
    public void badChecksumOnTheFirstRecordRestartsTheSync() throws Exception {
        syncWithFault(FakeBand.BAD_CHECKSUM, 1);
        assertEquals(2, count("55 AA 02 E9 C1 AC"));
    }

    @Test
    public void badChecksumOnALaterRecordIsAskedAgain() throws Exception {
        syncWithFault(FakeBand.BAD_CHECKSUM, 2);
        assertEquals(1, count("55 AA 02 C1 C1 84"));
    }

    @Test
    public void lostFrameIsAskedAgainOnTimeout() throws Exception {
        syncWithFault(FakeBand.SILENT, 2);
        assertEquals(1, count("55 AA 02 C1 C1 84"));
    }

    @Test
    public void frameOutOfOrderIsAskedAgain() throws Exception {
        syncWithFault(FakeBand.WRONG_FRAME_NO, 2);
        assertEquals(1, count("55 AA 02 C1 C1 84"));
    }

    @Test
    public void lostReplyToACommandIsResent() throws Exception {
        band.failNext(FakeBand.SILENT);
        ble.addCommand("qurey_battery");
        Harness.await(() -> count("55 AA 02 09 C9 D4") == 2 && ble.isBleQueueEmpty());
    }
}
