package com.weltezo.health.utils;

import java.util.Locale;

public class TimeUtil {

    /** Seconds as "HH:mm", e.g. 28800 gives "08:00". */
    public static String secToTime2(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }
}
