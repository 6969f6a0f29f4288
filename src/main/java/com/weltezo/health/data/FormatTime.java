/*
 * Converts a clock time between 24-hour hour and minute bytes, kept in timebytes, and a 12-hour
 * view made of hour h, minute m and flag am (0 for am, 1 for pm, -1 in 24-hour mode). Each
 * constructor starts from a different input: 12-hour parts, the byte pair, or a displayed string.
 * The conversion runs through DateUtil string patterns. getTimeString then renders timebytes back
 * for display according to timeFormat and language.
 */
package com.weltezo.health.data;

import android.content.Context;

import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.text.DecimalFormat;

/**
 * 时间格式
 */
public class FormatTime {
    //时间格式，0 为二十四小时制，1 为十二小时制
    public int timeFormat;
    public int am;
    public int h;
    public int m;
    public byte[] timebytes;

    /**
     * With timeFormat 0, h and m are taken as 24-hour values and stored as bytes unchanged. With
     * 1, they form a string such as 03:05 PM (am 1, h 3, m 5), which DateUtil turns into HH:mm
     * before parsing; any am other than 0 counts as PM. For any other timeFormat, timebytes stays
     * null.
     */
    public FormatTime(int timeFormat, int am, int h, int m) {
        this.am = am;
        this.h = h;
        this.m = m;
        this.timeFormat = timeFormat;
        //判断是二十四小时制还是十二小时制
        switch (timeFormat) {
            case 0:
                timebytes = new byte[]{(byte) h, (byte) m};
                break;
            case 1:
                String am1 = am == 0 ? "AM" : "PM";
                DecimalFormat df = new DecimalFormat("00");
                String strHH = df.format(h);
                String strMM = df.format(m);
                String time = strHH + ":" + strMM + " " + am1;
                String time2 = DateUtil.changeTime2("hh:mm a", "HH:mm", time);
                String arr[] = time2.split(":");
                // Byte.parseByte throws on non-numeric text or values outside -128..127, so the
                // converted string must hold plain digits.
                timebytes = new byte[]{Byte.parseByte(arr[0]), Byte.parseByte(arr[1])};
                break;
            default:
                break;
        }
    }

    /**
     * The given array is kept by reference and needs at least two elements. In 12-hour mode, h and
     * m come from the hh:mm conversion, while am is decided from the raw 24-hour hour, so 12 and
     * later count as pm. For other timeFormat values, h, m and am stay 0.
     */
    public FormatTime(int timeFormat, byte[] timebytes) {
        DecimalFormat df = new DecimalFormat("00");
        this.timeFormat = timeFormat;
        this.timebytes = timebytes;
        //判断是二十四小时制还是十二小时制
        switch (timeFormat) {
            case 0:
                this.am = -1;
                this.h = timebytes[0];
                this.m = timebytes[1];
                break;
            case 1:
                String time = df.format(timebytes[0]) + ":" + df.format(timebytes[1]);
                time = DateUtil.changeTime("HH:mm", "hh:mm", time);
                String arr[] = time.split(":");
                this.h = Integer.parseInt(arr[0]);
                this.m = Integer.parseInt(arr[1]);
                if (this.timebytes[0] < 12) {
                    this.am = 0;
                } else {
                    this.am = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses a displayed time back into bytes. In 24-hour mode, time must be digits in H:M form.
     * In 12-hour mode, spaces are removed and the localized am marker, if present, is stripped and
     * replaced with AM; otherwise the pm marker is stripped and PM is assumed. Both language
     * branches run the same steps.
     */
    public FormatTime(Context context, int timeFormat, String lan, String time) {
        //判断是二十四小时制还是十二小时制
        switch (timeFormat) {
            case 0:
                String arr[] = time.split(":");
                timebytes = new byte[2];
                timebytes[0] = Byte.parseByte(arr[0]);
                timebytes[1] = Byte.parseByte(arr[1]);
                am = -1;
                h = timebytes[0];
                m = timebytes[1];
                break;
            case 1:
                String time2 = time;
                time2 = time2.replace(" ", "");
                switch (lan) {
                    case "zh-cn":
                    case "zh-hk":
                    case "ko-kr":
                    case "ja-jp":
                        if (time.contains(context.getString(R.string.am))) {
                            time2 = time2.replace(context.getString(R.string.am), "");
                            time2 += " AM";
                        } else {
                            time2 = time2.replace(context.getString(R.string.pm), "");
                            time2 += " PM";
                        }
                        time2 = DateUtil.changeTime2("hh:mm a", "HH:mm", time2);
                        break;
                    default:
                        if (time.contains(context.getString(R.string.am))) {
                            time2 = time2.replace(context.getString(R.string.am), "");
                            time2 += " AM";
                        } else {
                            time2 = time2.replace(context.getString(R.string.pm), "");
                            time2 += " PM";
                        }
                        time2 = DateUtil.changeTime2("hh:mm a", "HH:mm", time2);
                        break;
                }
                String arr2[] = time2.split(":");
                timebytes = new byte[2];
                timebytes[0] = Byte.parseByte(arr2[0]);
                timebytes[1] = Byte.parseByte(arr2[1]);
                // Converts the 24-hour result back to hh:mm to fill h and m, while am again comes
                // from the 24-hour hour.
                time2 = DateUtil.changeTime2("HH:mm", "hh:mm", time2);
                String arr3[] = time2.split(":");
                this.h = Integer.parseInt(arr3[0]);
                this.m = Integer.parseInt(arr3[1]);
                if (this.timebytes[0] < 12) {
                    this.am = 0;
                } else {
                    this.am = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs timebytes to be non-null. Any timeFormat other than 1 falls to the default and returns
     * zero-padded HH:mm. In 12-hour mode, zh-cn, zh-hk, ko-kr and ja-jp get the marker before the
     * time and all other languages after it, with the choice made from the 24-hour hour.
     */
    public String getTimeString(Context context, String language) {
        DecimalFormat df = new DecimalFormat("00");
        String time = df.format(timebytes[0]) + ":" + df.format(timebytes[1]);
        //判断是二十四小时制还是十二小时制
        switch (timeFormat) {
            default:
            case 0:
                break;
            case 1:
                time = DateUtil.changeTime("HH:mm", "hh:mm", time);
                //根据语言匹配当前国家文化习惯
                switch (language) {
                    case "zh-cn":
                    case "zh-hk":
                    case "ko-kr":
                    case "ja-jp":
                        if (timebytes[0] < 12) {
                            time = context.getString(R.string.am) + " " + time;
                        } else {
                            time = context.getString(R.string.pm) + " " + time;
                        }
                        break;
                    default:
                        if (timebytes[0] < 12) {
                            time = time + " " + context.getString(R.string.am);
                        } else {
                            time = time + " " + context.getString(R.string.pm);
                        }
                        break;
                }
                break;
        }
        return time;
    }
}
