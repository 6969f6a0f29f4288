/*
 * Declares the model, view and presenter roles shared by the week and month screens: the presenter
 * turns a picked date into a day range, the model reads and summarises it, and the view shows
 * labels and chart data.
 */
package com.weltezo.health.ui.s3.fragment.humiture;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

/**
 * 温湿度统计界面的契约类
 */

public interface HumitureStatisticsContract {
    interface Model extends BaseModel {
        /**
         * The startTime and endTime arguments are yyyy-MM-dd days. The result arrives only through
         * the callback, and it never arrives when no rows match.
         */
        void getDataFromDataBase(SimpleBaseActivity activity, String startTime, String endTime, boolean isWeek, HumitureStatisticsPresenter.ResponseCallback callback);
    }

    interface View extends BaseView {
        void updateChartView(int[] temperature, int[] humidity, float[] temperatureValues, int[] humidityValues);

        void updateView(String date1, String date2);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * date is yyyy.MM.dd or empty; isWeek chooses between a week range and a month range.
         */
        abstract void getDataFromDataBase(String date, boolean isWeek);
    }
}
