/*
 * Defines the three roles of the live heart-rate screen: View is implemented by
 * DynamicHeartRateActivity, Presenter receives the device and recorded lists from it, and Model
 * turns finished readings into a stored result.
 */
package com.weltezo.health.ui.s4.activity.heartRate;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;

import java.util.ArrayList;

public interface HeartRateContract {

    interface Model extends BaseModel {
        /**
         * heartRateList and measureTimes are parallel; isUpload decides between sending the result
         * to the server and only saving it before the event is posted.
         */
        void handleHeartRateData(SimpleBaseActivity activity, ArrayList<Integer> heartRateList, ArrayList<Long> measureTimes, boolean isUpload);
    }

    interface View extends BaseView {
        //刷新心率值
        void refreshHeartRateView(int anInt);

        //刷新心率View
        void refreshHeartRateView(boolean isRun);

        //刷新播放按钮
        void refreshMeasureBtn(@StringRes int txtRes);

        //停止测量之后，处理测得的心率数据
        void stopHeartRateMeasure();

        //刷新测量状态（正在重连-手环重启-通讯超时-正常）
        void refreshMeasureState(boolean isReConnecting, int curState);

        //开始显示按钮点击动画
        void startAnimation();
    }

    /**
     * Subclasses get the Model and View types through BasePresenter.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void connectDevice(Device mDevice);

        public abstract void onReceive(Intent intent);

        public abstract void startMeasure(Device mDevice);

        /**
         * Both lists are filled together, so entry i of each belongs to the same reading.
         */
        public abstract void handleHeartRateData(ArrayList<Integer> datas, ArrayList<Long> measureTimes);

        public abstract void onBackPressed(ArrayList<Integer> datas);

        public abstract void startMeasureRecordActivity(ArrayList<Integer> datas);
    }
}
