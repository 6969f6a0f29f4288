/*
 * Wraps a single pulse value as a Parcelable, so it can be written to a Parcel as one int and
 * rebuilt from it.
 */
package com.weltezo.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Pulse implements Parcelable {
    public int pulse;

    @Override
    public String toString() {
        return "Pulse{" +
                "pulse=" + pulse +
                '}';
    }

    public Pulse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // This is the only field written, and the Parcel constructor reads it back. A new field
        // must be added to both.
        dest.writeInt(this.pulse);
    }

    protected Pulse(Parcel in) {
        this.pulse = in.readInt();
    }

    public static final Creator<Pulse> CREATOR = new Creator<Pulse>() {
        @Override
        public Pulse createFromParcel(Parcel source) {
            return new Pulse(source);
        }

        @Override
        public Pulse[] newArray(int size) {
            return new Pulse[size];
        }
    };
}
