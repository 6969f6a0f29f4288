/*
 * Loads the stored reports for the user and the current device type, sorts them and passes them to
 * the view. It also starts a server sync with progress shown, and confirms deletions in a dialog
 * before removing the report from the database and the list.
 */
package com.weltezo.health.ui.activity.report;

import android.content.DialogInterface;

import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthReport;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReportPresenter extends ReportContract.Presenter {
    /**
     * Negating compareDate reverses its order, so a later start date sorts before an earlier one;
     * both strings are read with the year-month-day pattern.
     */
    private final Comparator<HealthReport> comp = new Comparator<HealthReport>() {
        public int compare(HealthReport h1, HealthReport h2) {
            return -DateUtil.compareDate("yyyy-MM-dd",
                    h1.startDateScope, h2.startDateScope);// 按开始日期降序
        }
    };

    @Override
    public void queryReport(long userId) {
        ArrayList<HealthReport> reports = BraceletSql.getInstance(mContext)
                .queryReports(userId, AccountManagerUtil.getCurDeviceType());
        // Lists with zero or one item are passed to the view unsorted.
        if (reports.size() > 1) {
            Collections.sort(reports, comp);
        }
        mView.refreshList(reports);
    }

    @Override
    public void initReport(long userId) {
        mView.showProgress(false);
        mModel.getHealthReport(mContext, userId);
    }

    @Override
    public void deleteReport(final HealthReport report) {
        // Only the OK button deletes; the cancel listener does nothing beyond closing the dialog.
        mView.showNoticeDialog(R.string.delete, R.string.make_sure_to_delete_report, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleted from the database first, then from the view's list.
                BraceletSql.getInstance(mContext).deleteReport(report);
                mView.removeReport(report);
            }
        }, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, R.string.cancel);
    }
}
