package com.weltezo.health.data;

/**
 * 经期
 */

public class Menstrual {
    /**
     * Plain data holder with no constructor; every field starts at zero.
     */
    public int mensesTag; //月经标记
    public int flag;
    public int dayNum; //例假所处的天数
}
