/*
 * MVP contract for the device screen, grouping the view callbacks, the two network operations of
 * the model and the abstract presenter the screen drives. The presenter takes the BLE service
 * manager as a parameter instead of holding it, and receives the screen's broadcasts through
 * onReceive.
 */
package com.weltezo.health.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;

import java.util.LinkedList;

public interface MyDeviceContract {
    interface View extends BaseView{

        void disconnected();

        void refreshUI(Device device);

        void refreshBatteryUI(int charging, int level);

        void refreshVersionUI(boolean flashRow, String version);

        void showFlashRowUpgradeDialog(int progress);

        void dismissFlashRowUpgradeDialog(boolean updateComplete);
    }

    interface Model extends BaseModel {

        /**
         * The result is posted as a NetworkEvent2 for the screen's onUnBindResult.
         */
        void unBindDevice(SimpleBaseActivity activity, final Device device);

        /**
         * The result is posted as a NetworkEvent3 that carries the requesting activity.
         */
        void downloadFirmware(SimpleBaseActivity activity);
    }

    abstract class Presenter extends BasePresenter<MyDeviceContract.Model, MyDeviceContract.View> {

        public abstract Device initDevice();

        public abstract void bindDevice(Device device);

        public abstract void upgradeFlashRow(BleServiceManager manager);

        public abstract void upgradeFlashRowSelect(final BleServiceManager manager);

        public abstract boolean checkUpgradeStatus();

        public abstract LinkedList<String> getConnCommands();

        /**
         * Called for every broadcast the screen's receiver gets; a RemoteException makes the
         * screen close its spinner.
         */
        public abstract void onReceive(Context context, Intent intent, BleServiceManager manager) throws RemoteException;

        public abstract void connectDevice(Device device, BleServiceManager manager);
    }
}
