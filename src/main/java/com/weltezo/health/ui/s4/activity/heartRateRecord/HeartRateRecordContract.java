/*
 * Declares the roles of the record list screen: the model syncs records from the server and reads
 * stored ones, the view shows a list of DynamicHeartRate, and the presenter chooses between a
 * network sync and a local read.
 */
package com.weltezo.health.ui.s4.activity.heartRateRecord;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;

import java.util.ArrayList;

public interface HeartRateRecordContract {

    interface Model extends BaseModel {
        void updateHeartRateData(SimpleBaseActivity activity);
        void getLocalDynamicHeartRateRecord(SimpleBaseActivity activity);
    }

    interface View extends BaseView {
        void updateHeartRateView(ArrayList<DynamicHeartRate> data);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getDynamicHeartRateRecord();
        public abstract void getLocalDynamicHeartRateRecord();
    }
}
