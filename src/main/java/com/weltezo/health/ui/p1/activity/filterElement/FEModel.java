/*
 * Runs two server calls off the caller's thread and reports the outcome by posting events on the
 * default EventBus instead of returning values. The query posts a NetworkEvent3 carrying the
 * parsed record on success, and a NetworkEvent with a message in every other case. The reset posts
 * an empty NetworkEvent whether or not the call threw.
 */
package com.weltezo.health.ui.p1.activity.filterElement;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.FilterCoreLastResetTime;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class FEModel implements Contract.Model {
    @Override
    public void queryFilterElementLastResetTime(
            final SimpleBaseActivity context,
            final String deviceMacAddr) {
        // Each call starts a new thread, so the blocking request never runs on the caller's
        // thread. The outcome is reported only through EventBus.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content =
                            BraceletHelper.getInstance()
                                    .getAirCleanerFilterelementMessage(context, deviceMacAddr);

                    // An empty or null response is treated as a failure and reported with the
                    // generic request_fail text.
                    if (!TextUtils.isEmpty(content)) {
                        ReturnDataJson<FilterCoreLastResetTime> returnListDataJson =
                                ReturnDataJson.fromJson(content, FilterCoreLastResetTime.class);
                        // Success needs both code 0 and non-null data. A code of 0 with null data
                        // falls to the else branch and posts the server's message as it is.
                        if (returnListDataJson.code == 0 && returnListDataJson.data != null) {
                            EventBus.getDefault().post(new NetworkEvent3(
                                    context,
                                    0,
                                    returnListDataJson.data));
                        } else {
                            EventBus.getDefault().post(
                                    new NetworkEvent(context, returnListDataJson.message));
                        }
                    } else {
                        EventBus.getDefault().post(
                                new NetworkEvent(context, context.getString(R.string.request_fail)));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(
                            new NetworkEvent(context, context.getString(R.string.request_fail)));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void resetFilterCoreDataForService(
            final SimpleBaseActivity context,
            final String deviceMacAddr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BraceletHelper.getInstance()
                            .resertAirCleanerFilterelementMessage(context, deviceMacAddr);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because it sits in finally, listeners always get a completion event. The
                    // empty message does not tell success from failure.
                    EventBus.getDefault().post(new NetworkEvent(context, ""));
                }
            }
        }).start();
    }
}
