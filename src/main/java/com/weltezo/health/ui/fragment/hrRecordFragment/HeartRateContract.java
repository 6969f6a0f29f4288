/*
 * Declares the model, view and presenter roles for the heart-rate record screens. The presenter's
 * three loaders take start and end bounds, and the model's matching methods also take the activity
 * used as context and event source.
 */
package com.weltezo.health.ui.fragment.hrRecordFragment;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface HeartRateContract {

    interface Model extends BaseModel {
        /**
         * Fetches from the remote service and stores the records, then loads the given range from
         * the database.
         */
        void getIntegralHeartRateDataFromService(SimpleBaseActivity context,String startTime,String endTime);
        void getIntegralHeartRateDataFromDataBase(SimpleBaseActivity context, String startTime, String endTime);
        void getIntegralHeartRateMonthDataFromDataBase(SimpleBaseActivity context, String startTime, String endTime);
    }

    interface View extends BaseView {
        /**
         * Redraws the screen from data the view has already stored from the last result.
         */
        void updateIntegralHeartRateData();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getIntegralHeartRateDataFromService(String startTime,String endTime);
        public abstract void getIntegralHeartRateDataFromDataBase(String startTime,String endTime);
        public abstract void getIntegralHeartRateMonthDataFromDataBase(String startTime,String endTime);
    }
}
