package com.weltezo.ble.tools;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Byte and time helpers for the protocol builders and parsers. Multi-byte values are
 * little-endian (low byte first) unless asked otherwise.
 */
public class Tool {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Four bytes of v: low byte first, or high byte first when bigEndian. */
    public static byte[] getBytes(int v, boolean bigEndian) {
        byte[] b = int2Bytes(v);
        if (bigEndian) b = new byte[]{b[3], b[2], b[1], b[0]};
        return b;
    }

    public static byte[] int2Bytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** Unsigned little-endian value of 1 to 4 bytes. */
    public static int bytesToInt(byte[] b) {
        int n = 0;
        for (int i = b.length - 1; i >= 0; i--) n = (n << 8) | (b[i] & 0xff);
        return n;
    }

    /** Signed 16-bit little-endian value. */
    public static int bytesToInt2(byte[] b) {
        return (short) bytesToInt(b);
    }

    public static int bytesToInt4(byte[] b) {
        return bytesToInt(b);
    }

    public static int toInt(byte b) {
        return b & 0xff;
    }

    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** yy (year - 2000), MM, dd, HH, mm, ss and the weekday (Monday 1 to Sunday 7). */
    public static int[] getNowTimeByte() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1};
    }

    /** startTime ("yyyy-MM-dd HH:mm:ss") plus seconds, in the same format; startTime if it can't be read. */
    public static String getEndTime(String startTime, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        try {
            return f.format(f.parse(startTime).getTime() + seconds * 1000L);
        } catch (Exception e) {
            return startTime;
        }
    }

    /** Temperature threshold byte: type 2 sets the top bit (read back by analyzeNoticeVaulesData). */
    public static byte getTempRange(int value, int type) {
        return (byte) (type == 2 ? (value | 0x80) : value);
    }

    /** Daily basic metabolism (kcal) as the hourly value, two bytes little-endian. */
    public static byte[] getBasicMetabolicForHour(int kcalPerDay) {
        return getBytes(Math.round(kcalPerDay / 24f), false);
    }

    /** The 8 bits of b, most significant first. */
    public static int[] hexToInts(byte b) {
        int[] r = new int[8];
        for (int i = 0; i < 8; i++) r[i] = (b >> (7 - i)) & 1;
        return r;
    }

    public static String byteToHexString(byte b) {
        return String.format("%02X", b & 0xff);
    }

    public static String bytesToHexString(byte[] b) {
        if (b == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(byteToHexString(x)).append(' ');
        return sb.toString().trim();
    }

    /** "V" and each byte in hex, joined by dots, trailing zero bytes left out: 01 05 00 gives "V1.5". */
    public static String versionBytesToHexString(byte[] b) {
        return versionText(b, 16);
    }

    /** "V" and each byte in decimal, joined by dots, trailing zero bytes left out. */
    public static String versionBytesToString(byte[] b) {
        return versionText(b, 10);
    }

    private static String versionText(byte[] b, int radix) {
        int end = b == null ? 0 : b.length;
        while (end > 1 && b[end - 1] == 0) end--;
        StringBuilder sb = new StringBuilder("V");
        for (int i = 0; i < end; i++) sb.append(i > 0 ? "." : "").append(Integer.toString(b[i] & 0xff, radix));
        return sb.toString();
    }

    public static String bytesAsciiToString(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII).trim();
    }

    /** Names of the supported devices: G1/Weltezo, Goloband/Hesvitband, S4_, B1_, P1_ (any case). */
    public static boolean isLegalDeviceName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        String n = name.toLowerCase(Locale.US);
        return n.startsWith("goloband") || n.startsWith("hesvitband") || n.startsWith("s4_")
                || n.startsWith("g1") || n.startsWith("weltezo") || n.startsWith("b1_") || n.startsWith("p1_");
    }

    /** Whether the gatt can still be disconnected; BLEService drops its gatt when it closes it. */
    public static boolean isEffective(BluetoothGatt gatt) {
        return gatt != null;
    }

    /** Calls the hidden BluetoothGatt.refresh() to clear the cached services. */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            return (Boolean) BluetoothGatt.class.getMethod("refresh").invoke(gatt);
        } catch (Throwable e) {
            return false;
        }
    }
}
