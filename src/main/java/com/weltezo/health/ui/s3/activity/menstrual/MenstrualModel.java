/*
 * Builds what the calendar screen shows: the day-by-day period list for a given date, today's
 * period type, and the day difference to the next predicted period. It takes the last start, cycle
 * and duration from the stored user, then asks FemalePhysiologyPeriodUtil for a reference cycle
 * and for the period list. From these it derives today's flag and the countdown and posts them as
 * a NetworkEvent2 with code 0. The work runs on the calling thread, and the event is posted from
 * there.
 */
package com.weltezo.health.ui.s3.activity.menstrual;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.entity.MenstrualCycle;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.FemalePhysiologyPeriodUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * desc:经期Model
 */
public class MenstrualModel implements MenstrualContract.Model {

    /**
     * 获取经期列表
     * @param activity
     * @param date
     */
    @Override
    public void getMenstrualDataList(SimpleBaseActivity activity, String date) {
        User user= BraceletSql.getInstance(activity).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        int menstrualCycle;//经期周期
        String menstrualLastTime; //上次经期时间
        int menstrualDuration;//经期时长
        // Without a recorded start, today in yyyy.MM.dd with a 28 day cycle and a 5 day duration
        // is used; a stored start uses the same dotted form.
        if (!TextUtils.isEmpty(user.menstrualLastTime)){
            menstrualLastTime=user.menstrualLastTime;
            menstrualCycle=user.menstrualCycle;
            menstrualDuration=user.menstrualDays;
        }else {
            menstrualLastTime=DateUtil.getNowTime("yyyy.MM.dd");
            menstrualCycle=28;
            menstrualDuration=5;
        }
        ArrayList<FemalePhysiologyPeriod> periods = null;
        MenstrualCycle menstrualCycleInfo= FemalePhysiologyPeriodUtil.getMonthMenstrualInfo2(activity,date,menstrualLastTime,menstrualCycle,menstrualDuration);

        if (menstrualCycleInfo != null){
            ShowLog.i("参照月经日期 --------> "+menstrualCycleInfo.toString());
            // The reference start is stored with dashes and is converted to the dotted form before
            // the period list is computed. The list uses the reference cycle's own length and
            // duration, not the user's values.
            periods= FemalePhysiologyPeriodUtil.getMonthFemalePhysiologyPeriod2(date, DateUtil.changeTime2("yyyy-MM-dd", "yyyy.MM.dd",menstrualCycleInfo.startTime), menstrualCycleInfo.cycleTime, menstrualCycleInfo.durationTime);
        }else{
            // Even with no reference cycle, getMenstruationInfo still runs and posts a null
            // result, so the view is always answered.
            ShowLog.e(" *****menstrualInfo  is null ");
        }
        //获取经期信息
        getMenstruationInfo(activity,periods,menstrualLastTime,menstrualCycle);
    }

    /**
     * 获取经期信息
     * @param activity 上下文
     * @param periods 周期集合
     * @param menstrualLastTime 上次经期时间
     * @param menstrualCycle 经期周期
     */
    private void getMenstruationInfo(SimpleBaseActivity activity, ArrayList<FemalePhysiologyPeriod> periods,String menstrualLastTime,int menstrualCycle){
        Menstrual menstrual=null;
        // A null or empty list leaves menstrual null, which is still posted.
        if (periods !=null && periods.size()>0){
            menstrual=new Menstrual();
            // flag stays 0 when today's date, in yyyy-MM-dd, matches no entry in the list.
            int flag=0;//当前生理期类型
            String currentDate= DateUtil.getNowTime("yyyy-MM-dd");
            for (FemalePhysiologyPeriod temp:periods){
                if (currentDate.equals(temp.date)){
                    flag=temp.flag ;
                    break;
                }
            }
            String nextMenstruationDate="";//下次经期日期
            // menstruationDate uses the unpadded yyyy-M-d form; each pass of the loop pads it to
            // yyyy-MM-dd to compare with today.
            String menstruationDate= FemalePhysiologyPeriodUtil.getMenstruationDate2(DateUtil.getNowTime("yyyy-M-d"),menstrualLastTime,menstrualCycle);
            // The loop adds whole cycles until the date is strictly after today. With a 28 day
            // cycle and a computed date 3 days ago, one step gives a date 25 days ahead. The date
            // advances only if menstrualCycle is positive.
            while (TextUtils.isEmpty(nextMenstruationDate)){
                String time=DateUtil.changeTime2("yyyy-M-d","yyyy-MM-dd",menstruationDate);
                if (DateUtil.compareDate("yyyy-MM-dd", time,currentDate)>0){
                    nextMenstruationDate=time;
                }else{
                    menstruationDate= DateUtil.addDate("yyyy-M-d",menstruationDate,"dd",menstrualCycle);
                }
            }
            // day is the day difference between the next predicted start and today, both in
            // yyyy-M-d.
            int day= (int) DateUtil.betweenDate("yyyy-M-d",nextMenstruationDate,DateUtil.getNowTime("yyyy-M-d"),"dd");
            menstrual.flag=flag;
            menstrual.day=day;
            menstrual.list=periods;
        }
        // Code 0 is posted on every path, carrying either the filled Menstrual or null.
        EventBus.getDefault().post(new NetworkEvent2(activity,0,menstrual));
    }


    /**
     * Result handed to the view: day is the count to the next predicted start, flag is today's
     * period type from the list, and list holds the days to draw.
     */
    public class Menstrual{
        public int day;
        public int flag;
        public ArrayList<FemalePhysiologyPeriod> list;

    }
}
