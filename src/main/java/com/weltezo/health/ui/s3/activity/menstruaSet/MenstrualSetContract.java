/*
 * Ties the period settings screen, its presenter and its model together under one contract.
 */
package com.weltezo.health.ui.s3.activity.menstruaSet;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;

/**
 *  经期设置契约类
 *
 */
public interface MenstrualSetContract {

    interface View extends BaseView {

    }
    /**
     * The presenter is given the widgets themselves and reads the switch states and the cycle
     * value from them.
     */
    abstract class Presenter extends BasePresenter<Model,View> {

        /**
         * 用户信息保存
         * @param selectDate
         * @param starSwitch
         * @param endSwitch
         * @param cycleSelect
         * @param startDate
         * @param endDate
         */
        public abstract void saveUserMenstrualSet(String selectDate, ShSwitchView starSwitch, ShSwitchView endSwitch, SimpleGroupView cycleSelect, String startDate, String endDate);

    }

    /**
     * In MenstrualSetModel the update runs on a worker thread and reports its outcome through
     * EventBus instead of a return value.
     */
    interface Model extends BaseModel {

        /**
         * 更新用户个人信息
         * @param activity
         * @param user
         */
        void updateUserInfo(SimpleBaseActivity activity, User user);
    }
}
