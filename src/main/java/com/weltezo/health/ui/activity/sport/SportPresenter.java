/*
 * Connects the sport screen to its model and to the screens it opens. Data requests check the
 * network first and fall back to the database with a toast when it is offline. The ring reports
 * where its achievement points and text sit through a location listener, and those ring-relative
 * coordinates are stored. getViewLocation turns them into screen offsets, minus the status bar,
 * that doClick sends to the help screen along with milestone flags for the steps reached.
 */
package com.weltezo.health.ui.activity.sport;

import android.content.Intent;

import com.weltezo.health.R;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.SportAchievementActivity;
import com.weltezo.health.ui.activity.SportHelpActivity;
import com.weltezo.health.ui.activity.stepStatistics.StepStatisticsActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.ringProgressbar.LoopRingProgressBar;
import com.weltezo.health.widget.ringProgressbar.RingProgressbar;

/**
 * 运动Presenter
 */

public class SportPresenter extends SportContract.Presenter {

    /**
     * 环上各成就点的坐标
     */

    private float x_3000, y_3000, x_5000, y_5000, x_8000, y_8000, x_10000, y_10000;

    /**
     * Only the y of the ring's text is kept; its x is ignored.
     */
    private float y_text;

    /**
     * 根据对应坐标计算出的偏移值，location_margin_xxx[0]为x，location_margin_xxx[1]为y
     */

    private int marginTop_text;

    /**
     * Top of the ring on screen in pixels, refreshed by each getViewLocation call.
     */
    private int locationY_progressBar;

    private int statusBarHeight = 0;

    private int[] location_progressBar = new int[2];

    /**
     * Each margin array holds x then y: the point's ring-relative position moved up and left by 5
     * dp, with y shifted by the ring's screen top minus the status bar height.
     */
    private int[] location_margin_10000 = new int[2];

    private int[] location_margin_5000 = new int[2];

    private int[] location_margin_8000 = new int[2];

    private int[] location_margin_3000 = new int[2];

    private int[] location_share = new int[2];

    /**
     * Unlike the ring points, built from the share button's own screen position.
     */
    private int[] location_margin_share = new int[2];


