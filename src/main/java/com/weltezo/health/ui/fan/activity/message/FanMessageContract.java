/*
 * Declares the fan message screen's MVP roles. The model fetches, deletes and reports ignored
 * messages using an activity context. The view refreshes its list after a deletion, and the
 * presenter joins the two for loading, ignoring and deleting.
 */
package com.weltezo.health.ui.fan.activity.message;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;

/**
 * 风扇健康推送消息的MVP架构
 */
public interface FanMessageContract {

    interface Model extends BaseModel {
        void updateMessage(SimpleBaseActivity context);

        void ignoreHealthMessage(SimpleBaseActivity context, MessagePushStateBody stateBody);

        void deleteMessage(SimpleBaseActivity context, HealthPushMessage message);
    }

    interface View extends BaseView {
        void refreshForDeleteMessage(HealthPushMessage message);   // 删除消息后刷新列表
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void updateMessage();
        /**
         * The view argument is passed to the feedback popup as the place to show it.
         */
        public abstract void ignoreMessages(android.view.View view, HealthPushMessage message);
        public abstract void deleteMessage(HealthPushMessage message);
    }
}
