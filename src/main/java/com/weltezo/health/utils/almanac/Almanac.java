package com.weltezo.health.utils.almanac;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Chinese calendar of one moment: the lunar month and day, and the stem-branch (干支) of its
 * year, month, day and hour. Years and months change at the sectional solar terms (立春, 惊蛰 …),
 * whose dates come from the mean tropical year (exact to about a day).
 */
public class Almanac {
    static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /** Minutes into each tropical year, counted from 1900-01-06 02:05 UTC, of 小寒, 立春 … 大雪. */
    private static final int[] JIE = {0, 42467, 85337, 128867, 173149, 218072, 263343, 308563, 353350, 397447, 440795, 483532};
    private static final long BASE = -2208549300000L;
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private final Date date;
    private final long epochDay;
    private final int hour;
    private final int ganzhiYear;
    private final int monthBranch;

    /** dateTime like "2016-05-03 12:17:00" or "2016-05-03T12:17". */
    public Almanac(String dateTime) throws ParseException {
        this(parse(dateTime));
    }

    Almanac(Date date) {
        this.date = date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        hour = c.get(Calendar.HOUR_OF_DAY);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        epochDay = utc.getTimeInMillis() / 86400000L;
        int k = -1;
        for (int n = JIE.length - 1; n >= 0; n--) {
            if (epochDay >= termDay(year, n)) {
                k = n;
                break;
            }
        }
        monthBranch = (k + 1) % 12;
        ganzhiYear = k >= 1 ? year : year - 1;
    }

    private static Date parse(String dateTime) throws ParseException {
        ParseException last = new ParseException(String.valueOf(dateTime), 0);
        for (String f : FORMATS) {
            try {
                return new SimpleDateFormat(f).parse(dateTime);
            } catch (ParseException e) {
                last = e;
            }
        }
        throw last;
    }

    /** The China date (UTC+8), as days since 1970-01-01, of solar term n of year y. */
    private static long termDay(int y, int n) {
        long ms = (long) (31556925974.7 * (y - 1900) + JIE[n] * 60000L) + BASE;
        return Math.floorDiv(ms + 8 * 3600000L, 86400000L);
    }

    private static String ganZhi(int stem, int branch) {
        return GAN[Math.floorMod(stem, 10)] + ZHI[Math.floorMod(branch, 12)];
    }

    int dayStem() {
        return (int) Math.floorMod(epochDay + 17, 60L) % 10;
    }

    int dayBranch() {
        return (int) Math.floorMod(epochDay + 17, 60L) % 12;
    }

    int monthBranch() {
        return monthBranch;
    }

    /** The arguments of the getters are the constructor's input again; the parsed moment is used. */
    public String getYearGanZhi(String dateTime) {
        return ganZhi(ganzhiYear - 4, ganzhiYear - 4);
    }

    public String getMonthGanZhi(String dateTime) {
        return ganZhi(Math.floorMod(ganzhiYear - 4, 10) % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12), monthBranch);
    }

    public String getDayGanZhi(String dateTime) {
        return ganZhi(dayStem(), dayBranch());
    }

    /** 23:00 already belongs to the next day's 子 hour. */
    public String getHourGanZhi(String dateTime) {
        int branch = (hour + 1) / 2 % 12;
        int stem = hour == 23 ? dayStem() + 1 : dayStem();
        return ganZhi(stem % 5 * 2 + branch, branch);
    }

    /** The lunar month and day, e.g. "三月廿七" or "闰四月初一". */
    public String toString_md(String dateTime) {
        ChineseCalendar cc = new ChineseCalendar(date);
        int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : TENS[day / 10] + DIGITS[day % 10];
        return (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[cc.get(ChineseCalendar.MONTH)] + "月" + dayText;
    }
}
