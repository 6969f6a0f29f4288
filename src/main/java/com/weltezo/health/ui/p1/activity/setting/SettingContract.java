package com.weltezo.health.ui.p1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.SoftwareVersion;

public interface SettingContract {

    interface Model extends BaseModel {
        void onCheckUpdate(SimpleBaseActivity mContext);
    }

    interface View extends BaseView {
        void refreshVoiceBroadcastUI(boolean isOn);
    }

    abstract class Presenter extends BasePresenter<Model, SettingContract.View> {

        abstract void onExitLogin();

        abstract void onCheckUpdate();

        abstract void onShowUpgradeDialog(SoftwareVersion softwareVersion);

        /**
         * Throws RemoteException from calls to the BLE service, which the activity's receiver
         * catches.
         */
        public abstract void onReceive(Context context, Intent intent, BleServiceManager manager) throws RemoteException;

        public abstract void connectDevice(Device device, BleServiceManager manager);

        /**
         * Sends the requested voice broadcast state to the device through the given manager.
         */
        public abstract void openVoiceBroadcast(Device device, BleServiceManager manager, boolean isOn);
    }
}
