/*
 * Fetches health reports newer than the stored update time on a background thread, saves each one
 * to the local database and records the server's current time as the new update time. In almost
 * every outcome it posts NetworkEvent2 with code 0, so the screen reloads from the database. Only
 * a session-overdue or logged-out code posts a NetworkEvent instead and suppresses that completion
 * event.
 */
package com.weltezo.health.ui.activity.report;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.HealthReport;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class ReportModel implements ReportContract.Model {

    @Override
    public void getHealthReport(SimpleBaseActivity context, long userId) {
        new ThreadGetReport(context, userId).start();
    }

    private class ThreadGetReport extends Thread {
        private SimpleBaseActivity context;
        private long userId;
        /**
         * Set before finally runs, and decides whether the completion event is posted.
         */
        private boolean isSessionOverdue;

        public ThreadGetReport(SimpleBaseActivity context, long userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void run() {
            try {
                DataUpdateTime updateTime = BraceletSql.getInstance(context)
                        .queryUpdateTime(userId, AccountManagerUtil.getCurDeviceType());
                // The empty string is sent when no earlier report update time is stored.
                String time = "";
                if (updateTime != null
                        && !TextUtils.isEmpty(updateTime.report)) {
                    time = updateTime.report;
                }
                String content = BraceletHelper.getInstance().getHealthReportList(context, time);
                if (!TextUtils.isEmpty(content)) {
                    ReturnListDataJson<HealthReport> returnJson = ReturnListDataJson.fromJson(content, HealthReport.class);
                    if (returnJson.code == 0) {
                        // Each report is saved before the update time advances, so an exception
                        // while saving leaves the old time in place.
                        for (HealthReport report : returnJson.data) {
                            BraceletSql.getInstance(context).saveHealthReport(report);
                        }
                        AccountManagerUtil.saveCurReportUpdateTime(context, updateTime, returnJson.currentTime, userId);
                    } else if (returnJson.code == DecodeException.SESSION_OVERDUE
                            || returnJson.code == DecodeException.USER_LOGGED_OUT) {
                        // session expired: report the error instead of refreshing the list
                        isSessionOverdue = true;
                        EventBus.getDefault().post(new NetworkEvent(context, returnJson.code));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also runs after exceptions and empty replies, so the screen always gets a reload
                // signal unless the session expired.
                if (!isSessionOverdue) {
                    EventBus.getDefault().post(new NetworkEvent2(context, 0));
                }
            }
        }
    }
}
