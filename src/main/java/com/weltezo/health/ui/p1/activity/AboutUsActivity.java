/*
 * Shows an about screen with a back row and three rows that each open a web page in WebActivity,
 * with a title taken from string resources. initView looks up the rows and hides the product-guide
 * row. initListener sends every row's clicks to onClick, which picks the matching BraceletHelper
 * URL getter by view id. The status bar is tinted with the theme color as a side effect of
 * getShowStatusBar, which still returns false.
 */
package com.weltezo.health.ui.p1.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.widget.StatusBarCompat;

public class AboutUsActivity extends SimpleBaseActivity {

    private RelativeLayout layoutBack;
    private RelativeLayout weltezoAbout;
    private RelativeLayout weltezoProductGuide;
    private RelativeLayout weltezoServiceAgreement;

    @Override
    public boolean getShowStatusBar() {
        // The tint is applied here, before returning false, so the window color is set whenever
        // the base class asks this question.
        StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_air_purifier_about;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        weltezoAbout = (RelativeLayout) findViewById(R.id.weltezo_about);
        weltezoProductGuide = (RelativeLayout) findViewById(R.id.weltezo_product_guide);
        weltezoServiceAgreement = (RelativeLayout) findViewById(R.id.weltezo_service_agreement);
        // The product-guide row is hidden, so it cannot be tapped. Its listener and its onClick
        // case are still wired up, so making the row visible again is enough to bring it back.
        weltezoProductGuide.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        weltezoAbout.setOnClickListener(this);
        weltezoProductGuide.setOnClickListener(this);
        weltezoServiceAgreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and then the id switch handles only the rows registered in
        // initListener.
        super.onClick(v);
        Intent intent;
        // The three web rows build the same Intent and differ only in the URL getter and the
        // title. They open the app's WebActivity with its URL and TITLE extras.
        switch (v.getId()) {
            case R.id.layout_back:
                // The back row acts exactly like the system back key.
                onBackPressed();
                break;
            case R.id.weltezo_about:
                // The URL is fetched on each tap with mContext rather than being cached when the
                // screen opens.
                String aboutWeltezoUrl = BraceletHelper.getInstance().getAboutWeltezoUrl(mContext);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.URL, aboutWeltezoUrl);
                intent.putExtra(WebActivity.TITLE, getString(R.string.air_purifiler_weltezo_about));
                startActivity(intent);
                break;
            case R.id.weltezo_product_guide:
                String helpUrl = BraceletHelper.getInstance().getHelpUrl(mContext);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.URL, helpUrl);
                intent.putExtra(WebActivity.TITLE, getString(R.string.air_purifiler_weltezo_product_guide));
                startActivity(intent);
                break;
            case R.id.weltezo_service_agreement:
                String licenseUrl = BraceletHelper.getInstance().getLicenseUrl(mContext);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.URL, licenseUrl);
                intent.putExtra(WebActivity.TITLE, getString(R.string.air_purifiler_weltezo_service_agreement));
                startActivity(intent);
                break;
        }
    }

}
