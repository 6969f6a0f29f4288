/*
 * Holds one ECG measurement status reading as four ints (signal strength, progress, rule, and the
 * stop flag in type) and makes it Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ECG测量状态
 */

public class ECGState implements Parcelable {

    /**
     *  信号强度
     */
    public int signalIntensity;

    /**
     *   完成度
     */
    public int progress;

    /**
     *   规律
     */
    public int rule;

    /**
     *  是否停止
     */
    public int type;

    @Override
    public String toString() {
        return "ECGState{" +
                "信号强度= " + signalIntensity +
                ", 完成度= " + progress +
                ", 规律= " + rule +
                ", 是否停止= " + type +
                '}';
    }

    public ECGState  () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeInt(this.signalIntensity);
        dest.writeInt(this.progress);
        dest.writeInt(this.rule);
        dest.writeInt(this.type);
    }

    /**
     * Reads the four ints in exactly the order writeToParcel wrote them. Reordering either side
     * without the other silently swaps field values.
     */
    protected ECGState(Parcel in) {
        this.signalIntensity = in.readInt();
        this.progress = in.readInt();
        this.rule = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ECGState> CREATOR = new Creator<ECGState>() {
        @Override
        public ECGState createFromParcel(Parcel source) {
            return new ECGState(source);
        }

        @Override
        public ECGState[] newArray(int size) {
            return new ECGState[size];
        }
    };
}
