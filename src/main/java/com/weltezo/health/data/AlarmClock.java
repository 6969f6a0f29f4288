/*
 * Holds one alarm as read from raw bytes. The constructor takes a numble, a state, one repeat byte
 * and a time array, unpacks the repeat byte into an eight-slot boolean array, and copies the hour
 * and minute unless state is 3. getTime renders the stored 24-hour time as text, switching to a
 * 12-hour form with a localized am/pm marker when the account time format is 1. The static
 * getBooleanArray and getByte convert between the repeat byte and its boolean array, and
 * getDuplicates turns that array into a day list. Instances travel through Parcel, where
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.weltezo.health.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 闹钟
 */
public class AlarmClock implements Parcelable {
    //闹钟编号
    public int numble = -1;
    public int state;
    public boolean duplicates[];
    /**
     * Raw repeat byte as passed in; duplicates holds the same bits unpacked by getBooleanArray.
     */
    public byte duplicateBytes;
    //时间(24小时制)
    public byte[] timeBytes = new byte[3];
    //是否删除
    public boolean tag = false;
    public String remark = "";
    //是否吃药提醒
    public boolean isMedicineClock = false;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both. timeBytes is replaced by whatever array was written, so its length
     * follows the sender.
     */
    protected AlarmClock(Parcel in) {
        numble = in.readInt();
        state = in.readInt();
        duplicates = in.createBooleanArray();
        duplicateBytes = in.readByte();
        timeBytes = in.createByteArray();
        tag = in.readByte() != 0;
        remark = in.readString();
        isMedicineClock = in.readByte() != 0;
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };

    /**
     * The repeat byte is kept both raw and unpacked. The remark is decoded as UTF-8 only when
     * remarks is non-null and holds a non-zero byte; otherwise it stays empty. When state is not
     * 3, time must have at least two elements, and the third time slot is always set to 0.
     */
    public AlarmClock(byte[] remarks, byte numble, byte state, byte duplicate, byte[] time) {
        this.numble = numble;
        this.state = state;
        this.duplicateBytes = duplicate;
        this.duplicates = getBooleanArray(duplicate);
        if (remarks != null && check(remarks)) {
            this.remark = new String(remarks, StandardCharsets.UTF_8);
        }
        // With state 3 the time argument is never touched, so it may be null, and the stored time
        // becomes 00:00.
        if (this.state != 3) {
            this.timeBytes[0] = time[0];
            this.timeBytes[1] = time[1];
            this.timeBytes[2] = 0;
        } else {
            this.timeBytes[0] = 0;
            this.timeBytes[1] = 0;
            this.timeBytes[2] = 0;
        }
    }

    public AlarmClock(byte[] remarks, byte numble, byte state, byte duplicate, byte[] time, boolean isMedicineClock) {
        this(remarks, numble, state, duplicate, time);
        this.isMedicineClock = isMedicineClock;
    }

    /**
     * Returns true as soon as any byte is non-zero, so an all-zero remark buffer counts as no
     * remark.
     */
    private boolean check(byte[] remarks) {
        for (byte b : remarks) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }


    public int getMin() {
        return timeBytes[1];
    }

    public int getHour() {
        return timeBytes[0];
    }

    public boolean[] getDuplicates() {
        return duplicates;
    }

