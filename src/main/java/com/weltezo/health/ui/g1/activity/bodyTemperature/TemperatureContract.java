/*
 * Declares the model, view and presenter roles for the skin temperature screen: the presenter
 * exposes server sync, database loading and header-click handling, and passes loading on to the
 * model together with the activity as context.
 */
package com.weltezo.health.ui.g1.activity.bodyTemperature;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface TemperatureContract {

    interface Model extends BaseModel{
        void getDataFromService(SimpleBaseActivity context, int type, String date);
        void getDataFromDataBase(SimpleBaseActivity context, int type, String date);
    }

    interface View extends BaseView {
        void updateView();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        abstract void getDataFromService(int type, String date);
        abstract void getDataFromDataBase(int type, String date);
        abstract void doClick(int resId);
    }

}
