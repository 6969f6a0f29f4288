/*
 * Drives the heart-rate alert settings screen by talking to the bracelet through BleServiceManager
 * and reacting to its broadcast replies in onReceive. A query runs as connect (or reuse of a live
 * link), then "query_state", then the per-type commands from getCommands, and the last reply ends
 * the query in queryComplete. Two HeartRateNotice copies are shared state: notice holds what the
 * device last confirmed, and noticeRevised holds the edit being sent. A set reply either commits
 * noticeRevised into notice and stores it through updateUserSet, or rolls it back with recover().
 * clear() drops all device state, so the next edit starts a fresh query through checkState.
 */
package com.weltezo.health.ui.activity.noticeHeartRate;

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
import com.weltezo.health.entity.HeartRateNotice;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.UserSetUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import java.util.LinkedList;
import java.util.List;

public class HRNoticePresenter extends HRNoticeContract.Presenter {
    private final static String TAG = "HRNoticePresenter";
    /**
     * Values the device has confirmed; null until a threshold reply arrives or after clear(), and
     * checkState treats null as "query again".
     */
    private HeartRateNotice notice;
    /**
     * Pending values sent with a set command; copied into notice only when the device reports
     * success.
     */
    private HeartRateNotice noticeRevised;
    /**
     * Last threshold packet from the device; its step, temperature and type fields are resent
     * unchanged with every heart-rate change.
     */
    private NoticeThresHold noticeThresHold;
    /**
     * False while a connect, state query or data query is in flight; checkState blocks edits until
     * queryComplete or clear() sets it back.
     */
    private boolean isComplete = true;
    private UserSet userSet;

    /**
     * Upper and lower alert values applied when the alert is switched on.
     */
    private static final int high = 100;
    private static final int low = 60;
    /**
     * Interval applied when the interval alert is switched on; the local "space" in the frequency
     * reply case shadows it.
     */
    private static final int space = 60;

