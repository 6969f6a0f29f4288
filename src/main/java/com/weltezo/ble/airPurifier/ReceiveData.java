/*
 * Splits a received frame into header bytes, payload and the two trailing check bytes, without
 * validating anything.
 */
package com.weltezo.ble.airPurifier;

/**
 * 解析接收到的数据 <br/>
 */
public class ReceiveData {
	// 头标
	public byte head;
	// 数据包长度
	public byte length;
	// 帧序号
	public byte frameNo;
	// 命令字
	public byte command;
	// 数据
	public byte[] data;
	// 校验码
	public byte[] check;

	public ReceiveData(byte[] needParseData) {
		int parseLen = needParseData.length;
		head = needParseData[0];
		length = needParseData[1];
		frameNo = needParseData[2];
		command = needParseData[3];
		// The payload runs from index 4 to the byte before the checksum; a 6-byte frame has none
		// and leaves data null, which is why the handlers check for null.
		if(parseLen-6>0){
			data = new byte[parseLen-6];
			System.arraycopy(needParseData, 4, data, 0, data.length);
		}
		check = new byte[2];
		check[0] = needParseData[parseLen-2];
		check[1] = needParseData[parseLen-1];
	}

	public byte getLength() {
		return length;
	}

	public byte getFrameNo() {
		return frameNo;
	}

	public byte getCommand() {
		return command;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getCheck() {
		return check;
	}

}
