/*
 * Contracts for the air-data screen: the presenter is asked for data by date string, date type and
 * data type, the model fetches or updates that data for an activity, and the view receives either
 * day or month results.
 */
package com.weltezo.health.ui.p1.fragment.data;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.airView.DayAirData;
import com.weltezo.health.widget.airView.MonthAirData;

public interface DataContract {
    interface Model extends BaseModel {
        void getAirData(SimpleBaseActivity activity, String date, int dateType, int dataType);

        void updateAirData(SimpleBaseActivity activity, String date, String value, int dateType, int dataType);
    }

    interface View extends BaseView {
        void updateDayDataView(DayAirData data);

        void updateMonthDataView(MonthAirData data);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Package-private, so only classes in this package can implement or call it.
         */
        abstract void getAirData(String date, int dateType, int dataType);

    }
}
