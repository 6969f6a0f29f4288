/*
 * Loads fan health messages on a background thread. A successful server response is saved into
 * local storage, and in every case the stored messages are then read back and posted on EventBus
 * for the activity's onMessageEvent. Ignore feedback is uploaded on its own background thread,
 * while deletion goes straight to local storage.
 */
package com.weltezo.health.ui.fan.activity.message;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FanMessageModel implements FanMessageContract.Model {
    @Override
    public void updateMessage(final SimpleBaseActivity context) {
        // Network work runs off the calling thread, so the result reaches the UI only through the
        // EventBus post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = BraceletHelper.getInstance().getHealthMessages(context);
                    if (!TextUtils.isEmpty(json)) {
                        ReturnListDataJson<HealthPushMessage> returnJson = ReturnListDataJson.fromJson(json, HealthPushMessage.class);
                        // Only a parsed response with code 0 is saved; anything else leaves
                        // storage as it was.
                        if (returnJson != null && returnJson.code == 0) {
                            HealthMessageUtil.saveHealthMessage(context, returnJson.data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so stored messages are posted even after an empty
                    // response, a non-zero code or an exception, and the screen's progress is
                    // always dismissed.
                    getLocalMessage(context);
                }
            }
        }).start();
    }

    private void getLocalMessage(SimpleBaseActivity context) {
        // The list shown comes from local storage, not straight from the server response.
        List<HealthPushMessage> messageList = BraceletSql.getInstance(context).queryHealthMessages(0, 100);
        // sending message.Receiver: onMessageEvent method for updating UI(list).
        EventBus.getDefault().post(new NetworkEvent2(context, 0, messageList));
    }

    @Override
    public void ignoreHealthMessage(final SimpleBaseActivity context, final MessagePushStateBody stateBody) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only printed and the caller gets no result; the presenter has
                    // already removed the message locally by this point.
                    BraceletHelper.getInstance().saveMessagePushState(context, stateBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void deleteMessage(SimpleBaseActivity context, HealthPushMessage message) {
        if (message != null)
            HealthMessageUtil.deleteHealthMessage(context, message);
    }
}
