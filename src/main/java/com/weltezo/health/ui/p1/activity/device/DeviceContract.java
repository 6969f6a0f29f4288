/*
 * Defines the three roles of the device screen: the view shows a device or its disconnected state,
 * the model unbinds on the server, and the presenter loads, connects, binds or unbinds, and
 * interprets service broadcasts.
 */
package com.weltezo.health.ui.p1.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;

public interface DeviceContract {

    interface View extends BaseView {

        void refreshUI(Device device);

        void refreshUIForDisconnected();
    }

    interface Model extends BaseModel {

        void unBindDevice(SimpleBaseActivity activity,Device device);
    }

    abstract class Presenter extends BasePresenter<Model,View> {

        public abstract Device initDevice();

        public abstract void connectDevice(Device device, BleServiceManager manager);

        public abstract void bindDevice(Device device);

        /**
         * Called from the activity's receiver for each registered action; a RemoteException from
         * the service goes back to that receiver, which dismisses progress.
         */
        public abstract void onReceive(Context context, Intent intent, BleServiceManager manager) throws RemoteException;
    }
}
