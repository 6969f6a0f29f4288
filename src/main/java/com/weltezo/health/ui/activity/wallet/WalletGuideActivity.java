/*
 * Shows a static guide screen whose only set-up is the wallet points title in the shared header;
 * WalletRulesActivity opens it when no wallet address is stored.
 */
package com.weltezo.health.ui.activity.wallet;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;

public class WalletGuideActivity extends SimpleBaseActivity {

    @Override
    protected int getResId() {
        return R.layout.activity_wallet_guide;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {

        showHead.setText(getString(R.string.wallet_points_self));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
