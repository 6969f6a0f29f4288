/*
 * A stand-in for the device that can't be had here: the bands G1 (type 1), S3 (2), S4 (3), B1 (4) and
 * the P1 air purifier (5), reached through Robolectric's Bluetooth shadows. install() names it on the
 * adapter and advertises it to LE scans while it has no link; each GATT link the app opens finds a
 * service with the write characteristic (fec7 for type 1, fff1 otherwise) and the notifying fff4.
 * Every frame the app writes is checked and answered from the small state below, with real
 * checksums and frame numbers, through onCharacteristicChanged. Bad frames get no answer.
 * install() also turns the phone's Bluetooth on.
 */
package com.weltezo.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

public class FakeBand {
    /** Faults for failNext: the next frame has a wrong checksum, is lost, or carries a frame number 0x10 past its own. */
    public static final int BAD_CHECKSUM = 1, SILENT = 2, WRONG_FRAME_NO = 3;

    /**
     * State a test may set or read: battery level (0 to 5, in 20% steps) and state; mode (2 in use, 1 needs a firmware upgrade); the pulse
     * read in real-time mode; the purifier's minutes of filter use and voice broadcast; the firmware version (its
     * parts in hex); the PIN the band shows.
     */
    public int battery = 4, batteryState, mode = 2, heartRate = 72, filterMinutes;
    public boolean voice = true;
    public String version = "1.2.3", pin = "1234";
    /** The time the app last set: yy MM dd HH mm ss (and weekday for a band). */
    public byte[] time;
    /** What each query answers, set by the app's set commands: key = command, alarm 0x9800 + number, push 0x9C00 + type. */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final int type;
    private final BluetoothAdapter adapter;
    private final android.bluetooth.BluetoothDevice device;
    private final byte[] advert;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<byte[]>> records = new HashMap<>();
    private final List<byte[]> air = new ArrayList<>();
    private Link link;
    private byte[] last;
    private int fault, syncCmd, sent, fwLength;
    /** The firmware rows received so far. */
    private final List<byte[]> firmware = new ArrayList<>();

    public static FakeBand install(Context context, String name, String mac, int deviceType) {
        return new FakeBand(context, name, mac.toUpperCase(Locale.US), deviceType);
    }

