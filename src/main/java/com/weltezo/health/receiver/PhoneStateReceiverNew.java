/*
 * Forwards phone calls and incoming SMS senders to a connected band through the Bluetooth service.
 * Every broadcast must first pass check(), and each feature also needs its own user switch. A
 * PHONE_STATE broadcast replaces the registered call-state Listener. That Listener reports each
 * change of call state once, through the static STATE_PHONE, and sends a device-specific command
 * after a one-second delay. An SMS broadcast decodes the PDUs and sends the sender of the last
 * message, cut to 12 characters, after the same delay.
 */
package com.weltezo.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.utils.account.AccountManagerUtil;

public class PhoneStateReceiverNew extends BroadcastReceiver {

    private static final String TAG = "PhoneStateReceiver";
    /**
     * Last call state sent to the band, shared by all receiver and listener instances. The start
     * value -1 matches no call state, so the first state reported is always sent.
     */
    private static int STATE_PHONE = -1;
    /** The Listener currently registered for call state, if any. */
    private static PhoneStateListener sListener;
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }
        // Nothing is forwarded unless the band can take it right now; see check().
        if (!check()) {
            return;
        }
        switch (intent.getAction()) {
            case PHONE_STATE:
                // With the call switch off, this broadcast neither registers nor removes a
                // Listener.
                if (AccountManagerUtil.getCurPhoneNotice()) {
                    TelephonyManager tm =
                            (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // On every PHONE_STATE broadcast the previous Listener is unregistered and
                        // a new one registered. The shared STATE_PHONE check keeps the same state
                        // from being sent twice.
                        if (sListener != null) {
                            tm.listen(sListener, PhoneStateListener.LISTEN_NONE);
                        }
                        // Kept in a static field so that a later broadcast, handled by another
                        // receiver instance, can still unregister it.
                        sListener = new Listener();
                        tm.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }
                break;
            case SMS_RECEIVED:
                // SMS forwarding has its own switch, independent of the call switch.
                if (AccountManagerUtil.getSMSNotice()) {
                    monitorSMS(intent);
                }
                break;
        }
    }

    /**
     * Sends only the sender of the last decoded message in the broadcast, so one broadcast gives
     * at most one command. An empty sender or a missing Bluetooth service ends the method without
     * sending anything.
     */
    private void monitorSMS(Intent intent) {
        SmsMessage[] messages = getMessagesFromIntent(intent);
        if (messages != null && messages.length > 0) {

            SmsMessage msg = messages[(messages.length) - 1];
            if (msg != null) {
                final String phone = msg.getOriginatingAddress();
                if (!TextUtils.isEmpty(phone)) {
                    ShowLog.w(TAG, "SMS : " + phone);
                    final BleServiceManager manager = BraceletApp.getBleService();
                    if (manager == null) {
                        return;
                    }
                    // The Handler is bound to the calling thread, which for a receiver is the main
                    // thread. The send runs there one second later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String temp = phone;
                            // Senders longer than 12 characters keep only their first 12. For
                            // example, the 14-character "+4912345678901" becomes "+49123456789".
                            if (phone.length() > 12) {
                                temp = phone.substring(0, 12);
                            }
                            try {
                                // A RemoteException from the service is printed, and the SMS is
                                // not sent again.
                                manager.sendSMSCommFan(1, temp);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Rebuilds one SmsMessage per entry of the "pdus" extra, in the order received, by casting
     * each entry to a byte array and parsing it.
     */
    private SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[messages.length][];

        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

    /**
     * Turns telephony call-state callbacks into band commands, with repeats filtered out through
     * STATE_PHONE.
     */
    private class Listener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // A listener from an earlier call stays registered: once the call switch is off it forwards nothing.
            if (!AccountManagerUtil.getCurPhoneNotice()) {
                return;
            }
            // Each branch sends only when the new state differs from STATE_PHONE. For example,
            // RINGING, RINGING, OFFHOOK, IDLE sends three commands, because the second RINGING
            // matches the stored state.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (STATE_PHONE != TelephonyManager.CALL_STATE_IDLE) {
                        ShowLog.w(TAG, "receive idle -> CALL_STATE_IDLE");
                        STATE_PHONE = TelephonyManager.CALL_STATE_IDLE;
                        sendIncomingPhoneCommand(STATE_PHONE, incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (STATE_PHONE != TelephonyManager.CALL_STATE_OFFHOOK) {
                        ShowLog.w(TAG, "receive -> CALL_STATE_OFFHOOK");
                        STATE_PHONE = TelephonyManager.CALL_STATE_OFFHOOK;
                        sendIncomingPhoneCommand(STATE_PHONE, incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (STATE_PHONE != TelephonyManager.CALL_STATE_RINGING) {
                        ShowLog.w(TAG, "receive -> CALL_STATE_RINGING");
                        STATE_PHONE = TelephonyManager.CALL_STATE_RINGING;
                        sendIncomingPhoneCommand(STATE_PHONE, incomingNumber);
                    }
                    break;
            }
        }
    }

    /**
     * Picks the command by device type when the delayed task runs, one second later. Type 4 gets a
     * call command with the number and code 1 for ringing, 2 for off hook and 3 for idle. All
     * other types get a single flag that is true only for RINGING. The state and number are
     * captured at the time of the call.
     */
    private void sendIncomingPhoneCommand(final int state, final String phone) {
        final BleServiceManager manager = BraceletApp.getBleService();
        if (manager == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowLog.w(TAG, "STATE_PHONE : " + state + " phone : " + phone);
                try {
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 4:
                            switch (state) {
                                case TelephonyManager.CALL_STATE_IDLE:
                                    manager.sendIncomingPhoneCommFan(3,
                                            phone);
                                    break;
                                case TelephonyManager.CALL_STATE_RINGING:
                                    manager.sendIncomingPhoneCommFan(
                                            1, phone);
                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    manager.sendIncomingPhoneCommFan(2,
                                            phone);
                                    break;
                            }
                            break;
                        default:
                            switch (state) {
                                case TelephonyManager.CALL_STATE_RINGING:
                                    manager.sendIncomingPhoneCommG1(true);
                                    break;
                                default:
                                    manager.sendIncomingPhoneCommG1(false);
                                    break;
                            }
                            break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Passes only for device types 1, 3 and 4, with a bound device, a live Bluetooth connection,
     * no upgrade in progress and a service instance. Type 2 and any other value are rejected.
     */
    private boolean check() {
        int deviceType = AccountManagerUtil.getCurDeviceType();
        return (deviceType == 1
                || deviceType == 4 || deviceType == 3)
                && AccountManagerUtil.isBindDevice() && BraceletApp.isBleConnected()
                && !BraceletApp.isBleUpgrade() && BraceletApp.getBleService() != null;
    }
}
