/*
 * Ties the main screen's three parts together: the View receives results, the Presenter takes user
 * actions and device broadcasts and decides what to send or show, and the Model carries out wallet
 * binding and health message loading for the Presenter. MainPresenter and MainModel in this
 * package implement the Presenter and Model sides.
 */
package com.weltezo.health.ui.activity.main;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.weather.WeatherBase;

public interface MainContract {
    /**
     * Implemented by the screen; beyond BaseView it must be able to drop its broadcast
     * registration and show weather parsed by the presenter.
     */
    interface View extends BaseView {
        /**
         * 注销广播
         */
        void unregisterReceiver();

        /**
         * 更新天气
         *
         * @param weatherBase 实体类
         */
        void upDateWeather(WeatherBase weatherBase);
    }

    /**
     * An abstract class rather than an interface so it can extend BasePresenter typed with this
     * contract's Model and View, which is where MainPresenter gets the mView, mModel and mContext
     * fields it uses.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * back 事件处理
         */
        public abstract void onBackPressed();

        /**
         * 连接设备
         *
         * @param currentDevice  当前连接的 Device
         * @param bleServiceMgr bleServiceMgr
         */
        public abstract void connectDevice(Device currentDevice, BleServiceManager bleServiceMgr);

        /**
         * 广播数据处理
         *
         * @param context    context
         * @param intent     intent
         * @param bleService bleService
         */
        public abstract void onReceive(Context context, Intent intent, BleServiceManager bleService);

        /**
         * 开启了自动同步数据且用户是登录状态时，上传蓝牙数据
         */
        public abstract void uploadBleData();

        /**
         * 上传数据的弹框
         */
        public abstract void showUploadDataDialog();

        /**
         * 获取天气信息
         */
        public abstract void getWeatherData();

        /**
         * 绑定钱包
         */
        public abstract void showBindWalletDialog();

        /**
         * 绑定钱包
         */
        public abstract void bindWallet(String walletAddr);

        /**
         * 获取健康消息
         */
        public abstract void getMessageData();

        /**
         * Reads the current account's user from the local database; MainPresenter keeps the result
         * for later device commands, so it must run before the connection sequence starts.
         */
        public abstract User queryUser();
    }

    interface Model extends BaseModel {
        /**
         * 绑定钱包
         */
        void bindWallet(SimpleBaseActivity context, String walletAddress);

        /**
         * 获取健康消息
         */
        void getMessageData(SimpleBaseActivity context);
    }
}
