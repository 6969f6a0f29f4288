/*
 * Declares the push-setting screen's MVP roles: a model that loads and saves per-type states over
 * the network, a view that receives a state list, and a presenter exposing default loading,
 * fetching and two save entry points.
 */
package com.weltezo.health.ui.activity.messageSet;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthPushMessageState;

import java.util.List;

public interface MessageSettingContract {

    interface Model extends BaseModel {
        void saveMessagePushState(SimpleBaseActivity context,List<HealthPushMessageState> messageStateList);
        void getMessagePushState(SimpleBaseActivity context);
    }

    interface View extends BaseView {
        void updateMessagePushState(List<HealthPushMessageState> data);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void saveMessagePushState(List<HealthPushMessageState> messageStateList);
        /**
         * Sets one entry's flag from isTurn, then delegates to the single-list overload, which
         * performs the network check and the save.
         */
        public abstract void saveMessagePushState(List<HealthPushMessageState> messageStateList,HealthPushMessageState healthPushMessageState,boolean isTurn);
        /**
         * Supplies the local default states with no network call.
         */
        public abstract void geDefaultMessagePushState();
        public abstract void getMessagePushState();
    }
}
