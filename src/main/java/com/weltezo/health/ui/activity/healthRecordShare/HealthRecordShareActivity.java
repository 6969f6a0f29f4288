/*
 * Lets the user pick a date range and share a link to one of two record kinds, chosen by the
 * launching intent, through one of several share channels. Both dates start at today. Tapping a
 * date row opens a year-month-day wheel, and disPlayDaSelectedTime checks the pick against today
 * and the start date. Tapping a share button checks the span, then a background thread asks
 * BraceletHelper for a share URL, parses the JSON reply and posts a NetworkEvent on EventBus. On
 * success the event carries a listener that dismisses the progress dialog and hands the URL,
 * channel code and title to ShareUtils.
 */
package com.weltezo.health.ui.activity.healthRecordShare;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.entity.ShareUrlReturn;
import com.weltezo.health.entity.TimeData;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import org.greenrobot.eventbus.EventBus;

public class HealthRecordShareActivity extends SimpleBaseActivity {
    /**
     * Intent extra key holding SHARE_HR or SHARE_ANB; it picks both the BraceletHelper request and
     * the share title.
     */
    public static final String SHARE_TAG = "share_tag";

    public static final int SHARE_HR = 0;
    public static final int SHARE_ANB = 1;

    /**
     * Read once in preInit and then read by the worker thread and by the success listener in
     * share().
     */
    private int tag;

    private RelativeLayout rlStart;
    private RelativeLayout rlEnd;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Kept so showPopWindow can skip building a second picker while one is still showing.
     */
    private PopupWindow popupWindow;
    private LinearLayout weixinFriend;
    private LinearLayout weixinCircle;
    private LinearLayout weibo;
    private LinearLayout qqFriend;
    private LinearLayout qqCircle;
    private LinearLayout facebook;
    private LinearLayout twitter;

    @Override
    protected int getResId() {
        return R.layout.activity_health_record_share;
    }

