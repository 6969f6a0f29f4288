/*
 * Declares the calendar screen's view, presenter and model roles. The presenter wires up the
 * calendar, the month picker and the clicks, and the model computes the period data that the view
 * renders.
 */
package com.weltezo.health.ui.s3.activity.menstrual;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.calendar.LoopMensesCalendarView;
import com.weltezo.health.widget.timePicker.TimePickerView;

/**
 *
 * 经期契约类
 */
public interface MenstrualContract  {

    /**
     * MenstrualModel posts a null Menstrual when it has no period list, and the activity then
     * clears the calendar.
     */
    interface View extends BaseView {


        /**
         * 更新经期页面
         * @param data
         */
        void showMenstrualView(MenstrualModel.Menstrual data);

    }


    /**
     * The presenter receives the widgets so it can attach its own listeners.
     */
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * 获取经期列表
         */
        public abstract void getMenstrualDataList();

        /**
         * 经期循环日历视图监听
         * @param mensesCalendarView
         */
        public abstract void setLoopMensesCalendarViewListener(LoopMensesCalendarView mensesCalendarView);

        /**
         * 时间选择视图监听
         * @param timePickerView
         */
        public abstract void setTimePickerViewListener(TimePickerView timePickerView);

        /**
         * 点击事件监听
         * @param v
         */
        public abstract void setOnClickListener(android.view.View v);

    }

    /**
     * MenstrualModel answers through EventBus with a NetworkEvent2 rather than a return value.
     */
    interface Model extends BaseModel {

        /**
         * 获取经期列表
         * @param activity
         * @param date
         */
        void getMenstrualDataList(SimpleBaseActivity activity, String date);
    }
}
