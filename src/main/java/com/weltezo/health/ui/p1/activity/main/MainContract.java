/*
 * MVP contract for the main screen: the view takes air updates, the presenter handles upload,
 * Bluetooth start-up, broadcasts and stopping the poll, and the model has no members.
 */
package com.weltezo.health.ui.p1.activity.main;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.entity.AQI;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;

public interface MainContract {

    interface Model extends BaseModel {

    }

    interface View extends BaseView {
        /**
         * MainPresenter calls this either with an update time and a null AQI, or with -1 and an
         * AQI reading.
         */
        void updateAirView(int updateTime, AQI aqi);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        abstract void uploadHistory();
        abstract void initBluetooth();
        abstract void onReceive(Context context, Intent intent);
        abstract void stopSendCommand();
    }

}
