/*
 * Splits one received frame into fields by position. Bytes 0 to 4 are header, length, frame
 * number, frame state and command, and the last byte is the check. When the frame number is 0, the
 * single byte after the command is kept as both payload and ack.
 */
package com.weltezo.ble.watch;

public class ReceiveData {
	public byte head;
	public byte length;
	public byte frameNo;
	public byte frameState;
	public byte command;
	public byte[] datas=null;
	public byte check;
	public byte ack;
	public byte[] protocolComm=null;

	/**
	 * The array needs at least six bytes. Shorter input throws, either while indexing or while
	 * sizing the payload.
	 */
	public ReceiveData(byte[] data)
	{
		super();
		this.head=data[0];
		this.length=data[1];
		this.frameNo=data[2];
		this.frameState=data[3];
		this.command=data[4];
		if(this.frameNo==0){
			this.datas=new byte[1];
			this.datas[0]=data[5];
			this.ack=data[5];
		}else {
			if (data.length == 6) {
				this.datas = null;
			} else {
				// The payload excludes the five leading bytes and the trailing check. An 8-byte
				// frame gives a 2-byte payload taken from indices 5 and 6.
				this.datas = new byte[data.length - 6];
				System.arraycopy(data, 5, datas, 0, datas.length);
			}
		}
		this.check=data[data.length-1];
		// Keeps the caller's array itself, not a copy, so later changes to that array show through
		// here.
		this.protocolComm=data;
	}
}
