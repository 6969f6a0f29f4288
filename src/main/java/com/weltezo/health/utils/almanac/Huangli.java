package com.weltezo.health.utils.almanac;

/**
 * The almanac card of one day: lunar date, day of month, weekday, eight characters, 宜 and 忌.
 */
public class Huangli {
    public String date;
    public String day;
    public String week;
    public String baizi;
    public String yi;
    public String ji;

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setBaizi(String baizi) {
        this.baizi = baizi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }
}
