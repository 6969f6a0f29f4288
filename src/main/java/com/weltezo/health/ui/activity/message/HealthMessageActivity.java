/*
 * Shows health push messages in swipeable tabs, one HealthMessageFragment per type returned by
 * HealthMessageUtil.getHealthMessageType(), and opens on the tab chosen by the intent's type
 * extra. initData builds the pages, selects the tab and asks MessagePresenter to fetch messages.
 * When a NetworkEvent2 with code 0 arrives, the presenter reloads every fragment. Edit mode is
 * tracked by canScroll: while it is false, swiping and tab taps are locked, and the cancel button
 * or Back leaves edit mode instead of closing the screen.
 */
package com.weltezo.health.ui.activity.message;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.ViewPagerAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.HealthPushMessageType;
import com.weltezo.health.ui.fragment.message.HealthMessageFragment;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.upload.HealthMessageUtil;
import com.weltezo.health.widget.HealthMessageViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthMessageActivity extends BaseActivity<MessageModel, MessagePresenter> implements MessageContract.View {
    private ImageView ivBack;
    private ImageView ivEdit;
    private TextView tvCancel;
    private TabLayout tabLayout;
    private HealthMessageViewPager viewPager;
    private ViewPagerAdapter adapter;
    private String dataType;
    private List<Fragment> fragments;
    /**
     * True outside edit mode; onClick and onBackPressed branch on it, and setCanScroll is the only
     * place in this class that changes it.
     */
    private boolean canScroll = true;

    /**
     * Intent extra key whose value is a numeric string that setTargetFragment maps to a tab index.
     */
    public static final String HEALTH_MESSAGE_TYPE = "health_message_type";

    @Override
    protected int getResId() {
        return R.layout.activity_health_meassage;
    }

    @Override
    protected void preInit() {
        // May be null or empty, in which case setTargetFragment leaves the pager on its current
        // page.
        dataType = getIntent().getStringExtra(HEALTH_MESSAGE_TYPE);
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (HealthMessageViewPager) findViewById(R.id.view_pager);
        viewPager.setCanScroll(canScroll);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so neighbouring fragments keep
        // their state while swiping.
        viewPager.setOffscreenPageLimit(1);
        // The tabs are built from the adapter, so they appear only once initData has added the
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        List<HealthPushMessageType> types = HealthMessageUtil.getHealthMessageType();
        fragments = new ArrayList<>();
        // Pages are added in the same order as types, so tab index i always shows types.get(i).
        for (int i = 0; i < types.size(); i++) {
            fragments.add(HealthMessageFragment.newInstance(types.get(i)));
        }
        // Pages must be in the adapter before setTargetFragment runs, because setCurrentItem
        // cannot select a page that does not exist yet.
        adapter.addItems(fragments, types);
        setTargetFragment(dataType);
        // The result comes back asynchronously as a NetworkEvent2 handled by onHealthMessage.
        mPresenter.updateHealthMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity receives a new intent, the existing fragments are reused; only
        // the selected tab changes and the messages are fetched again.
        dataType = intent.getStringExtra(HEALTH_MESSAGE_TYPE);
        setTargetFragment(dataType);
        mPresenter.updateHealthMessages();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped before any handling.
        if (CommonMethod.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_edit:
                // Enters edit mode only when not already editing. The cast holds because initData
                // adds only HealthMessageFragment pages.
                if (canScroll) {
                    HealthMessageFragment fragment = (HealthMessageFragment) getVisibleFragment();
                    ivEdit.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    fragment.showDeletePopWindow();
                }
                break;
            case R.id.tv_cancel:
                if (!canScroll) {
                    HealthMessageFragment fragment = (HealthMessageFragment) getVisibleFragment();
                    ivEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    fragment.cancelEditing();
                    fragment.dismissDeletePopWindow();
                }
                break;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        viewPager.setCanScroll(canScroll);
        setTabLayoutClickable(canScroll);
    }

    /**
     * Looks up the fragment at the pager's current index through the adapter.
     */
    private Fragment getVisibleFragment() {
        return adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Only swaps the edit icon and the cancel text; canScroll and the pager lock are left
     * unchanged.
     */
    public void changeEditStatus(boolean isEditing){
        if (!isEditing) {
            ivEdit.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
        }else{
            ivEdit.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Relies on the TabLayout's first child being the strip that holds one view per tab. Making
     * those views unclickable stops tab switching while editing.
     */
    private void setTabLayoutClickable(boolean clickable) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(clickable);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode Back cancels editing and closes the delete popup instead of finishing the
        // activity.
        if (!canScroll) {
            HealthMessageFragment fragment = (HealthMessageFragment) getVisibleFragment();
            ivEdit.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            fragment.cancelEditing();
            fragment.dismissDeletePopWindow();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthMessage(NetworkEvent2 event) {
        // Code 0 is the success code MessageModel posts after storing the fetched messages; other
        // codes are ignored here.
        switch (event.getCode()) {
            case 0:
                ShowLog.e("通知当前的Fragment刷新数据");
                mPresenter.refreshFragmentData(fragments);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the type to a tab: "3"→0, "4"→1, "2"→2, "5"→3, "6"→4, and any other number→0. For
     * example, "5" selects index 3, the fourth tab. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private void setTargetFragment(String dataType) {
        if (!TextUtils.isEmpty(dataType)) {
            switch (Integer.parseInt(dataType)) {
                case 2:
                    viewPager.setCurrentItem(2);
                    break;
                case 3:
                    viewPager.setCurrentItem(0);
                    break;
                case 4:
                    viewPager.setCurrentItem(1);
                    break;
                case 5:
                    viewPager.setCurrentItem(3);
                    break;
                case 6:
                    viewPager.setCurrentItem(4);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
        }
    }
}
