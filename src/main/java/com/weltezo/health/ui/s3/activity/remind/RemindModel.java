/*
 * Loads the important-date reminder. The remote path runs on a new thread, parses a JSON envelope,
 * stamps the current device onto the reminder and saves it locally. Success, error and exception
 * all end in the finally block, which reads the local store, so the screen always gets a
 * NetworkEvent2 even when the network fails. Failures are also posted as a NetworkEvent carrying
 * the server code, or -500.
 */
package com.weltezo.health.ui.s3.activity.remind;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.RemindDateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class RemindModel implements RemindContract.Model {
    @Override
    public void getImportantRemindDate(final SimpleBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = BraceletHelper.getInstance().updateImportantRemind(activity);
                    // Only text that starts with "{" and ends with "}" is parsed; empty or other
                    // text counts as failure -500.
                    if (!TextUtils.isEmpty(content) && content.startsWith("{")
                            && content.endsWith("}")) {
                        ReturnDataJson<RemindDate> bean = ReturnDataJson.fromJson(content,
                                RemindDate.class);
                        if (bean.code == 0) {
                            RemindDate remindDate = bean.data;
                            if (remindDate != null) {
                                // Before saving, the current account's device type and id are
                                // written onto the parsed reminder, along with a cycle time
                                // computed from cycleType and remindDate.
                                remindDate.deviceType = AccountManagerUtil.getCurDeviceType();
                                remindDate.deviceId = AccountManagerUtil.getCurDeviceId();
                                remindDate.cycleTime = RemindDateUtil.getCycleTime(remindDate.cycleType, remindDate.remindDate);
                                BraceletSql.getInstance(activity).saveImportantDate(remindDate);
                            }
                        } else {
                            // A nonzero server code skips the save and is posted as is.
                            EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkEvent(activity, -500));
                } finally {
                    // Runs on the worker thread after every outcome; the activity's subscriber is
                    // marked MAIN, so EventBus delivers the event to the UI thread.
                    getLocalImportantRemindDate(activity);
                }
            }
        }).start();
    }

    @Override
    public void getLocalImportantRemindDate(SimpleBaseActivity activity) {
        // Runs on the caller's thread (the main thread when the presenter calls it). The event is
        // posted with code 0 even when no reminder is found, and the activity ignores a null
        // object.
        RemindDate remindDate = RemindDateUtil.getFutureDateRemind(activity);
        EventBus.getDefault().post(new NetworkEvent2(activity, 0, remindDate));
    }
}