    private FakeBand(Context context, String name, String mac, int deviceType) {
        type = deviceType;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            link = new Link(g);
            g.connect();
        });
        advert = bytes(2, 1, 6, name.length() + 1, 9, name.getBytes(StandardCharsets.US_ASCII));
        put(0xB3, 1);   // unit: 1 metric
        put(0x99, 1);   // time format 1 or 2
        put(0x9B, 10);  // heart-rate measuring frequency
        put(0x95, 1, 1, 0);  // notices: phone, sedentary, lose
        if (type == 3) put(0x92, 180, 50, 0x10, 0x27, 0);   // thresholds: high (low) heart rate, step goal LE, temperature
        else put(0x92, 180, 0x10, 0x27, 0);
        put(0x9A, 0, 9, 0, 18, 0);  // sedentary: repeat days, start, end
        put(0xB1, 2, 0, 0);  // date reminder: type, cycle, next
        put(0xB2, 170, 65);  // height, weight
        main.post(new Runnable() {
            @Override
            public void run() {
                if (link == null || !link.open())
                    for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
                        cb.onLeScan(device, -60, advert);
                main.postDelayed(this, 500);
            }
        });
    }

    public void failNext(int fault) {
        this.fault = fault;
    }

    /** A sport record; type 1 walk, 2 run; times "yyyy-MM-dd HH:mm:ss". */
    public void addSteps(int sportType, String start, int seconds, int steps, int kcal) {
        records(0xC1).add(bytes(sportType, time(start), hms(seconds), le(steps, 2), le(kcal, 2)));
    }

    /** A sleep record; type 1 deep, 2 light, 3 awake. */
    public void addSleep(int sleepType, String start, int seconds) {
        records(0xC2).add(bytes(sleepType, time(start), hms(seconds)));
    }

    public void addHeartRate(int bpm, float celsius, String at) {
        records(0xCC).add(bytes(bpm, 0, 0, le(Math.round(celsius * 10), 2), time(at)));
    }

    /** An environment record, in the sensor's raw units. */
    public void addEnvironment(float celsius, int humidity, float hPa, String at) {
        records(0xC5).add(bytes(le(Math.round((celsius + 46.85f) * 65536 / 175.72f), 2),
                le(((humidity + 6) * 65536 + 124) / 125, 2), le(Math.round(hPa * 4096), 3), time(at)));
    }

    /** An air-purifier measurement; the newest is also its real-time reading. */
    public void addAir(String at, int pm25, float co, float tvoc, float celsius, float humidity, float hPa) {
        air.add(bytes(time(at), le(pm25, 2), le(Math.round(co * 10), 2), le(Math.round(tvoc * 1000), 2),
                le(Math.round(celsius * 10), 2), le(Math.round(humidity * 10), 2), le(Math.round(hPa * 10), 2)));
    }

    private void receive(byte[] f) {
        received.add(f);
        int n = f.length;
        if (type == 5) {
            if (n >= 6 && f[0] == 0x55 && n == u(f[1]) + 2 && u(f[2]) == 0x80
                    && (u(f[n - 2]) | u(f[n - 1]) << 8) == sum(f, 0, n - 2)) air(u(f[3]), Arrays.copyOfRange(f, 4, n - 2));
        } else if (n >= 6 && f[0] == 0x55 && u(f[1]) == 0xAA && n == u(f[2]) + 4 && f[n - 1] == (byte) sum(f, 2, n - 1)) {
            band(u(f[3]), u(f[4]), Arrays.copyOfRange(f, 5, n - 1));
        }
    }

    private void band(int fn, int cmd, byte[] p) {
        switch (fn) {
            case 0xE9:  // sync allowed: records from the first
                syncCmd = cmd;
                sent = 0;
                next();
                return;
            case 0xD1:  // record received
                if (cmd == syncCmd) next();
                return;
            case 0xB1:  // sync done: the phone holds what was sent
                if (cmd == syncCmd) records(cmd).subList(0, sent).clear();
                syncCmd = 0;
                return;
            case 0xC1:  // resend the last frame
                if (last != null) send(last);
                return;
            case 0xF9:  // firmware length in rows
                fwLength = u(p[0]) | u(p[1]) << 8;
                reply(0xE1, cmd);
                return;
            case 0xB9:  // firmware finished: the band then runs the image's version
                boolean done = firmware.size() == fwLength;
                if (done) version = imageVersion();
                reply(done ? 0xB1 : 0x0C, cmd);
                return;
            case 0x09:
                break;
            default:    // firmware row, tagged 0x19, 0x29 … 0xA9 by row number; on a wrong tag the app steps back
                if (cmd != 0xA1) return;
                boolean ok = fn == tag(firmware.size());
                if (ok) firmware.add(p);
                else if (!firmware.isEmpty()) firmware.remove(firmware.size() - 1);
                reply(ok ? 0xD1 : 0x00, cmd);
                return;
        }
        switch (cmd) {
            case 0xBF:  // heartbeat
                return;
            case 0xA2:
                reply(0xD1, cmd, mode);
                return;
            case 0xB5:
                reply(0xD1, cmd, Arrays.equals(p, digits(pin)) ? 1 : 0);
                return;
            case 0xCA:
                time = p;
                reply(0xD1, cmd);
                return;
            case 0xC9:
                reply(0xD1, cmd, battery, batteryState);
                return;
            case 0xA4:
                reply(0xD1, cmd, Arrays.copyOf(versionBytes(), 10));
                return;
            case 0xC1:
            case 0xC2:
            case 0xCC:
            case 0xC5:
                int size = 0;
                for (byte[] r : records(cmd)) size += r.length;
                reply(0xF9, cmd, le(size, 2));
                return;
            case 0xC6:  // upgrade request, refused on a low battery
                reply(battery < 1 ? 0xC1 : 0xD1, cmd);
                return;
            case 0xA1:
                firmware.clear();
                reply(0xD1, cmd);
                return;
            case 0x80:  // real-time heart rate: 1 on, 3 off, 2 reading (0 while off)
                if (p[0] != 2) put(cmd, p[0]);
                reply(0xD1, cmd, p[0] == 2 ? bytes(2, setting(cmd, 3)[0] == 1 ? heartRate : 0) : p);
                return;
            case 0x98:  // alarms: 1 set, 2 query one (1…10; an unset one answers state 3, empty), 3 clear all
                if (p[0] == 1) settings.put(0x9800 + p[1], Arrays.copyOfRange(p, 1, 7));
                if (p[0] == 3) settings.keySet().removeIf(k -> k >> 8 == 0x98);
                if (p[0] == 2) {
                    byte[] a = setting(0x9800 + p[1], p[1], 3, 0, 0, 0, 0);
                    reply(0xD1, cmd, type == 4 ? bytes(2, a) : a);
                } else reply(0xD1, cmd);
                return;
            case 0x97:  // call, SMS and push notices: 4 on, 5 off, 6 query; others are alerts
            case 0x9E:
            case 0x9C:
                int key = cmd == 0x9C ? 0x9C00 + u(p[0]) : cmd, op = p[cmd == 0x9C ? 1 : 0];
                if (op == 4 || op == 5) put(key, op == 4 ? 1 : 0);
                if (op != 6) reply(0xD1, cmd);
                else if (cmd == 0x9C) reply(0xD1, cmd, p[0], 6, setting(key, 1)[0]);
                else reply(0xD1, cmd, 6, setting(key, 1)[0]);
                return;
            case 0xBA:  // connection interval
                reply(0xD1, cmd);
                return;
        }
        if (!settings.containsKey(cmd)) return;
        // Unit, time format, heart-rate frequency, notices, thresholds, sedentary, date reminder, basic info:
        // one sub-command sets what the other queries
        int set = cmd == 0x99 || cmd == 0x9B || cmd == 0x9A ? 1 : 2;
        if (p[0] == set) {
            settings.put(cmd, Arrays.copyOfRange(p, 1, p.length));
            reply(0xD1, cmd);
        } else reply(0xD1, cmd, settings.get(cmd));
    }

    private void next() {
        List<byte[]> r = records(syncCmd);
        if (sent < r.size()) reply(tag(sent), syncCmd, r.get(sent++));
        else reply(0xB9, syncCmd);
    }

    private void air(int cmd, byte[] p) {
        switch (cmd) {
            case 0xC1:  // minutes of filter use, voice broadcast on
                reply(0, cmd, le(filterMinutes, 4), voice ? 1 : 0);
                break;
            case 0xC3:  // TVOC, PM2.5, CO, T, H, P of the newest measurement
                byte[] r = air.isEmpty() ? new byte[18] : air.get(air.size() - 1);
                reply(0, cmd, Arrays.copyOfRange(r, 10, 12), Arrays.copyOfRange(r, 6, 10), Arrays.copyOfRange(r, 12, 18));
                break;
            case 0xC4:
                time = p;
                reply(0, cmd, 0);
                break;
            case 0xC6:
                voice = p[0] == 1;
                reply(0, cmd, 0);
                break;
            case 0xC2:
                filterMinutes = 0;
                reply(0, cmd, 0);
                break;
            case 0xCB:
                reply(0, cmd, version.getBytes(StandardCharsets.US_ASCII));
                break;
            case 0xCA:
                reply(0, cmd, le(air.size(), 2));
                break;
            case 0xC5:  // record by index: a first frame (flag 0x02) and a second (0x00); past the end, the last flag 0x10
                int i = u(p[0]) | u(p[1]) << 8;
                if (i < air.size()) {
                    reply(0x02, cmd, le(i, 2), Arrays.copyOfRange(air.get(i), 0, 12));
                    reply(0x00, cmd, le(i, 2), Arrays.copyOfRange(air.get(i), 12, 18));
                } else reply(0x10, cmd);
                break;
        }
    }

    /** Band: AA 55 LEN FN CMD data CHK; purifier: AA LEN FN CMD data CK0 CK1. */
    private void reply(int fn, int cmd, Object... data) {
        byte[] d = bytes(data);
        send(seal(type == 5 ? bytes(0xAA, d.length + 4, fn, cmd, d, 0, 0) : bytes(0xAA, 0x55, d.length + 2, fn, cmd, d, 0)));
    }

    private byte[] seal(byte[] f) {
        int n = f.length;
        if (type == 5) {
            int s = sum(f, 0, n - 2);
            f[n - 2] = (byte) s;
            f[n - 1] = (byte) (s >> 8);
        } else f[n - 1] = (byte) sum(f, 2, n - 1);
        return f;
    }

    private void send(byte[] f) {
        last = f;
        final byte[] out = f.clone();
        int fault = this.fault;
        this.fault = 0;
        if (fault == SILENT) return;
        if (fault == WRONG_FRAME_NO) {
            out[type == 5 ? 2 : 3] += 0x10;
            seal(out);
        }
        if (fault == BAD_CHECKSUM) out[out.length - 1]++;
        final Link l = link;
        main.post(() -> {
            if (l == link && l.open() && l.notifying) {
                l.notify.setValue(out);
                l.app.onCharacteristicChanged(l.gatt, l.notify);
            }
        });
    }

    /** One GATT link: stands between the shadow gatt and the app's callback. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid(0xfff4),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        boolean up, notifying;

        Link(BluetoothGatt g) {
            gatt = g;
            app = shadowOf(g).getGattCallback();
            BluetoothGattService service = new BluetoothGattService(uuid(0xfff0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(type == 1 ? 0xfec7 : 0xfff1),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).setGattCallback(this);
        }

        boolean open() {
            return up && !shadowOf(gatt).isClosed();
        }

        /** The shadow calls this inside connect() and disconnect(); the stack reports each change once, later, and nothing once closed. */
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int state) {
            if ((state == BluetoothProfile.STATE_CONNECTED) == up) return;
            up = !up;
            main.post(() -> {
                if (!shadowOf(g).isClosed()) app.onConnectionStateChange(g, status, state);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            if (link == this && up) receive(c.getValue().clone());
        }
    }

    private List<byte[]> records(int cmd) {
        if (!records.containsKey(cmd)) records.put(cmd, new ArrayList<byte[]>());
        return records.get(cmd);
    }

    private void put(int key, int... v) {
        settings.put(key, bytes(v));
    }

    private byte[] setting(int key, int... dflt) {
        return settings.containsKey(key) ? settings.get(key) : bytes(dflt);
    }

    /** An image's version is its last number, "WELTEZO-FW-3-5" giving "0.0.5": the app reads the parts as one number. */
    private String imageVersion() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[] row : firmware) image.write(row, 0, row.length);
        Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(new String(image.toByteArray(), StandardCharsets.US_ASCII));
        return m.find() ? String.join(".", String.format(Locale.US, "%03d", Integer.parseInt(m.group(1))).split("")) : version;
    }

    /** "1.2.3" as bytes 1, 2, 3: the app shows each byte in hex. */
    private byte[] versionBytes() {
        String[] parts = version.split("\\.");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(parts[i], 16);
        return b;
    }

    private static byte[] digits(String s) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4 && i < s.length(); i++) b[i] = (byte) Character.digit(s.charAt(i), 10);
        return b;
    }

    private static int tag(int row) {
        return 0x19 + 0x10 * (row % 10);
    }

    private static byte[] time(String t) {
        String[] p = t.split("\\D+");
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) b[i] = (byte) (Integer.parseInt(p[i]) - (i == 0 ? 2000 : 0));
        return b;
    }

    private static byte[] hms(int seconds) {
        return bytes(seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> 8 * i);
        return b;
    }

    /** Ints as one byte each, byte and int arrays appended. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object o : parts) {
            if (o instanceof byte[]) out.write((byte[]) o, 0, ((byte[]) o).length);
            else if (o instanceof int[]) for (int v : (int[]) o) out.write(v);
            else out.write(((Number) o).intValue());
        }
        return out.toByteArray();
    }

    private static int sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) s += b[i] & 0xff;
        return s;
    }

    private static int u(byte b) {
        return b & 0xff;
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }
}
