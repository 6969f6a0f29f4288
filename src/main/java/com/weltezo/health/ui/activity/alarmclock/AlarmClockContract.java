/*
 * Connects the alarm clock screen to its presenter. The presenter receives the BLE manager with
 * each call, sends commands or interprets broadcasts, and reports back only through the View
 * methods. Model adds nothing to BaseModel.
 */
package com.weltezo.health.ui.activity.alarmclock;

import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.data.Device;

import java.util.ArrayList;

public interface AlarmClockContract {
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * isM is the medicine-mode flag the activity passes on.
         */
        public abstract void onReceive(BleServiceManager manager, Intent intent, boolean isM);

        public abstract void setAlarmClock(BleServiceManager manager, AlarmClock alarmClock);

        public abstract void setAlarmClockRemark(BleServiceManager manager, int num, String remark);

        public abstract void connectDevice(BleServiceManager manager, Device mDevice, boolean isM);
    }

    interface Model extends BaseModel {
    }

    interface View extends BaseView {

        void refreshListUI(ArrayList<AlarmClock> alarmClocks);

        void refreshUI(AlarmClock alarmClock, boolean isSet);

        void refreshRemarkUI(boolean result, String remark);

        void setError();

        void back();

        /**
         * The activity treats 0 as clear and reload, and -1 as clear only.
         */
        void clearAlarmclock(int ii);
    }
}
