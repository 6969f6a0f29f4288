/*
 * Computes stride, distance, calorie, heart-rate level and battery percent estimates from plain
 * numbers. It also converts between bytes, hex and bit strings, compares and subtracts date
 * strings through SimpleDateFormat, appends text to files, reads 14-byte records, caches bitmaps,
 * draws QR codes and looks up firmware files. The cycle helpers form a chain: getNextMensesday
 * counts months since the last period with getSpendMonth, has getCalendar tag each day of a month,
 * and turns the first later start day into a day count, using getSpendDay for later months.
 * Several date helpers catch ParseException, print it and return 0 or null. The only mutable
 * shared state is lastClickTime, read and written by isFastDoubleClick.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weltezo.ble.tools.FileUtil;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.data.Menstrual;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMethod {
    private static final String TAG = "CommonMethod";

    /**
     * Scales half the height by one of three factors chosen by height band, then by 0.9. A height
     * of exactly 156 takes the first factor and exactly 174 takes the third. For 170: 0.5 × 170 =
     * 85, × 0.9285714 ≈ 78.93, × 0.9 ≈ 71.04.
     */
    public static float getFeetLong(float height) {
        float feetLong = 0.0f;
        if (height <= 156.0f) {
            feetLong = (0.5f * height) * 0.9047619f;
        } else if (height > 156.0f && height < 174.0f) {
            feetLong = (0.5f * height) * 0.9285714f;
        } else {
            if (height >= 174.0f) {
                feetLong = (0.5f * height) * 0.95238096f;
            }
        }
        return feetLong * 0.9f;
    }

    /**
     * Uses the same three bands as getFeetLong but scales the banded value by 1.425 instead of
     * 0.9. For 170 that is 78.93 × 1.425 ≈ 112.5.
     */
    public static float getRunFeetLong(float height) {
        float feetLong = 0.0f;
        if (height <= 156.0f) {
            feetLong = (0.5f * height) * 0.9047619f;
        } else if (height > 156.0f && height < 174.0f) {
            feetLong = (0.5f * height) * 0.9285714f;
        } else if (height >= 174.0f) {
            feetLong = (0.5f * height) * 0.95238096f;
        }
        return (float) (feetLong * 1.425d);
    }

    /**
     * Type 1 picks the running stride and any other type the walking one. The stride is divided by
     * 100, multiplied by the step count and rounded to one decimal. Height 170, 1000 steps, type
     * 0: 71.04 / 100 × 1000 = 710.4.
     */
    public static float getDistanceKeepDecimal(int height, int step, int type) {
        // The ENGLISH locale fixes the decimal separator as a dot, so Float.valueOf can parse the
        // formatted text back.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("##0.0");
        return Float.valueOf(df.format(((type == 1 ? getRunFeetLong((float) height) : getFeetLong((float) height)) / 100.0f) * ((float) step))).floatValue();
    }

    /**
     * Divides sCalorie by 10, applies the band ratio, multiplies by the weight and by the height
     * divided by 100, then rounds to two decimals. For sCalorie 1000, height 170 and weight 60:
     * 100 / 118 ≈ 0.8475, × 60 × 1.7 ≈ 86.44.
     */
    public static float getCalorie(int sCalorie, int height, float weight) {
        float calorie = 0.0f;
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("##0.00");
        if (height <= 156) {
            calorie = (((((float) sCalorie) / 10.0f) * 19.0f) / 2294.0f) * weight * (((float) height) / 100.0f);
        } else if (height > 156 && height < 174) {
            calorie = (((((float) sCalorie) / 10.0f) * 1.0f) / 118.0f) * weight * (((float) height) / 100.0f);
        } else if (height >= 174) {
            calorie = (((((float) sCalorie) / 10.0f) * 10.0f) / 1147.0f) * weight * (((float) height) / 100.0f);
        }
        return Float.valueOf(df.format((double) calorie)).floatValue();
    }

    /**
     * 60 or below gives -1, 61 to 75 gives 0, 76 to 100 gives 1, and 101 to 199 gives 2. A rate of
     * 200 or more matches no branch and keeps the initial 0.
     */
    public static int getHearRageLevel(int number) {
        int level = 0;
        if (number <= 60) {
            level = -1;
        } else if (number <= 75 && number > 60) {
            level = 0;
        } else if (number <= 100 && number > 75) {
            level = 1;
        } else if (number < 200 && number > 100) {
            level = 2;
        }
        return level;
    }

    /**
     * Grades a rate against 220 minus age at its 60, 70 and 80 percent points, each truncated to
     * int. For age 30 the limit is 190 and the points are 114, 133 and 152, so 120 gives 0 and 160
     * gives 2. A rate of 190 or more matches no branch and returns 0.
     */
    public static int getHearRageSportLevel(int number, int age) {
        int count = 220 - age;
        int level = 0;
        if (number <= ((int) (((double) count) * 0.6d))) {
            level = -1;
        } else if (number <= ((int) (((double) count) * 0.7d)) && number > ((int) (((double) count) * 0.6d))) {
            level = 0;
        } else if (number <= ((int) (((double) count) * 0.8d)) && number > ((int) (((double) count) * 0.7d))) {
            level = 1;
        } else if (number < count && number > ((int) (((double) count) * 0.8d))) {
            level = 2;
        }

        return level;
    }

    /**
     * Each byte becomes two lowercase hex digits followed by a space, so {0x0A, 0xFF} gives "0a ff
     * " with a trailing space. Null or zero-length input returns null.
     */
    public static String bytesToHexString(byte[] srcs) {

        StringBuilder stringBuilder = new StringBuilder("");
        if (srcs == null || srcs.length <= 0) {
            return null;
        }
        for (byte b : srcs) {
            // Masking with 0xFF keeps a negative byte from turning into eight hex digits.
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv).append(" ");
        }

        return stringBuilder.toString();
    }

    /**
     * Within each voltage band, the voltage is divided by the band's upper edge and multiplied by
     * that band's percentage. At 3.92 the band is 3.90 to 3.95, so 3.92 / 3.95 × 80.4 ≈ 79.8. From
     * 4.18 up the result is 100, and below 3.2 it is 0.
     */
    public static float getBratteryNew(float vbat) {
        float brattery = 0;
        if (vbat >= 4.18d) {
            brattery = 100;
        } else if (vbat < 4.18 && vbat >= 4.0d) {
            brattery = (vbat / 4.18f) * 100;
        } else if (vbat < 4.0 && vbat >= 3.95d) {
            brattery = (vbat / 4.0f) * 86.7f;
        } else if (vbat < 3.95 && vbat >= 3.90d) {
            brattery = (vbat / 3.95f) * 80.4f;
        } else if (vbat < 3.90 && vbat >= 3.85d) {
            brattery = (vbat / 3.9f) * 74.1f;
        } else if (vbat < 3.85 && vbat >= 3.80d) {
            brattery = (vbat / 3.85f) * 65.6f;
        } else if (vbat < 3.80 && vbat >= 3.75d) {
            brattery = (vbat / 3.80f) * 57.1f;
        } else if (vbat < 3.75 && vbat >= 3.7d) {
            brattery = (vbat / 3.75f) * 44.8f;
        } else if (vbat < 3.7 && vbat >= 3.6d) {
            brattery = (vbat / 3.7f) * 32.5f;
        } else if (vbat < 3.6 && vbat >= 3.5d) {
            brattery = (vbat / 3.6f) * 11.1f;
        } else if (vbat < 3.5 && vbat >= 3.4d) {
            brattery = (vbat / 3.5f) * 6;
        } else if (vbat < 3.4 && vbat >= 3.3d) {
            brattery = (vbat / 3.4f) * 3;
        } else if (vbat < 3.3 && vbat >= 3.2d) {
            brattery = (vbat / 3.3f) * 2;
        } else if (vbat < 3.2) {
            brattery = 0;
        }
        // Clamps the result to the range 0 to 100 whatever the band arithmetic produced.
        if (brattery > 100) {
            brattery = 100;
        }
        if (brattery < 0) {
            brattery = 0;
        }
        return brattery;
    }

    /**
     * Takes the low byte four times. With asc true it fills from the end (big-endian), otherwise
     * from index 0 (little-endian). 0x01020304 gives {01,02,03,04} or {04,03,02,01}.
     */
    public static byte[] getBytes(int s, boolean asc) {
        byte[] buf = new byte[4];
        if (asc) {
            for (int i = buf.length - 1; i >= 0; i--) {
                buf[i] = (byte) (s & 0xff);
                s >>= 8;
            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0xff);
                s >>= 8;
            }
        }

        return buf;
    }

    /**
     * 7 gives "07" and 12 gives "12". Every value below 10, negatives included, gets the leading
     * "0".
     */
    public static String getZeroTime(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * Reads endDay as yyyy-MM-dd, subtracts durationDay 24-hour spans in milliseconds and prints
     * yyyy-M-d without zero padding. The 10th minus 7 comes out as day "3". Returns null when
     * endDay does not parse.
     */
    public static String getStartDay(String endDay, int durationDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = null;
        try {
            long endT = format.parse(endDay).getTime();
            // 3600L makes the product a long, so large day counts cannot overflow int.
            long dayDiff = endT - durationDay * 3600L * 24 * 1000;
            Date dat = new Date(dayDiff);
            Date date2 = null;
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(dat);
            date2 = gc.getTime();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
            startDay = format1.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDay;
    }

    /**
     * Gives midwayTime minus startTime in whole seconds, both read as yyyy-MM-dd HH:mm:ss.
     * 10:00:00 to 10:05:30 on one day gives 330. The result is negative when midwayTime is earlier
     * and 0 when either string fails to parse.
     */
    public static int getSpendTime(String startTime, String midwayTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ShowLog.i(TAG, "计算两时间差startTime = " + startTime + ",midwayTime=" + midwayTime);
        int timeDiff = 0;
        try {
            long startT = format.parse(startTime).getTime();
            long midwayT = format.parse(midwayTime).getTime();
            timeDiff = (int) ((midwayT - startT) / 1000);
            ShowLog.i(TAG, "timeDiff = " + timeDiff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDiff;
    }

    /**
     * Dates here use dots, yyyy.MM.dd, unlike the dash formats of the neighbouring helpers. A
     * midwayTime before startTime gives a negative count.
     */
    public static int getSpendDay(String startTime, String midwayTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        ShowLog.i(TAG, "计算两时间差startTime = " + startTime + ", midwayTime=" + midwayTime);
        int timeDiff = 0;
        try {
            long startT = format.parse(startTime).getTime();
            long midwayT = format.parse(midwayTime).getTime();
            // Whole days, rounded so a daylight-saving shift between the dates does not change the
            // count. Stays 0 when either fails to parse.
            timeDiff = (int) Math.round((midwayT - startT) / 86400000d);
            ShowLog.i("计算两时间天数差", "timeDiff = " + timeDiff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDiff;
    }

    /**
     * True only when day1 is strictly before day2 and sysDay lies between them, both ends
     * included. Equal day1 and day2 give false even when sysDay is that day.
     */
    public static boolean isBigWeek(String day1, String day2, String sysDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date time1 = null;
        Date time2 = null;
        Date sTime = null;
        try {
            time1 = sdf.parse(day1);
            time2 = sdf.parse(day2);
            sTime = sdf.parse(sysDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time2.getTime() > time1.getTime() && time1.getTime() <= sTime.getTime() && time2.getTime() >= sTime.getTime();
    }

    /**
     * True when day1's year and month equal or follow day2's. parse reads only the yyyy-MM part,
     * so a full date counts as the first of its month.
     */
    public static boolean isBigMonth(String day1, String day2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(day1);
            time2 = sdf.parse(day2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1.getTime() >= time2.getTime();
    }

    /**
     * Strict version of isBigMonth: equal months give false.
     */
    public static boolean isBigMonth2(String day1, String day2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(day1);
            time2 = sdf.parse(day2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1.getTime() > time2.getTime();
    }

    public static boolean isSameMonth(String desMonth, String srcMonth) {
        ShowLog.i("判断选定月份是否与当前月份相同", "desMonth = " + desMonth + ",srcMonth = " + srcMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(desMonth);
            time2 = sdf.parse(srcMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time1.getTime() == time2.getTime())
            return true;
        else
            return false;
    }

    /**
     * Adds time minutes to system and returns true when selectTime is at or after that point. An
     * empty or null string on either side returns true at once. With system 10:00:00 and time 5,
     * selectTime 10:05:00 gives true and 10:04:59 gives false.
     */
    public static boolean isExceedFiveMintue(String selectTime, String system, int time) {
        if (TextUtils.isEmpty(selectTime) || TextUtils.isEmpty(system)) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(selectTime);
            time2 = sdf.parse(system);
            Calendar c = Calendar.getInstance();
            c.setTime(time2);
            c.add(Calendar.MINUTE, time);
            time2 = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time2.getTime() > time1.getTime()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The paths are built by plain string concatenation, so externalStorageDirectory has to end
     * with a separator. num is appended with no separator, so successive calls run together unless
     * num carries its own newline.
     */
    public static void writeNumToFile(String num) {
        File file = new File(FileUtil.externalStorageDirectory + "Test");
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File dir = new File(FileUtil.externalStorageDirectory + "Test/test.txt");
        if (!dir.exists()) {
            try {
                dir.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        print(num);
    }

    /**
     * Opens the file in append mode, so existing content is kept. The close calls in finally only
     * do work when write or flush threw before the first closes.
     */
    private static void print(String str) {
        //写文件
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(FileUtil.externalStorageDirectory + "Test/test.txt", true);
            bw = new BufferedWriter(fw);
            bw.write(str);
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null)
                    bw.close();
                if (fw != null)
                    fw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * fileDir is used only to create folders, and fileName is opened as a complete path on its
     * own. fileName must therefore lie inside fileDir for the mkdirs call to help.
     */
    public static void writeCommondToFile(String num, String fileDir, String fileName) {
        File file = new File(fileDir);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File dir = new File(fileName);
        if (!dir.exists()) {
            try {
                dir.createNewFile();
            } catch (Exception e) {
                ShowLog.e(e);
            }
        }
        print(num, fileName);
    }

    private static void print(String str, String fileName) {
        //写文件
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(fileName, true);
            bw = new BufferedWriter(fw);
            bw.write(str);
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null)
                    bw.close();
                if (fw != null)
                    fw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Splits the file into 14-byte records, each in a new array. The record count is available()
     * divided by 14, so a 30-byte file gives 2 records and its last 2 bytes are dropped. A missing
     * or unreadable file is logged and yields an empty list, not null.
     */
    public static List<byte[]> getFromFile(String fileName) {
        List<byte[]> list = new ArrayList<>();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            int length = fin.available();
            for (int i = 0; i < length / 14; i++) {
                byte[] itemBuf = new byte[14];
                fin.read(itemBuf, 0, 14);
                list.add(itemBuf);
            }
        } catch (Exception e) {
            ShowLog.e(e);
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception ei) {
                ShowLog.e(ei);
            }
        }
        return list;
    }

    /**
     * Applies the same 14-byte split as getFromFile to a raw resource opened by id.
     */
    public static List<byte[]> getFromResources(Context context, int id) {
        List<byte[]> list = new ArrayList<>();
        InputStream fin = null;
        try {
            fin = context.getResources().openRawResource(id);
            int length = fin.available();
            for (int i = 0; i < length / 14; i++) {
                byte[] itemBuf = new byte[14];
                fin.read(itemBuf, 0, 14);
                list.add(itemBuf);
            }
        } catch (Exception e) {
            ShowLog.e(e);
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                ShowLog.e(e);
            }
        }
        return list;
    }

    public static boolean isNetworkAccessiable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable(); // 注意，这个判断一定要的哟，不然会报空指针的异常的
    }

    /**
     * byte[2]转换为int
     */
    public static int bytesToInt(byte[] bytes) {
        // bytes[0] is the low byte and bytes[1] the high byte of an unsigned 16-bit value, so
        // {0x34, 0x12} gives 0x1234 = 4660. At least two elements are needed, and any later ones
        // are ignored.
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        return addr;
    }

    /**
     * 1个字节转换为int
     */
    public static int toInt(byte value) {
        // The byte is read as unsigned, 0 to 255, so (byte) -1 gives 255. Shifting the zero start
        // value changes nothing.
        int result = 0;
        result = result << 8;
        result |= (value & 0xFF);
        return result;
    }

    /**
     * 由一个值，变为8位字节的数据，
     */
    public static String getEigthBitsStringFromByte(int b) {
        // OR-ing in 0x100 guarantees at least nine binary digits, so the last eight are the low
        // byte with its leading zeros kept. 5 gives "100000101", then "00000101". Any higher bits
        // of b are cut off.
        String str = Integer.toBinaryString(b | 0x100);
        int len = str.length();
        return str.substring(len - 8, len);
    }

    /**
     * 由8位字节的字符串，变为一个byte，
     *
     * @throws Exception
     */
    public static byte getByteFromEigthBitsString(String str) throws Exception {
        // Exactly eight characters are required. Any character other than 0 or 1 makes
        // Byte.valueOf throw NumberFormatException.
        if (str.length() != 8) {
            throw new Exception("It's not a 8 length string");
        }

        byte b;
        // Byte.valueOf with radix 2 only accepts -128 to 127, so a leading 1 is handled by parsing
        // the low seven bits and setting bit 7 with 0x80. "10000001" parses to 1, and OR 0x80
        // gives 0x81, the byte -127.
        if (str.substring(0, 1).equals("1")) {
            b = Byte.valueOf("0" + str.substring(1), 2);
            b = (byte) (b | 0x80);
        } else {
            b = Byte.valueOf(str, 2);
        }
        return b;
    }

    /**
     * 是否为手机号码
     */
    public static boolean isMobileNO2Contact(String mobiles) {
        // Accepts exactly eleven characters, all ASCII digits, with no prefix or separators. A
        // null argument throws on length().
        if (mobiles.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
    }

    /**
     * 判断EMail格式是否正确
     *
     * @return true正确false错误
     */
    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 将图片缓存到位置
     */
    public static void cache(File file, Bitmap bitmap) throws Exception {

        // A null bitmap writes nothing. An existing file is overwritten with a JPEG at quality 50.
        // I/O errors are printed and not rethrown.
        if (bitmap != null) {
            try {
                file.createNewFile();
                OutputStream outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将图片缓存到位置
     */
    public static void cacheCarLogo(File file, Bitmap bitmap) throws Exception {
        // Stores the bitmap as PNG, which is lossless, so the quality value 50 has no effect.
        // Errors are logged as warnings.
        if (bitmap != null) {
            try {
                file.createNewFile();
                OutputStream outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                ShowLog.w("FileNotFoundException", e);
            } catch (IOException e) {
                ShowLog.w("IOException", e);
            }
        }
    }

    /**
     * Math.round(x × 10) / 10 keeps one decimal. Type 1 multiplies by 0.03048, type 2 by
     * 0.6213712, type 3 by 2.2046226, and type 4 maps Celsius to Fahrenheit; any other type gives
     * 0. Type 2 with 10 gives 6.213712, then 62 / 10 = 6.2, and type 4 with 36.5 gives 97.7.
     */
    public static float transferMetricToBritish(int type, float value) {
        float f = 0.0f;
        switch (type) {
            case 1:
                f = Math.round(((double) value) * 0.03048d * 10.0d) / 10.0f;
                return f;
            case 2:
                f = Math.round(((double) value) * 0.6213712d * 10.0d) / 10.0f;
                return f;
            case 3:
                f = Math.round(((double) value) * 2.2046226d * 10.0d) / 10.0f;
                return f;
            case 4:
                return Math.round((((double) value) * 1.8d + 32.0d) * 10.0d) / 10.0f;
            default:
                return f;
        }
    }

    /**
     * Divides by the same factors. Types 1 and 2 keep two decimals and types 3 and 4 keep one.
     * Type 2 with 6.2 gives 9.9779…, rounded to 9.98, so a round trip through both methods can
     * drift from the start value.
     */
    public static float transferBritishToMetric(int type, float value) {
        float f = 0.0f;
        switch (type) {
            case 1:
                f = Math.round(((double) value) / 0.03048d * 100.0d) / 100.0f;
                return f;
            case 2:
                f = Math.round(((double) value) / 0.6213712d * 100.0d) / 100.0f;
                return f;
            case 3:
                f = Math.round(((double) value) / 2.2046226d * 10.0d) / 10.0f;
                return f;
            case 4:
                return Math.round((value - 32.0f) / 1.8d * 10.0d) / 10.0f;
            default:
                return f;
        }
    }

    /**
     * 获取系统当前语言
     */
    public static int getSystemLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String systemLanguage = locale.getLanguage();
        // Returns 1 when the locale's language code ends in "zh", as plain "zh" does, and 0
        // otherwise.
        if (systemLanguage.endsWith("zh")) {
            return 1;
        }
        return 0;

    }

    /**
     * 检测本地是否有对应的固件版本
     */
    public static boolean ifFirmwarePackageExist(Context context) {
        // Looks for a stored file whose name yields the version code kept for the current device
        // type, and stops at the first match. A missing firmware folder gives a null list and so
        // false.
        boolean ifexistNewFirmware = false;
        int serverVersionCode = AccountManagerUtil.getFlashRowVersion(AccountManagerUtil.getCurDeviceType());
        String[] allFirmwareName = getAllFirmwareName(context);
        if (allFirmwareName != null) {
            for (String temp : allFirmwareName) {
                int code = getVersionNumberFromFileName(temp, AccountManagerUtil.getCurDeviceType());
                if (serverVersionCode == code) {
                    ifexistNewFirmware = true;
                    break;
                }
            }
        }
        return ifexistNewFirmware;
    }

    /**
     * The device type is the single character at index 10 and the version the six characters at 12
     * to 17. If characters 10 to 17 are "2_123456" and braceletType is 2, the result is 123456. A
     * type mismatch, a name under 18 characters or a slice that is not a number all give -1,
     * because the exception is swallowed.
     */
    public static int getVersionNumberFromFileName(String fileName, int braceletType) {
        int code = -1;
        try {
            String numberStr = fileName.substring(12, 18);
            String type = fileName.substring(10, 11);
            if (Integer.parseInt(type) == braceletType) {
                code = Integer.parseInt(numberStr);
            }
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * Lists names in the firmware/ folder under the directory FileUtil returns. A missing folder
     * is created with mkdir, which makes only the last level, and null is returned. list() can
     * also return null on an I/O error.
     */
    public static String[] getAllFirmwareName(Context context) {
        ShowLog.i(TAG, "getAllFirmwareName");
        String firmwareSavePath = FileUtil.getDiskCacheDir(context, "cnlaunch") + "firmware/";
        ShowLog.i(TAG, "firmware save path is --> " + firmwareSavePath);
        File file = new File(firmwareSavePath);
        String[] fileName = null;
        if (file.exists()) {
            fileName = file.list();
        } else {
            file.mkdir();
        }
        return fileName;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is printed and
     * reported as false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String toHex(byte[] buffers) {
        // Unlike bytesToHexString, this adds no spaces and has no null check. Each byte becomes
        // exactly two lowercase digits from its high and low nibbles, so {0x0A, (byte) 0xF3} gives
        // "0af3".
        StringBuffer sb = new StringBuffer(buffers.length * 2);
        for (byte buffer : buffers) {
            sb.append(Character.forDigit((buffer & 240) >> 4, 16));
            sb.append(Character.forDigit(buffer & 15, 16));
        }
        return sb.toString();
    }

    /**
     * Time of the last tap that isFastDoubleClick let through. It is shared by every caller in the
     * process and is 0 before the first call.
     */
    private static long lastClickTime;

    /**
     * True when under 800 ms have passed since the last accepted tap. A rejected tap does not move
     * lastClickTime, so taps at 0, 500 and 900 ms give false, true, false. A difference of 0 or
     * less also counts as a new tap.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Counts month boundaries between two yyyy.MM.dd dates and ignores the days. The 31st of one
     * month to the 1st of the next gives 1, and the 1st to the 31st of one month gives 0. The
     * general formula also covers the same-year case. The result is 0 if either date fails to
     * parse and negative when endDate is earlier.
     */
    public static int getSpendMonth(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Calendar c = Calendar.getInstance();
        int monthDiff = 0;
        try {
            c.setTime(format.parse(startDate));
            final int sYear = c.get(Calendar.YEAR);
            final int sMonth = c.get(Calendar.MONTH);
            c.setTime(format.parse(endDate));
            final int eYear = c.get(Calendar.YEAR);
            final int eMonth = c.get(Calendar.MONTH);

            if (sYear == eYear) {
                monthDiff = eMonth - sMonth;
            } else {
                monthDiff = (eYear - sYear) * 12 + eMonth - sMonth;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return monthDiff;
    }

    /**
     * Index 0 holds endDay as given, and indexes 1 to 6 hold the six days before it, newest first,
     * as yyyy.MM.dd. The loop variable runs from -6 to -1, so count + 7 fills indexes 1 to 6. If
     * endDay does not parse, the calendar keeps the current time and the earlier days are counted
     * back from today.
     */
    public static String[] getLastSevenDays(String endDay) {
        String[] s = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(endDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        s[0] = endDay;
        for (int count = -6; count != 0; count++) {
            cal.add(Calendar.DATE, -1);
            s[count + 7] = sdf.format(cal.getTime());
        }
        return s;
    }

    /**
     * Drops the first character and every dot, then parses the rest, so "v2.0.1" gives 201. Text
     * that is not numeric after that throws NumberFormatException.
     */
    public static int getVersionNumberByVersionString(String versionString) {
        return Integer.parseInt(versionString.substring(1, versionString.length()).replaceAll("\\.", ""));
    }

    /**
     * Encodes content as a 500 by 500 QR matrix with ZXing and converts it to a bitmap. An
     * encoding failure is printed and gives null.
     */
    public static Bitmap generateQRCode(final String content) {
        Bitmap bitmap;
        try {
            final QRCodeWriter writer = new QRCodeWriter();
            final BitMatrix matrix;
            final int size = 500;
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (final WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Fills a colour array with x = i and y = j at index i + j × w: black for set modules, white
     * otherwise. RGB_565 suffices for two colours at half the memory of ARGB_8888.
     */
    private static Bitmap bitMatrix2Bitmap(final BitMatrix matrix) {
        final int w = matrix.getWidth();
        final int h = matrix.getHeight();
        final int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Cuts after the first digit past the dot, without rounding. "12.96" becomes "12.9", and
     * "0.04" becomes "0" because "0.0" is replaced. "3." is shorter than position + 2 and stays as
     * it is, as do null, empty and dot-free strings.
     */
    public static String changeOneDecimal(String src) {
        if (!TextUtils.isEmpty(src)) {
            if (src.contains(".")) {
                int position = src.indexOf(".");
                if (src.length() >= position + 2) {
                    src = src.substring(0, position + 2);
                    if (src.equals("0.0")) {
                        src = "0";
                    }
                }
            }
        }
        return src;
    }

    public static int getAge(Date dateOfBirth) {
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        if (dateOfBirth != null) {
            now.setTime(new Date());
            born.setTime(dateOfBirth);
            // A birth date in the future gives -1, and a null date gives 0. The year difference
            // drops by one until the birthday's month and day are reached.
            if (born.after(now)) {
                return -1;
            }
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Month index × 100 + day orders dates by month, then day: March 5 (index 2) gives
            // 205. This is enough to tell whether this year's birthday has passed.
            int nowDayOfYear = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int bornDayOfYear = born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH);
            if (nowDayOfYear < bornDayOfYear) {
                age--;
            }
        }
        return age;
    }

    public static int getDeviceTypeByName(String deviceName) {
        int deviceType = 0;
        deviceName = deviceName.toLowerCase();
        // Case is ignored. "hesvitband" is tested before the plain "weltezo" prefix, which it also
        // starts with. Moving the "g1"/"weltezo" test up would turn type 2 names into type 1.
        // Unknown names give 0.
        if (deviceName.startsWith("goloband") || deviceName.startsWith("hesvitband")) {
            deviceType = 2;
        } else if (deviceName.startsWith("s4_")) {
            deviceType = 3;
        } else if (deviceName.startsWith("g1") || deviceName.startsWith("weltezo")) {
            deviceType = 1;
        } else if (deviceName.startsWith("b1_")) {
            deviceType = 4;
        } else if (deviceName.startsWith("p1_")) {
            deviceType = 5;
        }
        return deviceType;
    }

    /**
     * With an underscore, keeps only the digits after the last one, which can leave nothing:
     * "S4_AB12CD34" gives "1234". Without an underscore, keeps every digit in the name, and only
     * that path falls back to "0000000" when there are none.
     */
    public static String getDeviceNo(String name) {
        String deviceNo;
        if (name.contains("_")) {
            deviceNo = name.substring(name.lastIndexOf("_") + 1).replaceAll("[^\\d]", "");
        } else {
            deviceNo = name.replaceAll("[^\\d]", "");
            if (TextUtils.isEmpty(deviceNo)) {
                deviceNo = "0000000";
            }
        }
        return deviceNo;
    }

    /**
     * 计算静息代谢率单位是KCAL
     */
    public static int calculateBasalMetabolicRate(int sex, float weight, int height, int age) {
        // Sex values other than 0 and 1 give 0. Sex 0 with weight 60, height 160 and age 30: 661 +
        // 576 + 275.2 − 141 = 1371.2, rounded to 1371. Sex 1 with 70, 175 and 30: 67 + 961.1 + 875
        // − 207 = 1696.1, rounded to 1696.
        int resultBasalMet = 0;
        switch (sex) {
            case 0:
                // 女性
                resultBasalMet = Math.round(661 + 9.6f * weight + 1.72f * height - 4.7f * age);
                break;
            case 1:
                // 男性
                resultBasalMet = Math.round(67 + 13.73f * weight + 5.0f * height - 6.9f * age);
                break;
            default:
                break;
        }

        return resultBasalMet;
    }


    /**
     * 判断是否是女性，以及年龄是否在十岁与六十岁之间，是否显示月经
     */
    public static boolean ifShowMenstrual(int sex, String birthday) {
        Date date = DateUtil.convertStringToDate("yyyy.MM.dd", birthday);
        int age = getAge(date);
        // Also requires the current device type to be 2 or 3. Both age bounds are inclusive.
        if ((AccountManagerUtil.getCurDeviceType() == 2 || AccountManagerUtil.getCurDeviceType() == 3) && sex == 0 && age >= 10 && age <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据用户的最后一次来月经时间，计算出下一次来月经的天数
     */
    public static int getNextMensesday(User info, Context context) {
        // Counts days until the next cycle start day, which getCalendar tags 3. It tries the
        // current month first, and moves to the next month and then the one after only while the
        // count is still below 1.
        int nextDay = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        String currentDay = sdf.format(date);
        String[] currentDays = currentDay.split("\\.");
        int current_year = Integer.parseInt(currentDays[0]);
        int current_month = Integer.parseInt(currentDays[1]);
        int current_day = Integer.parseInt(currentDays[2]);
        int selectYear, selectMonth, selectDay;
        // 初始化最后一次经期时间
        try {
            // If menstrualLastTime is missing or not yyyy.MM.dd, the user record is reset to today
            // with a 28-day cycle and 5 days and saved through BraceletSql. This method can
            // therefore change stored data.
            String[] menstrualLastTimes = info.menstrualLastTime.split("\\.");
            selectYear = Integer.parseInt(menstrualLastTimes[0]);
            selectMonth = Integer.parseInt(menstrualLastTimes[1]);
            selectDay = Integer.parseInt(menstrualLastTimes[2]);
        } catch (Exception e) {
            e.printStackTrace();
            info.menstrualLastTime = DateUtil.getNowTime("yyyy.MM.dd");
            info.menstrualCycle = 28;
            info.menstrualDays = 5;
            BraceletSql.getInstance(context).updateUserMenstrual(info);
            String[] menstrualLastTimes = info.menstrualLastTime.split("\\.");
            selectYear = Integer.parseInt(menstrualLastTimes[0]);
            selectMonth = Integer.parseInt(menstrualLastTimes[1]);
            selectDay = Integer.parseInt(menstrualLastTimes[2]);
        }
        // 周期天数
        int averagecyc = info.menstrualCycle;
        // 经期天数
        int averagemenses = info.menstrualDays;
        // 通过日历比较，判断是否是经期日
        List<Menstrual> menstrualArr;
        // 计算当前时间与最后一次来月经时间相差的月数
        int compareMonth = CommonMethod.getSpendMonth(info.menstrualLastTime, currentDay);
        // 判断当前日期与下次来月经时间的差众多
        menstrualArr = CommonMethod.getCalendar(selectYear, selectMonth, selectDay, averagecyc, averagemenses, compareMonth + 1);
        for (Menstrual womenSafePeriod : menstrualArr) {
            if (womenSafePeriod.mensesTag == 3) {
                // Only a start day later than today counts. With today the 10th and a start on the
                // 20th, the result is 10; a start falling today is skipped.
                if (womenSafePeriod.dayNum > current_day) {
                    nextDay = womenSafePeriod.dayNum - current_day;
                    break;
                }
            }
        }
        if (nextDay < 1) {
            // Next month's start day becomes a yyyy.M.dd string measured with getSpendDay. In
            // December the month wraps to January of the next year.
            menstrualArr = CommonMethod.getCalendar(selectYear, selectMonth, selectDay, averagecyc, averagemenses, compareMonth + 2);
            for (Menstrual womenSafePeriod : menstrualArr) {
                if (womenSafePeriod.mensesTag == 3) {
                    String nextTime;
                    if ((current_month + 1) > 12) {
                        nextTime = (current_year + 1) + ".01." + CommonMethod.getZeroTime(womenSafePeriod.dayNum);
                    } else {
                        nextTime = current_year + "." + (current_month + 1) + "." + CommonMethod.getZeroTime(womenSafePeriod.dayNum);
                    }
                    String nowTime = DateUtil.getNowTime("yyyy.MM.dd");
                    nextDay = CommonMethod.getSpendDay(nowTime, nextTime);
                    break;
                }
            }
        }
        // 如果下次来月经时间为0，判断最后一次经期加上 compareMounth+3 自动计算出下一次经期时间
        if (nextDay < 1) {
            // Goes two months ahead, for when the next month has no start day, as can happen when
            // the cycle is longer than that month.
            menstrualArr = CommonMethod.getCalendar(selectYear, selectMonth, selectDay, averagecyc, averagemenses, compareMonth + 3);
            for (Menstrual womenSafePeriod : menstrualArr) {
                if (womenSafePeriod.mensesTag == 3) {
                    String nextTime;
                    if ((current_month + 1) > 12) {
                        nextTime = (current_year + 1) + ".02." + CommonMethod.getZeroTime(womenSafePeriod.dayNum);
                    } else {
                        nextTime = current_year + "." + (current_month + 2) + "." + CommonMethod.getZeroTime(womenSafePeriod.dayNum);
                    }
                    String nowTime = DateUtil.getNowTime("yyyy.MM.dd");
                    nextDay = CommonMethod.getSpendDay(nowTime, nextTime);
                    break;
                }
            }
        }
        return nextDay;

    }

    /**
     * 根据上一次来月经的时间计算某个月每天是否是经期、排卵期。
     *
     * @param curYear       年份
     * @param curMonth      月份
     * @param curDay        日期
     * @param averagecyc    经期周期
     * @param averagemenses 经期天数
     * @param curCalendarID 相对于上次经期所在月份的偏移，为1即为该月
     */
    public static List<Menstrual> getCalendar(int curYear, int curMonth, int curDay, int averagecyc, int averagemenses, int curCalendarID) {
        int cYear = curYear;
        // cMonth is folded into 1 to 12. A remainder of 0 means December: 12 stays in the same
        // year, 24 moves one year on, and 0 becomes December of the previous year. 13 becomes
        // January of the next year.
        int cMonth = curMonth + curCalendarID - 1;
        // 判断月是否大于十二
        if (cMonth % 12 == 0) {
            if (cMonth < 0) {
                // 向前推算
                cYear = cYear + (cMonth / 12) + 1;
                cMonth = 12;
            } else {
                cYear = cYear + (cMonth / 12) - 1;
                cMonth = 12;
            }
        } else {
            if (cMonth > 12) {
                cYear = cYear + (cMonth / 12);
                if (cMonth % 12 == 0) {
                    cMonth = 1;
                } else {
                    cMonth = cMonth % 12;
                }
            } else if (cMonth <= 0) {
                // 向前推算
                cYear = cYear - (cMonth / 12);
                if (cMonth % 12 == 0) {
                    cMonth = 1;
                } else {
                    cMonth = Math.abs(cMonth % 12);
                }
            }
        }
        // The last period and every day of the month are built at UTC midnight, so their
        // difference is a whole number of days with no daylight-saving shift.
        Date mensesDate = new Date(Date.UTC(curYear, curMonth - 1, curDay, 0, 0, 0));
        List<Menstrual> menstruals = new ArrayList<Menstrual>();
        ShowLog.i("getCalendar", "curMonth = " + curMonth + ",cMonth = " + cMonth);
        int myMonthDay;
        // One Menstrual entry is made per day, from day 1 to the count DateUtil returns for cYear
        // and cMonth, so dayNum equals list index plus 1.
        myMonthDay = DateUtil.getDaysOfMonth("yyyy.M", cYear + "." + cMonth);
        for (int i = 1; i <= myMonthDay; i++) {
            Menstrual menstrual = new Menstrual();
            Date myDate = new Date(Date.UTC(cYear, cMonth - 1, i, 0, 0, 0));
            double myTime = Math.floor((myDate.getTime() - mensesDate.getTime()) / (1000 * 60 * 60 * 24));
            // Adding averagecyc before the second modulo keeps the cycle day between 0 and
            // averagecyc − 1 for days before the last period. With a 28-day cycle, −3 gives 25.
            int someDate = (int) (((myTime % averagecyc) + averagecyc) % averagecyc);
            // The tests run in order and the first match wins. With a 28-day cycle and 5 days,
            // days 0 to 4 get flag 3 (tag 3 on day 0, 4 on the others), days 9 to 18 get 2, and
            // days 5 to 8 and 19 to 27 get 1. Where a short cycle makes ranges overlap, the period
            // range wins.
            if (someDate >= 0 && someDate <= averagemenses - 1) {
                if (someDate == 0) {
                    menstrual.mensesTag = 3;
                } else {
                    menstrual.mensesTag = 4;
                }
                menstrual.dayNum = i;
                menstrual.flag = 3;
                menstruals.add(menstrual);
            } else if (someDate >= averagecyc - 19 && someDate <= averagecyc - 10) {
                menstrual.dayNum = i;
                menstrual.flag = 2;
                menstrual.mensesTag = 2;
                menstruals.add(menstrual);
            } else if (someDate >= averagemenses && someDate <= averagecyc - 20) {
                menstrual.dayNum = i;
                menstrual.flag = 1;
                menstrual.mensesTag = 1;
                menstruals.add(menstrual);
            } else {
                menstrual.dayNum = i;
                menstrual.flag = 1;
                menstrual.mensesTag = 1;
                menstruals.add(menstrual);
            }
        }

        return menstruals;
    }

    /**
     * 判断是否是第三方登录
     */
    public static boolean isThirdLogin(int source) {
        // Only source codes 1 and 3 give true.
        if (source == 3 || source == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 由气压计算海拔高度
     *
     * @param p 气压，单位为hPa
     */
    public static double pressure2altitude(float p) {
        float T = 315.69165f;
        // 100 × p converts hPa to Pa, so the base is 101325 Pa over the measured pressure. At p =
        // 1013.25 the base is 1 and the result is 0, and lower pressure gives a positive height.
        // The value passes through float before widening to double.
        return (float) ((Math.pow(101325.0f / (100.0f * p), 0.19028300046920776) - 1.0) * 153.9517059326172 * T);
    }



}
