/*
 * Shows and edits the user's basal metabolism value for the current account. initData loads the
 * stored settings and the user profile, then refreshView shows the saved value. When the saved
 * value is zero, it shows a rate computed from sex, weight, height and age instead. Tapping the
 * value opens a wheel popup, and a choice updates the field, the display and, when settings exist,
 * the stored value.
 */
package com.weltezo.health.ui.activity.noticeBasalMetabolism;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SimpleGroupView;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class BasalMetabolismActivity extends SimpleBaseActivity {
    private SimpleGroupView mValueView;
    private User user;
    private UserSet userSet;
    /**
     * Zero means no saved value, so refreshView replaces it with a computed rate.
     */
    private int basalMetabolism;

    @Override
    protected int getResId() {
        return R.layout.activity_basal_metabolism;
    }

    @Override
    protected void initData() {
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        // The profile supplies sex, weight, height and age for the fallback calculation, and sex
        // for the popup.
        user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        if (userSet != null) {
            basalMetabolism = userSet.basalMetabolism;
        }
        refreshView();

    }


    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        mValueView = (SimpleGroupView) findViewById(R.id.valueView);
    }


    @Override
    protected void initListener() {
        showHead.setText(R.string.basal_metabolism);
        mValueView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.valueView:
                showPop();
                break;
        }
    }


    private void refreshView() {
        // The computed fallback is only shown and kept in the field; it is written to storage only
        // after the user picks a value.
        if (basalMetabolism == 0) {
            basalMetabolism = CommonMethod.calculateBasalMetabolicRate(user.sex, user.weight, user.height, user.age);
        }
        mValueView.setValueView(String.valueOf(basalMetabolism));
    }


    private void updateBasalMetabolism() {
        // Without a loaded settings row, a choice changes only the display and the in-memory
        // field.
        if (userSet != null) {
            userSet.basalMetabolism = basalMetabolism;
            BraceletSql.getInstance(mContext).updateBasalMetabolism(basalMetabolism);
        }
    }


    private void showPop() {
        PopupWindow basicMetabolocPopupWindow = PopupWindow4Wheel.createPopupWheelBasicMetabolic(mContext, basalMetabolism, user.sex, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // The first wheel column carries the chosen value as text, which is parsed to an
                // int here.
                basalMetabolism = Integer.parseInt(oneValue);
                refreshView();
                updateBasalMetabolism();
            }

            @Override
            public void cancel() {

            }
        });
        // The popup is anchored at the bottom and lifted by the stored soft keyboard height.
        basicMetabolocPopupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

}
