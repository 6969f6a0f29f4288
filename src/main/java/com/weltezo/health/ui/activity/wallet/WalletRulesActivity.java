/*
 * Shows the wallet rules page with the current point total and a detail button. The total is read
 * from AccountManagerUtil's cache on every onResume, so a value saved by WalletPointListActivity
 * appears after returning. Scrolling the ScrollView drives onScrollChanged, which hides the title,
 * back and detail views once the page has moved past 50 dp and shows them again above that. The
 * detail button opens the guide when no wallet address is stored and the points list otherwise.
 */
package com.weltezo.health.ui.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.StatusBarCompat;

public class WalletRulesActivity extends SimpleBaseActivity implements ViewTreeObserver.OnScrollChangedListener {

    private ImageView ivBack;
    /**
     * Held as a plain View because only its clicks and visibility are used.
     */
    private View ivDetail;
    private TextView tvPoint;
    private TextView tvCoin;

    private ScrollView scrollView;

    private TextView tvTitle;

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_wallet_rules;
    }

    @Override
    protected void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivDetail = findViewById(R.id.iv_detail);
        tvPoint = ((TextView) findViewById(R.id.tv_point));
        tvCoin = ((TextView) findViewById(R.id.tv_coin));

        scrollView = ((ScrollView) findViewById(R.id.scrollView));

        tvTitle = ((TextView) findViewById(R.id.tv_title));

        RelativeLayout rlTitleBar = (RelativeLayout) findViewById(R.id.rl_titleBar);
        StatusBarCompat.setTransparentForWindow(this, rlTitleBar);

        // Starts with the title bar views visible, as for an unscrolled page.
        changeTitleBarState(0);
    }

    @Override
    protected void initListener() {

        ivBack.setOnClickListener(this);
        ivDetail.setOnClickListener(this);
        // The observer reports scroll changes without subclassing ScrollView, and onScrollChanged
        // reads the offset itself.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();

        int mPoint = AccountManagerUtil.getTotalCoin();
        tvCoin.setText(String.valueOf(mPoint));

        // The same total also fills the wallet_point_value format string.
        tvPoint.setText(String.format(getString(R.string.wallet_point_value), String.valueOf(mPoint)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_detail:

                String walletAddr = AccountManagerUtil.getCoinAddr();
                ShowLog.i("钱包地址 ：" + walletAddr);
                // TextUtils.isEmpty treats null and an empty string alike, so either one sends the
                // user to the guide.
                if (TextUtils.isEmpty(walletAddr)) {
                    //没有钱包地址
                    startActivity(new Intent(this, WalletGuideActivity.class));
                } else {
                    startActivity(new Intent(this, WalletPointListActivity.class));
                }

                break;
        }
    }

    @Override
    public void onScrollChanged() {

        int scrollY = scrollView.getScrollY();
        changeTitleBarState(scrollY);
    }

    private void changeTitleBarState(int scrollY) {
        // The threshold is strict: at exactly 50 dp in pixels the views stay visible, and one
        // pixel more hides all three.
        if (scrollY > DensityUtils.dp2px(this, 50.0F)) {
            tvTitle.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            ivDetail.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivDetail.setVisibility(View.VISIBLE);
        }
    }
}
