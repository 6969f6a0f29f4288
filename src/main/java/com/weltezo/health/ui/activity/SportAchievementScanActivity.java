/*
 * Pages through four achievement detail fragments in a ViewPager under a row of four dot
 * indicators, starting on the page index given by the launching Intent. initData builds one
 * SportAchievementFragment per threshold, carrying its image, label, reference count and the
 * actual step count, and hands the list to AchievementAdapter. Selections from swiping
 * (onPageSelected) and from a fragment's changeCurrentPage callback both restyle the dots and call
 * setCurrentPage on the fragment at that position. The top-bar button closes the screen.
 */
package com.weltezo.health.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.fragment.sport.SportAchievementFragment;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;

public class SportAchievementScanActivity extends SimpleBaseActivity implements SportAchievementFragment.PagerChangeListener {
    private static String TAG = SportAchievementScanActivity.class.getSimpleName();
    /**
     * Bundle key for each fragment's numeric threshold; it is public so other classes can use the
     * same key.
     */
    public static String THE_REFER_STEP_NUMBER = "the_refer_step_number";
    private ViewPager viewPager;
    private TextView point_01;
    private TextView point_02;
    private TextView point_03;
    private TextView point_04;

    private Fragment achieveFragment3000;
    private Fragment achieveFragment5000;
    private Fragment achieveFragment8000;
    private Fragment achieveFragment10000;

    /**
     * Start page read from the "currentPage" extra. Values 0 to 3 select 3000, 5000, 8000 or
     * 10000; any other value leaves the dots unstyled.
     */
    public int currentPage;

    private int actualStep;
    private AchievementAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    /**
     * While true, the next onPageSelected only restyles the dots and skips the fragment call. It
     * stays true only when the screen opens on a page other than 0.
     */
    private boolean isFirstEnter = true;

    @Override
    protected int getResId() {
        return R.layout.activity_sport_achievement_scan;
    }

    @Override
    protected void preInit() {
        actualStep = getIntent().getIntExtra("the_actual_step_number", 0);
        ShowLog.e("实际步数：  " + actualStep);
        currentPage = getIntent().getIntExtra("currentPage", 0);
        Log.e(TAG, "initView() currentPage ：" + currentPage);
    }

