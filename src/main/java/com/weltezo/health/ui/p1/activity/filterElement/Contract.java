/*
 * Declares the three roles of a screen that tracks a device's filter element: the view, the model
 * and the presenter. The presenter works the BLE manager for queries and resets on the device, and
 * asks the model to do the matching server calls. Results come back to the view through the two
 * refresh methods.
 */
package com.weltezo.health.ui.p1.activity.filterElement;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;

public interface Contract {

    interface View extends BaseView {
        void refreshUI(int usedTime);

        void refreshLastFilterElementReplaceTimeUI(int time);
    }

    interface Model extends BaseModel {
        void queryFilterElementLastResetTime(SimpleBaseActivity context, String deviceMacAddr);

        void resetFilterCoreDataForService(
                SimpleBaseActivity context,
                String deviceMacAddr);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void connectDevice(Device device, BleServiceManager manager);

        /**
         * Gets each broadcast the screen listens for. The manager and device are passed on every
         * call, so an implementation does not need to keep either one.
         */
        public abstract void onReceive(
                Context context,
                Intent intent,
                BleServiceManager manager,
                Device device) throws RemoteException;

        public abstract void queryFilterElementLastResetTime(Device device);

        public abstract void resetFilterCoreDataForDevice(
                Device device,
                BleServiceManager manager);

        /**
         * Server-side counterpart of the device reset. The presenter calls it only after the
         * device reports that its own reset succeeded.
         */
        public abstract void resetFilterCoreDataForService(Device device);
    }
}
