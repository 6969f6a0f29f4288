package com.weltezo.health.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Date helpers. fmt is a SimpleDateFormat pattern; field is one of "yyyy", "MM", "dd", "HH", "mm",
 * "ss". Text that does not parse gives the value each method names instead of an exception.
 */
public class DateUtil {

    private static Date parse(String fmt, String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(fmt).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(String fmt, String time) {
        Date date = parse(fmt, time);
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static int calendarField(String field) {
        switch (field) {
            case "yyyy":
                return Calendar.YEAR;
            case "MM":
                return Calendar.MONTH;
            case "HH":
                return Calendar.HOUR_OF_DAY;
            case "mm":
                return Calendar.MINUTE;
            case "ss":
                return Calendar.SECOND;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }

    /** time re-formatted from fromFmt to toFmt; unparsable time is returned unchanged. */
    public static String changeTime(String fromFmt, String toFmt, String time) {
        Date date = parse(fromFmt, time);
        return date == null ? time : new SimpleDateFormat(toFmt).format(date);
    }

    public static String changeTime2(String fromFmt, String toFmt, String time) {
        return changeTime(fromFmt, toFmt, time);
    }

    public static String convertDateToString(String fmt, Date date) {
        return new SimpleDateFormat(fmt).format(date);
    }

    public static String convertDateToString(String fmt, long millis) {
        return convertDateToString(fmt, new Date(millis));
    }

    public static String getTime(String fmt, Date date) {
        return convertDateToString(fmt, date);
    }

    public static String getNowTime(String fmt) {
        return convertDateToString(fmt, new Date());
    }

    /** null when time does not parse. */
    public static Date convertStringToDate(String fmt, String time) {
        return parse(fmt, time);
    }

    /** 0 when time does not parse. */
    public static long convertDateToMillis(String fmt, String time) {
        Date date = parse(fmt, time);
        return date == null ? 0 : date.getTime();
    }

    public static long getTimeMS(String fmt, String time) {
        return convertDateToMillis(fmt, time);
    }

    /** Positive when a is later than b, negative when earlier, 0 when equal or unparsable. */
    public static int compareDate(String fmt, String a, String b) {
        return compareDate(parse(fmt, a), parse(fmt, b));
    }

    public static int compareDate(Date a, Date b) {
        return a == null || b == null ? 0 : a.compareTo(b);
    }

    /** date moved by n units of field; unparsable date is returned unchanged. */
    public static String addDate(String fmt, String date, String field, int n) {
        Date d = parse(fmt, date);
        return d == null ? date : convertDateToString(fmt, addDate(d, field, n));
    }

    public static Date addDate(Date date, String field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField(field), n);
        return c.getTime();
    }

    /** a minus b counted in whole units of field; 0 when unparsable. */
    public static long betweenDate(String fmt, String a, String b, String field) {
        if ("MM".equals(field)) {
            return getSpendMonth(fmt, b, a);
        }
        if ("yyyy".equals(field)) {
            return getSpendMonth(fmt, b, a) / 12;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long diff;
        try {
            diff = sdf.parse(a).getTime() - sdf.parse(b).getTime();
        } catch (Exception e) {
            return 0;
        }
        switch (field) {
            case "HH":
                return diff / 3600000L;
            case "mm":
                return diff / 60000L;
            case "ss":
                return diff / 1000L;
            default:
                return diff / 86400000L;
        }
    }

    /** Calendar months from start to end, e.g. 2018-1-30 to 2018-3-1 gives 2. */
    public static long getSpendMonth(String fmt, String start, String end) {
        Calendar s = calendar(fmt, start);
        Calendar e = calendar(fmt, end);
        if (s == null || e == null) {
            return 0;
        }
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12L + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
    }

    /** {year, month (1-12), day, hour, minute, second}; all 0 when unparsable. */
    public static int[] getTimeByte(String fmt, String time) {
        Calendar c = calendar(fmt, time);
        if (c == null) {
            return new int[6];
        }
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    public static int getDaysOfMonth(String fmt, String date) {
        Calendar c = calendar(fmt, date);
        return c == null ? 0 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Calendar.DAY_OF_WEEK: 1 is Sunday, 7 Saturday; 0 when unparsable. */
    public static int getDayOfWeek(String fmt, String date) {
        Calendar c = calendar(fmt, date);
        return c == null ? 0 : c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfMonth(String fmt, String date) {
        Calendar c = calendar(fmt, date);
        return c == null ? 0 : c.get(Calendar.DAY_OF_MONTH);
    }

    /** The weekday name in the current language. */
    public static String getDayInWeek(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    /** The Sunday that starts the week of date. */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c.getTime();
    }

    public static String getFirstDayOfWeek(String fmt, String date) {
        Date d = parse(fmt, date);
        return d == null ? date : convertDateToString(fmt, getFirstDayOfWeek(d));
    }

    public static String getFirstDayOfMonth(String fmt, String date) {
        Calendar c = calendar(fmt, date);
        if (c == null) {
            return date;
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        return convertDateToString(fmt, c.getTime());
    }

    /** The seven days, Sunday to Saturday, of the week of date. */
    public static List<String> getAllDaysOfWeek(String fmt, String date) {
        List<String> days = new ArrayList<>();
        Date d = parse(fmt, date);
        if (d == null) {
            return days;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(getFirstDayOfWeek(d));
        for (int i = 0; i < 7; i++) {
            days.add(convertDateToString(fmt, c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Every day of the month of date, from the 1st. */
    public static List<String> getAllDaysOfMonth(String fmt, String date) {
        List<String> days = new ArrayList<>();
        Calendar c = calendar(fmt, date);
        if (c == null) {
            return days;
        }
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= max; i++) {
            c.set(Calendar.DAY_OF_MONTH, i);
            days.add(convertDateToString(fmt, c.getTime()));
        }
        return days;
    }
}
