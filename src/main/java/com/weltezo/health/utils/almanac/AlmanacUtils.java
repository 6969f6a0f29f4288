/*
 * Static helpers that turn a date-time string into Chinese almanac text: the four ganzhi pillars,
 * a lunar date, and the yi and ji lists. Each pillar and lunar-date method builds its own Almanac
 * from the string, asks it for one value, and returns an empty string when a ParseException is
 * thrown. getShengChenBaiZi joins the four pillar results, so one call builds four Almanac objects
 * from the same string. getYi and getJi parse the string with the pattern yyyy-MM-dd through
 * WnlUtil, then read one side of the HuangliYJ that getYiContent returns.
 */
package com.weltezo.health.utils.almanac;

import java.text.ParseException;
import java.util.Date;

public class AlmanacUtils {
    public static final int JISHEN = 0;
    public static final int XIONGSHA = 1;

    /**
     * 工具类，不允许实例化
     */
    private AlmanacUtils() {
        // Throwing here also stops instantiation through reflection, which the private modifier
        // alone does not prevent.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取日期的生辰八字
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 年 月 日 时的生辰八字
     */
    public static String getShengChenBaiZi(String dateTime) {
        // A part that fails comes back empty but keeps its suffix, so one failed pillar shows as
        // just its character, such as "年 ", in the result.
        return getYearShengChenBaiZi(dateTime) + "年 "
                + getMonthShengChenBaiZi(dateTime) + "月 "
                + getDayShengChenBaiZi(dateTime) + "日 "
                + getHourShengChenBaiZi(dateTime) + "时";
    }

    /**
     * 获取日期的生辰八字 年
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 年的生辰八字
     */
    public static String getYearShengChenBaiZi(String dateTime) {
        String yearBaizi = "";
        try {
            // The same string goes to both the constructor and the getter, and a fresh Almanac is
            // made on every call.
            Almanac almanac = new Almanac(dateTime);
            yearBaizi = almanac.getYearGanZhi(dateTime);
        } catch (ParseException e) {
            // After the trace is printed the initial empty string is returned, so a parse failure
            // and an empty result look the same to callers.
            e.printStackTrace();
        }
        return yearBaizi;
    }

    /**
     * 获取日期的生辰八字 月
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 月的生辰八字
     */
    public static String getMonthShengChenBaiZi(String dateTime) {
        String monthBaizi = "";
        try {
            Almanac almanac = new Almanac(dateTime);
            monthBaizi = almanac.getMonthGanZhi(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return monthBaizi;
    }

    /**
     * 获取日期的生辰八字 日
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 日的生辰八字
     */
    public static String getDayShengChenBaiZi(String dateTime) {
        String dayBaizi = "";
        try {
            Almanac almanac = new Almanac(dateTime);
            dayBaizi = almanac.getDayGanZhi(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayBaizi;
    }

    /**
     * 获取日期的生辰八字 时
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 时的生辰八字
     */
    public static String getHourShengChenBaiZi(String dateTime) {
        String dayBaizi = "";
        try {
            Almanac almanac = new Almanac(dateTime);
            dayBaizi = almanac.getHourGanZhi(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayBaizi;
    }

    /**
     * 获取日期的农历日期
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 日期的农历日期
     */
    public static String getAlmanacDate(String dateTime) {
        String almanacDate = "";
        try {
            Almanac almanac = new Almanac(dateTime);
            almanacDate = almanac.toString_md(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return almanacDate;
    }

    /**
     * 获取日期的宜
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 日期的宜，各项以空格分隔
     */
    public static String getYi(String dateTime) {
        Date date = null;
        try {
            date = WnlUtil.convertStringToDate("yyyy-MM-dd", dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        HuangliYJ huangliYJ = WnlUtil.getYiContent(date);
        // The yi items arrive dot-separated, so "a.b.c" becomes "a b c"; if the HuangliYJ was
        // never filled, its default 无 is returned unchanged.
        return huangliYJ.getHuangliY().replace(".", " ");
    }

    /**
     * 获取日期的忌
     * @param dateTime 输入日期，例如2016-05-03T12:17
     * @return 日期的忌，各项以空格分隔
     */
    public static String getJi(String dateTime) {
        Date date = null;
        try {
            date = WnlUtil.convertStringToDate("yyyy-MM-dd", dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        HuangliYJ huangliYJ = WnlUtil.getYiContent(date);
        // getJi calls getYiContent as getYi does, because one HuangliYJ carries both the yi and
        // the ji lists.
        return huangliYJ.getHuangliJ().replace(".", " ");
    }

}
