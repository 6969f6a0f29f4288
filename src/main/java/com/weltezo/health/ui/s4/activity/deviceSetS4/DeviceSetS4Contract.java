/*
 * Ties the device-settings screen together. The View declares the callbacks the presenter uses to
 * refresh rows, unregister the receiver or re-run queryData, and the Model adds nothing to
 * BaseModel. The abstract Presenter declares the device operations, most of which take the BLE
 * manager from the caller on each call instead of holding one.
 */
package com.weltezo.health.ui.s4.activity.deviceSetS4;

import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.UserSet;

/**
 * 设置页面
 */
public interface DeviceSetS4Contract {
    /**
     * DeviceSetS4Activity implements each of these methods. refreshDateReminderUI receives the
     * switch state to show, while refreshPhoneNoticeUI reads its state from stored account
     * settings.
     */
    public interface View extends BaseView {
        public void unregisterReceiver();

        public void queryData();

        public void refreshUnitUI();

        public void refreshTimeFormatUI();

        public void refreshDateReminderUI(boolean isOn);

        public void refreshPhoneNoticeUI();
    }

    /**
     * Declares no members, so an implementation only has to satisfy BaseModel.
     */
    public interface Model extends BaseModel {

    }

    /**
     * Its type parameters bind any subclass to this contract's Model and View; five of its seven
     * operations take the manager as a parameter.
     */
    public abstract static class Presenter extends BasePresenter<Model, View> {

        /**
         * 连接设备
         *
         * @param manager
         * @param device
         */
        public abstract void connectDevice(BleServiceManager manager, Device device);

        /**
         * 点击事件调用
         *
         * @param v
         * @param manager
         */
        public abstract void onClick(android.view.View v, BleServiceManager manager);

        /**
         * Activity绑定广播接收者，广播接收调用
         *
         * @param manager
         * @param intent
         */
        public abstract void onReceive(BleServiceManager manager, Intent intent);

        /**
         * 查询用户配置
         */
        public abstract UserSet queryUserSet();

        /**
         * 保存自动上传开关
         *
         * @param isOn
         */
        public abstract void saveAutoUpload(boolean isOn);

        /**
         * 设置日期提醒
         *
         * @param isOn
         * @param manager
         */
        public abstract void setDateReminder(boolean isOn, BleServiceManager manager);

        /**
         * 设置来电提醒
         *
         * @param isOn
         * @param manager
         */
        public abstract void setPhoneNotice(boolean isOn, BleServiceManager manager);
    }
}
