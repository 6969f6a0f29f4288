/*
 * Shared constants for the Bluetooth layer: device type ids 1 to 5, the scan period, a byte table,
 * GATT UUIDs and a handler message code.
 */
package com.weltezo.ble.service;

public interface Constant {
    /**
     * 设备类型
     */
    int G1 = 1;
    int S3 = 2;
    int S4 = 3;
    int FAN = 4;
    int AIR_PURIFIER = 5;


    int SCAN_PERIOD = 10000;    // 10s，扫描时间
    byte[] byteList = new byte[]{(byte) 0x19
            , (byte) 0x29
            , (byte) 0x39
            , (byte) 0x49
            , (byte) 0x59
            , (byte) 0x69
            , (byte) 0x79
            , (byte) 0x89
            , (byte) 0x99
            , (byte) 0xA9
    };

    /**
     * Each UUID is a 16-bit id expanded on the Bluetooth base UUID; G1 and S3 write to different
     * characteristics, and a single read UUID is defined.
     */
    String READ_BAND = "0000fff4-0000-1000-8000-00805f9b34fb";
    String WRITE_S3_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    String WRITE_G1_UUID = "0000fec7-0000-1000-8000-00805f9b34fb";

    /**
     * 0x2902 client characteristic configuration 描述符
     */
    String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    int MSG_SEND_HEART_BEAT = 1006;
}
