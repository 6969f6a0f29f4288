package com.weltezo.ble.tools;

import android.content.Context;
import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument forms log under the app's package name.
 */
public class ShowLog {
    private static String sTag = "weltezo";

    public static void init(Context context) {
        sTag = context.getPackageName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void w(String msg) {
        w(sTag, msg);
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(Exception e) {
        Log.e(sTag, e == null ? "null" : e.toString(), e);
    }
}
