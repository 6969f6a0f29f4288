/*
 * Computes menstrual-cycle data for a calendar month from a last period start date, a cycle length
 * and a period length. One method reads or builds a MenstrualCycle for a month and stores it
 * through BraceletSql, falling back to another stored month or to defaults of 28 and 5 days.
 * Another steps the start date by whole cycles into the selected month. A day-by-day method labels
 * every day of a month as period, ovulation window or ordinary by its position in the repeating
 * cycle. Start dates come in "yyyy.MM.dd" and selected dates in "yyyy-M-d", results use
 * "yyyy-MM-dd", and all date arithmetic goes through DateUtil.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.entity.MenstrualCycle;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * @Describe 女性生理周期工具类
 */

public class FemalePhysiologyPeriodUtil {



    /**
     * 从上次经期开始日期起，按相差月份数乘以周期天数推算经期开始日期
     * @param today   选择的日期
     * @param last     上次经期开始时间
     * @param duration   经期周期天数
     * @return 推算出的经期开始日期
     */

    public static String getMenstruationDate2(String today,String last,int duration){
        // The start date is converted from "yyyy.MM.dd" to "yyyy-M-d" so it can be measured
        // against today.
        String start=DateUtil.changeTime2("yyyy.MM.dd","yyyy-M-d",last);
        ShowLog.d("用户上次经期开始时间 ： "+start);
        long spend = DateUtil.getSpendMonth("yyyy-M-d", start,today);
        ShowLog.e("相差月份个数== " + spend);
        // Moves the start forward by duration days per elapsed month, so duration acts as the
        // cycle length here; if getSpendMonth returns 3 and duration is 28, the result is 84 days
        // after the last start.
        String  currentDate = DateUtil.addDate( "yyyy-M-d", start, "dd", (int) (duration * spend));
        return currentDate;
    }




    /**
     * 获取当前日期所对应的月份经期信息（本月经期期最大不超过一个月）
     */
    public static MenstrualCycle getMonthMenstrualInfo(Context context,String date,String menstruationStartDate,int menstruationCycle,int menstruationDuration){
        MenstrualCycle menstrualCycle=null;
        // Normalises the selected date to the first of its month, so 2018-7-15 becomes 2018-07-01,
        // the key used for saved monthly records.
        String belongMonth = DateUtil.changeTime2("yyyy-M-d","yyyy-MM",date) + "-01";
        menstrualCycle = BraceletSql.getInstance(context).queryMonthMenstrual(belongMonth);
        // With no record for this month, an existing record is borrowed if any exist; otherwise a
        // new one is built and saved.
        if(menstrualCycle == null){//没有数据的情况下
            ArrayList<MenstrualCycle> menstrualCycles = BraceletSql.getInstance(context).queryMonthMenstrual();
            if(menstrualCycles != null && menstrualCycles.size() > 0){
                int index=0;
                for (int i = 0; i < menstrualCycles.size(); i++) {
                    MenstrualCycle c=menstrualCycles.get(i);
                    // Counts the records whose month is not earlier than the target month, by the
                    // sign compareDate returns.
                    if(DateUtil.compareDate("yyyy-MM",c.belongMonth,belongMonth)>=0){
                        index++;
                    }
                }

                //都早于当前月份就取集合第一个位置，都不早于当前月份则不取，其余取 index-1 的位置
                if(index==0){
                    menstrualCycle=menstrualCycles.get(0);
                }else if(index!=menstrualCycles.size()){
                    // For example, with three records and index 2 the record at position 1 is
                    // taken; when index equals the size nothing is taken and the method returns
                    // null.
                    menstrualCycle=menstrualCycles.get(index-1);
                }


                if(menstrualCycle != null){//离自己当前时间最近的经期卡片//初始日期算自己的
                    // The borrowed record keeps its own start and end dates but is relabelled with
                    // this month and given the caller's cycle and period lengths, or 28 and 5 days
                    // when either is 0.
                    menstrualCycle.belongMonth=belongMonth;
                    if(menstruationCycle==0||menstruationDuration==0){
                        menstrualCycle.cycleTime=28;
                        menstrualCycle.durationTime=5;
                    }else {
                        menstrualCycle.durationTime = menstruationDuration;
                        menstrualCycle.cycleTime = menstruationCycle;
                    }
                }
                // The relabelled record is saved under the new month only when index is non-zero;
                // in the index-0 case it is returned without being saved.
                if(menstrualCycle != null && index!=0){
                    BraceletSql.getInstance(context).saveMonthMenstrual(menstrualCycle);
                }
            }else{
                // First record ever: it is built for the current account and device.
                menstrualCycle = new MenstrualCycle();
                menstrualCycle.userId = AccountManagerUtil.getCurAccountId();
                menstrualCycle.deviceType = AccountManagerUtil.getCurDeviceType();
                menstrualCycle.deviceId = (int) AccountManagerUtil.getCurDeviceId();
                menstrualCycle.belongMonth = belongMonth;
                if(!TextUtils.isEmpty(menstruationStartDate)){
                    menstrualCycle.startTime = DateUtil.changeTime2("yyyy.MM.dd","yyyy-MM-dd",menstruationStartDate);
                    menstrualCycle.durationTime=menstruationDuration;
                    // The end date is the last day of the period, so a 5-day period starting
                    // 2018-05-20 ends on 2018-05-24.
                    menstrualCycle.endTime= DateUtil.addDate("yyyy-MM-dd",menstrualCycle.startTime,"dd",menstruationDuration-1);
                    menstrualCycle.cycleTime=menstruationCycle;
                }else{
                    // Without a start date, the period is assumed to start today and last 5 days
                    // in a 28-day cycle.
                    menstrualCycle.startTime = DateUtil.getNowTime("yyyy-MM-dd");
                    menstrualCycle.endTime= DateUtil.addDate("yyyy-MM-dd",menstrualCycle.startTime,"dd",4);
                    menstrualCycle.cycleTime=28;
                    menstrualCycle.durationTime=5;
                }
                if(menstrualCycle != null){
                    BraceletSql.getInstance(context).saveMonthMenstrual(menstrualCycle);
                }
            }
        }
        return menstrualCycle;
    }



