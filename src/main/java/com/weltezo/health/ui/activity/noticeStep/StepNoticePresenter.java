/*
 * Runs the step reminder exchange with the bracelet over the BLE service and mirrors results into
 * the local user settings. Loading is a chain: connectDevice connects or, if already connected,
 * sends query_state; the connect broadcast also sends query_state; a true state sends
 * query_notice_values; the values reply fills stepTarget and redraws. stepTarget holds the values
 * the device has confirmed and stepTargetRevised the pending ones, which are committed or rolled
 * back when the set reply arrives. isComplete is false while a command is outstanding, and
 * checkState uses it with stepTarget to refuse user changes until loading has finished.
 */
package com.weltezo.health.ui.activity.noticeStep;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.NoticeThresHold;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.StepTarget;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class StepNoticePresenter extends StepNoticeContract.Presenter {
    private static final String TAG = "StepNoticePresenter";

    /**
     * Last thresholds read from the device; the set command resends its heart rate, temperature
     * and type unchanged, so only the step value differs.
     */
    private NoticeThresHold noticeValue;

    private StepTarget stepTarget;
    private StepTarget stepTargetRevised;
    /**
     * Default step target used when neither the device nor the user settings supply one.
     */
    private static final int target = 10000;
    /**
     * False from sending a command until its reply, a timeout, a disconnect or a failure; true
     * when nothing is pending.
     */
    private boolean isComplete = true;
    private UserSet userSet;

    public StepNoticePresenter() {

    }

    @Override
    public void queryUserSet() {
        BraceletSql sql = BraceletSql.getInstance(mContext);
        userSet = sql.getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
    }

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        // Without a manager, a device or its MAC address nothing is sent and only an error is
        // logged.
        if (manager != null && device != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
            if (BraceletApp.isBleConnected()) {
                mView.showProgress(true);
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
            } else {
                try {
                    isComplete = false;
                    mView.showProgress(true);
                    // When not yet connected, query_state is sent later by onReceive on the
                    // connect broadcast.
                    manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
            }
        } else {
            ShowLog.e("manager is null or device is null");
        }
    }

    /**
     * Drops all loaded values, so checkState will requery before any later change.
     */
    private void clear() {
        noticeValue = null;
        stepTarget = null;
        stepTargetRevised = null;
        isComplete = true;
        mView.dismissProgress();
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        if (intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect"://蓝牙连接成功
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect"://蓝牙断开
                clear();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout"://通讯超时
                clear();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state"://接收到HESVIT状态数据
                boolean state = intent.getBooleanExtra("data_after_analyze", false);
                // A false state ends the query and closes the screen instead of reading the
                // values.
                if (state) {
                    try {
                        isComplete = false;
                        manager.addCommand("query_notice_values");
                    } catch (RemoteException e) {
                        clear();
                        e.printStackTrace();
                    }
                } else {
                    clear();
                    mContext.finish();
                }
                break;
            case "com.launch.ble.weltezo.action_receive_notice_values_data"://接收到报警值
                noticeValue = intent.getParcelableExtra("data_after_analyze");
                // A null payload leaves the old values on screen but still ends the pending query.
                if (noticeValue != null) {
                    ShowLog.i(TAG, noticeValue.toString());
                    initStepTarget(noticeValue.getStep());
                    updateUserSet(stepTarget);
                    mView.refreshUI(stepTarget.stepTarget, stepTarget.noticeType == 1, 0);
                }
                queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_set_notice_values_data"://设置报警值的结果
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                // A set reply before any values were loaded is ignored without touching
                // isComplete.
                if (stepTarget == null) break;
                // Success copies the pending values into the confirmed ones and saves them.
                // Failure resets the pending values to the confirmed ones, so the switch and row
                // show what the device kept.
                if (result) {
                    stepTarget.noticeType = stepTargetRevised.noticeType;
                    stepTarget.stepTarget = stepTargetRevised.stepTarget;
                    updateUserSet(stepTarget);
                    mView.refreshUI(stepTarget.stepTarget, stepTarget.noticeType == 1, R.string.personInfo_uploadHeadSuccess);
                } else {
                    stepTargetRevised.noticeType = stepTarget.noticeType;
                    stepTargetRevised.stepTarget = stepTarget.stepTarget;
                    mView.refreshUI(stepTarget.stepTarget, stepTarget.noticeType == 1, R.string.personInfo_uploadHeadFail);
                }
                queryComplete();
                break;
        }
    }

    @Override
    public void openStepNotice(boolean isOn, BleServiceManager manager) {
        if (checkState()) {
            // Turning on with a confirmed target of 0 picks the user's sport target, else 10000;
            // e.g. with no saved target it picks 10000. Turning off keeps the pending target,
            // which sendSetStepNotice replaces with 0.
            stepTargetRevised.noticeType = isOn ? 1 : 0;
            if (isOn) {
                if (stepTarget.stepTarget == 0) {
                    if(userSet!=null && userSet.sportTarget!=0){
                        stepTargetRevised.stepTarget = userSet.sportTarget;
                    }else{
                        stepTargetRevised.stepTarget = target;
                    }
                } else {
                    stepTargetRevised.stepTarget = stepTarget.stepTarget;
                }
            }
            sendSetStepNotice(manager);
        }
    }

    @Override
    public void selectStepNoticeValue(final BleServiceManager manager) {
        // Does nothing until values are loaded; the picker starts at the confirmed target.
        if (stepTarget != null) {
            final PopupWindow stepTargetPopup = PopupWindow4Wheel.createPopupWheelStep(mContext, stepTarget.stepTarget, 10000, new PopupWindow4Wheel.PopupWheelLinster() {

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    // Commas are removed before parsing, so 8,000 becomes 8000.
                    int target = Integer.valueOf(oneValue.replace(",", ""));
                    setStepNoticeValue(target, manager);
                }

                @Override
                public void cancel() {

                }

            });
            stepTargetPopup.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }

    }

    private void sendSetStepNotice(BleServiceManager manager){
        if(checkState()){
            isComplete = false;
            mView.showProgress(true);
            ShowLog.i(TAG, stepTargetRevised.toString());
            try {
                // Device type 3 uses the S4 command, which also takes the low heart rate; all
                // others use the plain command. An off reminder is sent as step 0.
                switch (AccountManagerUtil.getCurDeviceType()) {
                    case 3:
                        manager.sendSetNoticeValuesCommS4(noticeValue.getHeartRate(), noticeValue.getLowHeartRate(),
                                stepTargetRevised.noticeType == 0 ? 0 : stepTargetRevised.stepTarget, noticeValue.getTemp(), noticeValue.getType());
                        break;
                    default:
                        manager.sendSetNoticeValuesComm(noticeValue.getHeartRate(), stepTargetRevised.noticeType == 0 ? 0 : stepTargetRevised.stepTarget, noticeValue.getTemp(), noticeValue.getType());
                        break;
                }
            } catch (RemoteException e) {
                // A failed send shows the failure toast and resets all state, forcing a requery on
                // the next change.
                mView.showToast(R.string.personInfo_uploadHeadFail);
                clear();
                e.printStackTrace();
            }
        }
    }

    private void updateUserSet(StepTarget stepTarget) {
        // The database and the cached userSet are written only when the target or reminder flag
        // differs, and the cache only after the database update succeeds.
        if(userSet!=null && stepTarget!=null){
            if(userSet.sportTarget!=stepTarget.stepTarget || userSet.sportTargetRemind!=stepTarget.noticeType){
                boolean success = BraceletSql.getInstance(mContext).updateSportTarget(stepTarget.stepTarget, stepTarget.noticeType);
                if(success){
                    userSet.sportTarget = stepTarget.stepTarget;
                    userSet.sportTargetRemind = stepTarget.noticeType;
                }
            }
        }
        // Runs even when nothing changed; a true result reloads userSet from the database.
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
    }

    private void queryComplete() {
        isComplete = true;
        mView.dismissProgress();
    }

    private void initStepTarget(int target) {
        // Both objects are created once and then reused, so later broadcasts update them in place.
        if (stepTarget == null) {
            stepTarget = new StepTarget(StepNoticePresenter.target, 0);
        }
        if (stepTargetRevised == null) {
            stepTargetRevised = new StepTarget(StepNoticePresenter.target, 0);
        }
        // A nonzero device step means the reminder is on with that target, e.g. 8000 gives target
        // 8000, on. A step of 0 means off, and the row then shows the saved sport target or 10000.
        if (target != 0) {
            stepTarget.stepTarget = target;
            stepTargetRevised.stepTarget = target;
            stepTarget.noticeType = 1;
            stepTargetRevised.noticeType = 1;
        } else {
            if(userSet!=null && userSet.sportTarget!=0){
                stepTarget.stepTarget = userSet.sportTarget;
                stepTargetRevised.stepTarget = userSet.sportTarget;
            }else{
                stepTarget.stepTarget = StepNoticePresenter.target;
                stepTargetRevised.stepTarget = StepNoticePresenter.target;
            }
            stepTarget.noticeType = 0;
            stepTargetRevised.noticeType = 0;
        }
    }

    private void setStepNoticeValue(int stepNoticeValue, BleServiceManager manager) {
        if (!checkState()) {
            return;
        }
        // With the reminder off the device would be sent step 0 anyway, so the choice is only
        // saved locally and confirmed at once; refreshUI then dismisses the progress after 500 ms.
        if (stepTarget.noticeType == 0) {
            mView.showProgress(true);
            stepTarget.stepTarget = stepNoticeValue;
            updateUserSet(stepTarget);
            mView.refreshUI(stepTarget.stepTarget, false, R.string.personInfo_uploadHeadSuccess);
        } else {
            // With the reminder on, the new target is sent and becomes confirmed only when the set
            // reply reports success.
            stepTargetRevised.stepTarget = stepNoticeValue;
            stepTargetRevised.noticeType = stepTarget.noticeType;
            sendSetStepNotice(manager);
        }
    }

    private boolean checkState() {
        // A pending command only keeps the progress shown; missing values trigger a clear and a
        // fresh query through the view. Returns true only when neither applies.
        if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
        } else if (stepTarget == null) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
        } else {
            return true;
        }
        return false;
    }

}
