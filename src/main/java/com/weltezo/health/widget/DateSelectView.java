/*
 * Date stepper with left and right arrows around a date label. It keeps the chosen date in
 * selectTime as a yyyy.MM.dd string, starting at today, and steps it by a day, a week or a month
 * according to changeTag. When isCanClick is true, the arrows move the date, relabel it (in
 * dateFormat when one is set) and report the new yyyy.MM.dd string through callback. When it is
 * false, they only pass the direction to callback1 and leave the date alone. The loop pager's next
 * and pre always move the date.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.widget.loopView.LoopPagerChangeListener;

import java.util.Date;

/**
 * 选择日期通用组件
 */

public class DateSelectView extends RelativeLayout implements View.OnClickListener, LoopPagerChangeListener {

    private View view;
    private TextView dateTv;
    private FrameLayout leftLayout;
    private FrameLayout rightLayout;
    /**
     * Defaults to week mode; values other than 0, 1 and 2 leave the date unchanged but still
     * relabel and call back.
     */
    private int changeTag=1;//0 表示按天 1表示按周 2表示按月
    /**
     * Always held in yyyy.MM.dd, the pattern passed to every DateUtil call below, whatever
     * dateFormat is.
     */
    private String selectTime;
    private String dateFormat;
    private OnChangeTimeCallback callback;

    /**
     * Selects changeTestTime when true and changeTestTime1 when false in onClick.
     */
    private boolean isCanClick=true;


    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);


        view = LayoutInflater.from(context).inflate(R.layout.date_select_layout, this, true);
        dateTv = (TextView) view.findViewById(R.id.dateTv);

        //yyyy.MM.dd
        selectTime = DateUtil.getNowTime("yyyy.MM.dd");
        dateTv.setText(selectTime);

        leftLayout = (FrameLayout) view.findViewById(R.id.arrowLeftLayout);
        rightLayout = (FrameLayout) view.findViewById(R.id.arrowRightLayout);
        //初始为当前日期，右键不可见
        rightLayout.setVisibility(View.INVISIBLE);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.arrowLeftLayout) {//向左
            if(isCanClick){
                changeTestTime(-1);
            }else{
                changeTestTime1(-1);
            }

        } else if (v.getId() == R.id.arrowRightLayout) {//向右
            if(isCanClick){
                changeTestTime(1);

            }else{
                changeTestTime1(1);
            }

        }
    }
    /**
     * Changes only the label; selectTime and the arrow state stay as they were, so the next step
     * starts from selectTime, not from this text.
     */
    public void setDateStr(String dateStr){
        dateTv.setText(dateStr);
    }


    /**
     * Sets the step mode and the listener together; callback may be null, in which case steps
     * still update the label but report nothing.
     */
    public void setCallback(int changeTag, OnChangeTimeCallback callback) {
        this.changeTag = changeTag;
        this.callback = callback;
    }

    public void setChangeTag(int changeTag) {
        this.changeTag = changeTag;
    }

    /**
     * Relabels the current date in the new pattern right away; a null or empty pattern keeps the
     * current label, and later steps show the raw yyyy.MM.dd string.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        if(!TextUtils.isEmpty(dateFormat)){
            //如果不为空：初始化按给定日期展示,否则按默认日期展示
            String showTime = DateUtil.changeTime2("yyyy.MM.dd", dateFormat, selectTime);
            dateTv.setText(showTime);
        }

    }

    /**
     * flag is -1 for back and 1 for forward. Day mode moves 1 day, week mode 7 days and month mode
     * 1 month. The right arrow is hidden when the new position is the current day, the current
     * week (compared by first day of week) or the current month in month mode.
     */
    private void changeTestTime(int flag) {
        switch (changeTag) {
            case 0://表示按天
                selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "dd", flag);
                if (selectTime.equalsIgnoreCase(DateUtil.convertDateToString("yyyy.MM.dd", new Date()))) {
                    rightLayout.setVisibility(View.INVISIBLE);
                } else {
                    rightLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1://表示按周
                // Because the week check compares first days of weeks, stepping back one week and
                // forward again lands inside the current week and hides the arrow even if the day
                // differs from today.
                selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "dd", flag * 7);
                String startWeekDay = DateUtil.getFirstDayOfWeek("yyyy.MM.dd", selectTime);
                if (startWeekDay.equalsIgnoreCase(DateUtil.convertDateToString("yyyy.MM.dd", DateUtil.getFirstDayOfWeek(new Date())))) {
                    rightLayout.setVisibility(View.INVISIBLE);

                } else {

                    rightLayout.setVisibility(View.VISIBLE);

                }
                break;
            case 2://表示按月
                selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "MM", flag);
                // Only the yyyy.MM part is compared, so any day in the current month counts as
                // current.
                if (DateUtil.changeTime("yyyy.MM.dd", "yyyy.MM", selectTime).equalsIgnoreCase(DateUtil.convertDateToString("yyyy.MM", new Date()))) {
                    rightLayout.setVisibility(View.INVISIBLE);

                } else {

                    rightLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }
        // The label uses dateFormat when it is set, but the callback below always receives the
        // yyyy.MM.dd value.
        String showTime ="";
        if(!TextUtils.isEmpty(dateFormat)){
            showTime = DateUtil.changeTime2("yyyy.MM.dd", dateFormat, selectTime);
            dateTv.setText(showTime);
        }else{
            showTime = selectTime;
            dateTv.setText(showTime);
        }

        if (callback != null) {

            callback.callback(selectTime);
        }
    }
    /**
     * Leaves selectTime, the label and the arrows untouched; the listener gets only -1 or 1, and
     * any date change is up to it.
     */
    private void changeTestTime1(int flag) {


        if (callback != null) {
            callback.callback1(flag);
        }
    }
    public void setIsCanClick(boolean canClick){
        this.isCanClick=canClick;
    }

    /**
     * callback receives the new date as yyyy.MM.dd after an internal step; callback1 receives only
     * the direction (-1 back, 1 forward) when clicks are not handled internally.
     */
    public interface OnChangeTimeCallback {
        public void callback(String selectTime);

        public void callback1(int flag);


    }



    /**
     * Pager paging always steps the date internally, whatever isCanClick is.
     */
    @Override
    public void next() {
        changeTestTime(1);
    }

    @Override
    public void pre() {

        changeTestTime(-1);
    }
}