    /**
     * 获取选择日期所在月份的参照经期信息（开始日期、周期、时长）
     */
    public static MenstrualCycle getMonthMenstrualInfo2(Context context, String date, String menstruationStartDate, int menstruationCycle, int menstruationDuration){
        MenstrualCycle menstrualCycle=null;
        //选中的时间（以年月的格式）
        String currentTime = DateUtil.changeTime2("yyyy-M-d","yyyy-MM",date);
        //生理开始日期（以年月的格式）
        String menstruationStartTime=DateUtil.changeTime2("yyyy.MM.dd","yyyy-MM",menstruationStartDate);
        //选择的年月和开始时间比较
        int hasMonth=DateUtil.compareDate("yyyy-MM",currentTime,menstruationStartTime);
        String monthStartDate;
        if(hasMonth==1){//大于
            //生理开始日期（以年月日的格式）
            String menstruationStartTime2=DateUtil.changeTime2("yyyy.MM.dd","yyyy-MM-dd",menstruationStartDate);
            // Steps forward one cycle at a time until the start's month is no longer before the
            // selected month. For example, 2018.05.20 with a 28-day cycle and July selected gives
            // 2018-06-17, then 2018-07-15.
            while (DateUtil.compareDate("yyyy-MM",DateUtil.changeTime2("yyyy-MM-dd","yyyy-MM",menstruationStartTime2),currentTime)<0){
                menstruationStartTime2=DateUtil.addDate("yyyy-MM-dd",menstruationStartTime2,"dd",menstruationCycle);
                ShowLog.e("计算的日期 ："+menstruationStartTime2);
            }
            monthStartDate=menstruationStartTime2;
            int hasMonth2=DateUtil.compareDate("yyyy-MM",DateUtil.changeTime2("yyyy-MM-dd","yyyy-MM",menstruationStartTime2),currentTime);
            // If the last step jumped past the selected month, one cycle is taken back, so the
            // result can lie in an earlier month. For example, start 2018.01.30 with a 35-day
            // cycle and February selected reaches 2018-03-06, then falls back to 2018-01-30.
            if(hasMonth2>0){//大于 计算出来的时间大于当前年月
                monthStartDate=DateUtil.addDate("yyyy-MM-dd",menstruationStartTime2,"dd",-menstruationCycle);
            }
        }else if(hasMonth==0){//当前选择的月数等于给的用户输入的时间年月 则取用户输入的时间
            monthStartDate=DateUtil.changeTime2("yyyy.MM.dd","yyyy-MM-dd",menstruationStartDate);
        }else{//小于
            String menstruationStartTime2=DateUtil.changeTime2("yyyy.MM.dd","yyyy-MM-dd",menstruationStartDate);
            // Mirror of the forward case: steps back by whole cycles until the start's month is no
            // later than the selected month, then moves one cycle forward if that undershot it.
            while (DateUtil.compareDate("yyyy-MM",DateUtil.changeTime2("yyyy-MM-dd","yyyy-MM",menstruationStartTime2),currentTime)>0){
                menstruationStartTime2=DateUtil.addDate("yyyy-MM-dd",menstruationStartTime2,"dd",-menstruationCycle);
                ShowLog.e("计算的日期 ："+menstruationStartTime2);
            }
            monthStartDate=menstruationStartTime2;
            int hasMonth2=DateUtil.compareDate("yyyy-MM",DateUtil.changeTime2("yyyy-MM-dd","yyyy-MM",menstruationStartTime2),currentTime);
            if(hasMonth2<0){//小于 计算出来的时间小于当前年月
                monthStartDate=DateUtil.addDate("yyyy-MM-dd",menstruationStartTime2,"dd",menstruationCycle);
            }
        }
        ShowLog.e("参照月经日期 ："+monthStartDate);

        // Only the start date and the two lengths are filled; no month, user or device fields are
        // set.
        menstrualCycle=new MenstrualCycle();
        menstrualCycle.startTime=monthStartDate;
        menstrualCycle.cycleTime=menstruationCycle;
        menstrualCycle.durationTime=menstruationDuration;

        return menstrualCycle;
    }


