/*
 * Ties the temperature statistics screens together. The week and month fragments implement View,
 * TemperatureStatisticsModel implements Model, and TemperatureStatisticsPresenter extends
 * Presenter.
 */
package com.weltezo.health.ui.g1.fragment.bodyTemperature;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface TemperatureStatisticsContract {


    interface View extends BaseView {
        void updateView(String selectDate, String belongDate);

        void updateChartView(int[] newValues, float maxValue, float minValue);
    }

    interface Model extends BaseModel {
        /**
         * The result is delivered through the presenter's ResponseCallback rather than returned.
         */
        void getDataFromDataBase(SimpleBaseActivity mContext, int deviceType, String startDate, String endDate, boolean isWeek, TemperatureStatisticsPresenter.ResponseCallback responseCallback);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The presenter keeps the list, so this must be called before getDataFromDataBase.
         */
        abstract void getSelectedDateList(String curDate, boolean isWeek);
        abstract void getDataFromDataBase(int deviceType);


    }
}
