/*
 * Shows one page of a four-page step-goal medal viewer whose page index runs 0 to 3, and lets the
 * user move between pages with left and right arrows. On attach it reads the host activity's
 * current page and keeps the activity as its page-change listener. onCreate copies the medal
 * image, goal text and step counts from the arguments. onCreateView then binds the views, fills
 * them in and sets the arrow visibility, in that order. Arrow clicks only ask the host to change
 * page, and the host reports the new index back through setCurrentPage.
 */
package com.weltezo.health.ui.fragment.sport;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.ui.activity.SportAchievementScanActivity;

/**
 * The host activity must be a SportAchievementScanActivity that also implements
 * PagerChangeListener, since onAttach casts it to both.
 */
public class SportAchievementFragment extends Fragment implements View.OnClickListener{
    private static String TAG = SportAchievementFragment.class.getSimpleName();

    private View view;
    private PagerChangeListener mCallback;

    private int imageId ;//图片资源ID
    private String steps ;//步数(四个fragment的目标步数)
    private int actualStep;//实际步数
    private int referStep;//参考步数
    private int currentPage;//当前页面

    private ImageView iv_prize;//奖牌
    private ImageView iv_left;//左箭头
    private ImageView iv_right;//右箭头

    private RelativeLayout rl_isLock;//背景
    private TextView tv_isLock;//暂未解锁

    private TextView tv_text01;
    private TextView tv_text02;
    private TextView tv_text03;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            // Kept so onClick can report page moves; the host decides the actual page change.
            mCallback = (PagerChangeListener) activity;
            currentPage = ((SportAchievementScanActivity) activity).currentPage;
            Log.e(TAG, "onAttach（） currentPage " + currentPage);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold "imageId", "steps", "the_actual_step_number" and the activity's
        // refer-step key; missing int keys read as 0.
        Bundle bundle = getArguments();
        imageId = bundle.getInt("imageId");
        steps = bundle.getString("steps");
        actualStep = bundle.getInt("the_actual_step_number");
        referStep = bundle.getInt(SportAchievementScanActivity.THE_REFER_STEP_NUMBER);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_sport_achievement, null);

        if (view == null) {
            Log.e(TAG, "onCreateView() view为空");
        }

        initView();
        setView();
        judgeDisplayOrHidden();

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        return view;
    }

    private void initView() {
        iv_prize = (ImageView) view.findViewById(R.id.iv_prize);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);

        tv_text01 = (TextView) view.findViewById(R.id.tv_text01);
        tv_text02 = (TextView) view.findViewById(R.id.tv_text02);
        tv_text03 = (TextView) view.findViewById(R.id.tv_text03);

        rl_isLock = (RelativeLayout) view.findViewById(R.id.rl_isLock);
        tv_isLock = (TextView) view.findViewById(R.id.tv_isLock);


    }

    private void setView() {

        iv_prize.setImageResource(imageId);

        // The lock overlay stays visible unless the goal is met, e.g. actual 6000 against refer
        // 5000 hides it, while 4999 keeps it shown.
        if (actualStep >= referStep) {

            //已经达成目标步数，显示奖牌
            rl_isLock.setVisibility(View.INVISIBLE);
            tv_isLock.setVisibility(View.INVISIBLE);

        }


        // The same goal string fills both format templates, so both lines show the page's target,
        // not the actual count.
        tv_text01.setText(String.format(getActivity().getResources().getString(R.string.sportStep), steps));
        tv_text02.setText(String.format(getActivity().getResources().getString(R.string.the_total_step_with_one_day), steps));

        // tv_text03 is set only for the four known medal drawables; any other image leaves the
        // layout's own text in place.
        switch (imageId) {
            case R.drawable.prize_icon_3000:
                tv_text03.setText(getResources().getString(R.string.the_currently_reached_step_3000));
                break;
            case R.drawable.prize_icon_5000:
                tv_text03.setText(getResources().getString(R.string.the_currently_reached_step_5000));
                break;
            case R.drawable.prize_icon_8000:
                tv_text03.setText(getResources().getString(R.string.the_currently_reached_step_8000));

                break;
            case R.drawable.prize_icon_10000:
                tv_text03.setText(getResources().getString(R.string.the_currently_reached_step_10000));
                break;
        }


    }




    private void judgeDisplayOrHidden() {
        if (view == null) {
            Log.e(TAG, "judgeDisplayOrHidden() view为空");
        }

        // Page 0 is the first and page 3 the last, so hiding the outward arrow at each end keeps
        // onClick from requesting an index outside 0 to 3.
        if (currentPage == 0) {
            iv_left.setVisibility(View.GONE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
        }

        if (currentPage == 3) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // The index is not checked here; the arrows' visibility is what keeps it in range.
                mCallback.changeCurrentPage(currentPage + 1);
                break;
            case R.id.iv_left:
                mCallback.changeCurrentPage(currentPage - 1);
                break;

        }
    }

    /**
     * Must run only after onCreateView, because judgeDisplayOrHidden touches the arrow views bound
     * there.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

        Log.e(TAG, "currentPage :" + currentPage);

        judgeDisplayOrHidden();
    }


    public interface PagerChangeListener {
        void changeCurrentPage(int currentPage);
    }


}
