/*
 * Declares the MVP roles for a health message list of one message type. The model queries and
 * deletes locally stored messages and uploads ignore states. The view refreshes its list, empty
 * state and select-all label. The presenter handles loading, item selection for bulk deletion,
 * single deletion and ignoring.
 */
package com.weltezo.health.ui.fragment.message;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;

import java.util.List;

/**
 * 健康推送消息(资讯)的MVP架构
 */
public interface HealthMessageContract {
    /**
     * 查询、删除本地message_item，上传消息忽略状态
     */
    interface Model extends BaseModel {
        List<HealthPushMessage> queryHealthMessages(SimpleBaseActivity context, int dataType);

        void deleteHealthMessages(SimpleBaseActivity context, List<HealthPushMessage> deleteMessages);

        void deleteHealthMessage(SimpleBaseActivity context, HealthPushMessage message);

        void ignoreHealthMessage(SimpleBaseActivity context, MessagePushStateBody stateBody);
    }

    /**
     * 显示，更新通知适配器(adapter)
     */
    interface View extends BaseView {
        void updateHealthMessageView(List<HealthPushMessage> healthPushMessages);

        void notifyMessageDataSetChanged();

        /**
         * The flag says whether every message is now selected; the fragment flips its own
         * select-all flag in response.
         */
        void changeSelectAllStatus(boolean isSelectAll);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void updateHealthMessage(int messageType);

        public abstract void ignoreMessages(android.view.View view, HealthPushMessage messageObject);

        /**
         * Gives the presenter the list the view shows, so the presenter's selection changes and
         * removals appear after a notify.
         */
        public abstract void bindMessageData(List<HealthPushMessage> messageList);

        public abstract void messageItemClick(List<HealthPushMessage> list, int position);

        public abstract void selectAllMessage(boolean isSelectAll);

        public abstract void deleteSelectedMessages();

        public abstract void deleteMessage(HealthPushMessage message);

        public abstract void cancelEditing();
    }
}
