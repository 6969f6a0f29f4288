/*
 * Loads and saves per-type push states on background threads and reports through EventBus. Loading
 * merges the server's flags into fresh local defaults and posts NetworkEvent2 with the code and
 * the merged list. Saving sends the dataTypes of every entry with flag 1 and posts NetworkEvent3
 * with the reply code. An empty or non-object reply, or any exception, posts NetworkEvent with
 * -500 in both cases.
 */
package com.weltezo.health.ui.activity.messageSet;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageSettingModel implements MessageSettingContract.Model {
    @Override
    public void getMessagePushState(final SimpleBaseActivity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = BraceletHelper.getInstance().getMessagePushState(context);
                    if (!TextUtils.isEmpty(content)
                            && content.startsWith("{")
                            && content.endsWith("}")) {

                        ReturnListDataJson<HealthPushMessageState> bean = ReturnListDataJson.fromJson(content, HealthPushMessageState.class);
                        List<HealthPushMessageState> stateList = null;

                        // On a non-zero code stateList stays null, and the event carries only the
                        // code; the activity ignores it.
                        if (bean != null && bean.code == 0) {
                            stateList = getMessageStateList(bean.data);
                        }
                        EventBus.getDefault().post(new NetworkEvent2(context, bean.code, stateList));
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

    @Override
    public void saveMessagePushState(final SimpleBaseActivity context, final List<HealthPushMessageState> states) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MessagePushStateBody body = new MessagePushStateBody();
                    body.userId = AccountManagerUtil.getCurAccountId();
                    // flag is always 1 and messageItemIds always empty here; only dataTypes varies
                    // between calls.
                    body.flag = 1;
                    body.messageItemIds = "";

                    List<Integer> dataTypeList = new ArrayList<>();
                    // Collects the dataType of each entry whose flag is 1. For example, types 2, 3
                    // and 4 with flags 0, 1 and 1 give [3, 4]. If every entry has flag 0, the list
                    // is empty.
                    for (HealthPushMessageState state : states) {
                        if(state.flag == 1){
                            dataTypeList.add(state.dataType);
                        }
                    }
                    body.dataTypes = JsonUtils.parseObj2Json(dataTypeList);
                    String content = BraceletHelper.getInstance().saveMessagePushState(context,body);
                    if (!TextUtils.isEmpty(content)
                            && content.startsWith("{")
                            && content.endsWith("}")) {

                        ReturnDataBaseJson bean = JsonUtils.parseJson2Obj(content,ReturnDataBaseJson.class);
                        // The server's code is forwarded unchanged; MessageSettingActivity treats
                        // 0 as success.
                        EventBus.getDefault().post(new NetworkEvent3(context, bean.code));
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

    /**
     * Starts from fresh local defaults and overwrites each default's flag with the flag of every
     * server entry that has the same dataType, so a later duplicate wins. Server types absent from
     * the defaults are dropped, and defaults with no server entry keep their default flag.
     */
    private List<HealthPushMessageState> getMessageStateList(List<HealthPushMessageState> results) {
        List<HealthPushMessageState> defaultStates = HealthMessageUtil.getHealthMessageState();
        for (int i = 0; i < defaultStates.size(); i++) {
            HealthPushMessageState state = defaultStates.get(i);
            for (int j = 0; j < results.size(); j++) {
                HealthPushMessageState result = results.get(j);
                if (result.dataType == state.dataType) {
                    state.flag = result.flag;
                }
            }
        }
        return defaultStates;
    }
}
