/*
 * Declares the model-view-presenter contract for the heart rate alert screen: an empty Model, a
 * View the presenter calls to redraw values and switches, and an abstract Presenter driven by the
 * activity. Every presenter action receives the BLE service manager as an argument instead of
 * holding it.
 */
package com.weltezo.health.ui.activity.noticeHeartRate;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;

public interface HRNoticeContract {

    interface Model extends BaseModel {

    }

    interface View extends BaseView {
        void queryData();

        /**
         * resId is a message to show after the update; HRNoticeActivity treats zero as no message.
         */
        void refreshNoticeView(int highNotice, int lowNotice,
                               @StringRes int resId);

        void refreshIntegralPointSpaceView(final int integralPointSpace,
                                           @StringRes int resId);
    }

    /**
     * Implementations must accept a null manager, because the activity passes whatever it
     * currently holds.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void connectDevice(BleServiceManager mManager,
                                           Device mDevice);

        public abstract void onReceive(BleServiceManager manager, Intent intent);

        public abstract void selectHRNoticeValue(BleServiceManager manager);

        public abstract void selectLowHRNoticeValue(BleServiceManager manager);

        public abstract void selectHRIntegralPointSpace(
                BleServiceManager manager);

        public abstract void queryUserSet();

        public abstract void openHRNotice(boolean isOn, BleServiceManager manager);

        public abstract void openHRIntegralPointNotice(boolean isOn,
                                                       BleServiceManager manager);
    }
}
