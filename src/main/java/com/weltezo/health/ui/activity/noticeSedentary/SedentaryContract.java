package com.weltezo.health.ui.activity.noticeSedentary;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.Sedentary;

/**
 * Links the presenter, view and model of the sedentary reminder screen.
 */
public interface SedentaryContract {
    /**
     * All calls take the BleServiceManager as the view holds it, which may be null.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * connect to the device
         *
         * @param manager
         * @param device
         */
        public abstract void connectDevice(BleServiceManager manager, Device device);

        /**
         * on receive
         *
         * @param manager
         * @param intent
         */
        public abstract void onReceive(BleServiceManager manager, Intent intent);

        /**
         * open the sedentary for the device
         *
         * @param isOpen
         * @param manager
         */
        public abstract void openSedentary(boolean isOpen, BleServiceManager manager);

        /**
         * select the Duplicate for sedentary of the device
         *
         * @param bleServiceManager
         */
        public abstract void selectDuplicate(BleServiceManager bleServiceManager);

        /**
         * select end time for sedentary of the device
         *
         * @param startTime
         * @param endTime
         * @param manager
         */
        public abstract void selectEndTime(String startTime, String endTime, BleServiceManager manager);

        /**
         * select start time for sedentary of the device
         *
         * @param startTime
         * @param endTime
         * @param manager
         */
        public abstract void selectStartTime(String startTime, String endTime, BleServiceManager manager);
    }

    /**
     * In SedentaryActivity, a strRes of 0 means the refresh shows no toast and keeps the progress
     * dialog open.
     */
    interface View extends BaseView {
        /**
         * query data
         */
        void queryData();

        /**
         * refresh SwitchUI
         *
         * @param isOpen
         * @param strRes
         */
        void refreshSwitchUI(boolean isOpen, @StringRes int strRes);

        /**
         * refresh UI
         *
         * @param sedentary
         * @param strRes
         */
        void refreshUI(Sedentary sedentary, @StringRes int strRes);
    }

    /**
     * Declares no operations. The presenter talks to the device through BleServiceManager.
     */
    interface Model extends BaseModel {

    }
}