    @Override
    public void getSportDataFromService(int deviceType, String date) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            // Offline requests still show stored data.
            getSportDataFromDataBase(deviceType, date);
            return;
        }
        mView.showProgress(false);
        mModel.getSportDataFromService(mContext, deviceType, date);
    }

    @Override
    public void getSportDataFromDataBase(int deviceType, String date) {
        mView.showProgress(false);
        mModel.getSportDataFromDataBase(mContext, deviceType, date);
    }

    @Override
    public void doClick(int id, int actualStep) {
        switch (id) {
            case R.id.step_help_img:
                Intent helpIntent = new Intent(mContext, SportHelpActivity.class);
                // Only the highest milestone reached is flagged, e.g. 8500 steps sets isShow8000
                // alone; under 3000 steps no flag is set.
                if (actualStep >= 10000) {
                    helpIntent.putExtra("isShow10000", true);
                } else if (actualStep < 10000 && actualStep >= 8000) {
                    helpIntent.putExtra("isShow8000", true);
                } else if (actualStep < 8000 && actualStep >= 5000) {
                    helpIntent.putExtra("isShow5000", true);
                } else if (actualStep < 5000 && actualStep >= 3000) {
                    helpIntent.putExtra("isShow3000", true);
                }
                // Offsets come from the latest getViewLocation call and are all 0 until it has
                // run.
                helpIntent.putExtra("location_margin_3000", location_margin_3000);
                helpIntent.putExtra("location_margin_5000", location_margin_5000);
                helpIntent.putExtra("location_margin_8000", location_margin_8000);
                helpIntent.putExtra("location_margin_10000", location_margin_10000);
                helpIntent.putExtra("location_margin_text", marginTop_text);
                helpIntent.putExtra("location_margin_share", location_margin_share);
                mContext.startActivity(helpIntent);
                mContext.overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                break;
            case R.id.step_share_btn:
                // ShareUtils is created for its constructor's effect; the instance is not kept.
                new ShareUtils(mContext);
                break;
            case R.id.baseEnter:
                Intent stepStatisticsIntent = new Intent(mContext, StepStatisticsActivity.class);
                mContext.startActivity(stepStatisticsIntent);
                break;
            case R.id.baseEnter_temp:
                Intent stepAchievementIntent = new Intent(mContext, SportAchievementActivity.class);
                stepAchievementIntent.putExtra(SportActivity.THE_ACTUAL_STEP_NUMBER, actualStep);
                mContext.startActivity(stepAchievementIntent);
                break;
        }
    }

    /**
     * Must run after the ring has reported its point positions and been laid out; otherwise the
     * stored coordinates are still 0. Example: ring top at screen y 400, status bar 60, y_10000 of
     * 30 and 5 dp as 15 px give a y offset of 400 - 60 + 30 - 15 = 355.
     */
    @Override
    public void getViewLocation(final LoopRingProgressBar loopProgressBar, CircleImageView shareView) {
        //LoopRingProgressBar的全屏幕坐标点
        loopProgressBar.getLocationOnScreen(location_progressBar);
        //LoopRingProgressBar的屏幕坐标Y值
        locationY_progressBar = location_progressBar[1];
        //状态栏高度，来校准屏幕坐标系到view坐标系
        statusBarHeight = ScreenUtils.getStatusHeight(mContext);

        //增加图标离环点的距离， dp转px
        location_margin_10000[0] = (int) x_10000 - DensityUtils.dp2px(mContext, 5);
        //校准与环位置
        location_margin_10000[1] = locationY_progressBar - statusBarHeight + (int) y_10000 - DensityUtils.dp2px(mContext, 5);

        //增加图标离环点的距离， dp转px
        location_margin_5000[0] = (int) x_5000 - DensityUtils.dp2px(mContext, 5);
        //校准与环位置
        location_margin_5000[1] = locationY_progressBar - statusBarHeight + (int) y_5000 - DensityUtils.dp2px(mContext, 5);

        //增加图标离环点的距离， dp转px
        location_margin_8000[0] = (int) x_8000 - DensityUtils.dp2px(mContext, 5);
        //校准与环位置
        location_margin_8000[1] = locationY_progressBar - statusBarHeight + (int) y_8000 - DensityUtils.dp2px(mContext, 5);

        //增加图标离环点的距离， dp转px
        location_margin_3000[0] = (int) x_3000 - DensityUtils.dp2px(mContext, 5);
        //校准与环位置
        location_margin_3000[1] = locationY_progressBar - statusBarHeight + (int) y_3000 - DensityUtils.dp2px(mContext, 5);

        //校准与环位置
        marginTop_text = locationY_progressBar - statusBarHeight + (int) y_text - DensityUtils.dp2px(mContext, 5);

        //设置分享按钮点的坐标，从而计算移动
        shareView.getLocationOnScreen(location_share);
        // The share button offset uses the same 5 dp inset and status bar correction.
        location_margin_share[0] = location_share[0] - DensityUtils.dp2px(mContext, 5);
        location_margin_share[1] = location_share[1] - statusBarHeight - DensityUtils.dp2px(mContext, 5);
    }

    /**
     * Stores each position the ring reports. The callbacks map one to 10000, two to 3000, three to
     * 5000 and four to 8000.
     */
    @Override
    public void setProgressBarLocationListener(final LoopRingProgressBar loopProgressBar) {

        //各成就点位置监听
        loopProgressBar.setLocationListener(new RingProgressbar.LocationListener() {

            @Override
            public void locationOne(float x, float y) {
                x_10000 = x;
                y_10000 = y;
            }

            @Override
            public void locationTwo(float x, float y) {
                x_3000 = x;
                y_3000 = y;
            }

            @Override
            public void locationThird(float x, float y) {
                x_5000 = x;
                y_5000 = y;
            }

            @Override
            public void locationFourth(float x, float y) {
                x_8000 = x;
                y_8000 = y;
            }

            @Override
            public void locationText(float x, float y) {
                y_text = y;
            }
        });

        loopProgressBar.setAchievementClickListener(new RingProgressbar.onAchievementClickListener() {
            @Override
            public void on3000Achievement() {

            }

            @Override
            public void on5000Achievement() {

            }

            @Override
            public void on8000Achievement() {

            }

            @Override
            public void on10000Achievement() {

            }
        });
    }

}
