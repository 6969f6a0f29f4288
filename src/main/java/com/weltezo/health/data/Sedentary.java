/*
 * Holds a sedentary-reminder setting made of a notice type, a repeat byte, and start and end times
 * as byte arrays. equals compares all four parts, and the Parcel constructor and writeToParcel
 * share one field order. getDuplicates renders the repeat byte as a day list, using the same bit
 * layout as AlarmClock.
 */
package com.weltezo.health.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.weltezo.health.R;

import java.util.Arrays;

/**
 * 久坐提醒
 */

public class Sedentary implements Parcelable {

    public int noticeType;
    public byte duplicate;
    /**
     * Both arrays start as two zero bytes; the four-argument constructor and the Parcel
     * constructor replace them.
     */
    public byte[] startTimeBytes = new byte[2];
    public byte[] endTimeBytes = new byte[2];

    public Sedentary() {
    }

    /**
     * Stores the given arrays by reference, so later changes the caller makes to them show up
     * here.
     */
    public Sedentary(int noticeType, byte duplicate, byte[] startTimeBytes, byte[] endTimeBytes) {
        this.noticeType = noticeType;
        this.duplicate = duplicate;
        this.startTimeBytes = startTimeBytes;
        this.endTimeBytes = endTimeBytes;
    }

    /**
     * Reads in the order writeToParcel writes, so changes must be made in both places.
     */
    protected Sedentary(Parcel in) {
        noticeType = in.readInt();
        duplicate = in.readByte();
        startTimeBytes = in.createByteArray();
        endTimeBytes = in.createByteArray();
    }

    /**
     * Compares the time arrays element by element over the length of obj's arrays, so this
     * object's arrays must be at least as long. It then compares the repeat byte and noticeType.
     * Any non-Sedentary argument, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Sedentary) {
            Sedentary temp = (Sedentary) obj;
            for (int i = 0; i < temp.startTimeBytes.length; i++) {
                if (startTimeBytes[i] != temp.startTimeBytes[i]) {
                    return false;
                }
            }
            for (int i = 0; i < temp.endTimeBytes.length; i++) {
                if (endTimeBytes[i] != temp.endTimeBytes[i]) {
                    return false;
                }
            }
            if (temp.duplicate != duplicate) {
                return false;
            }
            if (temp.noticeType != noticeType) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeType);
        dest.writeByte(duplicate);
        dest.writeByteArray(startTimeBytes);
        dest.writeByteArray(endTimeBytes);
    }

    public static final Creator<Sedentary> CREATOR = new Creator<Sedentary>() {
        @Override
        public Sedentary createFromParcel(Parcel in) {
            return new Sedentary(in);
        }

        @Override
        public Sedentary[] newArray(int size) {
            return new Sedentary[size];
        }
    };

    /**
     * Shows the repeat byte unpacked into its eight-slot boolean array.
     */
    @Override
    public String toString() {
        return "久坐提醒数据{ " +
                "开启关闭= " + noticeType +
                ", 重复= " + Arrays.toString(getBooleanArray(duplicate)) +
                ", 开始时间= " + Arrays.toString(startTimeBytes) +
                ", 结束时间= " + Arrays.toString(endTimeBytes) +
                "}";
    }

    /**
     * Unpacks duplicate with getBooleanArray, then maps slots 7 down to 1 to weeks[0] through
     * weeks[6], each followed by flag; slot 0 is ignored. For example, duplicate 0x41 sets slots 1
     * and 7 and yields weeks[0] then weeks[6]. Seven days give the every_day string and none gives
     * the today string; otherwise the trailing one-character flag is removed.
     */
    public String getDuplicates(String[] weeks, Context context, String flag) {
        boolean bytes[] = getBooleanArray(duplicate);
        StringBuilder duplicates = new StringBuilder();
        int k = 0;
        for (int i = 7; i > 0; i--) {
            if (bytes[i]) {
                k++;
                switch (i) {
                    case 1:
                        duplicates.append(weeks[6]).append(flag);
                        break;
                    case 2:
                        duplicates.append(weeks[5]).append(flag);
                        break;
                    case 3:
                        duplicates.append(weeks[4]).append(flag);
                        break;
                    case 4:
                        duplicates.append(weeks[3]).append(flag);
                        break;
                    case 5:
                        duplicates.append(weeks[2]).append(flag);
                        break;
                    case 6:
                        duplicates.append(weeks[1]).append(flag);
                        break;
                    case 7:
                        duplicates.append(weeks[0]).append(flag);
                        break;
                }
            }
        }
        if (k == 7) {
            duplicates.replace(0, duplicates.length(), context.getString(R.string.every_day));
        } else if (k == 0) {
            duplicates.replace(0, duplicates.length(), context.getString(R.string.today));
        } else {
            duplicates.replace(duplicates.length() - 1, duplicates.length(), "");
        }
        return duplicates.toString();
    }

    /**
     * Same layout as AlarmClock.getBooleanArray: bit 7 goes to array[0] and bit 0 to array[7].
     */
    public static boolean[] getBooleanArray(byte b) {
        boolean[] array = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (b & 1) == 1;
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Inverse of getBooleanArray. When array[0] is set it supplies the sign bit, so the result is
     * negative.
     */
    public static byte getByte(boolean[] array) {
        byte k = 0;
        for (int i = 0; i <= 7; i++) {
            boolean b = array[i];
            if (b) {
                k = (byte) (k + (1 << (7 - i)));
            }
        }
        return k;
    }
}
