/*
 * Keeps three int thresholds and passes them between Android components as a Parcelable.
 */
package com.weltezo.health.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe : 心率阀值
 */
public class HeartRateNotice implements Parcelable {

    public int space; //检测间隙
    public int noticeValue; //警戒值
    public int lowNoticeValue; //过低警戒值

    @Override
    public String toString() {
        return "HeartRateNotice{" +
                "space=" + space +
                ", noticeValue=" + noticeValue +
                ", lowNoticeValue=" + lowNoticeValue +
                '}';
    }

    public HeartRateNotice() {
    }

    /**
     * Reads space, noticeValue and lowNoticeValue in the order writeToParcel writes them; if
     * either side is reordered, the values swap with no error.
     */
    protected HeartRateNotice(Parcel in) {
        space = in.readInt();
        noticeValue = in.readInt();
        lowNoticeValue = in.readInt();
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<HeartRateNotice> CREATOR = new Creator<HeartRateNotice>() {
        @Override
        public HeartRateNotice createFromParcel(Parcel in) {
            return new HeartRateNotice(in);
        }

        @Override
        public HeartRateNotice[] newArray(int size) {
            return new HeartRateNotice[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(space);
        dest.writeInt(noticeValue);
        dest.writeInt(lowNoticeValue);
    }
}
