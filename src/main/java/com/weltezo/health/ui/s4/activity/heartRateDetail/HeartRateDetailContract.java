/*
 * Declares the three roles of the heart-rate detail screen: the model turns a DynamicHeartRate
 * into chart and list data, the view displays it, and the presenter forwards that request and
 * opens the more menu.
 */
package com.weltezo.health.ui.s4.activity.heartRateDetail;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;

public interface HeartRateDetailContract {
    interface Model extends BaseModel {
        void handleHeartRateData(SimpleBaseActivity activity, DynamicHeartRate heartRate);
    }

    interface View extends BaseView {
        void showHeartRateDetailView(HeartRateDetailModel.HeartRateDetail heartRateDetail);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void handleHeartRateData(DynamicHeartRate heartRate);
        public abstract void showMore();
    }
}