    /**
     * A null or empty remark yields an empty array rather than null.
     */
    public byte[] getRemark() {
        return TextUtils.isEmpty(remark) ? new byte[0] : remark.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Hour and minute are zero-padded, so hour 7 and minute 5 give 07:05. In 12-hour mode the
     * am/pm choice comes from the raw 24-hour hour, so hour 12 and later get the pm string. The
     * four listed languages put the marker after the time, and all others put it before.
     */
    public String getTime() {
        DecimalFormat df = new DecimalFormat("00");
        String time = df.format(timeBytes[0]) + ":" + df.format(timeBytes[1]);
        //判断是二十四小时制还是十二小时制
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            time = DateUtil.changeTime("HH:mm", "hh:mm", time);
            //根据语言匹配当前国家文化习惯
            switch (AppConstants.LANGUAGE) {
                case "en-us":
                case "de-de":
                case "es-es":
                case "ru-ru":
                    if (timeBytes[0] < 12) {
                        time = time + " " + BraceletApp.getInstance().getString(R.string.am);
                    } else {
                        time = time + " " + BraceletApp.getInstance().getString(R.string.pm);
                    }
                    break;
                default:
                    if (timeBytes[0] < 12) {
                        time = BraceletApp.getInstance().getString(R.string.am) + " " + time;
                    } else {
                        time = BraceletApp.getInstance().getString(R.string.pm) + " " + time;
                    }
                    break;
            }
        }

        return time;
    }

    /**
     * Bit 7 of b lands in array[0] and bit 0 in array[7], so 0x05 sets array[5] and array[7]. The
     * shift is signed, but each original bit still reaches bit 0 after the right number of shifts,
     * so negative bytes unpack correctly.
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
     * Inverse of getBooleanArray: array[i] adds 1 << (7 - i), so array[0] contributes 128, which
     * the byte cast turns into -128. array needs at least eight elements.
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

    /**
     * Builds an unpadded hour:minute string, such as 7:5, and passes it to DateUtil.getTimeMS with
     * the HH:mm pattern.
     */
    public long getMS() {
        return DateUtil.getTimeMS(
                "HH:mm",
                timeBytes[0] + ":" + (int) timeBytes[1]
        );
    }

    /**
     * Walks the array slots from 7 down to 1, so slot 0 (bit 7) is ignored. Slot 7 maps to
     * strings[0] and slot 1 to strings[6], each followed by flag; for example, repeat byte 0x03
     * sets slots 6 and 7 and yields strings[0], flag, strings[1]. All seven slots set gives the
     * every_day string and none gives the single string. Otherwise only the last character is
     * removed, so flag is expected to be one character.
     */
    public static String getDuplicates(boolean[] bytes, String[] strings, Context context, String flag) {
        StringBuilder duplicates = new StringBuilder();
        int k = 0;
        for (int i = 7; i > 0; i--) {
            if (bytes[i]) {
                k++;
                switch (i) {
                    case 1:
                        duplicates.append(strings[6]).append(flag);
                        break;
                    case 2:
                        duplicates.append(strings[5]).append(flag);
                        break;
                    case 3:
                        duplicates.append(strings[4]).append(flag);
                        break;
                    case 4:
                        duplicates.append(strings[3]).append(flag);
                        break;
                    case 5:
                        duplicates.append(strings[2]).append(flag);
                        break;
                    case 6:
                        duplicates.append(strings[1]).append(flag);
                        break;
                    case 7:
                        duplicates.append(strings[0]).append(flag);
                        break;
                }
            }
        }
        if (k == 7) {
            duplicates.replace(0, duplicates.length(), context.getString(R.string.every_day));
        } else if (k == 0) {
            duplicates.replace(0, duplicates.length(), context.getString(R.string.single));
        } else {
            duplicates.replace(duplicates.length() - 1, duplicates.length(), "");
        }
        return duplicates.toString();
    }

    @Override
    public String toString() {
        // Calls getTime, so it reads the account time format and app strings like any display
        // call.
        return "AlarmClock{" +
                "编号=" + numble +
                ", 状态=" + state +
                ", 重复=" + Arrays.toString(duplicates) +
                ", 时间(24小时制)=" + Arrays.toString(timeBytes) +
                ", 是否删除=" + tag +
                ", 时间=" + getTime() +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeInt(numble);
        dest.writeInt(state);
        dest.writeBooleanArray(duplicates);
        dest.writeByte(duplicateBytes);
        dest.writeByteArray(timeBytes);
        dest.writeByte((byte) (tag ? 1 : 0));
        dest.writeString(remark);
        dest.writeByte((byte) (isMedicineClock ? 1 : 0));
    }
}
