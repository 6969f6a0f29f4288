package com.weltezo.ble.tools;

import android.os.Handler;
import android.os.Looper;

import com.weltezo.ble.service.BLEService;

/**
 * The connection, send-command and auto-disconnect timers of BLEService. Each one, on expiry,
 * broadcasts the action BLEService's receiver handles. Times are in milliseconds.
 */
public class TimerManager {
    private static TimerManager manager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int maxConnectTime = 15000;
    private int maxSendCommandTime = 3000;
    private int autoDisconnectTime = 60000;
    private boolean connecting = false;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            BLEService.sendBroadCastMsg("com.launch.ble.timermanager.action_connection_timeout");
        }
    };
    private final Runnable sendCommandTimeout = new Broadcast("com.launch.ble.timermanager.action_send_command_timeout");
    private final Runnable autoDisconnect = new Broadcast("com.launch.ble.timermanager.action_auto_disconnect_ble");

    private static class Broadcast implements Runnable {
        private final String action;

        Broadcast(String action) {
            this.action = action;
        }

        @Override
        public void run() {
            BLEService.sendBroadCastMsg(action);
        }
    }

    public static synchronized TimerManager getInstance() {
        if (manager == null) manager = new TimerManager();
        return manager;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void startConnectTimer() {
        cancelConnectTimer();
        connecting = true;
        mHandler.postDelayed(connectTimeout, maxConnectTime);
    }

    public void cancelConnectTimer() {
        connecting = false;
        mHandler.removeCallbacks(connectTimeout);
    }

    public void startSendCommandTimer() {
        cancelSendCommandTimer();
        mHandler.postDelayed(sendCommandTimeout, maxSendCommandTime);
    }

    public void cancelSendCommandTimer() {
        mHandler.removeCallbacks(sendCommandTimeout);
    }

    public void startAutoDisconnectBLETimer() {
        cancelAutoDisconnectBLETimer();
        mHandler.postDelayed(autoDisconnect, autoDisconnectTime);
    }

    public void resetAutoDisconnectBLETimer() {
        startAutoDisconnectBLETimer();
    }

    public void cancelAutoDisconnectBLETimer() {
        mHandler.removeCallbacks(autoDisconnect);
    }

    public void setMaxConnectTime(int time) {
        maxConnectTime = time;
    }

    public void setMaxSendCommandTimes(int time) {
        maxSendCommandTime = time;
    }

    public void setAutoDisconnectTimes(int time) {
        autoDisconnectTime = time;
    }
}
