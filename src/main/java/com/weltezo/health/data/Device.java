/*
 * Plain record of one device linked to a user, passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, and User carries
 * a list of these through the same mechanism.
 */
package com.weltezo.health.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device
 */
public class Device implements Parcelable{

    public long userId;
    public long deviceId;
    public int isDel;
    public String deviceVersion;
    public String deviceName;
    public String deviceMacAddr;
    public int deviceType;
    public String simNo;
    public String deviceNo;
    public int isBand;

    /**
     * Leaves every field at its default; callers fill the public fields directly.
     */
    public Device() {
    }

    /**
     * Reads in the exact order writeToParcel writes, so any field change must be mirrored there or
     * every following value is misread.
     */
    protected Device(Parcel in) {
        userId = in.readLong();
        deviceId = in.readLong();
        isDel = in.readInt();
        deviceVersion = in.readString();
        deviceName = in.readString();
        deviceMacAddr = in.readString();
        deviceType = in.readInt();
        simNo = in.readString();
        deviceNo = in.readString();
        isBand = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(deviceId);
        dest.writeInt(isDel);
        dest.writeString(deviceVersion);
        dest.writeString(deviceName);
        dest.writeString(deviceMacAddr);
        dest.writeInt(deviceType);
        dest.writeString(simNo);
        dest.writeString(deviceNo);
        dest.writeInt(isBand);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Prints only userId, deviceId, deviceName, deviceType and isBand, and ends with a newline.
     */
    @Override
    public String toString() {
        return "Device{" +
                " userId= " + userId +
                ", deviceId= " + deviceId +
                ", deviceName= " + deviceName +
                ", deviceType= " + deviceType +
                ", isBand= " + isBand +
                " }\n";
    }
}
