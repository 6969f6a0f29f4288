/*
 * Forwards incoming-call ringing and call end to the bracelet as a delayed BLE command. A
 * broadcast is acted on only when the current device type is 1 or 3, phone notice is on, a device
 * is bound and connected, no upgrade is running, the BLE service exists and READ_PHONE_STATE is
 * granted. The handler reads the phone's current call state and pairs it with two static flags,
 * shared by every receiver instance, to decide whether to send a ring (true) or an end (false)
 * command. Each command goes out through sendIncomingPhoneComm.
 */
package com.weltezo.health.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class PhoneStateReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStateReceiver";

    /**
     * Static so the pairing survives between broadcasts, since each broadcast may reach a new
     * receiver instance. Example on other API levels: IDLE sets ifIdle, then RINGING sends true
     * and clears both, a repeated RINGING only sets ifRing, and the next IDLE sends false.
     */
    private static boolean ifRing = false;
    private static boolean ifIdle = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // All six conditions must hold; if any fails the broadcast is dropped with no log.
        int curDeviceType = AccountManagerUtil.getCurDeviceType();
        if ((curDeviceType == 1 || curDeviceType == 3)&&AccountManagerUtil.getCurPhoneNotice() && AccountManagerUtil.isBindDevice()
                && BraceletApp.isBleConnected() && !BraceletApp.isBleUpgrade()
                && BraceletApp.getBleService() != null) {
            // Without the permission the call state is never read, so nothing is sent.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ShowLog.w(TAG, "发送来电广播:  " + "未开启来电拦截权限！");
            } else {
                // On API 23 and above, and on exactly API 19, both flags are forced true on every
                // broadcast. RINGING therefore always sends true, and IDLE or OFFHOOK always sends
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    ifRing = true;
                    ifIdle = true;
                }
                String action = intent.getAction();
                // 去电不处理
                if (!action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Uses the current state from TelephonyManager, not any state carried in the
                    // intent.
                    switch (tm.getCallState()) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            ShowLog.w(TAG, "receive ring");
                            if (ifIdle) {
                                ifIdle = false;
                                ifRing = false;
                                sendIncomingPhoneComm(true); // 来电响铃

                            } else {
                                ifRing = true;
                            }

                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            ShowLog.w(TAG, "receive idle");
                            if (ifRing) {
                                ifRing = false;
                                ifIdle = false;
                                sendIncomingPhoneComm(false);
                            } else {
                                ifIdle = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            ShowLog.w(TAG, "receive off hook");
                            // An answered call sends an end command whichever flag is set. Only
                            // the flag that triggered the send is cleared.
                            if (ifRing) {
                                ifRing = false;
                                sendIncomingPhoneComm(false);
                            } else {
                                if (ifIdle) {
                                    ifIdle = false;
                                    sendIncomingPhoneComm(false);
                                }
                            }

                            break;
                    }
                }
            }

        }
    }

    /**
     *发送电话命令，延时1秒发送给设备
     */
    private void sendIncomingPhoneComm(final boolean tag) {
        final BleServiceManager manager = BraceletApp.getBleService();
        if (manager != null) {
            // A new Handler is made per call, bound to the looper of the thread running onReceive.
            // The delayed send is never cancelled, so a quick ring then idle posts both commands
            // in that order.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShowLog.w(TAG, " " + tag);
                        // The manager captured at scheduling time is used even if the connection
                        // changed during the one-second delay.
                        manager.sendIncomingPhoneCommG1(tag);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }
    }
}
