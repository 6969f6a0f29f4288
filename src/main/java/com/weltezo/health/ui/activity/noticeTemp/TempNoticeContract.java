/*
 * MVP contract for the temperature-alert screen: the view offers a re-query and a refresh
 * callback, and the presenter declares the five operations the activity drives. Each operation
 * receives the BLE manager from the view rather than holding its own.
 */
package com.weltezo.health.ui.activity.noticeTemp;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;

public interface TempNoticeContract {

    /**
     * queryData is called back by the presenter when it needs a fresh record, and refreshView
     * takes a strRes of 0 for a silent refresh.
     */
    interface View extends BaseView {
        /**
         * 连接上蓝牙服务，查询数据
         */
        void queryData();

        /**
         * 刷新View
         *
         * @param temp
         * @param strRes
         */
        void refreshView(int temp, @StringRes int strRes);

    }

    /**
     * Bound to Model and View through BasePresenter.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * 查询用户设置信息
         */
        public abstract void queryUserSet();

        /**
         * 连接蓝牙服务，不同状态的处理
         *
         * @param manager
         * @param device
         */
        public abstract void connectDevice(BleServiceManager manager, Device device);

        /**
         * 广播的接受者
         *
         * @param manager
         * @param intent
         */
        public abstract void onReceive(BleServiceManager manager, Intent intent);

        /**
         * 温度选择
         *
         * @param manager
         */
        public abstract void selectTempVaule(BleServiceManager manager);

        /**
         * 开启体温提醒
         *
         * @param isOn
         * @param manager
         */
        public abstract void openTempNotice(boolean isOn, BleServiceManager manager);

    }

    /**
     * Has no members; the presenter keeps all of its own state.
     */
    interface Model extends BaseModel {
    }
}
