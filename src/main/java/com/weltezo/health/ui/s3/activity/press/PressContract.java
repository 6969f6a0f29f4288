/*
 * Declares the view, model and presenter roles for the air pressure screen: the view draws one
 * day's PressData, the model either syncs from the server or reads the local database for a day,
 * and the presenter forwards clicks and those two requests.
 */
package com.weltezo.health.ui.s3.activity.press;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface PressContract {

    interface View extends BaseView {

        void updatePressView(PressModel.PressData pressData);
    }

    interface Model extends BaseModel {

        void updatePressData(final SimpleBaseActivity activity, final String time);

        void loadLocalPressData(final SimpleBaseActivity activity, final String time);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void setOnClickListener(android.view.View view);

        public abstract void updatePressData(String selectTime);

        public abstract void loadLocalPressData(String selectTime);
    }

}
