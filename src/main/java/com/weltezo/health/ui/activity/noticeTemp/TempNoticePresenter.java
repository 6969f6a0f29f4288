/*
 * Runs the query and set exchange with the band through the BLE service and keeps the screen's
 * state. When already connected it queues "query_state"; otherwise it connects first and queues
 * that command on the connect broadcast. A true state reply queues "query_notice_values", and the
 * values reply is converted to the current unit, saved to the user settings and shown. Edits store
 * a candidate in tempRevised and send a set command that reuses heart rate and step from the
 * cached record; the set reply then commits or reverts the candidate. isComplete and noticeValue
 * together decide through checkState whether edits are allowed, and clear() resets both on every
 * failure path.
 */
package com.weltezo.health.ui.activity.noticeTemp;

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
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

public class TempNoticePresenter extends TempNoticeContract.Presenter {
    /**
     * False while a query is outstanding; only clear and queryComplete set it back to true.
     */
    private boolean isComplete = true;
    private static final String TAG = "TempNoticePresenter";
    /**
     * Last threshold record from the band, null until a values reply arrives and reset by clear;
     * set commands read its other fields, so edits require it.
     */
    private NoticeThresHold noticeValue;
    /**
     * Loaded by queryUserSet and may be null, in which case updateUserSet skips the database
     * comparison.
     */
    private UserSet userSet;
    /**
     * Candidate value awaiting a set reply: on success it is copied into noticeValue, and on
     * failure it is reset to the current value.
     */
    private int tempRevised;     // 修改的体温提醒值

    @Override
    public void queryUserSet() {
        // Called from the activity's onStart and again after each successful saveUserSet.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
    }

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        // An empty MAC address also stops here, without showing progress.
        if (manager == null || device == null || TextUtils.isEmpty(device.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        // When already connected, the state query is sent directly; otherwise the connect
        // broadcast later triggers the same query.
        if (BraceletApp.isBleConnected()) {    // 如果已连接
            mView.showProgress(true);
            try {
                isComplete = false;
                manager.addCommand("query_state");
            } catch (RemoteException e) {
                // A failed remote call ends the query, drops the record and hides progress.
                clear();
                e.printStackTrace();
            }
        } else {
            try {
                isComplete = false;
                mView.showProgress(true);
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);
            } catch (RemoteException e) {
                clear();
                e.printStackTrace();
            }
        }
    }

