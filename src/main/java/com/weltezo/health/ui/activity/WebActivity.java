/*
 * Shows a web page in a WebView whose title, share button and source URL are chosen by an integer
 * type passed in the launching intent. preInit reads the type, title and url extras. initView maps
 * the type to a title and, for some types, reads the PARAM extra. initData either loads the
 * supplied URL at once or, when it is empty, fetches one on a NetThread keyed by the same type.
 * The thread posts a NetworkEvent whose callback hides the progress and calls initWeb. onDestroy
 * tears the WebView down before the base cleanup and then releases the share API.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends SimpleBaseActivity {
    public static final String TAG = "WebViewActivity";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String PARAM = "param";
    /**
     * Type codes for the TYPE extra; in initView each selects a title, and all but the two health
     * report codes select a URL getter in NetThread.
     */
    public static final int ABOUT_WELTEZO = 4;
    public static final int USE_HELP = 5;
    public static final int TERM_SERVICE = 6;
    public static final int USE_EXPLAIN = 7;
    public static final int NOTICE = 8;
    public static final int INTRODUCTION_TO_PRINCIPLES_AND_TECHNIQUES = 9;
    public static final int QUICK_GET_START = 16;
    public static final int HR_BP_MONITOR_HELP = 17;
    public static final int ANB_MONITOR_HELP = 18;
    public static final int PROOFREAD_EXPLAIN = 19;
    public static final int TEMPERATURE_HELP = 20;
    public static final int HR_USE_EXPLAIN = 21;
    public static final int HEATH_EXAM = 22;
    public static final int HEATH_EXAM_REPORT = 23;
    public static final int FAMILY_HEALTH_REPORT_WEEK = 24;
    public static final int FAMILY_HEALTH_REPORT_MONTH = 25;
    public static final int WRIST_TEMPERATURE_AND_HUMIDITY_HELP = 32;
    public static final int ATMOSPHERIC_PRESSURE_HELP = 33;
    public static final int DYNAMIC_HEART_RATE_HELP = 34;

    /**
     * These two codes have no NetThread branch, so the caller must pass the URL extra: with an
     * empty url the thread leaves url empty, and onFinish only dismisses the progress without
     * loading a page.
     */
    public static final int HEALTH_REPORT_WEEK = 1;
    public static final int HEALTH_REPORT_MONTH = 2;
    public static final int HEALTH_RECORD = 3;
    public static final String TYPE = "type";
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;
    /**
     * Defaults to 0 when the extra is absent; 0 matches no case, so the intent's title is kept and
     * no share button is shown.
     */
    private int type;
    /**
     * reportCode is set only for HEATH_EXAM_REPORT; userId is set for HEALTH_RECORD and both
     * family reports. NetThread reads both when it builds the URL.
     */
    private String reportCode;
    private long userId;

    @Override
    protected int getResId() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void preInit() {
        type = getIntent().getIntExtra(TYPE, 0);
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        ShowLog.e("Url : " + url);
        ShowLog.e("类型type : " + type);
        ShowLog.e("标题 : " + title);
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        boolean hasShare = false;
        // For every listed type the title resource replaces any title extra. Only the weekly and
        // monthly health reports and the exam report enable sharing; the family report variants
        // reuse the same titles without a share button.
        switch (type) {
            case HEALTH_REPORT_WEEK: {
                title = getString(R.string.health_report_week);
                hasShare = true;
                break;
            }
            case HEALTH_REPORT_MONTH:
                title = getString(R.string.health_report_month);
                hasShare = true;
                break;
            case HEALTH_RECORD:
                title = getString(R.string.health_record);
                // The same PARAM key is read as a long here and for the family reports, but as a
                // String for the exam report, so its extra type must match the chosen type.
                userId = getIntent().getLongExtra(PARAM, 0);
                break;
            case ABOUT_WELTEZO:
                title = getString(R.string.about_weltezo);
                break;
            case USE_HELP:
                title = getString(R.string.about_usehelp);
                break;
            case TERM_SERVICE:
                title = getString(R.string.term_service);
                break;
            case USE_EXPLAIN:
            case WRIST_TEMPERATURE_AND_HUMIDITY_HELP:
            case ATMOSPHERIC_PRESSURE_HELP:
            case HR_USE_EXPLAIN:
            case TEMPERATURE_HELP:
            case DYNAMIC_HEART_RATE_HELP:
                title = getString(R.string.use_explain);
                break;
            case NOTICE:
                title = getString(R.string.notice);
                break;
            case INTRODUCTION_TO_PRINCIPLES_AND_TECHNIQUES:
                title = getString(R.string.principle_technique);
                break;
            case QUICK_GET_START:
                title = getString(R.string.quick_get_start);
                break;
            case HR_BP_MONITOR_HELP:
                title = getString(R.string.health_heartrate_blood_measure_notice);
                break;
            case ANB_MONITOR_HELP:
                title = getString(R.string.ANB_monitor_help);
                break;
            case PROOFREAD_EXPLAIN:
                title = getString(R.string.health_heartrate_measure_proofreading_instructions);
                break;
            case HEATH_EXAM:
                title = getString(R.string.health_exam);
                break;
            case HEATH_EXAM_REPORT:
                hasShare = true;
                title = getString(R.string.exam_report);
                reportCode = getIntent().getStringExtra(PARAM);
                break;
            case FAMILY_HEALTH_REPORT_WEEK:
                title = getString(R.string.health_report_week);
                userId = getIntent().getLongExtra(PARAM, 0);
                break;
            case FAMILY_HEALTH_REPORT_MONTH:
                title = getString(R.string.health_report_month);
                userId = getIntent().getLongExtra(PARAM, 0);
                break;
        }
        // Falls back to the app name, for example for type 0 launched without a title extra.
        if (TextUtils.isEmpty(title)) {
            showHead.setText(R.string.app_name);
        } else {
            showHead.setText(title);
        }
        if (hasShare) {
            baseEnter.setImageResource(R.drawable.icon_health_record_detail_share);
            baseEnter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A supplied URL takes priority over the type. For example, HEALTH_RECORD with a URL extra
        // loads that URL directly, and the record query in NetThread never runs.
        if (TextUtils.isEmpty(url))
            initUrl();
        else
            initWeb();
    }

    private void initUrl() {
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            showProgress(false);
            // The thread assigns the url field off the main thread; the posted callback reads it
            // afterwards to decide whether to load.
            new NetThread().start();
        } else {
            showToast(R.string.pleasechecknet);
        }
    }

    private void initWeb() {
        // Enables JavaScript, and wide viewport with overview mode so pages are laid out at their
        // viewport width and zoomed out to fit the screen.
        WebSettings webSettings = webView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置进度条
        addProgressbar();
        // 设置监听器
        setClient();
        // Connectivity is checked again here because initWeb is also reached from the NetThread
        // callback, not only from initData.
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            webView.loadUrl(url);
        } else {
            showToast(R.string.pleasechecknet);
        }
    }

    /**
     * 网页加载进度条
     */
    private void addProgressbar() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Below 100 the bar is shown and set, for example to 40; at 100 it is hidden until
                // the next load reports less than 100.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link is loaded inside this same WebView; returning true stops the
                // system from handling the navigation itself.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Shares the url field and title, which is the URL given or fetched at start, not any page
        // the user navigated to afterwards.
        if (v.getId() == R.id.baseEnter) {
            new ShareUtils(WebActivity.this, url, title);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the share API is released after it.
        destroy();
        super.onDestroy();
        BraceletApp.getUMShareAPI().release();
    }

    @Override
    public void destroy() {
        // It is first detached from its parent, then loading is stopped, JavaScript disabled,
        // history and content cleared, and the view destroyed. Any exception is only printed, so
        // activity destruction continues.
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share API so share flows started by ShareUtils receive their
        // outcome.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);// UMeng 回调接口
    }

    /**
     * Runs the blocking BraceletHelper URL lookups off the main thread and stores the result in
     * the activity's url field.
     */
    private class NetThread extends Thread {
        @Override
        public void run() {
            try {
                // Types without a branch, such as the two health reports or 0, leave url as it
                // was.
                switch (type) {
                    case QUICK_GET_START:
                        url = BraceletHelper.getInstance().getFastEarUrl(mContext);
                        break;
                    case HR_BP_MONITOR_HELP:
                        url = BraceletHelper.getInstance().getHRHelpUrl(mContext);
                        break;
                    case ANB_MONITOR_HELP:
                        url = BraceletHelper.getInstance().getANBMonitorHelpUrl(mContext);
                        break;
                    case PROOFREAD_EXPLAIN:
                        url = BraceletHelper.getInstance().getProofreadingExplainUrl(mContext);
                        break;
                    case TEMPERATURE_HELP:
                        url = BraceletHelper.getInstance().getG1TemperatureHelp(mContext);
                        break;
                    case HR_USE_EXPLAIN:
                        url = BraceletHelper.getInstance().getG1HeartRateHelp(mContext);
                        break;
                    case WRIST_TEMPERATURE_AND_HUMIDITY_HELP:
                        url = BraceletHelper.getInstance().getWristTemperatureAndHumidityHelp(mContext);
                        break;
                    case ATMOSPHERIC_PRESSURE_HELP:
                        url = BraceletHelper.getInstance().getAtmosphericPressureHelp(mContext);
                        break;
                    case DYNAMIC_HEART_RATE_HELP:
                        url = BraceletHelper.getInstance().getDynamicHeartRateHelp(mContext);
                        break;
                    case HEALTH_RECORD:
                        // Queries the health record for the selected userId, using today's date
                        // formatted as yyyy-MM-dd.
                        url = BraceletHelper.getInstance().queryUserHealthRecorde(mContext, userId, DateUtil.getNowTime("yyyy-MM-dd"));
                        break;
                    case USE_EXPLAIN:
                        url = BraceletHelper.getInstance().getInstructionsUrl(mContext);
                        break;
                    case ABOUT_WELTEZO:
                        url = BraceletHelper.getInstance().getAboutWeltezoUrl(mContext);
                        break;
                    case HEATH_EXAM:
                        url = BraceletHelper.getInstance().getHealthExamUrl(mContext);
                        break;
                    case HEATH_EXAM_REPORT:
                        url = BraceletHelper.getInstance().getHealthExamReportUrl(mContext, reportCode);
                        break;
                    case FAMILY_HEALTH_REPORT_WEEK: {
                        // The last argument selects the period: 0 for the weekly report here, 1
                        // for the monthly report below.
                        url = BraceletHelper.getInstance().getFamilyHealthReportUrl(mContext, userId, 0);
                    }
                    break;
                    case FAMILY_HEALTH_REPORT_MONTH:
                        url = BraceletHelper.getInstance().getFamilyHealthReportUrl(mContext, userId, 1);
                        break;
                    case INTRODUCTION_TO_PRINCIPLES_AND_TECHNIQUES:
                        url = BraceletHelper.getInstance().getPrincipleUrl(mContext);
                        break;
                    case USE_HELP:
                        url = BraceletHelper.getInstance().getHelpUrl(mContext);
                        break;
                    case NOTICE:
                        url = BraceletHelper.getInstance().getCarefulUrl(mContext);
                        break;
                    case TERM_SERVICE:
                        url = BraceletHelper.getInstance().getLicenseUrl(mContext);
                        break;
                }
            } finally {
                // onFinish hides the progress and starts the WebView only when a non-empty URL was
                // obtained.
                EventBus.getDefault().post(new NetworkEvent(WebActivity.this, 0,
                        new NetworkEvent.OnFinishedListener() {
                            @Override
                            public void onFinish() {
                                dismissProgress();
                                if (!TextUtils.isEmpty(url))
                                    initWeb();
                            }
                        }));
            }
        }
    }
}
