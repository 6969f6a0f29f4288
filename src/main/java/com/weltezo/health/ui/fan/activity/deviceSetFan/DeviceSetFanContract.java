/*
 * MVP contract for the device settings screen. The View methods let the presenter refresh switches
 * and labels and ask the activity to reconnect or drop its receiver. The Presenter's abstract
 * methods are the activity's entry points, and the BLE manager is passed into each call instead of
 * being held by the presenter. Model adds nothing to BaseModel.
 */
package com.weltezo.health.ui.fan.activity.deviceSetFan;

import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.UserSet;

public interface DeviceSetFanContract {
    interface Model extends BaseModel{


    }
    interface View extends BaseView{


        void queryData();

        void unregisterReceiver();

        void refreshUnitUI();

        void refreshTimeFormatUI();

        void refreshCallUI(boolean isOn);

        void refreshPushUI(boolean isOn);

        void refreshSMSUI(boolean isOn);

    }

    abstract class Presenter extends BasePresenter<Model, View>{

        /**
         * Called only after the activity has confirmed that a manager, a device and BLE are
         * available.
         */
        public abstract void onClick(android.view.View v, BleServiceManager mManager);
        public abstract void connectDevice(BleServiceManager mManager, Device mDevice);
        public abstract void onReceive(BleServiceManager mManager, Intent intent);
        public abstract void isNotificationMonitorEnabled();
        public abstract void saveSMSNotice(boolean isEnable);//短信
        public abstract void savePushNotice(boolean isEnable);
        /**
         * Returns the stored settings, although the activity ignores the returned value.
         */
        public abstract UserSet queryUserSet();
        public abstract void saveCallNotic( boolean isChecked);
        public abstract void saveAutoUpload(boolean isChecked);
    }
}
