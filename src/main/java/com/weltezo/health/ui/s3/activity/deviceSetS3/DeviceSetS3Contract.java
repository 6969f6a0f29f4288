/*
 * Contract that pairs the S3 settings screen with its presenter. The view exposes refresh
 * callbacks, queryData and unregisterReceiver, and the presenter handles clicks, saves
 * auto-upload, queries user settings, connects the device, parses BLE broadcasts and sets the date
 * reminder.
 */
package com.weltezo.health.ui.s3.activity.deviceSetS3;

import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.UserSet;

/**
 * 设置界面的契约类
 */

public interface DeviceSetS3Contract {
    interface Model extends BaseModel {
    }

    interface View extends BaseView {
        void unregisterReceiver();

        void queryData();

        void refreshUnitUI();

        void refreshTimeFormatUI();

        void refreshDateReminderUI(boolean state);
    }

    /**
     * Each method that talks to the device takes the BleServiceManager from the view instead of
     * holding its own.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void onClick(android.view.View view, BleServiceManager mManager);

        public abstract void saveAutoUpload(boolean isOn);

        public abstract UserSet queryUserSet();

        public abstract void connectDevice(BleServiceManager mManager, Device mDevice);

        public abstract void onReceive(BleServiceManager mManager, Intent intent);

        public abstract void setDateReminder(boolean isOn, BleServiceManager mManager);
    }
}
