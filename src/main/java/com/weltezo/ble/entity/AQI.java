/*
 * Holds one air-environment reading, with a local time string and a serial number, and passes it
 * between Android components through Parcel. writeToParcel and the Parcel constructor must use the
 * same order: serialNumber, then time, then each nullable number field. Each of those fields is
 * written as a presence byte, and its value follows only when that byte is 1. A field that is null
 * before writing is still null after reading, not zero.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AQI implements Parcelable {

    public String time; // 时间戳 本地自己添加

    public int serialNumber; // 读取空气环境的序列号
//    二氧化碳
    public Float CO; //: 单位 ppm
//    TVOC, 空气总有机化合物的浓度，单位：ppb 。
    public Float TVOC; // 单位 ppb
//    PM2.5 ，颗粒物浓度值，单位： ug/m3
    public Integer PM25; // ug/m3
//    气压, 单位：mbar；
    public Float P; // mbar
//    温度, 单位：摄氏度；
    public Float T; // 摄氏度
//    相对湿度, 单位：%RH 。
    public Float H; // 单位 RH

    @Override
    public String toString() {
        return "AQI{" +
                "time='" + time +
                ", serialNumber=" + serialNumber +
                ", CO=" + CO +
                ", TVOC=" + TVOC +
                ", PM2.5=" + PM25 +
                ", P=" + P +
                ", T=" + T +
                ", H=" + H +
                '}';
    }

    public AQI() {
    }


    /**
     * Reads fields in the order writeToParcel writes them. A presence byte of 0 sets the field to
     * null and reads no value; any other byte reads one value. For example, CO null and TVOC 250.0
     * are written as bytes 0, 1 and then 250.0, and read back as null and 250.0.
     */
    protected AQI(Parcel in) {
        serialNumber = in.readInt();
        time = in.readString();
        if (in.readByte() == 0) {
            CO = null;
        } else {
            CO = in.readFloat();
        }
        if (in.readByte() == 0) {
            TVOC = null;
        } else {
            TVOC = in.readFloat();
        }
        if (in.readByte() == 0) {
            PM25 = null;
        } else {
            PM25 = in.readInt();
        }
        if (in.readByte() == 0) {
            P = null;
        } else {
            P = in.readFloat();
        }
        if (in.readByte() == 0) {
            T = null;
        } else {
            T = in.readFloat();
        }
        if (in.readByte() == 0) {
            H = null;
        } else {
            H = in.readFloat();
        }
    }

    /**
     * Android uses this to rebuild AQI objects, and it sends each read to the protected Parcel
     * constructor.
     */
    public static final Creator<AQI> CREATOR = new Creator<AQI>() {
        @Override
        public AQI createFromParcel(Parcel in) {
            return new AQI(in);
        }

        @Override
        public AQI[] newArray(int size) {
            return new AQI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // If a field is added or moved here, the Parcel constructor must change the same way, or
        // every later field reads the wrong bytes.
        parcel.writeInt(serialNumber);
        parcel.writeString(time);
        // Unboxing a null wrapper would throw, so a 0 byte marks absence and no float is written
        // after it.
        if (CO == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(CO);
        }
        if (TVOC == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(TVOC);
        }
        if (PM25 == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(PM25);
        }
        if (P == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(P);
        }
        if (T == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(T);
        }
        if (H == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(H);
        }
    }
}
