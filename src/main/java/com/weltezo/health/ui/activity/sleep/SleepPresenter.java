/*
 * Connects the sleep screen to its model and opens the screens reached from it. Data requests show
 * a progress indicator and go to the model, falling back to the database when there is no network.
 * Results return to the activity through events, not through this class. For the help screen it
 * takes the ring's text position from a listener and the ring's and share button's screen
 * positions, and turns them into margins passed as intent extras. So setViewLocation must run
 * before doClick for the help button.
 */
package com.weltezo.health.ui.activity.sleep;

import android.content.Intent;

import com.weltezo.health.R;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.SleepHelpActivity;
import com.weltezo.health.ui.activity.sleepStatistics.SleepStatisticsActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.ringProgressbar.LoopRingProgressBar;
import com.weltezo.health.widget.ringProgressbar.RingProgressbar;

public class SleepPresenter extends SleepContract.Presenter {

    private int statusBarHeight;
    private int locationX_progressBar, locationY_progressBar;
    /**
     * These fields are filled by setViewLocation and read by doClick; the arrays are reused for
     * each measurement.
     */
    private int[] location_progressBar = new int[2];
    private int[] location_share = new int[2];
    private int[] location_margin_share = new int[2];
    private int marginTop_text;
    /**
     * The text y reported by the ring, which setViewLocation adds to the ring's top on screen. It
     * stays zero until the ring reports it.
     */
    private float y_text;


    @Override
    public void getSleepDataFromService(String date, int deviceType) {

        if (!CommonMethod.isNetworkAccessiable(this.mContext)) {

            mView.showToast(R.string.pleasechecknet);
            // With no network the user gets a message, and the stored data for the date is shown
            // instead.
            getSleepDataFromDataBase(date, deviceType);
        } else {
            mView.showProgress(false);
            mModel.getSleepDataFromService(mContext, date, deviceType);

        }
    }

    @Override
    public void getSleepDataFromDataBase(String date, int deviceType) {
        // The model's database query runs on this thread and posts its result. The activity's
        // subscriber then dismisses the progress shown here.
        mView.showProgress(false);
        mModel.getSleepDataFromDataBase(mContext,date,deviceType);

    }

    @Override
    public void doClick(int resourceId) {

        switch (resourceId) {

            case R.id.sleepHelp:
                Intent intent = new Intent(mContext, SleepHelpActivity.class);
                // Both margins come from the last setViewLocation call and are zero if it never
                // ran.
                intent.putExtra("location_margin_text", marginTop_text);
                intent.putExtra("location_margin_share", location_margin_share);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                break;

            case R.id.sleepShare:
                new ShareUtils(mContext);
                break;

            case R.id.baseEnter:
                mContext.startActivity(new Intent(mContext, SleepStatisticsActivity.class));
                break;


        }
    }

    @Override
    public void setLoopProgressBarListener(LoopRingProgressBar ringProgressBar) {

        // Only the text position is kept; the other four callbacks do nothing.
        ringProgressBar.setLocationListener(new RingProgressbar.LocationListener() {
            @Override
            public void locationOne(float x, float y) {

            }

            @Override
            public void locationTwo(float x, float y) {

            }

            @Override
            public void locationThird(float x, float y) {

            }

            @Override
            public void locationFourth(float x, float y) {

            }

            @Override
            public void locationText(float x, float y) {
                y_text = y;
            }
        });
    }

    @Override
    public void setViewLocation(LoopRingProgressBar ringProgressBar, CircleImageView shareView) {

        // Screen coordinates include the status bar, so its height is subtracted, and 5 dp comes
        // off each margin. With a 72 px status bar and 5 dp = 15 px, a share button at (600, 300)
        // gives margins (585, 213). A ring top at 400 with y_text 250 gives a text margin of 400 -
        // 72 + 250 - 15 = 563.
        statusBarHeight = ScreenUtils.getStatusHeight(mContext);

        ringProgressBar.getLocationOnScreen(location_progressBar);
        locationX_progressBar = location_progressBar[0];
        locationY_progressBar = location_progressBar[1];

        shareView.getLocationOnScreen(location_share);
        location_margin_share[0] = location_share[0] - DensityUtils.dp2px(mContext, 5.0F);
        location_margin_share[1] = location_share[1] - statusBarHeight - DensityUtils.dp2px(mContext, 5.0F);

        marginTop_text = locationY_progressBar - statusBarHeight + (int) y_text - DensityUtils.dp2px(mContext, 5.0F);
    }
}
