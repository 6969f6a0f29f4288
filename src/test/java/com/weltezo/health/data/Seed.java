package com.weltezo.health.data;

import android.content.Context;
import android.os.Parcel;

import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;
import com.weltezo.health.Harness;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.upload.EnvironmentsUtil;
import com.weltezo.health.utils.upload.HeartRateDataUtil;
import com.weltezo.health.utils.upload.SleepDataUtil;
import com.weltezo.health.utils.upload.SportDataUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** Test data as the device sync stores it (the app's upload utils), and a phone's fresh install. */
final class Seed {
    /** A new account per test: the server replacement keeps its data for the whole test run. */
    private static int account;
    private static String phone;

    private Seed() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void setUp() throws Exception {
        reset();
        Harness.setUp();
        phone = String.format("1380700%04d", ++account);
        Harness.logIn(phone, "abc123");
    }

    private static void reset() throws Exception {
        Harness.reset();
    }

    /** yyyy-MM-dd of today plus days. */
    static String day(int days) {
        return DateUtil.addDate("yyyy-MM-dd", DateUtil.convertDateToString("yyyy-MM-dd", new Date()), "dd", days);
    }

    /** One bracelet sport record (type 1 walk, 2 run) at 08:00 (walk) or 18:00 (run) of the given day. */
    static void sport(String day, int type, int steps) {
        Sport s = new Sport();
        s.startTime = day + (type == 1 ? " 08:00:00" : " 18:00:00");
        s.endTime = day + (type == 1 ? " 09:00:00" : " 19:00:00");
        s.durationTime = 3600;
        s.countStep = steps;
        s.type = type;
        s.calorie = steps / 20;
        ArrayList<Sport> list = new ArrayList<>();
        list.add(s);
        SportDataUtil.handleData(ctx(), list);
    }

    /** One bracelet sleep record (type 1 deep, 2 light, 3 awake); startTime yyyy-MM-dd HH:mm:ss. */
    static void sleep(String startTime, int type, int seconds) {
        Parcel p = Parcel.obtain();
        p.writeInt(type);
        p.writeInt(seconds);
        p.writeString(startTime);
        p.writeString(null);
        p.setDataPosition(0);
        ArrayList<Sleep> list = new ArrayList<>();
        list.add(Sleep.CREATOR.createFromParcel(p));
        p.recycle();
        SleepDataUtil.handleData(ctx(), list);
    }

    /** One bracelet heart-rate reading with the skin temperature; testTime yyyy-MM-dd HH:mm:ss. */
    static void heartRate(String testTime, int bpm, float temperature) {
        Parcel p = Parcel.obtain();
        p.writeInt(bpm);
        p.writeInt(0);
        p.writeInt(0);
        p.writeFloat(temperature);
        p.writeString(testTime);
        p.setDataPosition(0);
        ArrayList<HeartRate> list = new ArrayList<>();
        list.add(HeartRate.CREATOR.createFromParcel(p));
        p.recycle();
        HeartRateDataUtil.handleData(ctx(), list);
    }

    /** One bracelet environment reading; testTime yyyy-MM-dd HH:mm:ss. */
    static void environment(String testTime, float temperature, int humidity, float press) {
        Environment e = new Environment();
        e.testTime = testTime;
        e.temperature = temperature;
        e.humidity = humidity;
        e.press = press;
        ArrayList<Environment> list = new ArrayList<>();
        list.add(e);
        EnvironmentsUtil.handleData(ctx(), list);
    }

    /** The same account on a new phone: local data gone, logged in again. */
    static void newPhone() throws Exception {
        ctx().deleteDatabase("weltezo.db");
        reset();
        Harness.logIn(phone, "abc123");
    }
}
