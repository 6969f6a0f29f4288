/*
 * Contract tying the step reminder screen to its presenter: the view can be asked to reload data
 * or redraw the target and switch, and the presenter handles loading, broadcasts, toggling and
 * picking a value.
 */
package com.weltezo.health.ui.activity.noticeStep;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.data.Device;

public interface StepNoticeContract {
    interface View extends BaseView {
        void queryData();

        /**
         * A msgRes of 0 redraws without a message.
         */
        void refreshUI(int stepTarget, boolean isNotice, @StringRes int msgRes);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void queryUserSet();

        public abstract void connectDevice(BleServiceManager mManager, Device mDevice);

        public abstract void onReceive(BleServiceManager manager, Intent intent);

        public abstract void openStepNotice(boolean b, BleServiceManager manager);

        public abstract void selectStepNoticeValue(BleServiceManager mManager);
    }
}