    @Override
    protected void preInit() {
        // A missing extra falls back to SHARE_HR.
        tag = getIntent().getIntExtra(SHARE_TAG, SHARE_HR);
    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.share));
        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        rlEnd = (RelativeLayout) findViewById(R.id.rl_end);

        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        weixinFriend = (LinearLayout) findViewById(R.id.weixin_friend);
        weixinCircle = (LinearLayout) findViewById(R.id.weixin_circle);
        weibo = (LinearLayout) findViewById(R.id.weibo);
        qqFriend = (LinearLayout) findViewById(R.id.qq_friend);
        qqCircle = (LinearLayout) findViewById(R.id.qq_circle);
        facebook = (LinearLayout) findViewById(R.id.facebook);
        twitter = (LinearLayout) findViewById(R.id.twitter);

    }

    @Override
    protected void initData() {
        // Both fields hold yyyy-MM-dd text from the start, which showPopWindow depends on when it
        // splits the text into three numbers.
        tvEnd.setText(DateUtil.getNowTime("yyyy-MM-dd"));
        tvStart.setText(DateUtil.getNowTime("yyyy-MM-dd"));

    }

    @Override
    protected void initListener() {
        rlStart.setOnClickListener(this);
        rlEnd.setOnClickListener(this);
        weixinFriend.setOnClickListener(this);
        weixinCircle.setOnClickListener(this);
        weibo.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        qqCircle.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Date rows open the picker. Each share button passes its own fixed integer code, which
        // share() forwards unchanged to ShareUtils.
        switch (v.getId()) {
            case R.id.rl_start:
                showPopWindow(tvStart, getString(R.string.reportShare_startTime));
                break;
            case R.id.rl_end:
                showPopWindow(tvEnd, getString(R.string.reportShare_endTime));
                break;

            case R.id.weixin_friend:
                share(100);
                break;

            case R.id.weixin_circle:
                share(101);
                break;

            case R.id.weibo:
                share(102);
                break;

            case R.id.qq_friend:
                share(103);
                break;

            case R.id.qq_circle:
                share(104);
                break;

            case R.id.facebook:
                share(106);
                break;

            case R.id.twitter:
                share(107);
                break;
        }
    }

    /**
     * share is the channel code from onClick. The dates are read on the UI thread before the
     * worker starts, so the thread works with fixed strings.
     */
    private void share(final int share) {
        final String start = tvStart.getText().toString().trim();
        final String end = tvEnd.getText().toString().trim();
        // Spans from 0 to 30 are accepted: a negative span or 31 is rejected with a toast. This
        // check is still needed because picking a start date never compares it with the current
        // end date.
        if (DateUtil.betweenDate("yyyy-MM-dd", start, end, "dd") < 0) {
            showToast(R.string.reportShare_time_error1);
        } else if (DateUtil.betweenDate("yyyy-MM-dd", start, end, "dd") > 30) {
            showToast(R.string.health_measure_records_share_select_date_note4);
        } else {
            // The progress dialog stays up until the posted NetworkEvent's listener calls
            // dismissProgress.
            showProgress(false);
            // The network request and JSON parsing run off the UI thread. Results come back only
            // through EventBus events, never by touching views here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = "";
                        // If tag is neither constant, content stays empty and the empty-content
                        // branch below posts -500.
                        switch (tag) {
                            case SHARE_HR:
                                content = BraceletHelper.getInstance().getShareHeartRatePressUrl(mContext, new TimeData(start, end));
                                break;
                            case SHARE_ANB:
                                content = BraceletHelper.getInstance().getShareANBUrl(mContext, new TimeData(start, end));
                                break;
                        }

                        // An empty reply and an empty shareUrl both post the fixed code -500, the
                        // same code the catch block uses.
                        if (TextUtils.isEmpty(content)) {
                            EventBus.getDefault().post(new NetworkEvent(HealthRecordShareActivity.this, -500));
                        } else {
                            ReturnDataJson<ShareUrlReturn> returnListDataJson = ReturnDataJson.fromJson(content, ShareUrlReturn.class);
                            // Only code 0 counts as success. Any other server code is forwarded
                            // unchanged in its own NetworkEvent.
                            if (returnListDataJson.code == 0) {
                                final String url = returnListDataJson.data.shareUrl;
                                if (TextUtils.isEmpty(url)) {
                                    EventBus.getDefault().post(new NetworkEvent(HealthRecordShareActivity.this, -500));
                                } else {
                                    // Code 0 plus a listener: the subscriber that handles the
                                    // event calls onFinish, which does the UI work of dismissing
                                    // the dialog and starting the share.
                                    EventBus.getDefault().post(new NetworkEvent(HealthRecordShareActivity.this, 0, new NetworkEvent.OnFinishedListener() {
                                        @Override
                                        public void onFinish() {
                                            dismissProgress();
                                            String title = "";
                                            switch (tag) {
                                                case SHARE_HR:
                                                    title = getString(R.string.health_blood_pressure_records);
                                                    break;
                                                case SHARE_ANB:
                                                    title = getString(R.string.health_anb_records);
                                                    break;
                                            }
                                            // Constructing ShareUtils starts the share for this
                                            // activity with the URL, channel code and title.
                                            new ShareUtils(HealthRecordShareActivity.this, url, share, title);
                                        }
                                    }));
                                }
                            } else {
                                EventBus.getDefault().post(new NetworkEvent(HealthRecordShareActivity.this, returnListDataJson.code));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the request or parsing, for example a null data field
                        // in the reply, ends as the same -500 event.
                        EventBus.getDefault().post(new NetworkEvent(HealthRecordShareActivity.this, -500));
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    private void showPopWindow(TextView textView, final String title) {
        // Only one picker is built at a time: a tap while one is showing does nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            // Expects text shaped as year-month-day. A text that does not split into three numeric
            // parts throws from Integer.valueOf or from the array index.
            String[] dates = textView.getText().toString().trim().split("-");
            int year = Integer.valueOf(dates[0]);
            int month = Integer.valueOf(dates[1]);
            int day = Integer.valueOf(dates[2]);
            popupWindow = PopupWindow4Wheel.createPopupWheelYearMonthDayForShare(this, title, year, month, day, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {
                    popupWindow.dismiss();
                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int
                        threeIndex, String threeValue) {
                    // Joins the three wheel values with dashes to rebuild the yyyy-MM-dd form that
                    // the date fields and DateUtil use.
                    String selectTime = oneValue + "-" + twoValue + "-" + threeValue;
                    // The picker title says which field is being edited; disPlayDaSelectedTime
                    // compares it with the start-time string to decide.
                    disPlayDaSelectedTime(title, selectTime);
                }
            });
            // Shown at the bottom of the root view, raised by the stored soft keyboard height.
            popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the app's share API so share flows that return through this activity
        // can finish.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates a picked date before writing it. A rejected pick shows a toast and leaves the
     * field unchanged.
     */
    private void disPlayDaSelectedTime(String title, String selectTime) {
        String currentDate = DateUtil.getNowTime("yyyy-MM-dd");
        if (title.equals(getString(R.string.reportShare_startTime))) {
            // A start date is kept only when compareDate of today against it is zero or more. It
            // is not compared with the end date here.
            if (DateUtil.compareDate("yyyy-MM-dd", currentDate, selectTime) >= 0) {
                tvStart.setText(selectTime);
            } else {
                showToast(getString(R.string.health_measure_records_share_select_date_note1));
            }
        } else {
            String startDate = tvStart.getText().toString().trim();
            // An end date is rejected if no start date is set or if it fails the same today check
            // as the start date.
            if (TextUtils.isEmpty(startDate) || DateUtil.compareDate("yyyy-MM-dd", currentDate, selectTime) < 0) {
                showToast(getString(R.string.health_measure_records_share_select_date_note2));
            } else if (DateUtil.compareDate("yyyy-MM-dd", startDate, selectTime) <= 0) {
                // Reached only when compareDate of the start date against the pick is zero or
                // less.
                tvEnd.setText(selectTime);
            } else {
                showToast(getString(R.string.health_measure_records_share_select_date_note3));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API that onActivityResult forwards to.
        BraceletApp.getUMShareAPI().release();
    }
}
