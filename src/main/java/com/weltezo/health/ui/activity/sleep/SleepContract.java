/*
 * Defines the sleep screen's three parts. The model fetches sleep data from the server or the
 * local database and reports through events. The view only redraws from data already loaded. The
 * presenter, typed on this model and view through BasePresenter, handles the screen's data
 * requests and clicks and measures positions on screen for the help screen.
 */
package com.weltezo.health.ui.activity.sleep;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.ringProgressbar.LoopRingProgressBar;

public interface SleepContract {

    interface Model extends BaseModel{
        void getSleepDataFromService(SimpleBaseActivity context, String date, int deviceType);

        void getSleepDataFromDataBase(SimpleBaseActivity context,String date, int deviceType);
    }

    interface View extends BaseView {

        void updateSleepUI();


    }

    abstract class Presenter extends BasePresenter<Model,View>{
        public abstract void getSleepDataFromService(String date, int deviceType);

        public abstract void getSleepDataFromDataBase(String date, int deviceType);

        public abstract void doClick(int resID);

        public abstract void setLoopProgressBarListener(LoopRingProgressBar ringProgressBar);

        public abstract void setViewLocation(LoopRingProgressBar ringProgressBar, CircleImageView shareView);
    }



}
