/*
 * Connection states, each with a fixed integer code that getCode returns; no state uses codes 2
 * through 4.
 */
package com.weltezo.ble.service;

//蓝牙连接状态的标志位
public enum ConnState {
    STATE_CONNECTING(0),
    STATE_CONNECTED(1),
    STATE_DISCONNECTED(5),
    STATE_ERROR(6);

    private int code;

    ConnState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
