/*
 * Describes one family link between userId and relationUserId, with a device number, SIM number,
 * remark, image URLs, account name and deletion flag, and passes between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same eleven fields in the
 * same order, because a Parcel stores values by position and not by name.
 */
package com.weltezo.health.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyRelation implements Parcelable {

    public long id;
    public long userId;
    public long relationUserId;

    public String deviceNo;

    public int relationType;
    public String remarkName;
    public String simNo;

    public String imagePathUrl;
    public String imagePathThumbUrl;

    public String accountName;
    public int isDel;

    /**
     * Leaves every field at its default, for instances built in code rather than read from a
     * Parcel.
     */
    public FamilyRelation() {
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel; unparcelling this
     * type needs this public static field.
     */
    public static final Creator<FamilyRelation> CREATOR = new Creator<FamilyRelation>() {
        @Override
        public FamilyRelation createFromParcel(Parcel in) {
            return new FamilyRelation(in);
        }

        @Override
        public FamilyRelation[] newArray(int size) {
            return new FamilyRelation[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added on one
     * side only, every later field is read from the wrong slot.
     */
    protected FamilyRelation(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        relationUserId = in.readLong();
        deviceNo = in.readString();
        relationType = in.readInt();
        remarkName = in.readString();
        simNo = in.readString();
        imagePathUrl = in.readString();
        imagePathThumbUrl = in.readString();
        accountName = in.readString();
        isDel = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeLong(relationUserId);
        dest.writeString(deviceNo);
        dest.writeInt(relationType);
        dest.writeString(remarkName);
        dest.writeString(simNo);
        dest.writeString(imagePathUrl);
        dest.writeString(imagePathThumbUrl);
        dest.writeString(accountName);
        dest.writeInt(isDel);
    }

    @Override
    public String toString() {
        // Prints six fields only; deviceNo, simNo, relationType and both image URLs are left out.
        return "FamilyRelation{" +
                "id=" + id +
                ", userId=" + userId +
                ", relationUserId=" + relationUserId +
                ", remarkName='" + remarkName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", isDel=" + isDel +
                '}';
    }
}
