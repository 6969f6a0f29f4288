/*
 * Drives the main screen's device handshake, uploads, weather, health messages and wallet binding.
 * After a connection it sends query_state, and onReceive then walks a chain keyed on broadcast
 * action and current device type: a false state leads to a firmware upgrade prompt, a true state
 * to sending basic user info (types 1 to 3) or data sync (type 4), and types 2 and 3 also exchange
 * a date reminder before syncing. The user cached by queryUser and the menstruation flag set by
 * setDateReminder are state read by later steps, so queryUser must run first. getIntentFilter
 * supplies the actions onReceive expects for that device type.
 */
package com.weltezo.health.ui.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.entity.DateReminder;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.ClipBoardUtil;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.RemindDateUtil;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.upload.UploadManager;

import java.util.List;

public class MainPresenter extends MainContract.Presenter {
    /**
     * Time of the last back press that only showed the toast; it starts at 0, so the first press
     * never exits.
     */
    private long firstTimeCancel = 0;
    /**
     * Set by setDateReminder to whether a menstrual reminder was sent, and saved only when the
     * device confirms the set date reminder command.
     */
    private boolean menstruationNotice;
    /**
     * Cached by queryUser; setUserBasicInfo skips when it is null, while setDateReminder
     * dereferences it directly.
     */
    private User user;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits by popping every activity; for example presses at
        // 10000 and 11500 ms exit, but a second press at 12500 only shows the toast again and
        // restarts the window.
        if (this.firstTimeCancel + 2000 > System.currentTimeMillis()) {
            ActivityLifecycle.getInstance().popAllActivity();
            return;
        }
        this.mView.showToast(R.string.click_again_to_exit);
        this.firstTimeCancel = System.currentTimeMillis();
    }

    @Override
    public void connectDevice(Device currentDevice, BleServiceManager bleServiceMgr) {
        // Does nothing without a service manager; a RemoteException from the service is only
        // printed.
        if (bleServiceMgr != null) {
            try {
                // If already connected, it skips reconnecting and starts the handshake at once;
                // otherwise the connect broadcast later reaches afterSuccessfulConnection through
                // onReceive. currentDevice must be non-null on the connect path.
                if (!BraceletApp.isBleConnected()) {
                    bleServiceMgr.connectDevice(currentDevice.deviceMacAddr, currentDevice.deviceType, false);
                } else {
                    afterSuccessfulConnection(bleServiceMgr);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the handshake: the device answers query_state with the query weltezo state
     * broadcast handled in onReceive.
     */
    private void afterSuccessfulConnection(BleServiceManager bleServiceMgr) throws RemoteException {
        bleServiceMgr.addCommand("query_state");
    }

    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager bleService) {
        final DateReminder dateReminder;
        final boolean menses;
        try {
            // Each reply queues the next command, so the order is connect, query state, set basic
            // info, query date reminder, set date reminder, then sync, with device type deciding
            // which steps are skipped. Actions without their own case, such as the init completed
            // action registered in getIntentFilter, only dismiss progress.
            switch (intent.getAction()) {
                case "com.launch.ble.weltezo.action_device_connect":
                    afterSuccessfulConnection(bleService);
                    break;
                case "com.launch.ble.weltezo.action_device_disconnect":
                    break;
                case "com.launch.ble.weltezo.action_resend_command_timeout":
                    this.mView.dismissProgress();
                    // The timeout toast is tied to the same flag that shows the sync progress
                    // dialog.
                    if (AppConstants.showProgressForSyncData) {
                        this.mView.showToast(R.string.resend_comm_time_out);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_weltezo_state":
                    boolean state = intent.getBooleanExtra("data_after_analyze", false);
                    // A false state, or a missing extra, stops the handshake here and offers the
                    // firmware upgrade instead.
                    if (!state) {
                        this.mView.dismissProgress();
                        showFlashRowUpgrade();
                    } else {
                        // Clears pending commands before queuing the next step; device types other
                        // than 1 to 4 get nothing queued.
                        bleService.clearCommandQueue();
                        switch (AccountManagerUtil.getCurDeviceType()) {
                            case 1:
                            case 2:
                            case 3:
                                setUserBasicInfo(bleService);
                                break;
                            case 4:
                                bleService.addCommands(getSyncCommands());
                                break;
                        }
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_set_basic_info":
                    // Type 1 has no date reminder step and goes straight to sync; types 2 and 3
                    // first ask the device for its current reminder.
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 1:
                            bleService.addCommands(getSyncCommands());
                            break;
                        case 2:
                        case 3:
                            bleService.addCommand("query_date_reminder");
                            break;
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_query_date_reminder":
                    dateReminder = (DateReminder) intent.getParcelableExtra("data_after_analyze");
                    ShowLog.i("MainActivityNew", String.valueOf(dateReminder));
                    // Reminder type 1 is stored as the menstrual notice flag before the new
                    // reminder is computed and sent; a null extra ends the chain with no sync.
                    if (dateReminder != null) {
                        if (dateReminder.type == 1) {
                            menses = true;
                        } else {
                            menses = false;
                        }
                        AccountManagerUtil.saveCurDateNotice(menses);
                        setDateReminder(dateReminder, bleService);
                    }
                    break;
                case "com.launch.ble.weltezo.action_receive_set_date_reminder":
                    boolean result = intent.getBooleanExtra("data_after_analyze", false);
                    // Saves the flag from setDateReminder only on success, but sync starts either
                    // way.
                    if (result) {
                        AccountManagerUtil.saveCurDateNotice(this.menstruationNotice);
                    }
                    bleService.addCommands(getSyncCommands());
                    break;
                default:
                    this.mView.dismissProgress();
                    break;
            }
        } catch (RemoteException e) {
            this.mView.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Reads the device type and, when sync progress is enabled, shows the synchronizing dialog as
     * a side effect before returning the command list.
     */
    private List<String> getSyncCommands() {
        int deviceType = AccountManagerUtil.getCurDeviceType();
        if (AppConstants.showProgressForSyncData) {
            this.mView.showProgress(true, this.mContext.getString(R.string.synchronizing) + "...");
        }
        return CommandUtils.getMainSyncDataCommands(deviceType);
    }

    /**
     * Always registers the init, connect, disconnect and resend timeout actions, then adds only
     * the reply actions the device type's handshake uses: type 1 lacks the date reminder actions,
     * type 4 gets just the state reply, and other types get none. The filter reflects the device
     * type at the time it is built.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weltezo.health.action_init_completed");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_connect");
        intentFilter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        intentFilter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_basic_info");
                break;
            case 2:
            case 3:
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_basic_info");
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_date_reminder");
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_set_date_reminder");
                break;
            case 4:
                intentFilter.addAction("com.launch.ble.weltezo.action_receive_query_weltezo_state");
                break;
        }
        return intentFilter;
    }

    @Override
    public void showUploadDataDialog() {
        // The button with the empty listener only closes the dialog; the other shows the uploading
        // progress and starts UploadManager.
        this.mView.showNoticeDialog(R.string.sync_data, R.string.to_sync_data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainPresenter.this.mView.showProgress(false, MainPresenter.this.mContext.getString(R.string.uploading));
                UploadManager.getInstance().startUpload();
            }
        }, R.string.ok);
    }

    @Override
    public void uploadBleData() {
        // Starts an upload only when auto upload is on and a user is logged in; otherwise it
        // returns without feedback.
        if (AccountManagerUtil.getCurAutoUpload() && AccountManagerUtil.isLogin()) {
            UploadManager.getInstance().startUpload();
        }
    }

    @Override
    public void getWeatherData() {
        // Reads only the cached weather JSON under weather_message_data; with no cache the view is
        // left unchanged, and nothing is fetched here.
        String localWeatherMessage = Remember.getString("weather_message_data", "");
        if (!TextUtils.isEmpty(localWeatherMessage)) {
            Gson gson = new Gson();
            WeatherBase weatherBase = gson.fromJson(localWeatherMessage, WeatherBase.class);
            this.mView.upDateWeather(weatherBase);
        }
    }

    @Override
    public void getMessageData() {
        // The model works on a background thread and answers with an EventBus event, not a return
        // value.
        this.mModel.getMessageData(this.mContext);
    }

    @Override
    public User queryUser() {
        this.user = BraceletSql.getInstance(this.mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        return this.user;
    }

    private void setUserBasicInfo(BleServiceManager bleService) {
        if (this.user != null) {
            try {
                // Sends the cached user's height and the weight cast to int; with no cached user
                // nothing is sent, so no basic info reply arrives and the handshake stops.
                bleService.sendSetBasicInfoCommG1(this.user.height, (int) this.user.weight);
            } catch (RemoteException e) {
                this.mView.dismissProgress();
                e.printStackTrace();
            }
        }
    }

    private void setDateReminder(DateReminder dateReminder, BleServiceManager bleServiceMgr) {
        // These defaults give reminder type 2 with cycle 0 and day 0, which is what is sent when
        // no case below changes them.
        boolean isMenstruationNotice = false;
        int type = 2;
        int nextCycle = 0;
        int nextDay = 0;
        // For sex 0, a menstrual reminder (type 1) is sent only if CommonMethod allows it for the
        // user's sex and birthday and the device's current reminder is already type 1; the cycle
        // comes from the user and the day from getNextMensesday.
        if (this.user.sex == 0) {
            if (CommonMethod.ifShowMenstrual(this.user.sex, this.user.birthday) && dateReminder != null && dateReminder.type == 1) {
                type = 1;
                nextDay = CommonMethod.getNextMensesday(this.user, this.mContext);
                nextCycle = this.user.menstrualCycle;
            }
        } else {
            // Otherwise the stored reminder for this account and device type is used: an offset of
            // 5 sends type 3 with day 5, while a negative offset keeps type 3 for cycle types 1
            // and 2, and for cycle type 0 sends type 2 and deletes the stored reminder. Any other
            // cycle type keeps type 2 without deleting; with no stored reminder the defaults are
            // sent.
            RemindDate remindDate = BraceletSql.getInstance(this.mContext).queryRemindDate(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
            if (remindDate != null) {
                nextDay = RemindDateUtil.getRemindDateOff(remindDate);
                nextCycle = RemindDateUtil.getRemindDateNextCycle(remindDate);
                if (nextDay >= 0) {
                    type = 3;
                } else {
                    switch (remindDate.cycleType) {
                        case 0:
                            type = 2;
                            BraceletSql.getInstance(this.mContext).deleteRemindDate(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
                            break;
                        case 1:
                            type = 3;
                            break;
                        case 2:
                            type = 3;
                            break;
                    }
                }
            }
        }
        ShowLog.i("MainActivityNew", "日期提醒设置 :  noticeType: " + type + " cycle : " + nextCycle + " nextDay : " + nextDay);
        if (type == 1) {
            isMenstruationNotice = true;
        }
        // Remembered so the set date reminder reply in onReceive can save it once the device
        // confirms.
        this.menstruationNotice = isMenstruationNotice;
        try {
            bleServiceMgr.sendSetImportantDateComm(type, nextCycle, nextDay);
        } catch (RemoteException e) {
            this.mView.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Shown when the device reports a false state; confirming opens MyDeviceActivity, and the
     * other button only closes the dialog.
     */
    private void showFlashRowUpgrade() {
        this.mView.showNoticeDialog(R.string.need_to_update_firmware_title, R.string.need_to_update_firmware_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainPresenter.this.mContext.startActivity(new Intent(MainPresenter.this.mContext, MyDeviceActivity.class));
            }
        }, R.string.ok);
    }

    @Override
    public void showBindWalletDialog() {
        // Checked before reading the clipboard, so without network nothing is read and no dialog
        // appears.
        if (!CommonMethod.isNetworkAccessiable(this.mContext)) {
            this.mView.showToast(R.string.pleasechecknet);
            return;
        }
        final String content = ClipBoardUtil.paste(this.mContext);
        // Accepts only 0x or 0X followed by exactly 40 hex digits, 42 characters in all; any other
        // clipboard content is ignored without feedback.
        if (!TextUtils.isEmpty(content) && content.length() == 42 && TextUtil.checkString("^((0x|0X)[0-9a-fA-F]{40})$", content)) {
            this.mView.showNoticeDialog(this.mContext.getResources().getString(R.string.wallet_bind_address), content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons call ClipBoardUtil.remove; only confirming goes on to
                    // bindWallet.
                    ClipBoardUtil.remove(MainPresenter.this.mContext);
                }
            }, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ClipBoardUtil.remove(MainPresenter.this.mContext);
                    MainPresenter.this.bindWallet(content);
                }
            }, R.string.ok);
        }
    }

    @Override
    public void bindWallet(String walletAddress) {
        // The network is checked again because it can change while the dialog is open; the model
        // reports the outcome through EventBus.
        if (!CommonMethod.isNetworkAccessiable(this.mContext)) {
            this.mView.showToast(R.string.pleasechecknet);
        } else {
            this.mModel.bindWallet(this.mContext, walletAddress);
        }
    }
}