    private void clear() {
        noticeValue = null;
        isComplete = true;
        mView.dismissProgress();
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        if (intent.getAction() == null)
            return;
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                try {
                    // The connect broadcast continues the exchange with the state query.
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
                break;
            case "com.launch.ble.weltezo.action_device_disconnect":
                clear();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                mView.dismissProgress();
                clear();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                // A false or missing state clears everything and finishes the screen.
                boolean state = intent.getBooleanExtra("data_after_analyze", false);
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
            case "com.launch.ble.weltezo.action_receive_notice_values_data":
                // The extra may be missing; then nothing is refreshed, but the query is still
                // marked complete below.
                noticeValue = intent.getParcelableExtra("data_after_analyze");
                if (noticeValue != null) {
                    int value = noticeValue.getTemp();
                    int type = noticeValue.getType();
                    // The device may report the threshold on either scale (type 1 or 2), so it is
                    // converted to the current unit with the pairs 7↔4, 9↔5 and 11↔6, 0 (off) stays
                    // 0, and unknown values fall back to 4 or 7. For example, type 2 value 9 under unit 0 becomes
                    // type 1 value 5.
                    switch (AccountManagerUtil.getCurUnit()) {
                        case 0:                          // 当前单位为: 摄氏度
                            if (type == 2) {
                                switch (value) {
                                    case 9:
                                        value = 5;
                                        break;
                                    case 11:
                                        value = 6;
                                        break;
                                    case 0:
                                        break;
                                    case 7:
                                    default:
                                        value = 4;
                                        break;
                                }
                                // Only a type 2 record under unit 0 or a type 1 record under unit
                                // 1 is rewritten; a record already on the current scale is kept as
                                // sent, even outside 4, 5 or 6.
                                noticeValue.setTemp(value);
                                noticeValue.setType(1);
                            }
                            break;
                        case 1:
                            if (type == 1) {
                                switch (value) {
                                    case 5:
                                        value = 9;
                                        break;
                                    case 6:
                                        value = 11;
                                        break;
                                    case 0:
                                        break;
                                    case 4:
                                    default:
                                        value = 7;
                                        break;
                                }
                                noticeValue.setTemp(value);
                                noticeValue.setType(2);
                            }
                            break;
                        // Any other unit leaves the record untouched.
                        default:
                            break;
                    }
                    ShowLog.i(TAG, noticeValue.toString());
                    // The value is saved before refreshing, and the 0 string makes refreshView
                    // update the switch immediately.
                    updateUserSet();
                    mView.refreshView(noticeValue.getTemp(), 0);
                }
                queryComplete();
                break;
            case "com.launch.ble.weltezo.action_receive_set_notice_values_data":
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                // A reply is ignored when no record is cached, for example after a disconnect has
                // cleared it.
                if (noticeValue == null)
                    break;
                // In both branches refreshView shows the stored value, so a failed toggle snaps
                // back: switching on under unit 0 sends 4, but a false reply leaves the record at
                // 0 and the switch off.
                if (result) {
                    noticeValue.setTemp(tempRevised);
                    updateUserSet();
                    mView.refreshView(noticeValue.getTemp(), R.string.personInfo_uploadHeadSuccess);
                } else {
                    tempRevised = noticeValue.getTemp();
                    mView.refreshView(noticeValue.getTemp(), R.string.personInfo_uploadHeadFail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTempVaule(final BleServiceManager mManager) {
        if (!checkState())
            return;
        // Maps the current value to a wheel row: unit 0 maps 4, 5 and 6 to rows 0, 1 and 2, unit 1
        // maps 7, 9 and 11 to rows 0, 1 and 2, and anything else, including 0 for off, opens row
        // 0.
        int unit = AccountManagerUtil.getCurUnit();
        int index = 0;
        switch (unit) {
            case 0:
                switch (noticeValue.getTemp()) {
                    case 4:
                    default:
                        index = 0;
                        break;
                    case 5:
                        index = 1;
                        break;
                    case 6:
                        index = 2;
                        break;
                }
                break;
            case 1:
                switch (noticeValue.getTemp()) {
                    case 7:
                    default:
                        index = 0;
                        break;
                    case 9:
                        index = 1;
                        break;
                    case 11:
                        index = 2;
                        break;
                }
                break;
            default:
                break;
        }
        PopupWindow tempRangeWindow = PopupWindow4Wheel.createPoputWheelTempRange(mContext, index, unit, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                mView.showProgress(true);
                tempRevised = Integer.valueOf(oneValue);
                // Unit 0 becomes type 1 and unit 1 becomes type 2, matching the types used in the
                // values reply.
                int type = AccountManagerUtil.getCurUnit() + 1;
                try {
                    // Device types 2 and 4 send heart rate, step and temperature, type 3 also
                    // sends the low heart rate, and other types send nothing.
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 2:
                        case 4:
                            mManager.sendSetNoticeValuesComm(noticeValue.getHeartRate(),
                                    noticeValue.getStep(), tempRevised, type);
                            break;
                        case 3:
                            mManager.sendSetNoticeValuesCommS4(noticeValue.getHeartRate(),
                                    noticeValue.getLowHeartRate(),
                                    noticeValue.getStep(), tempRevised, type);
                            break;
                        default:
                            break;
                    }
                } catch (RemoteException e) {
                    // Clearing also drops the record, so the next edit triggers a re-query through
                    // checkState.
                    mView.showToast(R.string.personInfo_uploadHeadFail);
                    clear();
                    e.printStackTrace();
                }
            }

            // Dismissing the wheel leaves all state unchanged.
            @Override
            public void cancel() {

            }
        });
        // Shown at the bottom of the activity's root view, raised by
        // AppConstants.softKeyboardHeight.
        tempRangeWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void openTempNotice(boolean isOn, BleServiceManager mManager) {
        if (!checkState())
            return;
        mView.showProgress(true);
        // Off always sends 0; on sends 4 for unit 0 and 7 for any other unit.
        tempRevised = isOn ? (AccountManagerUtil.getCurUnit() == 0 ? 4 : 7) : 0;     // 摄氏度4，华氏度7
        int type = AccountManagerUtil.getCurUnit() + 1;
        try {
            switch (AccountManagerUtil.getCurDeviceType()) {
                case 2:
                case 4:
                    mManager.sendSetNoticeValuesComm(noticeValue.getHeartRate(),
                            noticeValue.getStep(), tempRevised, type);
                    break;
                case 3:
                    mManager.sendSetNoticeValuesCommS4(noticeValue.getHeartRate(),
                            noticeValue.getLowHeartRate(),
                            noticeValue.getStep(), tempRevised, type);
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            mView.showToast(R.string.personInfo_uploadHeadFail);
            clear();
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库，以及用户喜好配置表
     */
    private void updateUserSet() {
        // The database is written only when userSet exists and differs from the record, and the
        // in-memory copy changes only if that write succeeds; saveUserSet runs either way and
        // reloads userSet when it succeeds.
        if (userSet != null && noticeValue != null && userSet.temperatureDifferenceValue != noticeValue.getTemp()) {
            boolean success = BraceletSql.getInstance(mContext).updateTempNoticeValue(noticeValue.getTemp());
            if(success)
                userSet.temperatureDifferenceValue = noticeValue.getTemp();
        }
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
    }

    /**
     * Unlike clear, this keeps noticeValue so that edits become possible.
     */
    private void queryComplete() {
        isComplete = true;
        mView.dismissProgress();
    }

    /**
     * While a query is running, progress is shown again and the edit is refused; with no record,
     * state is cleared and the view re-queries, which reconnects or asks for the state again.
     */
    private boolean checkState() {
        if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
            return false;
        }
        if (noticeValue == null) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
            return false;
        }
        return true;
    }
}
