package com.weltezo.health.ui.activity;

import android.widget.ImageView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * Shows the current advert (the image the server's advertise info points to) at full width.
 */
public class BannerActivity extends SimpleBaseActivity {

    @Override
    protected int getResId() {
        return R.layout.activity_banner;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.app_name);
        ImageLoaderUtil.displayImage2(AccountManagerUtil.getAdvertiseInfo(), (ImageView) findViewById(R.id.bannerImg));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
