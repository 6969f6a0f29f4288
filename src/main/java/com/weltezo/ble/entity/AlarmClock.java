package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 闹钟 / 吃药提醒
 */
public class AlarmClock implements Parcelable {

    public byte numble, state, duplicate;
    public byte[] time, remarks;

    public AlarmClock() {
    }

    protected AlarmClock(Parcel in) {
        numble = in.readByte();
        state = in.readByte();
        duplicate = in.readByte();
        time = in.createByteArray();
        remarks = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(numble);
        dest.writeByte(state);
        dest.writeByte(duplicate);
        dest.writeByteArray(time);
        dest.writeByteArray(remarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };
}
