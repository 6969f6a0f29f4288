/*
 * Holds one connection state as an int that starts as disconnected. While it is connecting, both
 * checks return false, and any other int set here also fails both.
 */
package com.weltezo.ble.service.c;

/**
 * 表示连接状态
 */
public class BleState {
    public static final int STATE_DISCONNECTED = 1001;
    public static final int STATE_CONNECTED = 1002;
    public static final int STATE_CONNECTING = 1003;

    public int curState = STATE_DISCONNECTED;

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public boolean isConnected() {
        return curState == STATE_CONNECTED;
    }


    public boolean isDisconnected() {
        return curState == STATE_DISCONNECTED;
    }
}
