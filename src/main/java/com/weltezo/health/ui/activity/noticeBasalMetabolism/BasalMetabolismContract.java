/*
 * Declares the roles for the basal metabolism screen: an empty Model, a View that redraws with an
 * integer basal metabolism value, and an abstract Presenter whose four entry points the screen
 * calls.
 */
package com.weltezo.health.ui.activity.noticeBasalMetabolism;

import android.content.Intent;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.ui.activity.noticeHeartRate.HRNoticeContract;

public interface BasalMetabolismContract {
    interface Model extends BaseModel {

    }

    interface View extends BaseView {
        void refreshView(int basalMetabolism);//刷新显示基础代谢
    }

    abstract class Presenter extends BasePresenter<HRNoticeContract.Model, HRNoticeContract.View> {
        public abstract void initData();//数据初始化方法

        public abstract void onReceive(Intent intent);//广播监听入口方法

        public abstract void selectBasalMetabolismValue();//弹出筛选框

        public abstract void connectDevice();//连接设备
    }
}
