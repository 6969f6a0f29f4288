/*
 * Holds one environment sample, made of temperature, humidity, pressure and a time string, and
 * passes it through Parcel. Until they are set, the numbers are zero and the time is an empty
 * string. Two samples are equal only when all four fields match.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 环境数据类
 */

public class Environment implements Parcelable {

    public float temperature =0;
    /** 湿度 */
    public int humidity =0;
    /** 气压 */
    public float press =0;
    /**时间戳*/
    public String testTime="";

    @Override
    public String toString() {
        return "environment : " +
                "temp -> " + temperature +
                " ,humidity -> " + humidity +
                " ,pressure -> " + press +
                " ,time -> " + testTime;
    }

    public Environment() {
    }

    /**
     * Reads float, int, float and then string, the same order writeToParcel writes them.
     */
    protected Environment(Parcel in) {
        temperature = in.readFloat();
        humidity = in.readInt();
        press = in.readFloat();
        testTime = in.readString();
    }

    public static final Creator<Environment> CREATOR = new Creator<Environment>() {
        @Override
        public Environment createFromParcel(Parcel in) {
            return new Environment(in);
        }

        @Override
        public Environment[] newArray(int size) {
            return new Environment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(temperature);
        dest.writeInt(humidity);
        dest.writeFloat(press);
        dest.writeString(testTime);
    }

    /**
     * Floats are compared with ==, so a sample with a NaN field is never equal to a copy of
     * itself. testTime on this object must not be null for the call; a null testTime on obj just
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Environment && ((Environment) obj).temperature == temperature &&
                ((Environment) obj).humidity == humidity &&
                ((Environment) obj).press == press &&
                ((Environment) obj).testTime.equals(testTime);
    }
}
