/*
 * Defines the heart-rate screen's view, presenter and model roles: the presenter turns clicks and
 * date requests into model calls, and the model's server-fetch and database-read methods take the
 * activity as context along with a method code and a yyyy-MM-dd date.
 */
package com.weltezo.health.ui.g1.activity.heartRateMonitor;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

/**
 * @ClassName: HeartRateG1Contract<br>
 * @Description: 心率契约<br>
 */
public interface HeartRateG1Contract {
    interface View extends BaseView {
        void updateView();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        abstract void doClick(int resId);

        abstract void getDataFromService(int method, String date);

        abstract void getDataFromDataBase(int method, String date);
    }

    interface Model extends BaseModel {
        void getDataFromService(SimpleBaseActivity activity, int method, String date);

        void getDataFromDataBase(SimpleBaseActivity activity, int method, String date);
    }
}
