/*
 * Sends the edited user record to the server on a worker thread. Once the server answers with code
 * 0, it writes the period start into the local menstrual table and saves the user locally, and
 * only then announces success. Success posts a NetworkEvent3 carrying the code. A non-zero code, a
 * body that is not a JSON object, or any exception posts a NetworkEvent instead.
 */
package com.weltezo.health.ui.s3.activity.menstruaSet;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.MenstrualCycle;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

/**
 * 经期设置Model
 *
 */
public class MenstrualSetModel implements MenstrualSetContract.Model {


    /**
     * 更新用户信息
     * @param activity
     * @param user
     */
    @Override
    public void updateUserInfo(final SimpleBaseActivity activity, final User user) {
        // The network call blocks, so it runs off the main thread; callers learn the outcome only
        // from the posted events.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserUpdate userUpdate=new UserUpdate();
                userUpdate.assignment(user,"","");

                try {
                    String json=BraceletHelper.getInstance().updateUser(activity, userUpdate);
                    // Only a non-empty body that starts with { and ends with } is parsed; anything
                    // else counts as failure and posts the failure message.
                    if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")){
                        ReturnDataBaseJson baseJson=JsonUtils.parseJson2Obj(json, ReturnDataBaseJson.class);
                        if (baseJson.code == 0) {
                            //更新本地经期信息
                            updateMenstrualInfo(activity,user);
                            //更新本地用户信息
                            user.menstrualLastTime= DateUtil.changeTime2("yyyy-MM-dd", "yyyy.MM.dd",user.menstrualLastTime);
                            // The local period row is written first, while menstrualLastTime is
                            // still yyyy-MM-dd, the form updateMenstrualInfo parses. Only
                            // afterwards is the value converted to yyyy.MM.dd, dashes becoming
                            // dots, and stored with the user.
                            BraceletSql.getInstance(activity).updateUser(user);
                            // Posted only after both local writes, so a subscriber that reloads on
                            // this event reads the new values.
                            EventBus.getDefault().post(new NetworkEvent3(activity,baseJson.code));
                        }else{
                            // A non-zero server code is passed on as a NetworkEvent carrying that
                            // code.
                            EventBus.getDefault().post(new NetworkEvent(activity,baseJson.code));
                        }
                    }else{
                        EventBus.getDefault().post(new NetworkEvent(activity,activity.getString(R.string.personInfo_uploadHeadFail)));
                    }
                } catch (Exception e) {
                    // Any exception, including a failed parse, ends in the same failure message as
                    // a malformed body.
                    EventBus.getDefault().post(new NetworkEvent(activity,activity.getString(R.string.personInfo_uploadHeadFail)));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 更新本地经期信息
     * @param activity
     * @param user
     */
    private void updateMenstrualInfo(SimpleBaseActivity activity, User user){
        // Builds one row for the current account and device from the user's start date, cycle
        // length and duration.
        MenstrualCycle menstrualCycle=new MenstrualCycle();
        menstrualCycle.userId= AccountManagerUtil.getCurAccountId();
        menstrualCycle.deviceType=AccountManagerUtil.getCurDeviceType();
        // The device id is narrowed to int by the cast.
        menstrualCycle.deviceId=(int) AccountManagerUtil.getCurDeviceId();
        // The month key is the start date's year and month with -01 appended, so a start on any
        // day of a month maps to that month's first day.
        menstrualCycle.belongMonth= DateUtil.changeTime2("yyyy-MM-dd", "yyyy-MM",user.menstrualLastTime)+"-01";
        menstrualCycle.startTime=user.menstrualLastTime;
        menstrualCycle.cycleTime=user.menstrualCycle;
        menstrualCycle.durationTime=user.menstrualDays;
        BraceletSql.getInstance(activity).saveMonthMenstrual(menstrualCycle);
    }
}
