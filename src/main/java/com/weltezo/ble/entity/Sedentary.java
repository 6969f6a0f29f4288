/*
 * Holds a sedentary-reminder setting made of two flag bytes and two time byte arrays, and passes
 * it through Parcel in the order isOpen, duplicate, startTimeBytes, endTimeBytes.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Description:久坐提醒模型<br>
 */

public class Sedentary implements Parcelable {

    public byte isOpen,duplicate;
    /**
     * Both arrays start as null. Parcel.writeByteArray writes a null array as length -1, and
     * createByteArray returns null for that, so a null array is still null after the round trip.
     */
    public byte [] startTimeBytes,endTimeBytes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isOpen);
        dest.writeByte(this.duplicate);
        dest.writeByteArray(this.startTimeBytes);
        dest.writeByteArray(this.endTimeBytes);
    }

    public Sedentary() {
    }

    protected Sedentary(Parcel in) {
        this.isOpen = in.readByte();
        this.duplicate = in.readByte();
        this.startTimeBytes = in.createByteArray();
        this.endTimeBytes = in.createByteArray();
    }

    public static final Parcelable.Creator<Sedentary> CREATOR = new Parcelable.Creator<Sedentary>() {
        @Override
        public Sedentary createFromParcel(Parcel source) {
            return new Sedentary(source);
        }

        @Override
        public Sedentary[] newArray(int size) {
            return new Sedentary[size];
        }
    };

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so toString works before the times are
        // set.
        return "Sedentary{" +
                "isOpen=" + isOpen +
                ", duplicate=" + duplicate +
                ", startTimeBytes=" + Arrays.toString(startTimeBytes) +
                ", endTimeBytes=" + Arrays.toString(endTimeBytes) +
                '}';
    }
}
