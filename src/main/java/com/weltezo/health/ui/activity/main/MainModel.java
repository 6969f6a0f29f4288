/*
 * Runs the main screen's network work on new background threads and reports every outcome through
 * the default EventBus instead of return values. Loading health messages fetches from the server,
 * stores a successful list and then always posts the locally stored messages. Wallet binding sends
 * an update built from the current user and posts either a success event or a failure event
 * carrying a server code or a message.
 */
package com.weltezo.health.ui.activity.main;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainModel implements MainContract.Model {

    @Override
    public void getMessageData(final SimpleBaseActivity context) {
        // Each call starts a new thread, so events are posted from that thread; subscribers'
        // EventBus thread modes decide where they are delivered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = BraceletHelper.getInstance().getHealthMessages(context);
                    // Parses only a non-empty body that starts with '{' and ends with '}', so an
                    // empty or non-JSON reply falls through to the local data without a parse
                    // attempt.
                    if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                        ReturnListDataJson<HealthPushMessage> properResponseBody = ReturnListDataJson.fromJson(content, HealthPushMessage.class);
                        // Only a zero code saves the list; any other code leaves the stored
                        // messages as they were.
                        if (properResponseBody.code == 0) {
                            HealthMessageUtil.saveHealthMessage(context, properResponseBody.data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so subscribers get the stored messages even when the
                    // request or the parsing fails.
                    getLocalMessage(context);
                }
            }
        }).start();
    }

    private void getLocalMessage(SimpleBaseActivity context) {
        // Reads stored messages with the arguments 0 and 2 and posts them with
        // HEALTH_MESSAGE_UPDATED, whether they were saved just now or earlier.
        List<HealthPushMessage> list = BraceletSql.getInstance(context).queryHealthMessages(0, 2);
        EventBus.getDefault().post(new NetworkEvent3(context, HealthMessageUtil.HEALTH_MESSAGE_UPDATED, list));
    }

    @Override
    public void bindWallet(final SimpleBaseActivity context, final String walletAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final User user = BraceletSql.getInstance(context).queryUserByUserId(AccountManagerUtil.getCurAccountId());
                UserUpdate userUpdate = new UserUpdate();
                userUpdate.assignment(user, "", walletAddress);
                try {
                    String content = BraceletHelper.getInstance().updateUser(context, userUpdate);

                    // Three outcomes: a zero code posts NetworkEvent3 with id 414805 and no data,
                    // a non-zero code posts NetworkEvent with that code, and an empty body or any
                    // exception posts NetworkEvent with the wallet_bind_fail text.
                    if (!TextUtils.isEmpty(content)) {
                        ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                        if (returnData.code == 0) {
                            EventBus.getDefault().post(new NetworkEvent3(context, 414805, null));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent(context, returnData.code));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.wallet_bind_fail)));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.wallet_bind_fail)));
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
