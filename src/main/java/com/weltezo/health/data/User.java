/*
 * Carries one user's account and profile values, including a list of Device records, between
 * Android components as a Parcelable. writeToParcel writes each field in a fixed sequence, with
 * devices written as a typed list between birthday and menstrualLastTime, and the Parcel
 * constructor reads that same sequence back. toString prints every field except devices.
 */
package com.weltezo.health.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * User
 */
public class User implements Parcelable {

    public String lanCode;                  //国家码
    public int platfromType;                //平台类型
    public int source;                      //来源
    public long userId;
    /**
     * The empty-string defaults apply only to new User(); the Parcel constructor overwrites them
     * with whatever was written, which may be null.
     */
    public String sessionId = "";
    public String imagePath = "";
    public String imageThumbnailPath = "";
    public String userName = "";
    public String password = "";
    public String nickName;
    public int sex;                        //性别
    public int age;
    public int height;
    public float height_e;
    public float weight;
    public float weight_e;
    public String lastProofTime = "";
    public String birthday;                //出生日期
    public String menstrualLastTime = "";  //最后一次开始生理期时间
    public int menstrualDays;
    public int menstrualCycle;
    public String mobile;                  //手机
    public String email;
    public String recommendedCode;
    public String invitationCode;
    public String walletAddr;
    public String carSeriesName;
    public String carSeriesId;
    public String carType;

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through a parcel as
     * null.
     */
    public ArrayList<Device> devices;

    /**
     * Leaves every field at its declared default; callers set the public fields directly.
     */
    public User() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Because a Parcel has no
     * field names, a mismatch shifts every later value.
     */
    protected User(Parcel in) {
        lanCode = in.readString();
        platfromType = in.readInt();
        source = in.readInt();
        userId = in.readLong();
        sessionId = in.readString();
        imagePath = in.readString();
        imageThumbnailPath = in.readString();
        userName = in.readString();
        password = in.readString();
        nickName = in.readString();
        sex = in.readInt();
        age = in.readInt();
        height = in.readInt();
        height_e = in.readFloat();
        weight = in.readFloat();
        weight_e = in.readFloat();
        lastProofTime = in.readString();
        birthday = in.readString();
        // Devices are rebuilt through Device.CREATOR at this position, so Device's own parcel
        // layout becomes part of User's.
        devices = in.createTypedArrayList(Device.CREATOR);

        menstrualLastTime = in.readString();
        menstrualDays = in.readInt();
        menstrualCycle = in.readInt();
        mobile = in.readString();
        email = in.readString();
        recommendedCode = in.readString();
        invitationCode = in.readString();
        walletAddr = in.readString();
        carSeriesName = in.readString();
        carSeriesId = in.readString();
        carType = in.readString();
    }

    /**
     * Lists every field except devices, quoting string values.
     */
    @Override
    public String toString() {
        return "User{" +
                "lanCode='" + lanCode + '\'' +
                ", platfromType=" + platfromType +
                ", source=" + source +
                ", userId=" + userId +
                ", sessionId='" + sessionId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageThumbnailPath='" + imageThumbnailPath + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", height=" + height +
                ", height_e=" + height_e +
                ", weight=" + weight +
                ", weight_e=" + weight_e +
                ", lastProofTime='" + lastProofTime + '\'' +
                ", birthday='" + birthday + '\'' +
                ", menstrualLastTime='" + menstrualLastTime + '\'' +
                ", menstrualDays=" + menstrualDays +
                ", menstrualCycle=" + menstrualCycle +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", recommendedCode='" + recommendedCode + '\'' +
                ", invitationCode='" + invitationCode + '\'' +
                ", walletAddr='" + walletAddr + '\'' +
                ", carSeriesName='" + carSeriesName + '\'' +
                ", carSeriesId='" + carSeriesId + '\'' +
                ", carType='" + carType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lanCode);
        dest.writeInt(platfromType);
        dest.writeInt(source);
        dest.writeLong(userId);
        dest.writeString(sessionId);
        dest.writeString(imagePath);
        dest.writeString(imageThumbnailPath);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(nickName);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeInt(height);
        dest.writeFloat(height_e);
        dest.writeFloat(weight);
        dest.writeFloat(weight_e);
        dest.writeString(lastProofTime);
        dest.writeString(birthday);
        // Written at this exact spot because the reader expects the list between birthday and
        // menstrualLastTime.
        dest.writeTypedList(devices);

        dest.writeString(menstrualLastTime);
        dest.writeInt(menstrualDays);
        dest.writeInt(menstrualCycle);
        dest.writeString(mobile);

        dest.writeString(email);
        dest.writeString(recommendedCode);
        dest.writeString(invitationCode);
        dest.writeString(walletAddr);
        dest.writeString(carSeriesName);
        dest.writeString(carSeriesId);
        dest.writeString(carType);
    }

    /**
     * Parcel uses this to build User instances and arrays; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