    @Override
    public void queryUserSet() {
        // Loads the stored settings row for the current account and device type; updateUserSet
        // compares notice against it.
        userSet = BraceletSql.getInstance(mContext).getUserSet(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
    }

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        if (manager != null && device != null && !TextUtils.isEmpty(device.deviceMacAddr)) {
            // With a live link the connect step is skipped and the state query goes out at once;
            // otherwise the connect broadcast sends it later.
            if (BraceletApp.isBleConnected()) {
                mView.showProgress(true);
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    // clear() also hides the progress shown just above, so a failed call does not
                    // leave the spinner up.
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
        } else {
            ShowLog.e("manager is null or device is null");
        }
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":
                    try {
                        isComplete = false;
                        // Connection established: continue the chain with the state query.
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
                    clear();
                    mView.showToast(R.string.resend_comm_time_out);
                    break;

                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    // A false state closes the screen instead of reading any settings.
                    boolean state = intent.getBooleanExtra("data_after_analyze", false);
                    if (state) {
                        try {
                            isComplete = false;
                            manager.addCommands(getCommands());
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
                    noticeThresHold = intent.getParcelableExtra("data_after_analyze");
                    if (noticeThresHold != null) {
                        ShowLog.i(TAG, noticeThresHold.toString());
                        // noticeRevised is rebuilt on every threshold reply, discarding any
                        // pending edit, while notice is reused so its interval survives.
                        noticeRevised = null;
                        if (notice == null) {
                            notice = new HeartRateNotice();
                        }
                        if (noticeRevised == null) {
                            noticeRevised = new HeartRateNotice();
                        }
                        notice.noticeValue = noticeThresHold.getHeartRate();
                        noticeRevised.noticeValue = noticeThresHold.getHeartRate();
                        notice.lowNoticeValue = noticeThresHold.getLowHeartRate();
                        noticeRevised.lowNoticeValue = noticeThresHold.getLowHeartRate();
                        // Passes 0 where the set replies pass a result string resource.
                        mView.refreshNoticeView(notice.noticeValue, notice.lowNoticeValue, 0);
                    } else {
                        // With no payload, notice keeps its old value, possibly null, so a later
                        // edit re-queries.
                        mView.dismissProgress();
                    }
                    // Device types 2 and 4 query no measure frequency, so the query ends here
                    if (AccountManagerUtil.getCurDeviceType() == 2 ||
                            AccountManagerUtil.getCurDeviceType() == 4) {
                        queryComplete();
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_set_notice_values_data":
                    boolean result = intent.getBooleanExtra("data_after_analyze", false);
                    // A set reply arriving after clear() has nothing to commit or restore and is
                    // ignored.
                    if (notice == null) break;
                    if (result) {
                        notice.noticeValue = noticeRevised.noticeValue;
                        notice.lowNoticeValue = noticeRevised.lowNoticeValue;
                        // notice now holds the confirmed values, which updateUserSet writes to the
                        // database.
                        updateUserSet();
                        mView.refreshNoticeView(notice.noticeValue, notice.lowNoticeValue, R.string.personInfo_uploadHeadSuccess);
                    } else {
                        // Rolls the pending edit back so noticeRevised matches the device again.
                        recover();
                        mView.refreshNoticeView(notice.noticeValue, notice.lowNoticeValue, R.string.personInfo_uploadHeadFail);
                    }
                    break;

                case "com.launch.ble.weltezo.action_receive_heartrate_menusefreq":
                    int space = intent.getIntExtra("data_after_analyze", 0);
                    ShowLog.i(TAG, "space : " + space);
                    // getCommands() queues the notice values before the frequency, but that reply
                    // may carry no data, which leaves notice and noticeRevised unset.
                    if (notice != null) {
                        notice.space = space;
                        noticeRevised.space = space;
                        mView.refreshIntegralPointSpaceView(notice.space, 0);
                    }
                    queryComplete();
                    break;

                case "com.launch.ble.weltezo.action_receive_set_heartrate_menusefreq":
                    boolean flag = intent.getBooleanExtra("data_after_analyze", false);
                    if (notice == null) break;
                    if (flag) {
                        notice.space = noticeRevised.space;
                        updateUserSet();
                        mView.refreshIntegralPointSpaceView(notice.space, R.string.personInfo_uploadHeadSuccess);
                    } else {
                        recover();
                        mView.refreshIntegralPointSpaceView(notice.space, R.string.personInfo_uploadHeadFail);
                    }
                    break;
            }
        }
    }

    /**
     * Copies every confirmed field back into the pending copy after a rejected set command.
     */
    private void recover() {
        noticeRevised.noticeValue = notice.noticeValue;
        noticeRevised.lowNoticeValue = notice.lowNoticeValue;
        noticeRevised.space = notice.space;
    }

    @Override
    public void selectHRNoticeValue(BleServiceManager manager) {
        if (checkState()) {
            // The start index assumes wheel entries 5 apart from 80 up to 150, so a value of 100
            // selects index (100 - 80) / 5 = 4.
            PopupWindow heartRateWindow = PopupWindow4Wheel.createPopupWheelHeartRateNotice(mContext, (notice.noticeValue - 80) / 5, notice.noticeValue, 80, 150, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {

                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    mView.showProgress(true);
                    // The chosen label is parsed as the new upper value; the lower value stays at
                    // its confirmed setting.
                    noticeRevised.noticeValue = Integer.parseInt(oneValue);
                    noticeRevised.lowNoticeValue = notice.lowNoticeValue;
                    sendHRNoticeValue(noticeRevised.noticeValue, notice.lowNoticeValue, manager);
                }
            });
            heartRateWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    @Override
    public void selectLowHRNoticeValue(BleServiceManager manager) {
        if (checkState()) {
            // Same scheme for the lower alert over 30 to 60, e.g. 45 gives index (45 - 30) / 5 =
            // 3.
            PopupWindow heartRateWindow = PopupWindow4Wheel.createPopupWheelHeartRateNotice(mContext, (notice.lowNoticeValue - 30) / 5, notice.lowNoticeValue, 30, 60, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {

                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    mView.showProgress(true);
                    noticeRevised.noticeValue = notice.noticeValue;
                    noticeRevised.lowNoticeValue = Integer.parseInt(oneValue);
                    sendHRNoticeValue(notice.noticeValue, noticeRevised.lowNoticeValue, manager);
                }
            });
            heartRateWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    @Override
    public void selectHRIntegralPointSpace(BleServiceManager manager) {
        if (checkState()) {
            int selectIndex = 0;
            // Maps the current interval to its wheel position, entries ordered 0, 5, 10, 15, 20,
            // 30, 60; any other value falls back to index 0.
            switch (notice.space) {
                case 0:
                    selectIndex = 0;
                    break;
                case 5:
                    selectIndex = 1;
                    break;
                case 10:
                    selectIndex = 2;
                    break;
                case 15:
                    selectIndex = 3;
                    break;
                case 20:
                    selectIndex = 4;
                    break;
                case 30:
                    selectIndex = 5;
                    break;
                case 60:
                    selectIndex = 6;
                    break;
            }
            PopupWindow heartRateMenseFreqWindow = PopupWindow4Wheel.createPopupWheelHeartRateMenuseFreq(mContext, selectIndex, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {

                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    mView.showProgress(true);
                    // The label text is the interval itself, sent as chosen.
                    noticeRevised.space = Integer.parseInt(oneValue);
                    sendHRIntegralPointSpace(noticeRevised.space, manager);
                }
            });
            heartRateMenseFreqWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    @Override
    public void openHRNotice(boolean isOpen, BleServiceManager manager) {
        if (checkState()) {
            mView.showProgress(true);
            if (isOpen) {
                noticeRevised.noticeValue = high;
                noticeRevised.lowNoticeValue = low;
            } else {
                // Off is encoded as both values 0, the same pair updateUserSet reads as the alert
                // being disabled.
                noticeRevised.noticeValue = 0;
                noticeRevised.lowNoticeValue = 0;
            }
            sendHRNoticeValue(noticeRevised.noticeValue, noticeRevised.lowNoticeValue, manager);
        }
    }

    @Override
    public void openHRIntegralPointNotice(boolean isOpen, BleServiceManager manager) {
        if (checkState()) {
            mView.showProgress(true);
            if (isOpen) {
                noticeRevised.space = space;
            } else {
                noticeRevised.space = 0;
            }
            sendHRIntegralPointSpace(noticeRevised.space, manager);
        }
    }

    private void sendHRNoticeValue(int noticeValue, int lowNoticeValue, BleServiceManager manager) {
        try {
            // Type 3 uses a command that carries the lower value; every other type sends only the
            // upper value, so the lower value is dropped for them.
            switch (AccountManagerUtil.getCurDeviceType()) {
                case 3:
                    manager.sendSetNoticeValuesCommS4(noticeValue, lowNoticeValue, noticeThresHold.getStep(), noticeThresHold.getTemp(), noticeThresHold.getType());
                    break;
                default:
                    manager.sendSetNoticeValuesComm(noticeValue, noticeThresHold.getStep(), noticeThresHold.getTemp(), noticeThresHold.getType());
                    break;
            }
        } catch (RemoteException e) {
            mView.showToast(R.string.personInfo_uploadHeadFail);
            // A failed send discards the query, so the next edit re-queries before sending
            // anything.
            clear();
            e.printStackTrace();
        }
    }

    private void sendHRIntegralPointSpace(int space, BleServiceManager manager) {
        try {
            // The same interval command is used for every device type; its result arrives as the
            // set frequency broadcast.
            manager.sendSetHeartRateMenuseFreqCommG1(space);
        } catch (RemoteException e) {
            mView.showToast(R.string.personInfo_uploadHeadFail);
            clear();
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when no query is running and confirmed values exist. A running query just
     * shows progress, and missing values start a fresh query through the view.
     */
    private boolean checkState() {
        boolean state = false;
        if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
        } else if (notice == null) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
        } else {
            state = true;
        }
        return state;
    }

    private void updateUserSet() {
        if (userSet != null && notice != null) {
            // Writes only when a value differs from the stored row; the lower value counts only
            // for type 3, the one type that sends it. Example: stored upper 100, confirmed 120, so
            // the row is updated.
            if ((userSet.heartRateCountRemind != notice.noticeValue || userSet.heartRateTestSpeed != notice.space) ||
                    (userSet.lowHeartRateValue != notice.lowNoticeValue && AccountManagerUtil.getCurDeviceType() == 3)) {
                boolean enable = BraceletSql.getInstance(mContext).updateHeartRateNotice(notice);
                // The cached userSet follows the database only when the update succeeds.
                if (enable) {
                    userSet.heartRateCountRemind = notice.noticeValue;
                    userSet.heartRateTestSpeed = notice.space;
                    userSet.lowHeartRateValue = notice.lowNoticeValue;
                    // The alert counts as off only when both values are 0, e.g. 100/60 gives 1 and
                    // 0/0 gives 0.
                    userSet.heartRateRemind = (notice.noticeValue == 0 && notice.lowNoticeValue == 0) ? 0 : 1;
                }
            }
        }
        // Saving runs even when nothing changed above, and a successful save reloads userSet from
        // the database.
        if (UserSetUtil.saveUserSet(mContext)) {
            queryUserSet();
        }
    }

    /**
     * Ends a query: unblocks edits, syncs stored settings and hides progress.
     */
    private void queryComplete() {
        isComplete = true;
        updateUserSet();
        mView.dismissProgress();
    }

    private List<String> getCommands() {
        LinkedList<String> comm = new LinkedList<String>();
        // Types 1 and 3 also read the measure frequency, whose reply ends the query; types 2 and 4
        // end it at the threshold reply. Any other type gets an empty list.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
            case 3:
                comm.add("query_notice_values");
                comm.add("query_heartrate_measure_freq");
                break;
            case 2:
            case 4:
                comm.add("query_notice_values");
                break;
        }
        return comm;
    }

    /**
     * Resets all device state and hides progress; nulling notice makes the next edit start a new
     * query.
     */
    private void clear() {
        noticeThresHold = null;
        notice = null;
        noticeRevised = null;
        isComplete = true;
        mView.dismissProgress();
    }

}
