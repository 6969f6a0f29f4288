/*
 * Declares the contract between the car screen and its helpers: View receives the list to display,
 * Model starts a network load tied to an activity, and Presenter triggers loads and filters a
 * given full list by keyword, answering through View.
 */
package com.weltezo.health.ui.p1.activity.car;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.Models;
import com.weltezo.health.entity.Series;

import java.util.List;

public interface CarContract {
    interface View extends BaseView {
        void updateCarSeriesList(List<Series> series);
        void updateCarModelList(List<Models> list);
    }

    interface Model extends BaseModel {
        void getCarSeries(SimpleBaseActivity activity);
        void getModels(SimpleBaseActivity activity, String detailId);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        abstract void getCarSeries();
        abstract void getModels(String detailId);
        /**
         * originalData is the unfiltered list to search, and etstring is the keyword.
         */
        abstract void searchCarSeries(List<Series> originalData, String etstring);
        abstract void searchCarModels(List<Models> originalData, String etstring);
    }
}
