/*
 * Drives the sedentary-reminder settings screen: it gets the band connected, queries its state,
 * loads the sedentary schedule and the notice switch, then sends edits and applies the band's
 * replies. Broadcasts handled in onReceive move the query forward. A connect triggers query_state,
 * a positive state reply queues the sedentary and notice queries, and the notice reply ends the
 * query. Two Sedentary copies are kept: one for values the band has confirmed and one for the
 * values being sent. Each set reply either commits the pending copy or restores it. The isComplete
 * flag and checkState stop edits from starting while a query runs or before data has loaded.
 */
package com.weltezo.health.ui.activity.noticeSedentary;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.FormatTime;
import com.weltezo.health.data.Sedentary;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SelectDialog;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SedentaryPresenter extends SedentaryContract.Presenter {
    private static final String TAG = "SedentaryPresenter";
    /**
     * sedentary holds the values last read from or confirmed by the band; sedentaryRevised holds
     * the values of the command in flight. Both are created together from the sedentary reply and
     * both are nulled by clear.
     */
    private Sedentary sedentary, sedentaryRevised;
    /**
     * False from the moment a connect or query is started until the notice reply arrives or clear
     * runs; checkState refuses edits while it is false.
     */
    private boolean isComplete = true;

    @Override
    public void connectDevice(BleServiceManager manager, Device device) {
        // Without a manager, a device or its MAC address there is nothing to connect to, so the
        // call only logs.
        if (manager == null || device == null || TextUtils.isEmpty(device.deviceMacAddr)) {
            ShowLog.e("manager is null or device is null");
            return;
        }
        // When the band is already linked the state query is queued at once; otherwise a connect
        // is requested and the query is sent later from the connect broadcast. Both paths mark the
        // query as running before sending, so the flag is in place before any reply.
        if (BraceletApp.isBleConnected()) {
            mView.showProgress(true);
            try {
                isComplete = false;
                manager.addCommand("query_state");
            } catch (RemoteException e) {
                // A failed binder call ends the query: clear drops cached data and hides the
                // progress indicator.
                clear();
                e.printStackTrace();
            }
        } else {
            try {
                isComplete = false;
                mView.showProgress(true);
                manager.connectDevice(device.deviceMacAddr, device.deviceType, false);// 连接
            } catch (RemoteException e) {
                clear();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(BleServiceManager manager, Intent intent) {
        // Actions arrive from the BLE service as broadcasts; one without an action is ignored.
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "com.launch.ble.weltezo.action_device_connect":
                try {
                    isComplete = false;
                    manager.addCommand("query_state");
                } catch (RemoteException e) {
                    clear();
                    e.printStackTrace();
                }
                break;
            // A disconnect drops the cached settings, so a later edit goes through checkState's
            // re-query path.
            case "com.launch.ble.weltezo.action_device_disconnect":
                clear();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout":
                clear();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            // The state reply carries a boolean: true queues the sedentary and notice queries,
            // false clears state and closes the screen.
            case "com.launch.ble.weltezo.action_receive_query_weltezo_state": {
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                if (result) {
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
            }
            break;
            case "com.launch.ble.weltezo.action_receive_notice_data": {
                // Handled after the sedentary reply, because getCommands queues that query first,
                // and this handler writes into the two copies that reply creates. The switch is on
                // only when the band reports 1; any other value is stored as 0. queryComplete runs
                // whether or not a notice came back, so the query is marked finished either way.
                Notice notice = intent.getParcelableExtra("data_after_analyze");
                if (notice != null) {
                    sedentary.noticeType = (notice.sedentary == 1) ? 1 : 0;
                    sedentaryRevised.noticeType = (notice.sedentary == 1) ? 1 : 0;
                    ShowLog.i(TAG, "sedentary : " + sedentary.noticeType);
                    mView.refreshSwitchUI(sedentary.noticeType == 1, 0);
                }
                queryComplete();
            }
            break;
            case "com.launch.ble.weltezo.action_receive_set_notice_data": {
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                // Reply to openSedentary. The null check covers a disconnect or failure that
                // cleared the data before the reply arrived. Success commits only the switch
                // state; failure copies every confirmed field back so the next edit starts from
                // the band's values.
                if (sedentary == null) break;
                if (result) {
                    sedentary.noticeType = sedentaryRevised.noticeType;
                    mView.refreshSwitchUI(sedentary.noticeType == 1, R.string.personInfo_uploadHeadSuccess);
                } else {
                    recover();
                    mView.refreshSwitchUI(sedentary.noticeType == 1, R.string.personInfo_uploadHeadFail);
                }
            }
            break;
            case "com.launch.ble.weltezo.action_receive_sedentary": {
                com.weltezo.ble.entity.Sedentary tmp = intent.getParcelableExtra("data_after_analyze");
                if (tmp != null) {
                    // The two copies are built from the same reply as separate objects, so edits
                    // to the pending copy leave the confirmed values untouched until a set reply
                    // commits them. isOpen follows the notice rule: 1 means on, anything else
                    // becomes 0.
                    sedentary = new Sedentary(tmp.isOpen == 1 ? 1 : 0, tmp.duplicate, tmp.startTimeBytes, tmp.endTimeBytes);
                    sedentaryRevised = new Sedentary(tmp.isOpen == 1 ? 1 : 0, tmp.duplicate, tmp.startTimeBytes, tmp.endTimeBytes);
                    mView.refreshUI(sedentary, 0);
                    ShowLog.i(TAG, "sedentary : " + sedentary.toString());
                }
            }
            break;
            case "com.launch.ble.weltezo.action_receive_set_sedentary": {
                // Reply to sendSedentaryValues. Success copies all four pending fields into the
                // confirmed copy, failure restores the pending copy, and in both cases the UI is
                // redrawn from the confirmed copy with a matching message.
                boolean result = intent.getBooleanExtra("data_after_analyze", false);
                if (sedentary == null) break;
                if (result) {
                    sedentary.duplicate = sedentaryRevised.duplicate;
                    sedentary.startTimeBytes = sedentaryRevised.startTimeBytes;
                    sedentary.endTimeBytes = sedentaryRevised.endTimeBytes;
                    sedentary.noticeType = sedentaryRevised.noticeType;
                    mView.refreshUI(sedentary, R.string.personInfo_uploadHeadSuccess);
                } else {
                    recover();
                    mView.refreshUI(sedentary, R.string.personInfo_uploadHeadFail);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void selectDuplicate(final BleServiceManager manager) {
        // Offers two choices, of which only one can be picked. Position 0 is preselected and sends
        // a schedule with no repeat-day flag set; position 1 opens the weekday picker.
        if (checkState()) {
            ArrayList<SelectDialog.Bean> beans = new ArrayList<>(2);
            beans.add(new SelectDialog.Bean(mContext.getString(R.string.single), true, 0));
            beans.add(new SelectDialog.Bean(mContext.getString(R.string.multiple), false, 1));
            SelectDialog selectDialog = SelectDialog.newInstance(mContext);
            selectDialog.setDatas(beans);
            selectDialog.setTitle(mContext.getString(R.string.repeat));
            selectDialog.setIsMultiselect(false);
            selectDialog.setListener(new SelectDialog.DialogClickListener() {
                @Override
                public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                    // Eight flags go to Sedentary.getByte; in the single case they all stay false.
                    boolean[] duplicates = new boolean[]{false, false, false, false, false, false, false, false};
                    if (!selecteds.isEmpty()) {
                        if (selecteds.get(0).position == 1) {
                            selectDuplicate2(duplicates, manager);
                        } else {
                            // The switch and both times are copied from the confirmed copy, so
                            // only the repeat setting changes; every edit path follows this
                            // pattern.
                            sedentaryRevised.duplicate = Sedentary.getByte(duplicates);
                            sedentaryRevised.noticeType = sedentary.noticeType;
                            sedentaryRevised.startTimeBytes = sedentary.startTimeBytes;
                            sedentaryRevised.endTimeBytes = sedentary.endTimeBytes;
                            sendSedentaryValues(manager);
                        }
                    }
                }

                @Override
                public void OnCancelClick() {
                }
            });
            selectDialog.show(mContext.getSupportFragmentManager(), "Select");
        }
    }

    private void selectDuplicate2(boolean[] duplicates, final BleServiceManager manager) {
        String[] weeks = mContext.getResources().getStringArray(R.array.week_day);
        ArrayList<SelectDialog.Bean> beans = new ArrayList<>(7);
        // Weekday names get positions counting down from 6 to 0, and each chosen position sets
        // duplicates at position + 1. Example: weeks[0] has position 6 and sets index 7, weeks[6]
        // has position 0 and sets index 1, so index 0 is never set here.
        beans.add(new SelectDialog.Bean(weeks[0], false, 6));
        beans.add(new SelectDialog.Bean(weeks[1], false, 5));
        beans.add(new SelectDialog.Bean(weeks[2], false, 4));
        beans.add(new SelectDialog.Bean(weeks[3], false, 3));
        beans.add(new SelectDialog.Bean(weeks[4], false, 2));
        beans.add(new SelectDialog.Bean(weeks[5], false, 1));
        beans.add(new SelectDialog.Bean(weeks[6], false, 0));
        SelectDialog selectDialog = SelectDialog.newInstance();
        selectDialog.setDatas(beans);
        selectDialog.setTitle(mContext.getString(R.string.repeat));
        selectDialog.setIsMultiselect(true);
        selectDialog.setListener(new SelectDialog.DialogClickListener() {
            @Override
            public void OnOkClick(ArrayList<SelectDialog.Bean> selecteds) {
                // An empty selection changes nothing and sends no command.
                if (!selecteds.isEmpty()) {
                    for (SelectDialog.Bean bean : selecteds) {
                        duplicates[bean.position + 1] = true;
                    }
                    sedentaryRevised.duplicate = Sedentary.getByte(duplicates);
                    sedentaryRevised.noticeType = sedentary.noticeType;
                    sedentaryRevised.startTimeBytes = sedentary.startTimeBytes;
                    sedentaryRevised.endTimeBytes = sedentary.endTimeBytes;
                    sendSedentaryValues(manager);
                }
            }

            @Override
            public void OnCancelClick() {
            }
        });
        selectDialog.show(mContext.getSupportFragmentManager(), "Select");
    }

    @Override
    public void selectStartTime(final String startStr, final String endStr, final BleServiceManager manager) {
        if (checkState()) {
            // The wheel opens at the current start time parsed by FormatTime. A choice is accepted
            // only if it is earlier than endStr, and then only the start bytes change.
            final int timeFormat = AccountManagerUtil.getCurTimeFormat();
            FormatTime formatTime = new FormatTime(mContext, timeFormat, AppConstants.LANGUAGE, startStr);
            PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheel4Time(mContext, formatTime.h, formatTime.m, formatTime.am, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {
                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    StringBuilder timeStr = new StringBuilder();
                    StringBuilder tmpTimeStr = new StringBuilder();
                    // Format 0 builds an "HH:mm" string from hour and minute; format 1 builds a
                    // 12-hour string whose wheel order depends on the language.
                    switch (timeFormat) {
                        case 0:
                            timeStr.append(oneValue).append(":").append(twoValue);
                            if (!checkTime(timeStr.toString(), endStr, "HH:mm")) {
                                return;
                            }
                            break;
                        case 1:
                            // For these languages the AM/PM wheel comes first, so oneValue is the
                            // marker and oneIndex 0 means AM; other languages put the marker last
                            // and use threeIndex. timeStr keeps the wheel's own text for
                            // FormatTime, while tmpTimeStr rewrites it as "hh:mm AM" or "hh:mm PM"
                            // for parsing. Example: default order with "09", "15" and threeIndex 1
                            // gives "09:15 PM".
                            switch (AppConstants.LANGUAGE) {
                                case "zh-cn":
                                case "zh-hk":
                                case "ko-kr":
                                case "ja-jp":
                                    timeStr.append(oneValue).append(" ").append(twoValue).append(":").append(threeValue);
                                    tmpTimeStr.append(twoValue).append(":").append(threeValue).append(" ").append((oneIndex == 0) ? "AM" : "PM");
                                    break;
                                default:
                                    timeStr.append(oneValue).append(":").append(twoValue).append(" ").append(threeValue);
                                    tmpTimeStr.append(oneValue).append(":").append(twoValue).append(" ").append((threeIndex == 0) ? "AM" : "PM");
                                    break;
                            }
                            // 检查时间
                            String endTmpTimeStr = endStr.replace(" ", "");
                            // The stored end text shows the localized AM/PM string, so that string
                            // is stripped and replaced with a plain " AM" or " PM" to match
                            // tmpTimeStr. Any text without the localized AM string is taken as PM.
                            if (endStr.contains(mContext.getString(R.string.am))) {
                                endTmpTimeStr = endStr.replace(mContext.getString(R.string.am), "");
                                endTmpTimeStr += " AM";
                            } else {
                                endTmpTimeStr = endTmpTimeStr.replace(mContext.getString(R.string.pm), "");
                                endTmpTimeStr += " PM";
                            }
                            // A rejected choice returns before anything is sent, leaving both
                            // copies unchanged.
                            if (!checkTime(tmpTimeStr.toString(), endTmpTimeStr, "hh:mm a")) {
                                return;
                            }
                            break;
                    }
                    // FormatTime turns the wheel text back into the byte form sent to the band.
                    FormatTime startFT = new FormatTime(mContext, timeFormat, AppConstants.LANGUAGE, timeStr.toString());
                    sedentaryRevised.duplicate = sedentary.duplicate;
                    sedentaryRevised.noticeType = sedentary.noticeType;
                    sedentaryRevised.startTimeBytes = startFT.timebytes;
                    sedentaryRevised.endTimeBytes = sedentary.endTimeBytes;
                    sendSedentaryValues(manager);
                }
            });
            popupWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    @Override
    public void selectEndTime(final String startStr, final String endStr, final BleServiceManager manager) {
        // Mirrors selectStartTime with the roles swapped: the picked time must be later than
        // startStr, and only the end bytes change.
        if (checkState()) {
            final int timeFormat = AccountManagerUtil.getCurTimeFormat();
            FormatTime formatTime = new FormatTime(mContext, timeFormat, AppConstants.LANGUAGE, endStr);
            PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheel4Time(mContext, formatTime.h, formatTime.m, formatTime.am, new PopupWindow4Wheel.PopupWheelLinster() {
                @Override
                public void cancel() {

                }

                @Override
                public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                    StringBuilder timeStr = new StringBuilder();
                    StringBuilder tmpTimeStr = new StringBuilder();
                    switch (timeFormat) {
                        case 0:
                            timeStr.append(oneValue).append(":").append(twoValue);
                            if (!checkTime(startStr, timeStr.toString(), "HH:mm")) {
                                return;
                            }
                            break;
                        case 1:
                            switch (AppConstants.LANGUAGE) {
                                case "zh-cn":
                                case "zh-hk":
                                case "ko-kr":
                                case "ja-jp":
                                    timeStr.append(oneValue).append(" ").append(twoValue).append(":").append(threeValue);
                                    tmpTimeStr.append(twoValue).append(":").append(threeValue).append(" ").append((oneIndex == 0) ? "AM" : "PM");
                                    break;
                                default:
                                    timeStr.append(oneValue).append(":").append(twoValue).append(" ").append(threeValue);
                                    tmpTimeStr.append(oneValue).append(":").append(twoValue).append(" ").append((threeIndex == 0) ? "AM" : "PM");
                                    break;
                            }
                            // 检查时间
                            String startTmpTimeStr = startStr.replace(" ", "");
                            // The same normalization as in selectStartTime, applied here to the
                            // start text after its spaces are removed.
                            if (startStr.contains(mContext.getString(R.string.am))) {
                                startTmpTimeStr = startTmpTimeStr.replace(mContext.getString(R.string.am), "");
                                startTmpTimeStr += " AM";
                            } else {
                                startTmpTimeStr = startTmpTimeStr.replace(mContext.getString(R.string.pm), "");
                                startTmpTimeStr += " PM";
                            }
                            if (!checkTime(startTmpTimeStr, tmpTimeStr.toString(), "hh:mm a")) {
                                return;
                            }
                            break;
                    }
                    FormatTime endFT = new FormatTime(mContext, timeFormat, AppConstants.LANGUAGE, timeStr.toString());
                    sedentaryRevised.duplicate = sedentary.duplicate;
                    sedentaryRevised.noticeType = sedentary.noticeType;
                    sedentaryRevised.startTimeBytes = sedentary.startTimeBytes;
                    sedentaryRevised.endTimeBytes = endFT.timebytes;
                    sendSedentaryValues(manager);
                }
            });
            popupWindow.showAtLocation(mContext.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
        }
    }

    /**
     * 检查时间有效性
     *
     * @param start
     * @param end
     * @param format
     */
    private boolean checkTime(String start, String end, String format) {
        // Returns true only when end parses to a later instant than start under format; equal or
        // earlier times show an error toast. Example: start "08:00" and end "07:30" with "HH:mm"
        // fails. Any exception is swallowed and also returns false, without a toast.
        boolean result = false;
        try {
            long s = DateUtil.convertStringToDate(format, start).getTime();
            long e = DateUtil.convertStringToDate(format, end).getTime();
            if (e > s) {
                result = true;
            } else {
                mView.showToast(R.string.reportShare_time_error1);
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void openSedentary(boolean isOn, BleServiceManager manager) {
        // The switch uses a separate notice command that also carries the account's phone-notice
        // setting as 1 or 0. Only the pending copy changes until the set-notice reply comes back.
        // On a binder failure the cached data is cleared, so the next action re-queries.
        if (checkState()) {
            mView.showProgress(true);
            ShowLog.i(TAG, "" + isOn);
            sedentaryRevised.noticeType = isOn ? 1 : 0;
            try {
                manager.setSetNoticeCommG1(AccountManagerUtil.getCurPhoneNotice() ? 1 : 0, sedentaryRevised.noticeType);
            } catch (RemoteException e) {
                mView.showToast(R.string.personInfo_uploadHeadFail);
                clear();
                e.printStackTrace();
            }
        }
    }

    private void sendSedentaryValues(BleServiceManager manager) {
        mView.showProgress(true);
        ShowLog.i(TAG, sedentaryRevised.toString());
        // The set-sedentary command encodes the switch differently from the stored flag: on is 1
        // and off is 2. Example: noticeType 0 sends 2.
        byte noticeTypeForH1 = (byte) (sedentaryRevised.noticeType == 1 ? 1 : 2);
        try {
            manager.sendSetSedentaryComm(noticeTypeForH1, sedentaryRevised.duplicate, sedentaryRevised.startTimeBytes, sedentaryRevised.endTimeBytes);
        } catch (RemoteException e) {
            mView.showToast(R.string.personInfo_uploadHeadFail);
            clear();
            e.printStackTrace();
        }
    }

    /**
     * Ends a query successfully: edits are allowed again and progress is hidden. Unlike clear, it
     * keeps the loaded data.
     */
    private void queryComplete() {
        isComplete = true;
        mView.dismissProgress();
    }

    private List<String> getCommands() {
        // Order matters: the sedentary reply creates both copies, and the notice reply then writes
        // into them.
        LinkedList<String> comm = new LinkedList<>();
        comm.add("query_sedentary_detailed");
        comm.add("query_notice");
        return comm;
    }

    private boolean checkState() {
        // Gate for every edit. While a query runs it only shows progress. When no data is loaded
        // it resets state and asks the view to query again. In both cases the caller drops the
        // edit, so the user must retry once data arrives.
        if (!isComplete) {
            ShowLog.i(TAG, " 正在查询 ");
            mView.showProgress(true);
            return false;
        }
        if (sedentary == null) {
            ShowLog.w(TAG, " 重新查询 ");
            clear();
            mView.queryData();
            return false;
        }
        return true;
    }

    private void recover() {
        // Copies the confirmed values over the pending ones after a rejected set, so a failed edit
        // does not carry into the next command.
        sedentaryRevised.duplicate = sedentary.duplicate;
        sedentaryRevised.startTimeBytes = sedentary.startTimeBytes;
        sedentaryRevised.endTimeBytes = sedentary.endTimeBytes;
        sedentaryRevised.noticeType = sedentary.noticeType;
    }

    private void clear() {
        // Resets to the unloaded state, with both copies null and no query running, so the next
        // checkState triggers a fresh query.
        sedentary = null;
        sedentaryRevised = null;
        isComplete = true;
        mView.dismissProgress();
    }
}
