package com.weltezo.ble.bracelet;

import java.util.Arrays;

/**
 * A checked bracelet frame: AA 55 LEN FN CMD DATA… CHK, LEN = 2 + data length. A set reply has
 * no data, so getDatas() is null.
 */
public class ReceiveData {
	private final byte frameNo;
	private final byte command;
	private final byte[] datas;

	public ReceiveData(byte[] frame) {
		frameNo = frame[3];
		command = frame[4];
		int len = (frame[2] & 0xff) - 2;
		datas = len > 0 ? Arrays.copyOfRange(frame, 5, 5 + len) : null;
	}

	public byte getFrameNo() {
		return frameNo;
	}

	public byte getCommand() {
		return command;
	}

	public byte[] getDatas() {
		return datas;
	}
}
