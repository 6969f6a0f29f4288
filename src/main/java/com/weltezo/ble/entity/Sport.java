/*
 * Holds one sport record: start and end time strings, duration, step count, type and calorie. It
 * is passed through Parcel and can be compared. Both Parcel directions use the order startTime,
 * durationTime, endTime, countStep, type, calorie.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Sport implements Parcelable {
    public String startTime,endTime;
    public long durationTime;
    public int countStep,type,calorie;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeLong(this.durationTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.countStep);
        dest.writeInt(this.type);
        dest.writeInt(this.calorie);
    }

    public Sport() {
    }

    protected Sport(Parcel in) {
        this.startTime = in.readString();
        this.durationTime = in.readLong();
        this.endTime = in.readString();
        this.countStep = in.readInt();
        this.type = in.readInt();
        this.calorie = in.readInt();
    }

    public static final Parcelable.Creator<Sport> CREATOR = new Parcelable.Creator<Sport>() {
        @Override
        public Sport createFromParcel(Parcel source) {
            return new Sport(source);
        }

        @Override
        public Sport[] newArray(int size) {
            return new Sport[size];
        }
    };

    /**
     * endTime is left out of the comparison. TextUtils.equals treats two null startTimes as equal,
     * so records with no start time can still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sport)) return false;
        Sport s = (Sport) obj;
        return s.type == type && s.durationTime == durationTime && s.countStep == countStep
                && s.calorie == calorie && android.text.TextUtils.equals(s.startTime, startTime);
    }

    /**
     * Uses only countStep and startTime, and equals checks both of them, so equal records get the
     * same hash. For example, countStep 100 with startTime null gives 31 * 100 + 0 = 3100.
     */
    @Override
    public int hashCode() {
        return 31 * countStep + (startTime == null ? 0 : startTime.hashCode());
    }

    /**
     * type 0 prints as walking (走路); every other value, unknown ones included, prints as running
     * (跑步).
     */
    @Override
    public String toString() {
        return "Sport : " + "\n" +
                " startTime = " + startTime + "\n" +
                " durationTime = " + durationTime + "\n" +
                " endTime = " + endTime + "\n" +
                " countStep = " + countStep + "\n" +
                " type = " + (type == 0 ? "走路"  : "跑步") + "\n" +
                " calorie = " + calorie;
    }
}
