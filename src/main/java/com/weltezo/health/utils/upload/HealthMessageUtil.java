/*
 * Supplies the fixed health message categories and their push-setting rows, and syncs health push
 * messages from the server into the local database. updateHealthMessages fetches the reply, checks
 * and parses it, stores the list and then posts it on the event bus. The save and delete helpers
 * do nothing when given null or empty input.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.entity.HealthPushMessageType;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HealthMessageUtil {
    /**
     * Event code sent with NetworkEvent3 after a successful sync, so that listeners can tell this
     * event apart from others.
     */
    public static int HEALTH_MESSAGE_UPDATED = 11111;
    public static int HEALTH_MESSAGE_NEWS_COME = 11112;

    /**
     * Built in the order 3, 4, 2, 5, 6, the same order used by getHealthMessageState, so index i
     * in one list refers to the same category as index i in the other.
     */
    public static List<HealthPushMessageType> getHealthMessageType() {
        List<HealthPushMessageType> types = new ArrayList<>();
        HealthPushMessageType messageType3 = new HealthPushMessageType(3, "体征");
        HealthPushMessageType messageType2 = new HealthPushMessageType(2, "运动");
        HealthPushMessageType messageType4 = new HealthPushMessageType(4, "健康");
        HealthPushMessageType messageType5 = new HealthPushMessageType(5, "环境");
        HealthPushMessageType messageType6 = new HealthPushMessageType(6, "其它");
        types.add(messageType3);
        types.add(messageType4);
        types.add(messageType2);
        types.add(messageType5);
        types.add(messageType6);
        return types;
    }

    public static List<HealthPushMessageState> getHealthMessageState() {
        List<HealthPushMessageState> states = new ArrayList<>();
        HealthPushMessageState state3 = new HealthPushMessageState("体征消息推送", R.drawable.icon_health_message_sign, 3, 0);
        HealthPushMessageState state4 = new HealthPushMessageState("健康消息推送", R.drawable.icon_health_message_health, 4, 0);
        HealthPushMessageState state2 = new HealthPushMessageState("运动消息推送", R.drawable.icon_health_message_sport, 2, 0);
        HealthPushMessageState state5 = new HealthPushMessageState("环境消息推送", R.drawable.icon_health_message_environment, 5, 0);
        HealthPushMessageState state6 = new HealthPushMessageState("其它消息推送", R.drawable.icon_health_message_other, 6, 0);
        states.add(state3);
        states.add(state4);
        states.add(state2);
        states.add(state5);
        states.add(state6);
        return states;
    }

    public static void updateHealthMessages(Context context) {
        try {
            String content = BraceletHelper.getInstance().getHealthMessages(context);
            // A quick shape check: any reply not wrapped in braces, such as an error page, is
            // skipped without trying to parse it.
            if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                ReturnListDataJson<HealthPushMessage> bean = ReturnListDataJson.fromJson(content, HealthPushMessage.class);
                if (bean.code == 0) {
                    saveHealthMessage(context, bean.data);
                    // Posted even when data is null or empty, in which case the save above does
                    // nothing.
                    EventBus.getDefault().post(new NetworkEvent3(context, HEALTH_MESSAGE_UPDATED, bean.data));
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers get no sign that the sync failed.
            e.printStackTrace();
        }
    }

    public static void saveHealthMessage(Context context, List<HealthPushMessage> data) {
        if (data != null && data.size() > 0) {
            BraceletSql.getInstance(context).saveHealthMessages(data);
        }
    }

    /**
     * Both overloads do nothing for null input, and this list form also ignores an empty list.
     */
    public static void deleteHealthMessage(Context context, List<HealthPushMessage> data) {
        if (data != null && data.size() > 0) {
            BraceletSql.getInstance(context).deleteHealthMessages(data);
        }
    }

    public static void deleteHealthMessage(Context context, HealthPushMessage data) {
        if (data != null) {
            BraceletSql.getInstance(context).deleteHealthMessage(data);
        }
    }
}
