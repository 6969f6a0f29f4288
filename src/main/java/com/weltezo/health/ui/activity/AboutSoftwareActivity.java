/*
 * Shows the about screen: a version label, an update indicator and two tappable rows. initData
 * sets the starting indicator from the shared AppConstants.isShowUpdate flag. Tapping the version
 * row runs a fresh update check, and its callback rewrites the same label and icon. Tapping the
 * terms row opens WebActivity in its terms-of-service mode.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.update.UpdateManager;

public class AboutSoftwareActivity extends SimpleBaseActivity {

    private TextView version;
    private ImageView updateNoticeImg;
    private TextView versionStatus;
    /**
     * Created on the first version-row tap that has network access, then reused for every later
     * tap.
     */
    private UpdateManager updateManager = null;

    @Override
    protected int getResId() {
        return R.layout.activity_about_software;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.more_aboutSoftware);
        version = (TextView) findViewById(R.id.tv_version);
        View versionFrame = findViewById(R.id.versionFrame);
        View termServiceFrame = findViewById(R.id.termServiceFrame);
        versionStatus = (TextView) findViewById(R.id.tv_version_statue);
        updateNoticeImg = (ImageView) findViewById(R.id.updateNoticeImg);
        versionFrame.setOnClickListener(this);
        termServiceFrame.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Fixed text shown as the version; it is not read from the package.
        version.setText("5.0.0");
        // Sets only the starting state; a later check from onClick can change the label without
        // touching this flag.
        if (AppConstants.isShowUpdate) {
            versionStatus.setText(R.string.soft_update_now);
            updateNoticeImg.setVisibility(View.VISIBLE);
        } else {
            versionStatus.setText(R.string.the_latest_version);
            updateNoticeImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.versionFrame:
                // Offline taps stop here with a toast, so no UpdateManager is built and no check
                // runs.
                if (!CommonMethod.isNetworkAccessiable(this)) {
                    showToast(R.string.pleasechecknet);
                    return;
                }
                if (updateManager == null) {
                    updateManager = new UpdateManager(this.mContext);
                }
                updateManager.checkUpdate(this, new UpdateManager.UpdateCall() {

                    @Override
                    public void call(boolean haveUpdate) {
                        if (haveUpdate) {
                            versionStatus.setText(R.string.soft_update_now);
                            updateNoticeImg.setVisibility(View.VISIBLE);
                        } else {
                            showToast(R.string.the_latest_version);
                            versionStatus.setText(R.string.the_latest_version);
                            updateNoticeImg.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.termServiceFrame:
                Intent it = new Intent(mContext, WebActivity.class);
                // The TYPE extra picks which page WebActivity shows.
                it.putExtra(WebActivity.TYPE, WebActivity.TERM_SERVICE);
                startActivity(it);
                break;
        }
    }
}
