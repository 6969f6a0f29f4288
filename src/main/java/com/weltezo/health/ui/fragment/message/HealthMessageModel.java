/*
 * Data access for the health message list. Queries and deletions go to local storage on the
 * caller's thread. Ignore feedback is uploaded to the server on a new background thread.
 */
package com.weltezo.health.ui.fragment.message;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.util.List;

/**
 * 健康消息的数据层
 */
public class HealthMessageModel implements HealthMessageContract.Model {


    /**
     * 查询本地message数据
     *
     * @param context
     * @param dataType
     */
    @Override
    public List<HealthPushMessage> queryHealthMessages(SimpleBaseActivity context, int dataType) {
        // Runs synchronously and returns whatever the local query yields for this type.
        return BraceletSql.getInstance(context).queryHealthMessages(0, 100, dataType);
    }

    /**
     * 删除所有选中的message
     *
     * @param context
     * @param deleteMessages
     */
    @Override
    public void deleteHealthMessages(SimpleBaseActivity context, List<HealthPushMessage> deleteMessages) {
        // A null or empty selection skips the storage call entirely.
        if (deleteMessages != null && deleteMessages.size() > 0) {
            HealthMessageUtil.deleteHealthMessage(context, deleteMessages);
        }
    }

    @Override
    public void deleteHealthMessage(SimpleBaseActivity context, HealthPushMessage message) {
        if (message != null)
            HealthMessageUtil.deleteHealthMessage(context, message);
    }

    @Override
    public void ignoreHealthMessage(final SimpleBaseActivity context, final MessagePushStateBody message) {
        // The upload runs on its own thread; failures are only printed and nothing is reported
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BraceletHelper.getInstance().saveMessagePushState(context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
