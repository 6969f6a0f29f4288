/*
 * Keeps a date picker and a looping menstrual calendar on the same day, and reloads that day's
 * menstrual data through the model whenever either one changes. The picker reports dates as
 * yyyy.MM.dd. The presenter stores them in selectDate as yyyy-M-d for the model query and hands
 * the calendar a yyyy-MM-dd copy. Both listener setters must run before the user touches either
 * view, because each callback reaches the other view through a field that the other setter fills.
 */
package com.weltezo.health.ui.s3.activity.menstrual;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.s3.activity.MenstrualExplainActivity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.widget.calendar.LoopMensesCalendarView;
import com.weltezo.health.widget.calendar.MensesCalendarView;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;

public class MenstrualPresenter extends MenstrualContract.Presenter {

    private LoopMensesCalendarView mensesCalendarView;
    private TimePickerView timePickerView;
    /**
     * Day last chosen, in yyyy-M-d form without zero padding; it stays null until a callback or
     * the first load sets it.
     */
    private String selectDate;

    @Override
    public void getMenstrualDataList() {
        // Falls back to today only when no day has been chosen yet, so later reloads keep the
        // picked day.
        if (TextUtils.isEmpty(selectDate)) {
            selectDate = DateUtil.getNowTime("yyyy-M-d");
        }
        mModel.getMenstrualDataList(mContext, selectDate);
    }


    @Override
    public void setTimePickerViewListener(TimePickerView timePickerView) {
        this.timePickerView = timePickerView;
        timePickerView.setCallback(2, new TimeCallback() {
            @Override
            public void dateCallBack(String time, int scrollToPosition) {
                // The same picker value is converted twice: a day written 05 becomes 5 here but
                // stays 05 in the calendar's form below.
                selectDate = DateUtil.changeTime("yyyy.MM.dd", "yyyy-M-d", time);
                ShowLog.e("选择日期==》 " + selectDate);
                mensesCalendarView.scroll(scrollToPosition);
                mensesCalendarView.setCurrentDate(DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", time));
                getMenstrualDataList();

            }
        });
    }


    @Override
    public void setLoopMensesCalendarViewListener(LoopMensesCalendarView mensesCalendarView) {
        this.mensesCalendarView = mensesCalendarView;
        mensesCalendarView.setListener(new LoopMensesCalendarView.ChangeListener() {
            @Override
            public void callback(int orientation) {

                ShowLog.e("orientation ===> " + orientation);
                // The calendar's swipe direction is applied to the picker first, and the picker's
                // resulting value then becomes the shared date, so the picker stays the source of
                // the chosen day.
                timePickerView.changeTime(orientation);
                String time = timePickerView.getSelectTime();
                selectDate = DateUtil.changeTime("yyyy.MM.dd", "yyyy-M-d", time);
                mensesCalendarView.setCurrentDate(DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", time));
                getMenstrualDataList();

            }
        });
        mensesCalendarView.setMensesDateClickListener(new MensesCalendarView.MensesDateClickListener() {
            @Override
            public void onClick(ArrayList<FemalePhysiologyPeriod> periods, int mensesStatus, String day) {
            }
        });
    }

    @Override
    public void setOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                mContext.onBackPressed();
                break;
            case R.id.share:
                ShareUtils mShareUtils = new ShareUtils(mContext);
                break;
            case R.id.reset:
                mContext.showToast("重置。。。。");
                break;
            case R.id.ll_menstrual_explain:
                mContext.startActivity(new Intent(mContext, MenstrualExplainActivity.class));
                break;
        }
    }
}
