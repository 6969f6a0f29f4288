/*
 * Carries alert thresholds: high and low heart rate, step count, temp, and a type that picks which
 * alerts apply. The fields are reached through getters and setters. Writing to and reading from
 * Parcel both use the order heartRate, lowHeartRate, step, type, temp.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeThresHold implements Parcelable {

    /**
     * Following the comment on type, 1 means heart-rate alerts only, 2 means step alerts only and
     * 3 means both. No code here checks the range, so any int is stored and sent as it is.
     */
    private int
            heartRate,      //心率阀值
            lowHeartRate,   //低心率阀值
            step,           //步数阀值
            type,           //1：心率阀值通知;  2：步数阀值通知;3：心率、步数阀值都通知;
            temp;           //温度

    public NoticeThresHold() {

    }

    /**
     * Must read the five ints in the order writeToParcel writes them. They are all ints, so a
     * mismatch would not throw; values would land in the wrong fields.
     */
    protected NoticeThresHold(Parcel in) {
        heartRate = in.readInt();
        lowHeartRate = in.readInt();
        step = in.readInt();
        type = in.readInt();
        temp = in.readInt();
    }

    public static final Creator<NoticeThresHold> CREATOR = new Creator<NoticeThresHold>() {
        @Override
        public NoticeThresHold createFromParcel(Parcel in) {
            return new NoticeThresHold(in);
        }

        @Override
        public NoticeThresHold[] newArray(int size) {
            return new NoticeThresHold[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(heartRate);
        dest.writeInt(lowHeartRate);
        dest.writeInt(step);
        dest.writeInt(type);
        dest.writeInt(temp);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the value as given; no setter in this class checks limits or how values relate to
     * each other.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    @Override
    public String toString() {
        return "NoticeThresHold{" +
                "heartRate=" + heartRate +
                ", lowHeartRate=" + lowHeartRate +
                ", step=" + step +
                ", type=" + type +
                ", temp=" + temp +
                '}';
    }

}
