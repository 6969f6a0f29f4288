/*
 * Declares the three roles of the sport screen: the View that redraws after data arrives, the
 * Presenter that handles its requests and clicks, and the Model that loads daily data from the
 * server or the local database for a device type and a yyyy-MM-dd date.
 */
package com.weltezo.health.ui.activity.sport;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.ringProgressbar.LoopRingProgressBar;

/**
 * 运动协议
 */
public interface SportContract {

    interface View extends BaseView {

        void updateSportData();
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void getSportDataFromService(int deviceType, String date);

        public abstract void doClick(int id, int actualStep);

        public abstract void getViewLocation(LoopRingProgressBar loopProgressBar, CircleImageView mShareBtn);

        public abstract void getSportDataFromDataBase(int deviceType, String date);

        public abstract void setProgressBarLocationListener(LoopRingProgressBar loopProgressBar);
    }

    interface Model extends BaseModel {

        /**
         * SportModel answers both loads by posting EventBus events, not by return value.
         */
        void getSportDataFromService(SimpleBaseActivity activity, int deviceType, String date);

        void getSportDataFromDataBase(SimpleBaseActivity activity, int deviceType, String date);
    }
}
