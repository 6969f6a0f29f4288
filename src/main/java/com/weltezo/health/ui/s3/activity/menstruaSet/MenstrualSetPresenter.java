/*
 * Checks the settings choice, turns it into a period start date and cycle length on the stored
 * user, and passes that user to the model when the network is reachable.
 */
package com.weltezo.health.ui.s3.activity.menstruaSet;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;

/**
 * Presenter for the settings screen; it reads the widgets handed over by the activity.
 */
public class MenstrualSetPresenter extends MenstrualSetContract.Presenter {

    /**
     * * 用户信息保存
     * @param selectDate 选择日期
     * @param startSwitch  开始切换
     * @param endSwitch 结束切换
     * @param cycleSelect 周期选择
     * @param startDate 周期开始时间
     * @param endDate   周期结束时间
     */
    @Override
    public void saveUserMenstrualSet(String selectDate, ShSwitchView startSwitch, ShSwitchView endSwitch, SimpleGroupView cycleSelect, String startDate, String endDate) {
        String menstrualDate="";
        // At least one switch must be on, and the selected date must not compare later than today,
        // before anything is changed.
        if (!startSwitch.isOn() && !endSwitch.isOn()){
            mView.showToast(R.string.menstrual_not_select_start_or_end_time);
        }else if (DateUtil.compareDate("yyyy-MM-dd", selectDate,DateUtil.getNowTime("yyyy-MM-dd"))>0){
            mView.showToast(R.string.select_date_note);
        } else {
            // The user is loaded from the local database for the current account.
            User user= BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
            if (startSwitch.isOn()  && !endSwitch.isOn()){
                menstrualDate=selectDate;
            }else if (endSwitch.isOn() && !startSwitch.isOn()){
                // With only the end switch on, the start is moved back by menstrualDays minus one
                // days: with 5 days, the selected date minus 4 becomes the first day of a period
                // ending on the selected date.
                menstrualDate=DateUtil.addDate("yyyy-MM-dd",selectDate,"dd",(user.menstrualDays-1)*-1);
            }
            user.menstrualLastTime=menstrualDate;
            // The cycle length comes from the picker text and must parse as an integer.
            user.menstrualCycle=Integer.parseInt(cycleSelect.getValue());
            if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){

            }
            ShowLog.e("修改后用户信息 ："+user.toString());
            updateUserInfo(mContext,user);
        }
    }

    /**
     * 更新用户个人信息
     */
    public void updateUserInfo(SimpleBaseActivity activity, User user){

        // Without network access only a toast is shown. The progress indicator appears just before
        // the model call, so the event handler can dismiss it.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        }else{
            mView.showProgress(false);
            mModel.updateUserInfo(activity,user);
        }
    }
}
