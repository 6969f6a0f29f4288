/*
 * MVP contract for the environment screen. The view shows loading state, weather and almanac data.
 * The model finds the user's location or reads cached weather and reports through an
 * EnvironmentPresenter.OnWeatherListener, and the presenter drives both.
 */
package com.weltezo.health.ui.activity.environment;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.utils.almanac.Huangli;

public interface EnvironmentContract {


    interface View extends BaseView {
        void ShowLoadingDialog();

        void DismissLoaDialog();

        void upDateWeatherView(WeatherBase weatherBase);

        void upDateAlmanac(Huangli huangli);
    }

    interface Model extends BaseModel {

        /**
         * Returns nothing; the result comes later through the listener once location and the
         * network fetch have finished.
         */
        void getUserLocation(SimpleBaseActivity activity, EnvironmentPresenter.OnWeatherListener listener);

        void getWeatherDataFromLocal(EnvironmentPresenter.OnWeatherListener listener);
    }

    abstract class Presenter extends BasePresenter<Model, EnvironmentContract.View> {

        public abstract void ShowOpenLocationServiceDialog();

        public abstract void getWeatherData(SimpleBaseActivity activity);

        //更新黄历
        public abstract void upDateAlmanacData();
    }
}
