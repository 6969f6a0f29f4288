package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 睡眠记录: type 1 深睡, 2 浅睡, 3 清醒; durationTime in seconds
 */
public class Sleep implements Parcelable {

    public int type, durationTime;
    public String startTime, endTime;

    protected Sleep(Parcel in) {
        type = in.readInt();
        durationTime = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(durationTime);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sleep> CREATOR = new Creator<Sleep>() {
        @Override
        public Sleep createFromParcel(Parcel in) {
            return new Sleep(in);
        }

        @Override
        public Sleep[] newArray(int size) {
            return new Sleep[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sleep)) return false;
        Sleep s = (Sleep) obj;
        return s.type == type && s.durationTime == durationTime && TextUtils.equals(s.startTime, startTime);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * type + durationTime) + (startTime == null ? 0 : startTime.hashCode());
    }

    @Override
    public String toString() {
        return "Sleep{type=" + type + ", startTime=" + startTime + ", endTime=" + endTime + ", durationTime=" + durationTime + '}';
    }
}
