/*
 * Builds picker popups from up to three scrolling wheels in one inflated layout, and returns the
 * PopupWindow without showing it, so callers place and show it themselves. The small factory
 * methods pick wheel adapters, turn a stored value into a starting list position, and pass on to a
 * shared builder. The plain builder only fills the wheels. The height builder swaps the decimal
 * wheel's range as the integer wheel moves, and two date builders rebuild the month and day lists
 * as the year or month moves. Every builder routes Cancel and Confirm through one click handler
 * that calls PopupWheelLinster when one is given and then dismisses the popup.
 */
package com.weltezo.health.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static factories and helpers and no fields, so nothing is kept between calls; each
 * popup owns its own view, wheels and click handler.
 */
public final class PopupWindow4Wheel {

    // 创建一个体重popup
    public static PopupWindow createPopupWheelWeight(final Context context, int weightIntegerIndex, int weightDecimalIndex,
                                                     final int min, final int max, final PopupWheelLinster choiceLinster) {
        // The integer wheel lists min to max, so weightIntegerIndex is a position counted from
        // min: with min 20, position 0 shows 20.
        NumericWheelAdapter weightWheelAdapter = new NumericWheelAdapter(min, max);
        // The decimal wheel holds the digits 0 to 9, each drawn with a leading point, so a
        // position equals the tenths digit it shows. Neither wheel cycles here.
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 9, ".%d");
        return createPopupWheel(context, weightWheelAdapter, false, weightIntegerIndex, minuteWheelAdapter, weightDecimalIndex, null, -1, choiceLinster);

    }

    /**
     * 创建公制的步长
     */
    public static PopupWindow createPopupWheelStepLengthMetric(final Context context, int index, final PopupWheelLinster choiceLinster) {
        // A single non-cyclic wheel. index is a position in the list built from 20, 200 and 1, and
        // the second and third wheels are hidden by passing null adapters.
        BigNumberWheelAdapter stepLengthWheelAdapterCN = new BigNumberWheelAdapter(20, 200, 1);
        return createPopupWheel(context, stepLengthWheelAdapterCN, false, index, null, -1, null, -1, choiceLinster);
    }

    /**
     * 创建英制的步长
     */
    public static PopupWindow createPopupWheelStepLengthBritish(final Context context, int weightIntegerIndex, int weightDecimalIndex, final PopupWheelLinster choiceLinster) {
        // The integer wheel spans 0 to 5, so the integer position equals the value shown. The
        // decimal wheel works as in the weight picker.
        NumericWheelAdapter weightWheelAdapter = new NumericWheelAdapter(0, 5);
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 9, ".%d");
        return createPopupWheel(context, weightWheelAdapter, false, weightIntegerIndex, minuteWheelAdapter, weightDecimalIndex, null, -1, choiceLinster);

    }


    // 创建性别的popup
    public static PopupWindow createPoputWheelSex(final Context context, int defaultCycle, final PopupWheelLinster choiceLinster) {
        // Position 0 is the female text and position 1 the male text, so defaultCycle must follow
        // that order, and the callback returns positions in the same order.
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{context.getResources().getString(R.string.female),
                context.getResources().getString(R.string.male)});
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    // 创建心率循环周期的popup
    public static PopupWindow createPoputWheelHeartRateCycle(final Context context, int defaultCycle, final PopupWheelLinster choiceLinster) {
        // Positions 0, 1 and 2 show "7", "15" and "30". defaultCycle is a position, not the number
        // itself, so a stored 15 must become 1 before the call.
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{"7", "15",
                "30"});
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    // 创建体温区间
    public static PopupWindow createPoputWheelTempRange(final Context context, int defaultCycle, int unitSystemType, final PopupWheelLinster choiceLinster) {
        String[] str;
        // Only a unitSystemType of 0 picks the first list, and every other value, not just 1,
        // picks the second. Both lists have three entries, so defaultCycle runs 0 to 2 either way.
        if (unitSystemType == 0) {
            str = new String[]{"4", "5", "6"};
        } else {
            str = new String[]{"7", "9", "11"};
        }
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(str);
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    // 创建时间显示格式
    public static PopupWindow createPoputWheelTimeFormat(final Context context, int timeFormat, final PopupWheelLinster choiceLinster) {
        // Position 0 is the 24-hour label and position 1 the 12-hour label, and timeFormat is the
        // starting position. createPopupWheel4Time builds 12-hour wheels when AccountManagerUtil
        // reports 1, the position the 12-hour label holds here.
        StringWheelAdapter wheelAdapter = new StringWheelAdapter(new String[]{context.getString(R.string.timeformat_24), context.getString(R.string.timeformat_12)});
        return createPopupWheel(context, wheelAdapter, false, timeFormat, null, -1, null, -1, choiceLinster);
    }

    // 创建基础热量
    public static PopupWindow createPoputWheelBasicCalorie(final Context context, int defaultCycle, int sex, final PopupWheelLinster choiceLinster) {
        BigNumberWheelAdapter basicCalorieWheelAdapter = null;
        // Only sex 1 gets the 1000 to 3000 range, and any other value gets 800 to 2500. Unlike
        // createPopupWheelBasicMetabolic, defaultCycle goes straight through as a position, so the
        // caller must turn the calorie value into a position first.
        if (sex == 1) {
            basicCalorieWheelAdapter = new BigNumberWheelAdapter(1000, 3000, 100);
        } else {
            basicCalorieWheelAdapter = new BigNumberWheelAdapter(800, 2500, 100);
        }
        return createPopupWheel(context, basicCalorieWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param sleepHourIndex   睡眠时间小时
     * @param sleepMinuteIndex 睡眠时间分钟
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelSleepTarget(final Context context, int sleepHourIndex, int sleepMinuteIndex,
                                                          final PopupWheelLinster choiceLinster) {
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(5, 10, "%d " + context.getResources().getString(R.string.hour));
        BigNumberWheelAdapter miniteWheelAdapter = new BigNumberWheelAdapter(0, 30, 30, "%d " + context.getResources().getString(R.string.minute));
        // Stored values become positions here: the hour minus 5 and the minutes divided by 30. So
        // 8 hours 30 minutes opens at hour position 3 and minute position 1, a stored 45 minutes
        // truncates to position 1, and anything below 30 gives position 0.
        return createPopupWheel(context, hourWheelAdapter, false, sleepHourIndex - 5, miniteWheelAdapter, sleepMinuteIndex / 30, null, -1, choiceLinster);
    }

    /**
     * 创建 英制/公制Wheel
     *
     * @param context
     * @param unitSystemType
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPoputWheelUnit(final Context context, int unitSystemType, final PopupWheelLinster choiceLinster) {
        // Position 0 holds the metric label and position 1 the British label, and unitSystemType
        // is taken as that position.
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{context.getResources().getString(R.string.unit_metric),
                context.getResources().getString(R.string.unit_british)});
        return createPopupWheel(context, sexWheelAdapter, false, unitSystemType, null, -1, null, -1, choiceLinster);
    }

    /**
     * 创建 告知显示
     */

    public static PopupWindow createPoputWheelNotice(final Context context, int noticeType, final PopupWheelLinster choiceLinster) {
        // Position 0 holds the notict_cancel string and position 1 the notice_sure string, and
        // noticeType is the starting position.
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{context.getResources().getString(R.string.notict_cancel),
                context.getResources().getString(R.string.notice_sure)});
        return createPopupWheel(context, sexWheelAdapter, false, noticeType, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param heightIntegerIndex 身高的整数部分
     * @param heightDecimalIndex 身高的小数部分
     * @param minIntegerIndex
     * @param maxIntegerIndex
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelHeight(final Context context, int heightIntegerIndex, int heightDecimalIndex,
                                                     final int minIntegerIndex, final int maxIntegerIndex, final PopupWheelLinster choiceLinster) {
        // The integer wheel spans minIntegerIndex to maxIntegerIndex, and heightIntegerIndex is
        // its starting position. The 0 and 6 checks below, and those in the change listener,
        // compare positions, which equal the values shown only when the range starts at 0.
        NumericWheelAdapter heightWheelAdapter = new NumericWheelAdapter(minIntegerIndex, maxIntegerIndex);
        NumericWheelAdapter decimalWheelAdapter = null;
        // A decimal index of -1 means no decimal wheel: the adapter stays null and the second
        // wheel is hidden. Otherwise the range is chosen for the starting integer position, and
        // heightDecimalIndex is a position inside that range, so with integer position 0, decimal
        // position 5 shows .85.
        if (-1 != heightDecimalIndex) {
            // The ".%1$02d" pattern pads to two digits, so 5 is drawn as .05 and 50 as .50.
            decimalWheelAdapter = new NumericWheelAdapter(0, 99, ".%1$02d");
            // 公制cm or 英制 6ft
            if (heightIntegerIndex == 0) {
                decimalWheelAdapter = new NumericWheelAdapter(80, 99, ".%1$02d");
            } else if (6 == heightIntegerIndex) {
                decimalWheelAdapter = new NumericWheelAdapter(0, 50, ".%1$02d");
            }
        }

        // Passes true for cycling, so both shown wheels wrap around. This overload also adds the
        // listener that keeps the decimal range in step while the integer wheel moves.
        return createPopupWheelHeight(context, heightWheelAdapter, true, heightIntegerIndex, decimalWheelAdapter, heightDecimalIndex, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 年龄
     *
     * @param context
     * @param ageIndex
     * @param twoIndex
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelAge(final Context context, int ageIndex, int twoIndex,
                                                  final PopupWheelLinster choiceLinster) {
        // Ages 1 to 130 on a cyclic wheel. ageIndex is a position, so position 0 shows 1 and
        // position 29 shows 30.
        NumericWheelAdapter heightWheelAdapter = new NumericWheelAdapter(1, 130);

        return createPopupWheel(context, heightWheelAdapter, true, ageIndex, null, twoIndex, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 心率超时实现的wheel
     *
     * @param context
     * @param heartRateIndex
     * @param twoIndex
     * @param min
     * @param max
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelHeartRateNotice(final Context context, int heartRateIndex, int twoIndex, int min, int max,
                                                              final PopupWheelLinster choiceLinster) {
        // Values step by 5 between min and max, and heartRateIndex is a position in that list:
        // with min 50, position 2 shows 60.
        BigNumberWheelAdapter heightWheelAdapter = new BigNumberWheelAdapter(min, max, 5);
        return createPopupWheel(context, heightWheelAdapter, false, heartRateIndex, null, -1, null, -1, choiceLinster);
    }


    // 创建心率实时采集频率
    public static PopupWindow createPopupWheelHeartRateRealTimeSampleSpace(final Context context, int defaultCycle, final PopupWheelLinster choiceLinster) {
        // Three sampling choices shown as text. defaultCycle is their position, so 0 selects "20"
        // and 2 selects "60".
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{"20", "30",
                "60"});
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    // 创建心率静默时间
    public static PopupWindow createPopupWheelHeartRateMenuseFreq(final Context context, int defaultCycle, final PopupWheelLinster choiceLinster) {
        // Seven choices shown as text. defaultCycle is a position, so a stored 15 corresponds to
        // position 3 and a stored 60 to position 6.
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{"0", "5",
                "10", "15", "20", "30", "60"});
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 计步超时实现的wheel
     *
     * @param context
     * @param stepTarget 步数
     * @param twoIndex
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelStep(final Context context, int stepTarget,
                                                   int twoIndex, final PopupWheelLinster choiceLinster) {
        // Targets run 2000 to 20000 in steps of 1000 on a cyclic wheel.
        BigNumberWheelAdapter heightWheelAdapter = new BigNumberWheelAdapter(2000, 20000, 1000);
        // Turns the stored target into a position by integer division: 8000 gives 6, and 8500 also
        // gives 6. Java division truncates toward zero, so 1500 gives 0 and 500 gives -1, which
        // the builder raises to 0.
        return createPopupWheel(context, heightWheelAdapter, true, (stepTarget - 2000) / 1000, null, -1, null, -1, choiceLinster);
    }

    // 基础代谢实现wheel方法
    public static PopupWindow createPopupWheelBasicMetabolic(final Context context, int heightIntegerIndex,
                                                             int sex, final PopupWheelLinster choiceLinster) {
        BigNumberWheelAdapter heightWheelAdapter = null;
        // sex 1 and sex 0 each pick a range and rebase the stored value on that range's start. For
        // sex 1, 1500 becomes (1500 - 1000) / 100 = 5. For sex 0, 1200 becomes (1200 - 800) / 100
        // = 4. The incoming parameter is reused to hold the position.
        if (sex == 1) {
            heightWheelAdapter = new BigNumberWheelAdapter(1000, 3000, 100);
            heightIntegerIndex = (heightIntegerIndex - 1000) / 100;
        } else if (sex == 0) {
            heightWheelAdapter = new BigNumberWheelAdapter(800, 2500, 100);
            heightIntegerIndex = (heightIntegerIndex - 800) / 100;
        }
        return createPopupWheel(context, heightWheelAdapter, true, heightIntegerIndex, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 计步提醒的wheel
     *
     * @param context
     * @param stepTarget 步数
     * @param twoIndex
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelStepNotice(final Context context, int stepTarget,
                                                         int twoIndex, final PopupWheelLinster choiceLinster) {
        BigNumberWheelAdapter heightWheelAdapter = new BigNumberWheelAdapter(5000, 20000, 5000);
        // Rebases on 5000 in steps of 5000: 10000 becomes (10000 - 5000) / 5000 = 1, and 12000
        // also becomes 1 because the division truncates.
        return createPopupWheel(context, heightWheelAdapter, false, (stepTarget - 5000) / 5000, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param yearIndex  年
     * @param monthIndex 月
     * @param dayIndex   日
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelYearMonthDayForShare(final Context context, String title, int yearIndex, int monthIndex, int dayIndex, final PopupWheelLinster choiceLinster) {
        // Years run from 2013 up to the current year read from the device clock, so the list gains
        // an entry each new year, and the year position is yearIndex minus 2013.
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(2013, curYear);
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(1, 12, "%1$02d");

        Date curDate = new Date();
        // yearIndex and monthIndex are real year and month numbers, not positions. They are joined
        // as year-dash-month text and compared with today's "yyyy-M" text, and the final call
        // turns them into positions.
        String curDateStr = DateUtil.convertDateToString("yyyy-M", curDate);
        NumericWheelAdapter dayWheelAdapter;
        // When the chosen year and month are the current ones, the day list runs only from 1 to
        // today's day. In every other month, the list holds that month's real length.
        if (DateUtil.compareDate("yyyy-M", curDateStr, yearIndex + "-" + monthIndex) == 0) {
            int currentDays = Integer.parseInt(DateUtil.convertDateToString("d", curDate));
            dayWheelAdapter = new NumericWheelAdapter(1, currentDays, "%1$02d");
        } else {
            // Starting from day 1 stops today's day, say 31, from pushing a 30-day month into the
            // next one when YEAR and MONTH are set, because Calendar is lenient by default.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, yearIndex);
            c.set(Calendar.MONTH, monthIndex - 1);
            dayWheelAdapter = new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%1$02d");
        }
        // Every value becomes a position: month 3 becomes 2, and day 10 becomes 9. The title is
        // shown because the builder hides it only when it is empty.
        return createPopupWheelYearMonthDay(context, title, true, yearWheelAdapter, yearIndex - 2013, monthWheelAdapter, monthIndex - 1, dayWheelAdapter, dayIndex - 1, choiceLinster);
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param yearIndex  年
     * @param monthIndex 月
     * @param dayIndex   日
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelYearMonthDayForBrithday(final Context context, int yearIndex, int monthIndex, int dayIndex, final PopupWheelLinster choiceLinster) {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Birthday years run from 1920 to the current year. The year position is yearIndex minus
        // 1920, so the first entry is position 0.
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(1920, curYear);
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(1, 12, "%1$02d");

        Date curDate = new Date();
        String curDateStr = DateUtil.convertDateToString("yyyy-M", curDate);
        NumericWheelAdapter dayWheelAdapter;
        // In the current year and month only the initial day list stops at today. Once the year or
        // month wheel moves, the builder's listeners rebuild the list at the month's full length.
        if (DateUtil.compareDate("yyyy-M", curDateStr, yearIndex + "-" + monthIndex) == 0) {
            int currentDays = Integer.parseInt(DateUtil.convertDateToString("d", curDate));
            dayWheelAdapter = new NumericWheelAdapter(1, currentDays, "%1$02d");
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, yearIndex);
            // Calendar.MONTH is zero-based, so February (2) becomes 1 and gives 28 or 29 days. The
            // day field is set to 1 first so the month does not roll over while the maximum is read.
            c.set(Calendar.MONTH, monthIndex - 1);
            int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayWheelAdapter = new NumericWheelAdapter(1, maxDays, "%1$02d");
        }

        // Passes an empty title, so the builder hides the title view.
        return createPopupWheelYearMonthDay(context, "", true, yearWheelAdapter, yearIndex - 1920, monthWheelAdapter, monthIndex - 1, dayWheelAdapter, dayIndex - 1, choiceLinster);
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param yearIndex  年
     * @param monthIndex 月
     * @param dayIndex   日
     * @param choiceLinster
     */
    public static PopupWindow createPopupWheelYearMonthDay(final Context context, int yearIndex, int monthIndex, int dayIndex, final PopupWheelLinster choiceLinster) {
        Calendar c = Calendar.getInstance();
        Date curDate = new Date();
        int curMonth = Integer.parseInt(DateUtil.convertDateToString("M", curDate));

        // Sets the day to 1, then year and month, then reads that month's real length.
        // Calendar.MONTH is zero-based.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, yearIndex);
        c.set(Calendar.MONTH, monthIndex - 1);
        // getActualMaximum takes leap years into account, so February gives 29 in a leap year and
        // 28 otherwise.
        int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // A fixed year range of 2018 to 2025, not tied to the clock, so the year position is
        // yearIndex minus 2018.
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(2018, 2025);
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(1, 12, "%1$02d");
        NumericWheelAdapter dayWheelAdapter = new NumericWheelAdapter(1, maxDays, "%1$02d");
        // Unlike the share and birthday pickers, no cap at today is applied here, even in the
        // current month.
        return createPopupWheelYearMonthDay(context, "", true, yearWheelAdapter, yearIndex - 2018, monthWheelAdapter, monthIndex - 1, dayWheelAdapter, dayIndex - 1, choiceLinster);

    }

    /**
     * create popup wheel 月经年份wheel
     *
     * @param context
     * @param yearIntegerIndex   年份整数部分
     * @param yearDecimalIndex   年份小数部分
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheelYear(final Context context, int yearIntegerIndex, int yearDecimalIndex,
                                                   final PopupWheelLinster choiceLinster) {
        // Years 2014 to 2100 on a cyclic wheel. yearIntegerIndex is a position, so 0 shows 2014.
        // yearDecimalIndex reaches the builder with no second adapter, so only the first wheel
        // shows.
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(2014, 2100);
        return createPopupWheel(context, yearWheelAdapter, true, yearIntegerIndex, null, yearDecimalIndex, null, -1, choiceLinster);
    }


    /**
     * create popup wheel 月经月份wheel
     *
     * @param context
     * @param monthIntegerIndex   月份整数部分
     * @param monthDecimalIndex   月份小数部分
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheelMonth(final Context context, final int monthIntegerIndex,
                                                    final int monthDecimalIndex, final PopupWheelLinster choiceLinster) {
        // Values 20 to 45 on a cyclic wheel, and monthIntegerIndex position 0 shows 20.
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(20, 45);
        return createPopupWheel(context, monthWheelAdapter, true, monthIntegerIndex, null, monthDecimalIndex, null, -1, choiceLinster);
    }

    /**
     * A single cyclic wheel over 2 to 12 that takes the same arguments as the month picker.
     * Position 0 shows 2 and position 10 shows 12.
     */
    public static PopupWindow createPopupWheel2To12(final Context context, final int monthIntegerIndex,
                                                    final int monthDecimalIndex, final PopupWheelLinster choiceLinster) {
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(2, 12);
        return createPopupWheel(context, monthWheelAdapter, true, monthIntegerIndex, null, monthDecimalIndex, null, -1, choiceLinster);
    }

    /**
     * A single cyclic wheel over 15 to 60. Position 0 shows 15 and position 45 shows 60.
     */
    public static PopupWindow createPopupWheel15To60(final Context context, final int monthIntegerIndex,
                                                     final int monthDecimalIndex, final PopupWheelLinster choiceLinster) {
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(15, 60);
        return createPopupWheel(context, monthWheelAdapter, true, monthIntegerIndex, null, monthDecimalIndex, null, -1, choiceLinster);
    }

    /**
     * Takes the first three entries of the cycle_desc array in order, so that array must hold at
     * least three. defaultCycle is a position among them.
     */
    public static PopupWindow createPopupImportantDateRemind(final Context context, int defaultCycle, final PopupWheelLinster choiceLinster) {
        StringWheelAdapter sexWheelAdapter = new StringWheelAdapter(new String[]{context.getResources().getStringArray(R.array.cycle_desc)[0],
                context.getResources().getStringArray(R.array.cycle_desc)[1],
                context.getResources().getStringArray(R.array.cycle_desc)[2]});
        return createPopupWheel(context, sexWheelAdapter, false, defaultCycle, null, -1, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 日期时间选择器
     *
     * @param context
     * @param onDateIndex
     * @param twoDateIndex
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheel4Time(final Context context, int onDateIndex, int twoDateIndex,
                                                    final PopupWheelLinster choiceLinster) {
        // Hours come first and minutes second, both non-cyclic and unformatted. The indexes are
        // used directly as positions, and these equal the hour and minute values because both
        // lists start at 0.
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 59);
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(0, 23);
        return createPopupWheel(context, hourWheelAdapter, false, onDateIndex, minuteWheelAdapter, twoDateIndex, null, -1, choiceLinster);
    }

    /**
     * create popup wheel 日期时间选择器
     *
     * @param context
     * @param onDateHourIndex
     * @param twoDateMinuteIndex
     * @param threeDateAMIndex
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheel4Time(final Context context, int onDateHourIndex, int twoDateMinuteIndex, int threeDateAMIndex,
                                                    final PopupWheelLinster choiceLinster) {
        // Minutes are zero-padded and start at 0, so twoDateMinuteIndex equals the minute value in
        // every layout below.
        PopupWindow popupWheel;
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 59, "%02d");

        // A time format of 1 gives the 12-hour layout with an AM/PM wheel, and any other value
        // gives 24-hour wheels.
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            // Hours run 1 to 12, so the incoming hour is shifted down by one: hour 12 becomes
            // position 11. threeDateAMIndex picks position 0 for the am string or 1 for pm.
            NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(1, 12, "%02d");
            StringWheelAdapter amWheelAdapter = new StringWheelAdapter(new String[]{context.getString(R.string.am), context.getString(R.string.pm)});
            // 这些语言把上午/下午放在最前面
            switch (AppConstants.LANGUAGE) {
                // The wheel order also sets the callback order. For these languages choice()
                // receives the AM/PM pair first, the hour second and the minute third, while the
                // default case gives the hour, the minute, then AM/PM, so callers must read the
                // pairs according to the language.
                case "zh-cn":
                case "zh-hk":
                case "ko-kr":
                case "ja-jp":
                    popupWheel = PopupWindow4Wheel.createPopupWheel(context, amWheelAdapter, false, threeDateAMIndex, hourWheelAdapter, onDateHourIndex - 1, minuteWheelAdapter, twoDateMinuteIndex, choiceLinster);
                    break;
                default:
                    popupWheel = PopupWindow4Wheel.createPopupWheel(context, hourWheelAdapter, false, onDateHourIndex - 1, minuteWheelAdapter, twoDateMinuteIndex, amWheelAdapter, threeDateAMIndex, choiceLinster);
                    break;
            }
        } else {
            // The 24-hour list starts at 0, so onDateHourIndex is used without a shift.
            NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(0, 23, "%02d");
            popupWheel = createPopupWheel(context, hourWheelAdapter, false, onDateHourIndex, minuteWheelAdapter, twoDateMinuteIndex, null, -1, choiceLinster);
        }
        return popupWheel;
    }

    /**
     * Hours 0 to 23 and a minute wheel from FiveWheelAdapter built with 0 and 55, both cyclic. The
     * indexes are passed through as positions.
     */
    public static PopupWindow createPoputWheel5Time(final Context context, int onDateIndex, int twoDateIndex,
                                                    final PopupWheelLinster choiceLinster) {
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(0, 23);
        FiveWheelAdapter minuteWheelAdapter = new FiveWheelAdapter(0, 55);
        return createPopupWheel(context, hourWheelAdapter, true, onDateIndex, minuteWheelAdapter, twoDateIndex, null, -1, choiceLinster);
    }

    /**
     * The plain builder inflates the shared three-wheel layout, fills each wheel whose adapter is
     * given, hides the rest, and applies one cycling flag to all shown wheels. The first adapter
     * is required because it is used without a null check. The returned popup is not yet shown.
     */
    public static PopupWindow createPopupWheel(final Context context, WheelAdapter oneAdapter, boolean isCycle, final int oneIndex, WheelAdapter twoAdapter,
                                               final int twoIndex, WheelAdapter threeAdapter, final int threeIndex,
                                               final PopupWheelLinster choiceLinster) {
        // Inflated with a null parent, so the layout root's own size parameters are dropped and
        // the PopupWindow's MATCH_PARENT by WRAP_CONTENT size applies instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_wheel_dateortime, null);
        final WheelView oneWheel = (WheelView) view.findViewById(R.id.wheel_one);
        oneWheel.setAdapter(oneAdapter);
        oneWheel.setCyclic(isCycle);
        oneWheel.setCurrentItem(oneIndex < 0 ? 0 : oneIndex, false);

        final WheelView twoWheel = (WheelView) view.findViewById(R.id.wheel_two);

        if (twoAdapter != null) {
            twoWheel.setAdapter(twoAdapter);
            twoWheel.setCyclic(isCycle);
            twoWheel.setCurrentItem(twoIndex < 0 ? 0 : twoIndex, false);
        } else {
            // A hidden wheel still exists and still reports its current item in the callback; only
            // its text is passed as null.
            twoWheel.setVisibility(View.GONE);
        }
        final WheelView threeWheel = (WheelView) view.findViewById(R.id.wheel_three);
        if (threeAdapter != null) {
            threeWheel.setAdapter(threeAdapter);
            threeWheel.setCyclic(isCycle);
            threeWheel.setVisibility(View.VISIBLE);
            threeWheel.setCurrentItem(threeIndex < 0 ? 0 : threeIndex, false);
        } else {
            threeWheel.setVisibility(View.GONE);
        }
        // The width fills the parent and the height follows the content.
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input such as Back while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.default_popwindow_anim_style);
        // An empty BitmapDrawable gives the popup a background, which on older platform versions
        // is what lets Back and outside touches be handled by the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button btCancle = (Button) view.findViewById(R.id.popup_wheel_cancle);
        Button btConfirm = (Button) view.findViewById(R.id.popup_wheel_confirm);
        // One handler serves both buttons and tells them apart by view id. The listener runs
        // before dismiss(), so it sees the popup still open.
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_wheel_cancle:
                        if (choiceLinster != null) {
                            choiceLinster.cancel();
                        }
                        break;
                    case R.id.popup_wheel_confirm:
                        if (choiceLinster != null) {
                            // All three positions are read, even for hidden wheels. Their text
                            // comes from the adapters passed in, which this builder never
                            // replaces, and is null for a missing adapter.
                            int oneWheelIndex = oneWheel.getCurrentItem();
                            int twoWheelIndex = twoWheel.getCurrentItem();
                            int threeWheelIndex = threeWheel.getCurrentItem();
                            choiceLinster.choice(oneWheelIndex, oneAdapter.getItem(oneWheelIndex),
                                    twoWheelIndex, twoAdapter != null ? twoAdapter.getItem(twoWheelIndex) : null,
                                    threeWheelIndex,
                                    threeAdapter != null ? threeAdapter.getItem(threeWheelIndex) : null);
                        }
                        break;

                    default:
                        break;
                }
                // Dismisses for both buttons and for any other id, though only the two buttons
                // carry this handler.
                popupWindow.dismiss();
            }
        };
        btCancle.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);
        return popupWindow;
    }

    /**
     * 创建高度的Wheel
     *
     * @param context
     * @param oneAdapter
     * @param isCycle
     * @param oneIndex
     * @param twoAdapter
     * @param twoIndex
     * @param threeAdapter
     * @param threeIndex
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheelHeight(final Context context, WheelAdapter oneAdapter, boolean isCycle, final int oneIndex, WheelAdapter twoAdapter,
                                                     final int twoIndex, WheelAdapter threeAdapter, final int threeIndex,
                                                     final PopupWheelLinster choiceLinster) {
        // Same setup as the plain builder, plus a change listener on the integer wheel that swaps
        // the decimal wheel's list. The listener sets an adapter on the second wheel even when
        // that wheel is hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_wheel_dateortime, null);
        final WheelView oneWheel = (WheelView) view.findViewById(R.id.wheel_one);
        oneWheel.setAdapter(oneAdapter);
        oneWheel.setCyclic(isCycle);
        oneWheel.setCurrentItem(oneIndex < 0 ? 0 : oneIndex, false);

        final WheelView twoWheel = (WheelView) view.findViewById(R.id.wheel_two);

        if (twoAdapter != null) {
            twoWheel.setAdapter(twoAdapter);
            twoWheel.setCyclic(isCycle);
            twoWheel.setCurrentItem(twoIndex < 0 ? 0 : twoIndex, false);
        } else {
            twoWheel.setVisibility(View.GONE);
        }
        // 第一个为0时小数部分为80~99，为6时为0~50，其他为0~99
        oneWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The default is the full range .00 to .99, used for the move from 0 to 1 and the
                // move from 6 to 5. Other moves, such as 2 to 3, leave the second wheel's list
                // unchanged.
                WheelAdapter adapter = new NumericWheelAdapter(0, 99, ".%1$02d");
                // Moving to position 0 switches to .80 to .99, where position p shows 80 + p. From
                // position 1 the old position is rebased: .85 at old position 85 becomes new
                // position 5, still .85, while old position 30 gives -50, is raised to 0 and shows
                // .80. From 6 the decimal starts at .80. Moves from any other position keep the
                // old position number in the new list.
                if (newValue == 0) {
                    adapter = new NumericWheelAdapter(80, 99, ".%1$02d");
                    twoWheel.setAdapter(adapter);
                    if (1 == oldValue) {
                        twoWheel.setCurrentItem((twoWheel.getCurrentItem() - 80) >= 0 ? (twoWheel.getCurrentItem() - 80) : 0);

                    } else if (6 == oldValue) {
                        twoWheel.setCurrentItem(0);
                    }
                } else if (6 == newValue) {
                    // Moving to 6 switches to .00 to .50, which has 51 entries. Coming from any
                    // position other than 0, a decimal above .50 is capped at position 50. Coming
                    // from 0, the decimal is set to position 50, showing .50, whatever its old
                    // value.
                    adapter = new NumericWheelAdapter(0, 50, ".%1$02d");
                    twoWheel.setAdapter(adapter);
                    if (oldValue != 0 && twoWheel.getCurrentItem() > 50) {
                        twoWheel.setCurrentItem(50);
                    } else if (oldValue == 0) {
                        twoWheel.setCurrentItem(50);
                    }
                } else if (1 == newValue && oldValue == 0) {
                    // Moving from 0 to 1 restores .00 to .99 and shifts the position up by 80, the
                    // reverse of the rebase above: position 5 (.85) becomes 85 (.85).
                    twoWheel.setAdapter(adapter);
                    twoWheel.setCurrentItem(twoWheel.getCurrentItem() + 80);
                } else if (5 == newValue && 6 == oldValue) {
                    // Moving from 6 back to 5 restores the full list and keeps the position. That
                    // position was at most 50, so it shows the same decimal.
                    twoWheel.setAdapter(adapter);
                    twoWheel.setCurrentItem(twoWheel.getCurrentItem());
                }
            }
        });
        final WheelView threeWheel = (WheelView) view.findViewById(R.id.wheel_three);
        if (threeAdapter != null) {
            threeWheel.setAdapter(threeAdapter);
            threeWheel.setCyclic(isCycle);
            threeWheel.setVisibility(View.VISIBLE);
            threeWheel.setCurrentItem(threeIndex < 0 ? 0 : threeIndex, false);
        } else {
            threeWheel.setVisibility(View.GONE);
        }
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.default_popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button btCancle = (Button) view.findViewById(R.id.popup_wheel_cancle);
        Button btConfirm = (Button) view.findViewById(R.id.popup_wheel_confirm);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_wheel_cancle:
                        if (choiceLinster != null) {
                            choiceLinster.cancel();
                        }
                        break;
                    case R.id.popup_wheel_confirm:
                        if (choiceLinster != null) {
                            int oneWheelIndex = oneWheel.getCurrentItem();
                            int twoWheelIndex = twoWheel.getCurrentItem();
                            int threeWheelIndex = threeWheel.getCurrentItem();
                            // The decimal text is read from the wheel's current adapter, not from
                            // twoAdapter, because the listener may have replaced it. twoAdapter
                            // only decides whether the wheel exists.
                            choiceLinster.choice(oneWheelIndex, oneAdapter.getItem(oneWheelIndex),
                                    twoWheelIndex, twoAdapter != null ? twoWheel.getAdapter().getItem(twoWheelIndex) : null,
                                    threeWheelIndex,
                                    threeAdapter != null ? threeWheel.getAdapter().getItem(threeWheelIndex) : null);
                        }
                        break;

                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        btCancle.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);
        return popupWindow;
    }

    /**
     * create popup wheel
     *
     * @param context
     * @param onAdapter
     * @param onIs3
     * @param onIndex
     * @param twoAdapter
     * @param twoIndex
     * @param threeAdapter
     * @param threeIndex
     * @param choiceLinster
     * @return
     */
    public static PopupWindow createPopupWheelFemaleYearMonthDay(final Context context, WheelAdapter onAdapter, boolean onIs3, final int onIndex, WheelAdapter twoAdapter,
                                                                 final int twoIndex, WheelAdapter threeAdapter, final int threeIndex,
                                                                 final PopupWheelLinster choiceLinster) {
        // A date builder that limits choices to today. It expects the year, month and day adapters
        // in that order, decides cycling for each wheel from its item count rather than from a
        // flag, and keeps the month and day lists in step through two change listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_wheel_dateortime, null);
        final WheelView oneWheel = (WheelView) view.findViewById(R.id.wheel_one);
        // A wheel cycles only when it has more than five items, so a month list capped at two
        // entries in the current year does not wrap.
        oneWheel.setAdapter(onAdapter);

        // 设置是否循环播放
        if (onAdapter.getItemsCount() > 5) {
            oneWheel.setCyclic(true);
        } else {
            oneWheel.setCyclic(false);
        }

        oneWheel.setCurrentItem(onIndex < 0 ? 0 : onIndex, false);

        final WheelView twoWheel = (WheelView) view.findViewById(R.id.wheel_two);

        if (twoAdapter != null) {
            twoWheel.setAdapter(twoAdapter);

            // 设置是否循环播放
            if (twoAdapter.getItemsCount() > 5) {
                twoWheel.setCyclic(true);
            } else {
                twoWheel.setCyclic(false);
            }

            twoWheel.setCurrentItem(twoIndex < 0 ? 0 : twoIndex, false);
        } else {
            twoWheel.setVisibility(View.GONE);
        }
        final WheelView threeWheel = (WheelView) view.findViewById(R.id.wheel_three);
        if (threeAdapter != null) {
            threeWheel.setAdapter(threeAdapter);

            // 设置是否循环播放
            if (threeAdapter.getItemsCount() > 5) {
                threeWheel.setCyclic(true);
            } else {
                threeWheel.setCyclic(false);
            }
            threeWheel.setVisibility(View.VISIBLE);
            threeWheel.setCurrentItem(threeIndex < 0 ? 0 : threeIndex, false);
        } else {
            threeWheel.setVisibility(View.GONE);
        }
        // 实时更新天数表
        oneWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Today's date as "yyyy-MM-dd". The fixed substring offsets pick the year (0 to
                // 4), the month (5 to 7) and the day (8 to 10), so they depend on that exact
                // pattern.
                String currentDateTime = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
                WheelAdapter adapter = new NumericWheelAdapter(1, 12, "%1$02d");
                // Compares the selected year's text with this year's four digits, so the year
                // adapter's items must be plain four-digit years. In the current year the month
                // list shrinks to 1 through this month and a later position is pulled back: with
                // the current month 05, position 8 becomes 4.
                if (currentDateTime.substring(0, 4).equals(oneWheel.getAdapter().getItem(newValue))) {
                    adapter = new NumericWheelAdapter(1, Integer.parseInt(currentDateTime.substring(5, 7)), "%1$02d");
                    twoWheel.setAdapter(adapter);
                    twoWheel.setCurrentItem(twoWheel.getCurrentItem() > Integer.parseInt(currentDateTime.substring(5, 7)) - 1 ? Integer
                            .parseInt(currentDateTime.substring(5, 7)) - 1 : twoWheel.getCurrentItem());
                } else {
                    // Any other year gets all twelve months, and the old month position is kept.
                    twoWheel.setAdapter(adapter);
                }

                // 设置是否循环播放
                if (adapter.getItemsCount() > 5) {
                    twoWheel.setCyclic(true);
                } else {
                    twoWheel.setCyclic(false);
                }

                // The day count comes from the text the wheels show, joined as year-dash-month and
                // parsed with the "yyyy-MM" pattern, so the month items must be numeric text.
                String selectDateTime = oneWheel.getAdapter().getItem(oneWheel.getCurrentItem())
                        + "-" + twoWheel.getAdapter().getItem(twoWheel.getCurrentItem());
                String currentDate = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
                int maxdays = DateUtil.getDaysOfMonth("yyyy-MM", selectDateTime);
                // When the selection is the current year and month, the days stop at today's day
                // of the month instead of the month's length.
                if (selectDateTime.equalsIgnoreCase(currentDate.substring(0, 7))) {

                    maxdays = Integer.parseInt(currentDate.substring(8, 10));
                }

                WheelAdapter adapter2 = new NumericWheelAdapter(1, maxdays, "%1$02d");
                threeWheel.setAdapter(adapter2);

                // A day beyond the new length is pulled back to the last day: position 30 becomes
                // 27 when the month has 28 days.
                if (threeWheel.getCurrentItem() > maxdays - 1) {
                    threeWheel.setCurrentItem(maxdays - 1);
                }

                // 设置是否循环播放
                if (adapter2.getItemsCount() > 5) {
                    threeWheel.setCyclic(true);
                } else {
                    threeWheel.setCyclic(false);
                }
            }
        });
        // 实时更新天数表
        twoWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Uses newValue for the month because it is the position being moved to. The year
                // is read from the year wheel's current item.
                String selectDateTime = oneWheel.getAdapter().getItem(oneWheel.getCurrentItem())
                        + "-" + twoWheel.getAdapter().getItem(newValue);
                String currentDate = DateUtil.convertDateToString("yyyy-MM-dd", new Date());
                int maxdays = DateUtil.getDaysOfMonth("yyyy-MM", selectDateTime);
                if (selectDateTime.equalsIgnoreCase(currentDate.substring(0, 7))) {
                    maxdays = Integer.parseInt(currentDate.substring(8, 10));
                }

                WheelAdapter adapter = new NumericWheelAdapter(1, maxdays, "%1$02d");
                threeWheel.setAdapter(adapter);

                if (threeWheel.getCurrentItem() > maxdays - 1) {
                    threeWheel.setCurrentItem(maxdays - 1);
                }

                // 设置是否循环播放
                if (adapter.getItemsCount() > 5) {
                    threeWheel.setCyclic(true);
                } else {
                    threeWheel.setCyclic(false);
                }
            }
        });

        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.default_popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button btCancle = (Button) view.findViewById(R.id.popup_wheel_cancle);
        Button btConfirm = (Button) view.findViewById(R.id.popup_wheel_confirm);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_wheel_cancle:
                        if (choiceLinster != null) {
                            choiceLinster.cancel();
                        }
                        break;
                    case R.id.popup_wheel_confirm:
                        if (choiceLinster != null) {
                            int oneWheelIndex = oneWheel.getCurrentItem();
                            int twoWheelIndex = twoWheel.getCurrentItem();
                            int threeWheelIndex = threeWheel.getCurrentItem();
                            // The year text comes from onAdapter, which the listeners never
                            // replace. The month and day text come from the wheels' current
                            // adapters.
                            choiceLinster.choice(oneWheelIndex, onAdapter.getItem(oneWheelIndex),
                                    twoWheelIndex, twoAdapter != null ? twoWheel.getAdapter().getItem(twoWheelIndex)
                                            : null,
                                    threeWheelIndex,
                                    threeAdapter != null ? threeWheel.getAdapter().getItem(threeWheelIndex) : null);
                        }
                        break;

                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        btCancle.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);
        return popupWindow;
    }

    /**
     * The date builder used by the three date factories. It shows the title when it is not empty
     * and rebuilds the day list whenever the year or month wheel moves, with no cap at today.
     * isCyclic is applied only to the month and day wheels.
     */
    public static PopupWindow createPopupWheelYearMonthDay(final Context context, String title, boolean isCyclic, final WheelAdapter onAdapter, final int onIndex, final WheelAdapter twoAdapter,
                                                           final int twoIndex, final WheelAdapter threeAdapter, final int threeIndex,
                                                           final PopupWheelLinster choiceLinster) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_wheel_dateortime, null);
        final WheelView oneWheel = (WheelView) view.findViewById(R.id.wheel_one);
        oneWheel.setAdapter(onAdapter);

        oneWheel.setCurrentItem(onIndex < 0 ? 0 : onIndex, false);

        final WheelView twoWheel = (WheelView) view.findViewById(R.id.wheel_two);

        if (twoAdapter != null) {
            twoWheel.setAdapter(twoAdapter);
            twoWheel.setCyclic(isCyclic);
            twoWheel.setCurrentItem(twoIndex < 0 ? 0 : twoIndex, false);
        } else {
            twoWheel.setVisibility(View.GONE);
        }
        final WheelView threeWheel = (WheelView) view.findViewById(R.id.wheel_three);
        if (threeAdapter != null) {
            threeWheel.setAdapter(threeAdapter);
            threeWheel.setCyclic(isCyclic);
            threeWheel.setVisibility(View.VISIBLE);
            threeWheel.setCurrentItem(threeIndex < 0 ? 0 : threeIndex, false);
        } else {
            threeWheel.setVisibility(View.GONE);
        }
        // 实时更新天数表
        oneWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selectDateTime = oneWheel.getAdapter().getItem(oneWheel.getCurrentItem())
                        + "-" + twoWheel.getAdapter().getItem(twoWheel.getCurrentItem());
                // Parses the shown year and month with "yyyy-MM" to get the month's length. The
                // month items are two-digit text because every caller formats them with "%1$02d".
                int maxdays = DateUtil.getDaysOfMonth("yyyy-MM", selectDateTime);
                WheelAdapter adapter = new NumericWheelAdapter(1, maxdays, "%1$02d");
                threeWheel.setAdapter(adapter);

                // Only shortens the selection: a day past the new end moves to the last day, and
                // the day is left unchanged when the new month is longer.
                if (threeWheel.getCurrentItem() > maxdays - 1) {
                    threeWheel.setCurrentItem(maxdays - 1);
                }
            }
        });
        // 实时更新天数表
        twoWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selectDateTime = oneWheel.getAdapter().getItem(oneWheel.getCurrentItem())
                        + "-" + twoWheel.getAdapter().getItem(newValue);
                int maxdays = DateUtil.getDaysOfMonth("yyyy-MM", selectDateTime);
                WheelAdapter adapter = new NumericWheelAdapter(1, maxdays, "%1$02d");
                threeWheel.setAdapter(adapter);

                if (threeWheel.getCurrentItem() > maxdays - 1) {
                    threeWheel.setCurrentItem(maxdays - 1);
                }
            }
        });

        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.default_popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button btCancle = (Button) view.findViewById(R.id.popup_wheel_cancle);
        Button btConfirm = (Button) view.findViewById(R.id.popup_wheel_confirm);
        // The title view is shown only for a non-empty title; both null and "" hide it.
        TextView tv_title = (TextView) view.findViewById(R.id.popup_wheel_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_wheel_cancle:
                        if (choiceLinster != null) {
                            choiceLinster.cancel();
                        }
                        break;
                    case R.id.popup_wheel_confirm:
                        if (choiceLinster != null) {
                            int oneWheelIndex = oneWheel.getCurrentItem();
                            int twoWheelIndex = twoWheel.getCurrentItem();
                            int threeWheelIndex = threeWheel.getCurrentItem();
                            choiceLinster.choice(oneWheelIndex, onAdapter.getItem(oneWheelIndex),
                                    twoWheelIndex, twoAdapter != null ? twoWheel.getAdapter().getItem(twoWheelIndex)
                                            : null,
                                    threeWheelIndex,
                                    threeAdapter != null ? threeWheel.getAdapter().getItem(threeWheelIndex) : null);
                        }
                        break;

                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        btCancle.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);
        return popupWindow;
    }

    // 设置添加屏幕的背景透明度
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the attributes of the whole activity window. The object from getAttributes is
        // edited, and nothing changes on screen until setAttributes applies it. bgAlpha sets the
        // window's opacity, so 1.0 restores it fully. FLAG_DIM_BEHIND is added and is not cleared
        // here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Receives the outcome of a popup. On confirm it gets each wheel's position and shown text,
     * with null text for a wheel that has no adapter. On cancel it gets no values. In both cases
     * the popup is dismissed right after the call.
     */
    public static interface PopupWheelLinster {
        public void choice(int oneIndex, String oneChoice, int twoIndex, String twoChoice, int threeIndex, String threeChoice);

        public void cancel();
    }

}
