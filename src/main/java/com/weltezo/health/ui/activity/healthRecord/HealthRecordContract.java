/*
 * Declares the three roles of the health-record screen. The presenter chooses between the model's
 * server and database loaders. The model reports results by posting events rather than by calling
 * View.
 */
package com.weltezo.health.ui.activity.healthRecord;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

/**
 * Description:健康记录 历史的记录部分
 */

public interface HealthRecordContract {

    /**
     * Both loaders take the activity as context and return nothing, so results come back
     * asynchronously.
     */
    interface Model extends BaseModel {

        /**
         * 从服务器获取 心率、血压记录数据列表
         */
        public void getHeartRateANBRecordFromService(SimpleBaseActivity context);

        /**
         * 从本地数据库中获取 心率、血压记录数据
         */
        public void getHeartRateANBRecordFromDataBase(SimpleBaseActivity context);
    }

    interface View extends BaseView {

        /**
         * 更新 心率、血压记录数据列表  界面
         */
        public void updateRecordList();

    }

    /**
     * Its single no-argument fetch is implemented by RecordPresenter, which uses the stored
     * context and view.
     */
    abstract static class Presenter extends BasePresenter<Model, View> {

        /**
         * 从服务器获取数据
         */
        public abstract void getHeartRateANBRecordFromService();
    }
}
