/*
 * Ties the heart-rate statistics screen's three roles together. The presenter builds a date list
 * and requests data, and the model queries that range and answers through ResponseCallback. The
 * view shows the period header and the chart.
 */
package com.weltezo.health.ui.g1.fragment.heartRate;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface HeartRateStatisticsContract {

    abstract class Presenter extends BasePresenter<Model, View> {

        abstract void getDataFromDataBase(int deviceID);

        abstract void getSelectedDateList(String selectTime,boolean isWeek);
    }

    interface Model extends BaseModel {
        void getDataFromDataBase(SimpleBaseActivity context,int deviceID,String startTime,String endTime,boolean isWeek,HeartRateStatisticsPresenter.ResponseCallback mCallback);
    }

    interface View extends BaseView {

        void updateView(String dateStr1, String dateStr2);

        void updateChartView(int[] chartData, int MaxValue, int MinValue);
    }

}
