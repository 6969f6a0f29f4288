/*
 * Defines the alarm screen's contract. The view lets the presenter refresh the whole list or one
 * clock, restore switch states and clear the lists. The presenter connects to the device, handles
 * BLE broadcasts and sends set commands, each call taking the BLE manager from the view.
 */
package com.weltezo.health.ui.g1.activity.alarmClockG1;

import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.data.Device;

import java.util.ArrayList;

public interface AlarmClockG1Contract {

    interface Model extends BaseModel {

     }

    interface View extends BaseView {
        //刷新整个列表
        void refreshListUI(ArrayList<AlarmClock> listData);
        //刷新单条闹钟数据
        void refreshUI(AlarmClock data, boolean isSet);
        //刷新闹钟数据，主要是恢复button的状态
        void setError();

        /**
         * In the shown view, tag 0 clears and queries again, while -1 only clears.
         */
        void clearAlarmclock(int tag);

        void back();
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void connectDevice(BleServiceManager mManager,Device mDevice);

        public abstract void onReceive(BleServiceManager mManager,Intent intent);

        public abstract void setAlarmClock(BleServiceManager mManager,AlarmClock alarmClock);

    }
}
