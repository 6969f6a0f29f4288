/*
 * Defines the view, presenter and empty model roles for the G1 settings screen. The activity
 * implements View and is called back to refresh rows or drop its receiver. The presenter receives
 * the BLE manager with each call instead of keeping its own.
 */
package com.weltezo.health.ui.g1.activity.deviceSetG1;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;

public interface DeviceSetG1Contract {
    interface Model extends BaseModel{

    }

    interface View extends BaseView{
        void queryData();

        /**
         * An errorMsg of 0 means a plain refresh; any other value is shown as a toast after the
         * refresh.
         */
        void refreshPhoneNoticeUI(@StringRes int errorMsg);

        void refreshTimeFormatUI();

        void refreshUnitUI();

        void unregisterReceiver();
    }



    abstract class Presenter extends BasePresenter<Model,View>{

        /** 连接设备 */
        public abstract void connectDevice(BleServiceManager mService, Device device);

        public abstract void queryUserSet();

        public abstract void onReceive(BleServiceManager mService, Intent intent);

        public abstract void saveAutoUpload(boolean isOn);

        public abstract void savePhoneNotice(BleServiceManager mService, Device device, boolean isOn);

        public abstract void onClick(android.view.View v, BleServiceManager mService);
    }
}
