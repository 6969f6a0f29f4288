package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知开关: 来电, 久坐, 防丢
 */
public class Notice implements Parcelable {

    public int phone, sedentary, lose;

    public Notice() {
    }

    protected Notice(Parcel in) {
        phone = in.readInt();
        sedentary = in.readInt();
        lose = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(phone);
        dest.writeInt(sedentary);
        dest.writeInt(lose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
