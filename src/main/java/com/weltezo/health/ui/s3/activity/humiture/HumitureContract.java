/*
 * Declares the three roles of the temperature and humidity screen: the presenter takes a date
 * string from the view and passes it, with an activity, to the model, whose results reach the view
 * as HumitureData through updateHumitureView.
 */
package com.weltezo.health.ui.s3.activity.humiture;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface HumitureContract {

    interface View extends BaseView {
        void updateHumitureView(HumitureModel.HumitureData humitureData);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void updateHumitureData(String time);

        public abstract void loadLocalHumitureData(String time);

        public abstract void setOnClickListener(android.view.View view);
    }

    interface Model extends BaseModel {
        void updateHumitureData(SimpleBaseActivity activity, String time);

        void loadLocalHumitureData(SimpleBaseActivity activity, String time);
    }
}
