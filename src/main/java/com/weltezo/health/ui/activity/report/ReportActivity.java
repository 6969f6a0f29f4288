/*
 * Lists health reports for the user id passed in the intent. On start with an empty list, it
 * either syncs from the server when online or reads the local database when offline. After a sync,
 * the model's NetworkEvent2 makes this screen reload from the database. Tapping an item opens it
 * in WebActivity and marks it read. A long press asks the presenter to confirm deletion, and the
 * presenter then calls removeReport. The reports list is shared with the adapter, so it is changed
 * in place, never reassigned.
 */
package com.weltezo.health.ui.activity.report;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weltezo.health.R;
import com.weltezo.health.adapter.ReportAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthReport;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends BaseActivity<ReportModel, ReportPresenter>
        implements ReportContract.View {

    /**
     * Intent extra key; when it is missing, the user id is 0.
     */
    public static final String USER_ID = "user_id";
    private ListView mListView;
    private ReportAdapter mAdapter;
    /**
     * The same instance is given to the adapter, which is why refreshList uses clear and addAll.
     */
    private ArrayList<HealthReport> reports = new ArrayList<>();
    private long mUserId;
    private RelativeLayout dataNoneLayout;

    public ReportActivity() {
    }

    @Override
    protected int getResId() {
        return R.layout.activity_health_report;
    }

    @Override
    protected void preInit() {
        mUserId = getIntent().getLongExtra(USER_ID, 0);
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.health_report);
        mListView = (ListView) findViewById(R.id.listView);
        dataNoneLayout = (RelativeLayout) findViewById(R.id.dataNoneLayout);
        mAdapter = new ReportAdapter(reports, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                HealthReport report = reports.get(position);
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra(WebActivity.URL, report.url);
                // report type 0 opens web type HEALTH_REPORT_WEEK (1), report type 1 opens web type
                // HEALTH_REPORT_MONTH (2)
                switch (report.type) {
                    case 0:
                        intent.putExtra(WebActivity.TYPE, WebActivity.HEALTH_REPORT_WEEK);
                        break;
                    case 1:
                        intent.putExtra(WebActivity.TYPE, WebActivity.HEALTH_REPORT_MONTH);
                        break;
                    // Other report types open without a TYPE extra.
                    default:
                        break;
                }
                startActivity(intent);
                // Marks the report read both in memory and in the database; the list is redrawn by
                // notifyDataSetChanged in onStart when the user returns.
                report.read = 1;
                BraceletSql.getInstance(mContext).setReportRead(report);
            }

        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (!reports.isEmpty()
                        && reports.get(position) != null) {
                    mPresenter.deleteReport(reports.get(position));
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }

        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading happens only while the list is empty; a later start with data just redraws, for
        // example to show read state.
        if (reports.isEmpty()) {
            if (!CommonMethod.isNetworkAccessiable(mContext)) {
                showToast(R.string.pleasechecknet);
                mPresenter.queryReport(mUserId);
            } else {
                mPresenter.initReport(mUserId);
            }
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The event code is not checked. The model posts code 0 even after failed syncs, so local data
     * is still shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitDataResult(NetworkEvent2 event) {
        if (mPresenter != null) {
            mPresenter.queryReport(mUserId);
        }
    }

    @Override
    public void refreshList(ArrayList<HealthReport> reports) {
        // Also dismisses the progress shown by initReport.
        dismissProgress();
        if (reports != null && !reports.isEmpty()) {
            this.reports.clear();
            dataNoneLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            this.reports.addAll(reports);
            mAdapter.notifyDataSetChanged();
        } else {
            dataNoneLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeReport(HealthReport report) {
        // The object comes from this list through the presenter, so removal finds the same
        // instance.
        reports.remove(report);
        if (reports.isEmpty()) {
            dataNoneLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
