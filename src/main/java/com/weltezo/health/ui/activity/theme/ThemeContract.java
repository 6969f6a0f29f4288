/*
 * Binds the theme screen's view, empty model and presenter; the presenter receives the BLE service
 * manager on each call rather than holding it.
 */
package com.weltezo.health.ui.activity.theme;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;

public interface ThemeContract {

    interface View extends BaseView {
        void queryData();

        /**
         * Passing 0 as strRes updates the selection without showing a message.
         */
        void refreshView(int theme, @StringRes int strRes);
    }

    interface Model extends BaseModel {

    }


    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void connectDevice(BleServiceManager manager, Device device);

        public abstract void onReceive(BleServiceManager manager, Intent intent);

        public abstract void selectTheme(int select, BleServiceManager manager);
    }
}
