/*
 * Builds the byte frames sent to the watch, each as a new array, with no shared state between
 * calls. Every frame starts with 0x55, followed by a length byte equal to the array length minus
 * three. Next come a frame byte (usually 1), a command byte from CCWatch or the caller, and then
 * the payload. The checksum slot starts as 0 and is filled last, once every byte it covers is in
 * place.
 */
package com.weltezo.ble.watch;

import com.weltezo.ble.tools.Tool;

import java.util.Arrays;

// Every frame ends with a checksum: the low byte of the sum of all bytes after the 0x55 header.
public class WatchProtocalTool {
	public static byte[] getSetAlarmClockCommProtocal(byte comm, byte number, byte state, byte duplicate, byte[] times){
		// The top bit of duplicate is cleared, so 0xFF goes out as 0x7F. Only the first three
		// bytes of times are used, and it must hold at least three.
		byte[] tempProtocal = { 0x55, 9, 1, comm, 1, number, state, (byte) (duplicate & 0x7f), times[0], times[1], times[2], 0x0 };
		// Adds bytes 1 to 10 as signed ints. The cast keeps the low 8 bits, which equal the
		// unsigned sum modulo 256.
		tempProtocal[tempProtocal.length - 1] = (byte) (tempProtocal[1] + tempProtocal[2] + tempProtocal[3] + tempProtocal[4] + tempProtocal[5] + tempProtocal[6] + tempProtocal[7] + tempProtocal[8] + tempProtocal[9] + tempProtocal[10]);
		return tempProtocal;
	}
	public static byte[] getQuerySportSizeProtocal(){
		byte[] tempProtocal= { 0x55,3,01,(byte)0xc1,0x01,00};
		// Checksum example: 3 + 1 + 0xC1 + 1 = 198, sent as 0xC6.
		tempProtocal[5]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getQuerySleepSizeProtocal(){
		byte[] tempProtocal= { 0x55,3,01,(byte)0xc2,0x01,00};
		tempProtocal[5]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getSysncDataErrorProtocal(byte comm){
		// The frame byte is 0 here instead of 1, the value ReceiveData treats as a one-byte ack
		// frame. The payload is fixed at 3.
		byte[] tempProtocal= { 0x55,3,00,comm,(byte)0x03,00};
		tempProtocal[5]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getReadySendDataProtocal(byte comm,byte p){
		// The caller chooses the frame byte p, and the payload byte is fixed at 2.
		byte[] tempProtocal= { 0x55,3,p,comm,(byte)0x02,00};
		tempProtocal[5]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getSendNextCycleDataProtocal(byte comm,byte ack){
		// Sends the caller's ack byte back as the payload, with frame byte 0.
		byte[] tempProtocal= { 0x55,3,00,comm,ack,00};
		tempProtocal[5]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}


	public static byte[] getTimeSyncProtocal() {
        // Tool.getNowTimeByte must return at least seven ints. Each one is narrowed to its low 8
        // bits.
        int []temp= Tool.getNowTimeByte();
        byte[] tempProtocal= { 0x55,9,01,(byte)0xCA,(byte)temp[0],(byte)temp[1],(byte)temp[2],(byte)temp[3],(byte)temp[4],(byte)temp[5],(byte)temp[6],00};
        tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]+tempProtocal[6]+tempProtocal[7]+tempProtocal[8]+tempProtocal[9]+tempProtocal[10]);
        return tempProtocal;
    }
    public static byte[] getQueryProtocal(byte code)
    {
        // This frame has no payload, so the length byte is 2 and the checksum covers only bytes 1
        // to 3.
        byte[] tempProtocal={ 0x55,0x02,01,code,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]);
		return tempProtocal;
    }
	public static  byte[] getQuerySedentaryProtocal()
	{
		byte[] tempProtocal={ 0x55,0x03,01,(byte)0x9a,0x02,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getSetSedentaryCommProtocal(byte isOpen, byte repeat,byte[] timeOne, byte[] timeTwo){
		// As with alarms, the top bit of repeat is cleared. timeOne and timeTwo must each hold at
		// least two bytes.
		byte[] tempProtocal = { 0x55, 9, 1, (byte) 0x9a, 1, isOpen, (byte) (repeat & 0x7f), timeOne[0],timeOne[1],timeTwo[0],timeTwo[1],00 };
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]+tempProtocal[6]+tempProtocal[7]+tempProtocal[8]+tempProtocal[9]+tempProtocal[10]);
		return tempProtocal;
	}
	public static byte[] getQueryClockProtocal(byte code,int num)
	{
		// num is narrowed to one byte, so 256 is sent as 0.
		byte[] tempProtocal = { 0x55,04,01, code/*medicine clock :0x9b Alarm clock:0x98*/,02,(byte)num,0x00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]);
		return tempProtocal;

	}
	public static byte[] getSetThemeCommProtocal(byte theme){
		byte[] tempProtocal = { 0x55, 4, 1, CCWatch.THEME, 1,theme,00 };
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]);
		return tempProtocal;
	}
	public static byte[] getQueryStepTargetProtocal()
	{
		byte[] tempProtocal={ 0x55,0x03,01, CCWatch.STEP_TARGET,0x02,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getSetStepTargetProtocal(int target){
		byte[] temp=Tool.int2Bytes(target);
		// The four bytes go out in the order Tool.int2Bytes returns them, and the bind-device
		// frame below uses the same layout.
		byte[] tempProtocal = { 0x55,7,1,CCWatch.STEP_TARGET,(byte)0x01,temp[0],temp[1],temp[2],temp[3],00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]+tempProtocal[6]+tempProtocal[7]+tempProtocal[8]);
		return tempProtocal;
	}
	public static byte[] getSetBindDeviceProtocal(int id){
		byte[] temp=Tool.int2Bytes(id);
		byte[] tempProtocal = { 0x55,7,1,CCWatch.BIND_DEVICE,(byte)0x01,temp[0],temp[1],temp[2],temp[3],00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]+tempProtocal[6]+tempProtocal[7]+tempProtocal[8]);
		return tempProtocal;
	}
	public static  byte[] getQueryBindDeviceIdProtocal()
	{
		byte[] tempProtocal={ 0x55,0x03,01,CCWatch.BIND_DEVICE,0x02,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}


	public static byte[] getPulseECGResultToDeviceProtocal( byte[] times,int hr, int high, int low) {
        // No extra byte comes before the payload, so times starts at index 4. hr, high and low are
        // each narrowed to one byte, so values above 255 wrap.
        byte[] tempProtocal = {0x55, 8, 1, CCWatch.ECG, times[0], times[1], times[2],(byte)hr,(byte)high,(byte)low,00};
        tempProtocal[tempProtocal.length - 1] = (byte) (tempProtocal[1] + tempProtocal[2] + tempProtocal[3] + tempProtocal[4] + tempProtocal[5] + tempProtocal[6] + tempProtocal[7] + tempProtocal[8] + tempProtocal[9]);

        return tempProtocal;
	}

	public static byte[] getQueryVersionProtocal() {
		byte[] tempProtocal = {0x55, 0x02, 0x01, CCWatch.QUERY_VERSION, 0x00};
		// Checksum example: 2 + 1 + 0x9E = 161, sent as 0xA1.
		tempProtocal[tempProtocal.length - 1] = (byte) (tempProtocal[1] + tempProtocal[2] + tempProtocal[3]);

		return tempProtocal;
	}

	public static byte[] getQueryICCIDProtocal(byte code)
	{
		byte[] tempProtocal={ 0x55,0x03,01,CCWatch.ICC_ID,code,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	/**
	 * Starts (1) or stops (0) the ECG/pulse collection.
	 */
	public static byte[] getCollectECGProtocal(boolean start)
	{
		byte[] tempProtocal={ 0x55,0x03,01,CCWatch.ECG_COLLECT,(byte)(start?1:0),00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getSetHeightProtocal(int height) {
		byte[] tempProtocal = { 0x55, 0x05, 01, CCWatch.HEIGHT, 0x02, 00, 00, 00 };
		// Height is split into tens and units, so 175 gives bytes 17 and 5. Heights of 2560 or
		// more overflow the first byte.
		tempProtocal[5] = (byte) (height / 10);
		tempProtocal[6] = (byte) (height % 10);
		tempProtocal[tempProtocal.length - 1] = (byte) (tempProtocal[1] + tempProtocal[2] + tempProtocal[3] + tempProtocal[4] + tempProtocal[5] + tempProtocal[6]);
		return tempProtocal;
	}
	public static byte[] getQueryHeightProtocal()
	{
		byte[] tempProtocal={ 0x55,0x03,01,CCWatch.HEIGHT,0x01,00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]);
		return tempProtocal;
	}
	public static byte[] getQueryAlarmClockRemarkProtocal(int num)
	{
		byte[] tempProtocal = { 0x55,04,01, CCWatch.ALARMCLOCK_REMARK,02,(byte)num,0x00};
		tempProtocal[tempProtocal.length-1]=(byte)(tempProtocal[1]+tempProtocal[2]+tempProtocal[3]+tempProtocal[4]+tempProtocal[5]);
		return tempProtocal;

	}
	public static byte[] getSetAlarmClockRemarkProtocal(int num,byte[] remarks){
		byte[] tempProtocal = { 0x55, 0, 1, CCWatch.ALARMCLOCK_REMARK, (byte)01,(byte)num};
		// copyOf grows the array by the remark length plus one zero byte for the checksum and
		// keeps the six leading bytes. Four remark bytes give an 11-byte frame.
		tempProtocal=Arrays.copyOf(tempProtocal,tempProtocal.length+remarks.length+1);
		System.arraycopy(remarks,0,tempProtocal,6,remarks.length);
		// The length byte is derived from the array size rather than fixed, so the 11-byte example
		// gets 8.
		tempProtocal[1]=(byte)(tempProtocal.length-3);
		int sum=0;
		// The loop also adds the last byte, but that byte is still 0 from copyOf, so the sum is
		// unaffected.
		for(int i=1;i<tempProtocal.length;i++){
			sum+=tempProtocal[i];
		}
		tempProtocal[tempProtocal.length - 1] = (byte)sum;
		return tempProtocal;
	}

}
