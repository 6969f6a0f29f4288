/*
 * Loads the current account's settings, profile and device from BraceletSql. It takes the stored
 * basal metabolism, or computes it from sex, weight, height and age, and offers a wheel picker to
 * change the value. initData must run before selectBasalMetabolismValue, because the picker reads
 * user.sex and the current value.
 */
package com.weltezo.health.ui.activity.noticeBasalMetabolism;

import android.content.Intent;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class BasalMetabolismPresenter extends BasalMetabolismContract.Presenter {

    /*用户设置表*/
    private UserSet userSet;

    /**
     * BLE服务管理类
     */
    private BleServiceManager manager;

    /**
     * 计算得到基础代谢
     */
    private int basalMetabolism;

    /**
     * 用户修正的基础代谢
     */
    private int basalMetabolismRevised;

    /**
     * 用户信息
     */
    private User user;

    /**
     * 当前用户设备
     */
    private Device device;


    @Override
    public void initData() {
        manager = BraceletApp.getBleService();
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        if (userSet != null) {
            basalMetabolism = userSet.basalMetabolism;
        }
        // Zero covers both a missing settings row and a stored zero, so either case falls back to
        // the formula. That path needs user to be non-null.
        if (basalMetabolism == 0) {
            basalMetabolism = CommonMethod.calculateBasalMetabolicRate(user.sex, user.weight, user.height, user.age);
            // The revised copy is set only on this computed path.
            basalMetabolismRevised = basalMetabolism;
        }
    }

    @Override
    public void onReceive(Intent intent) {

    }

    @Override
    public void selectBasalMetabolismValue() {
        // The wheel starts at the current value and is built with the user's sex.
        PopupWindow basicMetabolocPopupWindow = PopupWindow4Wheel.createPopupWheelBasicMetabolic(mContext, basalMetabolism, user.sex, new PopupWindow4Wheel.PopupWheelLinster() {

            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue,
                               int threeIndex, String threeValue) {
                // The picked text becomes the new value, for example "1500" becomes 1500. Text
                // that is not a number throws NumberFormatException.
                basalMetabolism = Integer.parseInt(oneValue);
                sendValue();
            }

            @Override
            public void cancel() {

            }
        });
        basicMetabolocPopupWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    private void sendValue() {

    }

    private void updateBasalMetabolism() {
        // The database is written only when a settings row was loaded, and the in-memory userSet
        // is updated at the same time so the two stay in step.
        if (userSet != null) {
            userSet.basalMetabolism = basalMetabolism;
            BraceletSql.getInstance(mContext).updateBasalMetabolism(basalMetabolism);
        }
    }

    @Override
    public void connectDevice() {

    }
}
