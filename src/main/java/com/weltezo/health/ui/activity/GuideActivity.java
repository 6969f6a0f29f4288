/*
 * Runs the first-launch guide: a four-page ViewPager with a dot indicator and a start button on
 * the last page. preInit does all the setup. Once the firstStart flag is false it goes straight to
 * StartActivity; otherwise it starts a prefetch through NetIntentService when online and builds
 * the pages and dots. Page changes swap the dots for the button on the last page. The button asks
 * for permissions, and only when all are granted is firstStart cleared and LoginActivity opened;
 * onRestart asks again without navigating.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends SimpleBaseActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout guidePointGroup;
    private Button guideBtn;
    private int lastPosition = 0;
    private int[] guideImageArray;
    private List<View> pagerViewList;
    /**
     * Sizes both the image array and the page list; guideTextArray must hold at least this many
     * entries.
     */
    private int guidePageCount = 4;
    private int[] guideTextArray = {R.string.guide_fan, R.string.guide_air, R.string.guide_watch, R.string.guide_bracelet};
    private PermissionUtil permissionUtil;

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    public boolean getSwipeBackEnable() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_guide_main;
    }

    @Override
    protected void preInit() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppConstants.showProgressForSyncData = true;
        // A missing key counts as a first start; the flag is written false only after all
        // permissions are granted from the button.
        boolean firstStart = Remember.getBoolean("firstStart", true);
        if (!firstStart) {
            startActivity(new Intent(mContext, StartActivity.class));
            finish();
            // The return skips the rest of the setup, so no pages, views or listeners are built on
            // a repeat launch.
            return;
        }
        // 先下第一次请求的数据
        if (CommonMethod.isNetworkAccessiable(this)) {
            Intent it = new Intent(this, NetIntentService.class);
            it.putExtra(NetIntentService.TAG, NetIntentService.SERVICE_URL);
            startService(it);
        }
        TypedArray typedArray = getResources().obtainTypedArray(R.array.guide_iv_array);
        guideImageArray = new int[guidePageCount];
        for (int i = 0; i < guidePageCount; i++) {
            // Reads entries 1 through 4 of guide_iv_array, skipping entry 0; a missing entry gives
            // resource id 0.
            guideImageArray[i] = typedArray.getResourceId(i + 1, 0);
        }
        // A TypedArray must be recycled after use.
        typedArray.recycle();
        ViewPager guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        guidePointGroup = (LinearLayout) findViewById(R.id.guide_point_group);
        guideBtn = (Button) findViewById(R.id.guide_btn);
        guideBtn.setVisibility(View.GONE);
        guideBtn.setOnClickListener(this);
        initGuideChildView();
        guideViewPager.setAdapter(new GuidePagerAdapter());
        guideViewPager.setCurrentItem(0);
        guideViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.guide_btn) {
            requestPermissions(true);
        }
    }

    private void initGuideChildView() {
        pagerViewList = new ArrayList<>();
        for (int i = 0; i < guidePageCount; i++) {
            View guidePagerView = LayoutInflater.from(mContext).inflate(R.layout
                    .activity_guide_pager, null);
            TextView title = (TextView) guidePagerView.findViewById(R.id.guide_tv);
            ImageView icon = (ImageView) guidePagerView.findViewById(R.id.guide_iv);
            icon.setBackgroundResource(guideImageArray[i]);
            title.setText(guideTextArray[i]);
            pagerViewList.add(guidePagerView);
            ImageView point = new ImageView(this);
            point.setBackgroundResource(R.drawable.guide_point_bg_select);
            // Only the first dot starts enabled; onPageSelected moves the enabled state as pages
            // change.
            point.setEnabled(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every dot except the last gets a 15dp right margin, so the spacing falls only
            // between dots.
            if ((guidePageCount - 1) != i) {
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
                params.rightMargin = margin;
            }
            point.setLayoutParams(params);
            guidePointGroup.addView(point);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the last page (index 3) the dots are hidden and the button is shown; dot states are
        // not changed there.
        if ((guidePageCount - 1) == position) {
            guidePointGroup.setVisibility(View.GONE);
            guideBtn.setVisibility(View.VISIBLE);
        } else {
            guidePointGroup.setVisibility(View.VISIBLE);
            guideBtn.setVisibility(View.GONE);
            // For example, moving from page 0 to 1 enables dot 1 and disables dot 0; returning
            // from page 3 to 2 enables dot 2 and disables dot 3, which was already disabled.
            guidePointGroup.getChildAt(position).setEnabled(true);
            guidePointGroup.getChildAt(lastPosition).setEnabled(false);
        }
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // viewPager適配器
    private class GuidePagerAdapter extends PagerAdapter {
        // 引导页的数量
        @Override
        public int getCount() {
            return pagerViewList.size();
        }

        // 判断页面视图是否与对象相同
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 将对应的引导页加入到ViewGroup中，并作为返回值返回
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page views are built once and reused, and a view can have only one parent, so
            // destroyItem must remove a view before it can be added again.
            container.addView(pagerViewList.get(position));

            return pagerViewList.get(position);
        }

        // 销毁预加载以外的view对象
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 删除页卡
            container.removeView((View) object);

        }

    }

    private void requestPermissions(final boolean isClick) {
        // The PermissionUtil is fetched once and kept until onDestroy clears it.
        if (permissionUtil == null) {
            permissionUtil = PermissionUtil.getInstance();
        }
        permissionUtil.setActivity(this).setSuccessListener(new PermissionUtil.SuccessListener() {
            @Override
            public void onAllSuccess() {
                // isClick is false for the onRestart call, so permissions granted then do not
                // navigate or clear firstStart.
                if (isClick) {
                    Remember.putBoolean("firstStart", false);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onSingleSuccess() {

            }
        }).requestPermissions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Half a second after the user returns to this screen, permissions are requested again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissions(false);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionUtil != null) {
            permissionUtil.clear();
            permissionUtil = null;
        }
    }
}
