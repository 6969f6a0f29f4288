/*
 * Carries a date-reminder setting as three ints, type, cycle and nextDay, and parcels them in that
 * same fixed order in both directions.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日期提醒
 */

public class DateReminder implements Parcelable {

    public int
            type,       //对日期的设置:1姨妈期 2备孕中 0:关闭功能
            cycle,      //周期
            nextDay;    //时限

    @Override
    public String toString() {
        return "DateReminder{" +
                "type=" + type +
                ", cycle=" + cycle +
                ", nextDay=" + nextDay +
                '}';
    }

    public DateReminder() {

    }


    /**
     * Reads the three ints in the order writeToParcel writes them. All three are ints, so a change
     * of order on one side would not fail; it would quietly swap the values.
     */
    protected DateReminder(Parcel in) {
        type = in.readInt();
        cycle = in.readInt();
        nextDay = in.readInt();
    }

    public static final Creator<DateReminder> CREATOR = new Creator<DateReminder>() {
        @Override
        public DateReminder createFromParcel(Parcel in) {
            return new DateReminder(in);
        }

        @Override
        public DateReminder[] newArray(int size) {
            return new DateReminder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing here checks the range of type, so any int is stored and sent as it is.
        dest.writeInt(type);
        dest.writeInt(cycle);
        dest.writeInt(nextDay);
    }
}