    /**
     * 获取选择日期所在月份每一天的经期信息，包括经期开始日期，结束日期以及对应状态（经期、排卵期、普通期）
     * @param date     选择时间年月例如 2018-1-1
     * @param menstruationStartDate   生理开始时间例如 比如2018.05.20
     * @param menstruationCycle  生理周期例如27
     * @param menstruationDuration  经期时长例如 5
     *
     * @return  当月每一天的经期信息列表
     */
    public static ArrayList<FemalePhysiologyPeriod> getMonthFemalePhysiologyPeriod2(String date, String menstruationStartDate, int menstruationCycle, int menstruationDuration) {
        ShowLog.e("当前选择日期 ： "+date);
        String menstruationStartTime=DateUtil.changeTime2("yyyy.MM.dd","yyyy-M-d",menstruationStartDate);
        ShowLog.e("月经开始日期== > "+menstruationStartTime);
        // 调用天数（调用当月共有多少天）
        int days = DateUtil.getDaysOfMonth("yyyy-M-d",date);
        ShowLog.e("天数== > "+days);
        // 获取年月份信息 (以时间数组的形式 [ 0 -----year|1 ----month|2 ---day])
        int[] timeByte = DateUtil.getTimeByte("yyyy-M-d", date);
        int year = timeByte[0];
        ShowLog.e("选择的年份== > "+year);
        int month = timeByte[1];
        ShowLog.e("选择的月份== > "+month);
        // 经期开始时间
        Date mensesStartDate = DateUtil.convertStringToDate("yyyy-M-d", menstruationStartTime);
        //经期结束时间
        String menstruationEndTime = DateUtil.addDate("yyyy-M-d", menstruationStartTime, "dd", menstruationDuration-1);
        ShowLog.e("月经结束日期== > "+menstruationEndTime);
        // 经期结束时间
        Date mensesEndDate = DateUtil.addDate(mensesStartDate, "dd", (menstruationDuration-1));
        // 当前时间
        Date nowTime = new Date();

        ArrayList<FemalePhysiologyPeriod> femalePeriodList = new ArrayList<>();

        long userId = AccountManagerUtil.getCurAccountId();
        int deviceId = (int) AccountManagerUtil.getCurDeviceId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        String menstruationStartTime2="";
        String menstruationEndTime2="";
        for (int i = 1; i <= days; i++) {
            FemalePhysiologyPeriod femalePeriod = new FemalePhysiologyPeriod();
            // 当前判断的日期
            Date someDate = DateUtil.convertStringToDate("yyyy-M-d", year + "-" + month + "-" + i);
            // 与经期开始日期相差的天数
            double diff = Math.round((someDate.getTime() - mensesStartDate.getTime()) / (double) (24 * 60 * 60 * 1000));

            // 当前日期在周期中的位置（非负余数）
            int dayInCycle = (int) ((diff%menstruationCycle+menstruationCycle)%menstruationCycle);

            //当前日期在【经期】之间
            if (dayInCycle>=0&&dayInCycle<=menstruationDuration-1) {
                if(dayInCycle==0){
                    // Position 0 marks a cycle start inside this month. From this day on, each
                    // entry records this start and its end date, which is the start plus duration
                    // minus 1 days.
                    menstruationStartTime2=year + "-" + month + "-" + i;
                    menstruationEndTime2=DateUtil.addDate("yyyy-M-d",menstruationStartTime2,"dd",menstruationDuration-1);
                }
                femalePeriod.flag = 3;

            } else if (dayInCycle>=menstruationCycle-19&&dayInCycle<=menstruationCycle-10) {    //当前日期在【排卵期】之间
                //经期周期-19  排卵期开始时间
                //经期周期-10  排卵期结束时间

                femalePeriod.flag = 2;

            } else if (dayInCycle>=menstruationDuration&&dayInCycle<=menstruationCycle-20){                 //其他为【普通期】
                //经期结束时间后天数大于0  结束时间
                //经期周期-20 安全层结束天数
                femalePeriod.flag = 1;

            } else {
                femalePeriod.flag = 1;
            }
            // The day string is built unpadded, such as 2018-7-5, and stored as 2018-07-05.
            femalePeriod.date = DateUtil.changeTime2("yyyy-M-d","yyyy-MM-dd",year + "-" + month + "-" + i);
            femalePeriod.userId = userId;
            femalePeriod.deviceType = deviceType;
            femalePeriod.deviceId = deviceId;
            // Days before the first cycle start in the month carry whatever changeTime2 returns
            // for the initial values of these two strings.
            femalePeriod.menstruationStartDate = DateUtil.changeTime2("yyyy-M-d","yyyy-MM-dd",menstruationStartTime2);
            femalePeriod.menstruationEndDate = DateUtil.changeTime2("yyyy-M-d","yyyy-MM-dd",menstruationEndTime2);
            femalePeriodList.add(femalePeriod);
        }
        ShowLog.e("日期数量："+femalePeriodList.size());
        return femalePeriodList;
    }
}
