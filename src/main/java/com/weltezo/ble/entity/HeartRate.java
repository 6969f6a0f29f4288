package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 心率记录: size is the heart rate, surfaceTem the surface temperature in °C
 */
public class HeartRate implements Parcelable {

    public int size, type, measureType;
    public float surfaceTem;
    public String testTime;

    protected HeartRate(Parcel in) {
        size = in.readInt();
        type = in.readInt();
        measureType = in.readInt();
        surfaceTem = in.readFloat();
        testTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(type);
        dest.writeInt(measureType);
        dest.writeFloat(surfaceTem);
        dest.writeString(testTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeartRate> CREATOR = new Creator<HeartRate>() {
        @Override
        public HeartRate createFromParcel(Parcel in) {
            return new HeartRate(in);
        }

        @Override
        public HeartRate[] newArray(int size) {
            return new HeartRate[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HeartRate)) return false;
        HeartRate h = (HeartRate) obj;
        return h.size == size && h.type == type && h.measureType == measureType
                && h.surfaceTem == surfaceTem && TextUtils.equals(h.testTime, testTime);
    }

    @Override
    public int hashCode() {
        return 31 * size + (testTime == null ? 0 : testTime.hashCode());
    }
}
