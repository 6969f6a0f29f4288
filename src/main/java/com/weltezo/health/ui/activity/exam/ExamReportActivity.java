/*
 * Shows the list of exam reports for the user id passed in the launching Intent, and opens a
 * tapped report in WebActivity using the report's code. When the list is empty at onStart, it
 * loads from the local database if there is no network, or else starts a background thread. That
 * thread fetches reports changed since the stored update time, saves them, and posts a
 * NetworkEvent whose finish callback reloads the list from the database. Both paths end in
 * queryReport, which is the only place that fills the shared reports list and switches between the
 * list and the empty-state layout.
 */
package com.weltezo.health.ui.activity.exam;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.ExamReportAdapter;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.ExamReport;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 体检报告
 */
public class ExamReportActivity extends SimpleBaseActivity {

	public static final String USER_ID = "user_id";

	private ListView mListView;
	private View dataNoneLayout;

	/**
	 * The adapter is built on this same list object, so the list is only cleared and refilled in
	 * place and never replaced.
	 */
	private ArrayList<ExamReport> reports = new ArrayList<ExamReport>();
	private ExamReportAdapter mAdapter;

	private long mUserId;

	@Override
	protected int getResId() {
		return R.layout.activity_exam_report;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		showHead.setText(R.string.exam_record);

		mListView = (ListView) findViewById(R.id.listView);
		dataNoneLayout = findViewById(R.id.dataNoneLayout);

		mAdapter = new ExamReportAdapter(reports, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamReport report = reports.get(position);
				if (report != null) {
					Intent it = new Intent(mContext, WebActivity.class);
					it.putExtra(WebActivity.TYPE, WebActivity.HEATH_EXAM_REPORT);
					it.putExtra("param", report.code);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void preInit() {
		// A missing extra gives user id 0, which is then used for every query and request.
		mUserId = getIntent().getLongExtra(USER_ID, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The load runs only while nothing is shown, so coming back to a filled screen does not
		// fetch again.
		if (reports.isEmpty()) {
			if (!CommonMethod.isNetworkAccessiable(mContext)) {
				showToast(R.string.pleasechecknet);
				queryReport(mUserId);
			} else {
				initReport(mUserId);
			}
		}
	}

	private void queryReport(long userId) {
		List<ExamReport> examReports = BraceletSql.getInstance(mContext).queryExamReportList(userId);
		dismissProgress();
		// A null or empty database result leaves any rows already shown untouched instead of
		// clearing them.
		if (examReports != null && !examReports.isEmpty()) {
			reports.clear();
			reports.addAll(examReports);
			mAdapter.notifyDataSetChanged();
		}
		// Visibility follows the list after the possible refill, so an empty list shows
		// dataNoneLayout and hides the ListView.
		if (reports.isEmpty()) {
			mListView.setVisibility(View.GONE);
			dataNoneLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			dataNoneLayout.setVisibility(View.GONE);
		}
	}

	private void initReport(final long userId) {
		showProgress(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set only for the two session codes, so the finally block can skip the reload
				// event that would otherwise follow.
				boolean sessionOverdue = false;
				try {
					DataUpdateTime updateTime = BraceletSql.getInstance(mContext).queryUpdateTimeByUserId(userId);
					// An empty string is sent when the user has no stored record or its healthExam
					// value is empty.
					String time = "";
					if (updateTime != null && !TextUtils.isEmpty(updateTime.healthExam)) {
						time = updateTime.healthExam;
					}
					String content = BraceletHelper.getInstance().getExamReportList(mContext, time, userId);
					if (!TextUtils.isEmpty(content)) {
						ReturnListDataJson<ExamReport> returnJson = ReturnListDataJson
								.fromJson(content, ExamReport.class);
						if (returnJson.code == 0) {
							for (ExamReport report : returnJson.data) {
								report.userId = userId;
								// Every fetched report is stored as unread, whatever value it
								// arrived with.
								report.isRead = 0;
								BraceletSql.getInstance(mContext).saveExamReport(report);
							}
							// Records the server's currentTime for this user only after all
							// reports in the response have been saved.
							AccountManagerUtil.saveCurExamReportUpdateTime(ExamReportActivity.this,
									returnJson.currentTime, userId);
						} else if (returnJson.code == DecodeException.SESSION_OVERDUE
								|| returnJson.code == DecodeException.USER_LOGGED_OUT) {
							sessionOverdue = true;
							EventBus.getDefault().post(new NetworkEvent(ExamReportActivity.this, returnJson.code));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success, empty content, a non-zero code or an exception, so the
					// list is still reloaded from the database in each of those cases.
					if (!sessionOverdue) {
						EventBus.getDefault().post(new NetworkEvent(ExamReportActivity.this, 0,
								new NetworkEvent.OnFinishedListener() {
									@Override
									public void onFinish() {
										queryReport(userId);
									}
								}));
					}
				}
			}
		}).start();
	}

}
