/*
 * Fetches health messages on a new background thread, stores them through HealthMessageUtil when
 * the server code is 0, and reports the outcome over EventBus. A parsed reply posts NetworkEvent2
 * carrying the server code. An empty or non-object reply, or any exception, posts NetworkEvent
 * with -500. HealthMessageActivity receives NetworkEvent2 on the main thread.
 */
package com.weltezo.health.ui.activity.message;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageModel implements MessageContract.Model {

    @Override
    public void updateHealthMessages(final SimpleBaseActivity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = BraceletHelper.getInstance().getHealthMessages(context);
                    // Only text that starts with "{" and ends with "}" is treated as a JSON
                    // object; anything else takes the -500 path.
                    if (!TextUtils.isEmpty(content)
                            && content.startsWith("{")
                            && content.endsWith("}")) {
                        System.out.println(content);

                        ReturnListDataJson<HealthPushMessage> bean = ReturnListDataJson.fromJson(content, HealthPushMessage.class);
                        if (bean != null && bean.code == 0) {
                            HealthMessageUtil.saveHealthMessage(context, bean.data);
                        }
                        // Posted for any server code, not only 0. If fromJson returned null,
                        // reading bean.code throws, and the catch block posts -500 instead.
                        EventBus.getDefault().post(new NetworkEvent2(context, bean.code));
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(context, -500));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkEvent(context, -500));
                }
            }
        }).start();
    }
}
