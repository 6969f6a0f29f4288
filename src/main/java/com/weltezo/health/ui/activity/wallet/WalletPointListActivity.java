/*
 * Lists the user's wallet point records and their total. initData asks the presenter for fresh
 * data and meanwhile shows the total cached by AccountManagerUtil. The model's result comes back
 * as a NetworkEvent2 on the main thread, which closes the progress dialog and passes the Coin to
 * updateWalletPointList. That method refreshes the total, saves it back to the cache and hands the
 * records to the adapter.
 */
package com.weltezo.health.ui.activity.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.WalletPointAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.Coin;
import com.weltezo.health.entity.CoinItem;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletPointListActivity extends BaseActivity<WalletPointModel, WalletPointPresenter> implements WalletPointContract.View {

    private TextView tvPoints;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private WalletPointAdapter adapter;
    private List<CoinItem> list;
    private RelativeLayout rlTitleBar;

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_wallet_point_list;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {

        tvPoints = ((TextView) findViewById(R.id.tv_points));
        ivBack = ((ImageView) findViewById(R.id.iv_back));

        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));

        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_titleBar);
        StatusBarCompat.setTransparentForWindow(this, rlTitleBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty list, and records arrive later through setData.
        list = new ArrayList<>();
        adapter = new WalletPointAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        mPresenter.getWalletPoints();

        // The cached total is shown right away, so the header is filled while the request runs.
        int mPoint = AccountManagerUtil.getTotalCoin();
        tvPoints.setText(String.valueOf(mPoint));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void updateWalletPointList(Coin obj) {

        if (obj != null) {

            ShowLog.i("钱包积分列表 ：" + obj.toString());

            // A total of 0 is ignored, so the cached value stays both on screen and in storage.
            if (obj.totalCoin != 0) {
                tvPoints.setText(String.valueOf(obj.totalCoin));
                AccountManagerUtil.saveTotalCoin(obj.totalCoin);
            }

            if (obj.list != null) {
                adapter.setData(obj.list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletPointEvent(NetworkEvent2 event) {

        // Ends the progress shown by WalletPointPresenter.getWalletPoints before the result code
        // is checked.
        dismissProgress();

        switch (event.getCode()) {
            // Code 0 is the success event posted by WalletPointModel, and its payload is the Coin
            // data; other codes are ignored here.
            case 0:

                Coin obj = (Coin) event.getObj();
                updateWalletPointList(obj);
                break;

            default:
                break;
        }
    }

}