    @Override
    protected void initView() {
        showHead.setText(getResources().getString(R.string.sport_achievement));
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.icon_prize_list);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        point_01 = (TextView) findViewById(R.id.point_01);
        point_02 = (TextView) findViewById(R.id.point_02);
        point_03 = (TextView) findViewById(R.id.point_03);
        point_04 = (TextView) findViewById(R.id.point_04);
        // Styles the dots for the start page straight from the extra, without waiting for any
        // pager callback.
        changeIndicatorStatus(currentPage);
    }

    @Override
    protected void initData() {
        // List order is page order: index 0 holds 3000, 1 holds 5000, 2 holds 8000 and 3 holds
        // 10000, matching the currentPage values that SportAchievementActivity sends.
        fragmentList = new ArrayList<>();

        achieveFragment3000 = new SportAchievementFragment();
        Bundle bundle01 = new Bundle();
        bundle01.putInt("imageId", R.drawable.prize_icon_3000);
        // Display label with a thousands separator; the numeric threshold goes under
        // THE_REFER_STEP_NUMBER.
        bundle01.putString("steps", "3,000");
        bundle01.putInt("the_actual_step_number", actualStep);
        bundle01.putInt(THE_REFER_STEP_NUMBER, 3000);
        achieveFragment3000.setArguments(bundle01);
        fragmentList.add(achieveFragment3000);

        achieveFragment5000 = new SportAchievementFragment();
        Bundle bundle02 = new Bundle();
        bundle02.putInt("imageId", R.drawable.prize_icon_5000);
        bundle02.putString("steps", "5,000");
        bundle02.putInt("the_actual_step_number", actualStep);
        bundle02.putInt(THE_REFER_STEP_NUMBER, 5000);
        achieveFragment5000.setArguments(bundle02);
        fragmentList.add(achieveFragment5000);

        achieveFragment8000 = new SportAchievementFragment();
        Bundle bundle03 = new Bundle();
        bundle03.putInt("imageId", R.drawable.prize_icon_8000);
        bundle03.putString("steps", "8,000");
        bundle03.putInt("the_actual_step_number", actualStep);
        bundle03.putInt(THE_REFER_STEP_NUMBER, 8000);
        achieveFragment8000.setArguments(bundle03);
        fragmentList.add(achieveFragment8000);

        achieveFragment10000 = new SportAchievementFragment();
        Bundle bundle04 = new Bundle();
        bundle04.putInt("imageId", R.drawable.prize_icon_10000);
        bundle04.putString("steps", "10,000");
        bundle04.putInt("the_actual_step_number", actualStep);
        bundle04.putInt(THE_REFER_STEP_NUMBER, 10000);
        achieveFragment10000.setArguments(bundle04);
        fragmentList.add(achieveFragment10000);

        // The adapter keeps this same list, replacing entries with any fragments the pager
        // restored, so getItem returns the attached instances rather than building new fragments.
        adapter = new AchievementAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        Log.e(TAG, "currentPage :" + currentPage);
        // Jumps without smooth scrolling; for currentPage 2 the pager opens directly on the 8000
        // fragment.
        viewPager.setCurrentItem(currentPage);
        // Page 0 is already the pager's current item, so selecting it raises no page change. The
        // flag is cleared so the first real selection is forwarded to its fragment.
        if (currentPage == 0) {
            isFirstEnter = false;
        }
    }

    @Override
    protected void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeIndicatorStatus(position);
                // The first selection reported after opening on a non-zero page is absorbed, and
                // every later one calls setCurrentPage on the fragment at that position.
                // adapter.getItem returns the list entry, which instantiateItem keeps pointing at
                // the attached instance.
                if (isFirstEnter) {
                    isFirstEnter = false;
                } else {
                    ((SportAchievementFragment) adapter.getItem(position)).setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The top-bar button is routed to onClick, which finishes the activity.
        baseEnter.setOnClickListener(this);
    }

    /**
     * Callback from a fragment through PagerChangeListener. It scrolls smoothly to the page, which
     * makes onPageSelected restyle the dots, and then calls setCurrentPage on that page's fragment
     * directly, whatever the first-entry flag holds.
     */
    @Override
    public void changeCurrentPage(int page) {
        Log.e(TAG, "changeCurrentPage()  page " + page);
        viewPager.setCurrentItem(page, true);
        ((SportAchievementFragment) adapter.getItem(page)).setCurrentPage(page);
    }

    /**
     * Builds fresh LayoutParams on each call: the selected dot is 30 dp square, the others are 10
     * dp, and all have a 15 dp right margin. Only the selected dot gets white text showing page +
     * 1; the others get empty text, so their text colour is never set. Page 1, for example, makes
     * the second dot large and green with "2" and the rest small and gray. Values outside 0 to 3
     * change nothing.
     */
    private void changeIndicatorStatus(int page) {
        LinearLayout.LayoutParams paramsSelected = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 30f),
                DensityUtils.dp2px(this, 30f));
        paramsSelected.rightMargin = DensityUtils.dp2px(this, 15f);
        LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 10f),
                DensityUtils.dp2px(this, 10f));
        paramsNormal.rightMargin = DensityUtils.dp2px(this, 15f);
        switch (page) {
            case 0:
                point_01.setLayoutParams(paramsSelected);
                point_02.setLayoutParams(paramsNormal);
                point_03.setLayoutParams(paramsNormal);
                point_04.setLayoutParams(paramsNormal);

                point_01.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_green));
                point_02.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_03.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_04.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));

                point_01.setTextColor(getResources().getColor(R.color.white));
                point_01.setText("1");
                point_02.setText("");
                point_03.setText("");
                point_04.setText("");
                break;
            case 1:
                point_01.setLayoutParams(paramsNormal);
                point_02.setLayoutParams(paramsSelected);
                point_03.setLayoutParams(paramsNormal);
                point_04.setLayoutParams(paramsNormal);

                point_01.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_02.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_green));
                point_03.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_04.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));

                point_02.setTextColor(getResources().getColor(R.color.white));
                point_01.setText("");
                point_02.setText("2");
                point_03.setText("");
                point_04.setText("");
                break;
            case 2:
                point_01.setLayoutParams(paramsNormal);
                point_02.setLayoutParams(paramsNormal);
                point_03.setLayoutParams(paramsSelected);
                point_04.setLayoutParams(paramsNormal);

                point_01.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_02.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_03.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_green));
                point_04.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));

                point_03.setTextColor(getResources().getColor(R.color.white));
                point_01.setText("");
                point_02.setText("");
                point_03.setText("3");
                point_04.setText("");
                break;
            case 3:
                point_01.setLayoutParams(paramsNormal);
                point_02.setLayoutParams(paramsNormal);
                point_03.setLayoutParams(paramsNormal);
                point_04.setLayoutParams(paramsSelected);

                point_01.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_02.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_03.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_gray));
                point_04.setBackground(getResources().getDrawable(R.drawable.bg_achievement_point_green));

                point_04.setTextColor(getResources().getColor(R.color.white));
                point_01.setText("");
                point_02.setText("");
                point_03.setText("");
                point_04.setText("4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; here only the top-bar button is acted on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseEnter:
                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Pages are exactly the fragments in the list passed to the two-argument constructor; getCount
     * is that list's size and getItem indexes it.
     */
    public class AchievementAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        /**
         * Leaves the list unset, so getItem, getCount and instantiateItem need the list given by
         * the other constructor.
         */
        public AchievementAdapter(FragmentManager fm) {
            super(fm);
        }

        public AchievementAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either the fragment the FragmentManager already holds for
            // this position or, when there is none, the one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
