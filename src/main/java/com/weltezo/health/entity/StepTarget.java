/*
 * Daily step goal with a flag for whether to notify when it is reached, made Parcelable so it can
 * pass between Android components. writeToParcel writes stepTarget and then noticeType. The Parcel
 * constructor reads them back in that same order, so the two must always be changed together.
 */
package com.weltezo.health.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 计步运动目标
 */
public class StepTarget implements Parcelable {

    /*
     * 运动目标
     */
    public int stepTarget;

    /*
     * 达标提醒 1提醒 0、不提醒
     */
    public int noticeType;

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stepTarget);
        dest.writeInt(this.noticeType);
    }

    public StepTarget() {
    }

    public StepTarget(int stepTarget, int noticeType) {
        this.stepTarget = stepTarget;
        this.noticeType = noticeType;
    }

    protected StepTarget(Parcel in) {
        this.stepTarget = in.readInt();
        this.noticeType = in.readInt();
    }

    /**
     * Android finds the unparceling factory through a public static field with exactly this name.
     * newArray only allocates the array, so its entries stay null.
     */
    public static final Parcelable.Creator<StepTarget> CREATOR = new Parcelable.Creator<StepTarget>() {
        @Override
        public StepTarget createFromParcel(Parcel source) {
            return new StepTarget(source);
        }

        @Override
        public StepTarget[] newArray(int size) {
            return new StepTarget[size];
        }
    };

    @Override
    public String toString() {
        return "StepTarget{" +
                "stepTarget=" + stepTarget +
                ", noticeType=" + noticeType +
                '}';
    }
}
