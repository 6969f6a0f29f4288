package com.weltezo.health.constants;

/**
 * App-wide settings and flags shared between screens and services.
 */
public class AppConstants {
    /** Server language code: "zh-cn", "zh-hk", "ja-jp" or "en-us", set by AccountManagerUtil.saveCurLanguage. */
    public static String LANGUAGE = "en-us";
    /** One-character separator of the repeat-day list of an alarm clock. */
    public static final String SPACE = " ";
    /** Build flag: count account sign-in/out in the analytics. */
    public static boolean isCountAccount = false;
    /** Build flag: hide the wallet (points) features. */
    public static boolean isShieldWallet = false;
    public static boolean isLoginOverdue = false;
    /** A newer app version is known (see BraceletApp.getSoftwareVersion). */
    public static boolean isShowUpdate = false;
    /** Show the progress dialog during the next data sync. */
    public static boolean showProgressForSyncData = true;
    /** Y offset of popups shown at the bottom of the screen. */
    public static int softKeyboardHeight = 0;
}
