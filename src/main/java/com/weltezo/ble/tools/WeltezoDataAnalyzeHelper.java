/*
 * Turns raw payload bytes from the device into entity objects such as sport, sleep, heart-rate,
 * environment and air-quality records. Parcelable entities are built by passing a freshly
 * obtained, empty Parcel to their CREATOR and then recycling it; the others use plain
 * constructors. Each parser reads fixed byte offsets and masks bytes with 0xff to get unsigned
 * values. Multi-byte numbers are assembled through byteToInt (first byte most significant) or
 * byteReverseToInt (first byte least significant), and six date bytes are formatted as a
 * "20yy-MM-dd HH:mm:ss" string. Only analyzeECGStateData looks at the array length before
 * indexing; the others assume a full payload.
 */
package com.weltezo.ble.tools;

import android.os.Parcel;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.entity.AlarmClock;
import com.weltezo.ble.entity.Bracelet;
import com.weltezo.ble.entity.ECGState;
import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.entity.MainPageData;
import com.weltezo.ble.entity.Notice;
import com.weltezo.ble.entity.NoticeThresHold;
import com.weltezo.ble.entity.Sedentary;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;

public class WeltezoDataAnalyzeHelper {
    private static final String TAG = "WeltezoDataAnalyzeHelper";

    /**
     * Expects the type at datas[0], six date bytes, and three duration bytes (hours, minutes,
     * seconds). The last four bytes hold a little-endian step count and calorie count.
     */
    public static Sport analyzeSportsData(byte[] datas,int interPacketType){
        final Parcel p = Parcel.obtain();
        // Reading from an empty Parcel yields a fresh Sport; p is recycled just before returning.
        Sport sport = Sport.CREATOR.createFromParcel(p);
        //前六位表示时间year,month,day,hour,minute,second
        StringBuilder sTime = new StringBuilder();

        sport.type = datas[0];
        //处理时间
        for (int i = 1; i < datas.length - 7; i++) {
            // 转化成int，必须加这个
            int n = 0;
            // Shifting zero has no effect; the mask gives the unsigned byte value, so byte -15
            // becomes 241.
            n = n << 8;
            n = n | (datas[i] & 0xff);

            // Cases 1 to 6 append year, month, day, hour, minute and second, padded to two digits,
            // so a month byte of 3 appends "-03". Indices past 6 match no case and add nothing.
            switch (i) {
                case 1:
                    sTime.append("20").append(n);
                    break;
                case 2:
                case 3:
                    if (n < 10) {
                        sTime.append("-0").append(n);
                    } else {
                        sTime.append("-").append(n);
                    }

                    break;
                case 4:
                    if (n < 10) {
                        sTime.append(" 0").append(n);
                    } else {
                        sTime.append(" ").append(n);
                    }
                    break;
                case 5:
                case 6:
                    if (n < 10) {
                        sTime.append(":0").append(n);
                    } else if(n > 60){
                        sTime.append(":59");
                    }else{
                        sTime.append(":").append(n);
                    }

                    break;
            }
        }

        sport.startTime = sTime.toString();

        long durationTime = 0;//秒
        //处理运动持续时间，时分秒
        for (int i = datas.length - 7; i < datas.length - 4; i++) {
            // 转化成int，必须加这个
            int n = 0;
            n = n << 8;
            n = n | (datas[i] & 0xff);
            // Hours, minutes and seconds are matched by absolute index 7, 8 and 9, which fall
            // inside the loop range when the packet is 14 bytes long. Example: bytes 1, 30, 15
            // give 3600 + 1800 + 15 = 5415 seconds.
            if(i == 7){
                durationTime += 60 * 60 * n;
            }else if(i == 8){
                durationTime += 60 * n;
            }else if(i == 9){
                durationTime += n;
            }
        }
        sport.durationTime = durationTime;
        // Tool.getEndTime receives the finished start string and the duration in seconds, so both
        // must be set first.
        sport.endTime = Tool.getEndTime(sport.startTime,sport.durationTime);

        //步数
        byte[] count = {datas[datas.length - 4], datas[datas.length - 3]};
        // The low byte comes first: {0x10, 0x27} gives 0x2710 = 10000 steps.
        sport.countStep = byteReverseToInt(count);
        //卡路里
        byte[] calorieCount ={datas[datas.length - 2], datas[datas.length - 1]};
        int calorie = byteReverseToInt(calorieCount);
        // For any other packet type the calorie bytes are parsed, but sport.calorie keeps the
        // value it got from the empty Parcel.
        switch (interPacketType) {
            case 1:
            case 2:
            case 3:
            case 4:
                sport.calorie = calorie;
                break;
        }
        ShowLog.i(TAG, sport.toString());
        p.recycle();
        return sport;
    }

    /**
     * Uses the same date layout as sports data, but always reads the duration from bytes 7 to 9
     * and has no step or calorie fields.
     */
    public static Sleep analyzeSleepData(byte[] datas){

        final Parcel p = Parcel.obtain();
        Sleep sleep = Sleep.CREATOR.createFromParcel(p);
        StringBuilder sTime = new StringBuilder();

        int type = 0;
        type = type << 8;
        type = type | (datas[0] & 0xff);
        sleep.type = type;
        //处理时间
        for (int i = 1; i < datas.length - 3; i++) {
            // 转化成int，必须加这个
            int n = 0;
            n = n << 8;
            n = n | (datas[i] & 0xff);

            switch (i) {
                case 1:
                    sTime.append("20").append(n);
                    break;
                case 2:
                case 3:
                    if (n < 10) {
                        sTime.append("-0").append(n);
                    } else {
                        sTime.append("-").append(n);
                    }

                    break;
                case 4:
                    if (n < 10) {
                        sTime.append(" 0").append(n);
                    } else {
                        sTime.append(" ").append(n);
                    }
                    break;
                case 5:
                case 6:
                    if (n < 10) {
                        sTime.append(":0").append(n);
                    } else if(n > 60){
                        sTime.append(":59");
                    }else{
                        sTime.append(":").append(n);
                    }

                    break;
            }
        }

        sleep.startTime = sTime.toString();

        //处理睡眠的持续时间，时分秒
        byte[] duration = {datas[7], datas[8], datas[9]};

        // Example: duration bytes 7, 30, 0 give 7*3600 + 30*60 = 27000 seconds.
        int durationTime = parseSleepDurationTime(duration);

        sleep.durationTime = durationTime;
        sleep.endTime = Tool.getEndTime(sleep.startTime,sleep.durationTime);

        ShowLog.i(TAG, sleep.toString());
        p.recycle();
        return sleep;
    }

    /**
     * Layout: value, type, measure type, a little-endian surface temperature in tenths, then six
     * date bytes at offsets 5 to 10.
     */
    public static HeartRate analyzeHeartRateData(byte[] datas){
        final Parcel p = Parcel.obtain();
        HeartRate hr = HeartRate.CREATOR.createFromParcel(p);
        int size = datas[0];
        if (size < 0) {//如果值是负数，则转化为无符号值，如F1(-15)变成241
            size = 128 - java.lang.Math.abs(size) + 128;
        }
        hr.size = size;
        // type and measureType are taken as signed bytes, so values from 0x80 upward arrive
        // negative.
        int type = datas[1];
        hr.type = type;
        int measureType = datas[2];
        hr.measureType = measureType;
        byte[] bNum = {datas[3],datas[4]};
        // Example: bytes 0x6C, 0x01 give 364, stored as 36.4.
        float surfaceTemp = byteReverseToInt(bNum) / 10f;
        if(surfaceTemp < 0){
            surfaceTemp = 0;
        }
        hr.surfaceTem = surfaceTemp;
        byte[] time = {datas[5],datas[6], datas[7],datas[8],datas[9],datas[10]};


        StringBuilder sTime = new StringBuilder();
        // Index 0 is the year, 1 and 2 go through the final else as month and day, 3 is the hour,
        // and 4 and 5 are minute and second; nothing is clamped here.
        for (int i = 0; i < time.length; i++) {
            // 转化成int，必须加这个
            int n = 0;
            n = n << 8;
            n = n | (time[i] & 0xff);

            if(i == 0){
                sTime.append("20").append(n);
            }else if(i == 3){
                if (n < 10) {
                    sTime.append(" 0").append(n);
                } else {
                    sTime.append(" ").append(n);
                }
            }else if(i == 4 || i == 5){
                if (n < 10) {
                    sTime.append(":0").append(n);
                } else {
                    sTime.append(":").append(n);
                }
            }else{
                if (n < 10) {
                    sTime.append("-0").append(n);
                } else {
                    sTime.append("-").append(n);
                }
            }

        }

        ShowLog.i(TAG,"history pulse : size = "+size+" type = "+type+" measureType = "+measureType+" surfaceTemp = "
                +surfaceTemp+" time = "+ sTime.toString());

        hr.testTime = sTime.toString();
        p.recycle();
        return hr;

    }

    /**
     * The step count is four bytes; mileage, calorie and surface temperature are two bytes each,
     * all low byte first. Reversing the order before byteToInt makes the first byte the least
     * significant.
     */
    public static MainPageData analyzeMainPageG1Data(byte[] b){
        MainPageData mainData = new MainPageData();
        byte[] bNum = {b[3],b[2],b[1],b[0]};
        mainData.step = byteToInt(bNum);
        ShowLog.i(TAG, "解析首页数据  mainData.step = " + mainData.step);
        bNum = new byte[]{b[5], b[4]};
        mainData.mileage = byteToInt(bNum);
        ShowLog.i(TAG, "解析首页数据  mileage = " + mainData.mileage);
        bNum = new byte[]{b[7], b[6]};
        mainData.calorie = byteToInt(bNum);
        ShowLog.i(TAG, "解析首页数据  calorie = " + mainData.calorie);
        bNum = new byte[]{b[8]};
        mainData.sleepTime = byteToInt(bNum);
        ShowLog.i(TAG, "解析首页数据  mainData.sleepTime = " + mainData.sleepTime);
        bNum = new byte[]{b[9]};
        mainData.heartRateSize = byteToInt(bNum);
        // Heart rates outside 30 to 200 are reported as 0.
        if(mainData.heartRateSize > 200 || mainData.heartRateSize < 30){
            mainData.heartRateSize = 0;
        }
        ShowLog.i(TAG, "解析首页数据  mainData.heartRateSize = " + mainData.heartRateSize);
        bNum = new byte[]{b[11], b[10]};
        // Stored as the raw integer, whereas the heart-rate parser divides its surface temperature
        // by 10.
        mainData.surfaceTem = byteToInt(bNum);
        ShowLog.i(TAG, "解析首页数据  mainData.surfaceTem = " + mainData.surfaceTem);
        return mainData;
    }

    /**
     * braceletType is little-endian over b[0] and b[1]; style and generation are single unsigned
     * bytes.
     */
    public static Bracelet analyzeBraceletData(byte[] b){
        Bracelet bracelet = new Bracelet();
        byte[] bNum = {b[1], b[0]};
        bracelet.braceletType = byteToInt(bNum);
        bNum = new byte[]{b[2]};
        bracelet.braceletStyle = byteToInt(bNum);
        bNum = new byte[]{b[3]};
        bracelet.braceletGeneration = byteToInt(bNum);
        return bracelet;
    }

    public static Notice analyzeNoticeData(byte[] b){
        Notice notice = new Notice();
        // Each flag is one unsigned byte, in the order phone, sedentary, lose.
        notice.phone = toInt(b[0]);
        notice.sedentary = toInt(b[1]);
        notice.lose = toInt(b[2]);
        return notice;
    }

    /**
     * Layout: heart-rate threshold in b[0], a little-endian step threshold in b[1] and b[2], then
     * a temperature byte whose top bit picks the type.
     */
    public static NoticeThresHold analyzeNoticeVaulesData(byte[] b) {
        NoticeThresHold notice = new NoticeThresHold();
        int heartRate = toInt(b[0]);
        notice.setHeartRate(heartRate);
        byte[] bNum = {b[2],b[1]};
        int step = byteToInt(bNum);
        notice.setStep(step);
        int tempByte = toInt(b[3]);
        // Example: 0xA5 (165) gives type 2 and temperature 37, while 0x25 (37) gives type 1 and
        // temperature 37.
        if(tempByte >= 128){
            notice.setType(2);
            notice.setTemp(tempByte-128);
        }else{
            notice.setType(1);
            notice.setTemp(tempByte);
        }
        return notice;
    }

    /**
     * Makes the last element the most significant byte, so this is the little-endian counterpart
     * of byteToInt. Up to three bytes always give a non-negative int.
     */
    public static int byteReverseToInt(byte[] b) {
        int n = 0;

        for (int i = b.length - 1; i > -1; i--) {
            n = n << 8;
            n = n | (b[i] & 0xff);
        }

        return n;
    }

    /**
     * Big-endian: {0x01, 0x2C} gives 300.
     */
    private static int byteToInt(byte[] b) {
        int n = 0;
        for (byte tempByte : b) {
            n = n << 8;
            n = n | (tempByte & 0xff);
        }
        return n;
    }

    /**
     * Expects hours, minutes and seconds at indices 0 to 2 and returns the total in seconds.
     */
    private static int parseSleepDurationTime(byte[] b) {
        int hour = toInt(b[0]);
        int min = toInt(b[1]);
        int second = toInt(b[2]);
        return 60*60*hour + 60*min + second;
    }

    /**
     * Returns the unsigned value of one byte, from 0 to 255.
     */
    private static int toInt(byte a){
        int r = 0;
        r = r << 8;
        r=r|(a&0xff);
        return r;
    }

    /**
     * b[0] is skipped, and number, state and repeat byte follow as signed bytes; the three time
     * bytes are copied unchanged. analyzeAlarmClockG1 reads the same fields starting at b[0].
     */
    public static AlarmClock analyzeAlarmClock(byte[] b) {
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.numble = b[1];
        alarmClock.state = b[2];
        alarmClock.duplicate = b[3];
        alarmClock.time = new byte[]{b[4],b[5],b[6]};
        return alarmClock;
    }

    public static AlarmClock analyzeAlarmClockG1(byte[] b) {
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.numble = b[0];
        alarmClock.state = b[1];
        alarmClock.duplicate = b[2];
        alarmClock.time = new byte[]{b[3],b[4],b[5]};
        return alarmClock;
    }

    /**
     * Same layout as analyzeSedentary but without the sub-command and isOpen bytes, so isOpen is
     * not set here.
     */
    public static Sedentary analyzeSedentaryG1(byte[] b) {
        Sedentary sedentary = new Sedentary();
        sedentary.duplicate = b[0];
        sedentary.startTimeBytes = new byte[]{b[1],b[2]};
        sedentary.endTimeBytes = new byte[]{b[3],b[4]};
        return sedentary;
    }

    /**
     * Watch layout: b[0] is the sub-command, then isOpen, duplicate, start (2 bytes), end (2 bytes).
     */
    public static Sedentary analyzeSedentary(byte[] b) {
        Sedentary sedentary = new Sedentary();
        sedentary.isOpen = b[1];
        sedentary.duplicate = b[2];
        sedentary.startTimeBytes = new byte[]{b[3],b[4]};
        sedentary.endTimeBytes = new byte[]{b[5],b[6]};
        return sedentary;
    }

    /**
     * ECG state bytes in field order: signal intensity, progress, rule, type (0 = stopped).
     */
    public static ECGState analyzeECGStateData(byte[] b) {
        ECGState state = new ECGState();
        // A null or shorter array returns the new state with no fields assigned.
        if (b != null && b.length >= 4) {
            state.signalIntensity = toInt(b[0]);
            state.progress = toInt(b[1]);
            state.rule = toInt(b[2]);
            state.type = toInt(b[3]);
        }
        return state;
    }

    /**
     * Bytes 0-1 hold raw temperature, 2-3 raw humidity and 4-6 raw pressure, all little-endian,
     * followed by six date bytes at 7 to 12.
     */
    public static Environment analyzeEnvironmentData(byte[] datas){
        final Parcel p = Parcel.obtain();
        Environment environment = Environment.CREATOR.createFromParcel(p);

        byte[] bNum = {datas[0],datas[1]};
        int tempTemp = byteReverseToInt(bNum);
        float tempResult = calculateTemp(tempTemp);
        // Raw temperatures below roughly 17470 convert to a negative reading, which is stored as
        // 0.
        if(tempResult < 0){
            tempResult = 0f;
        }
        environment.temperature = tempResult;

        bNum = new byte[]{datas[2],datas[3]};
        int humidityTemp = byteReverseToInt(bNum);
        int humidityResult = calculateHumidity(humidityTemp);
        // Humidity is kept within 0 to 99.
        if(humidityResult > 99){
            humidityResult = 99;
        }else if(humidityResult < 0){
            humidityResult = 0;
        }
        environment.humidity = humidityResult;

        bNum = new byte[]{datas[4], datas[5], datas[6]};
        int pressureTemp = byteReverseToInt(bNum);
        float pressureResult = calculatePressure(pressureTemp);
        if(pressureResult < 0){
            pressureResult = 0f;
        }
        environment.press = pressureResult;
        // The same date-byte layout as the heart-rate parser, with the same mapping from index to
        // field.
        bNum = new byte[]{datas[7], datas[8], datas[9], datas[10], datas[11], datas[12]};//年月日时分秒
        StringBuilder sTime = new StringBuilder();
        for (int i = 0; i < bNum.length; i++) {
            // 转化成int，必须加这个
            int n = 0;
            n = n << 8;
            n = n | (bNum[i] & 0xff);

            if(i == 0){
                sTime.append("20").append(n);
            }else if(i == 3){
                if (n < 10) {
                    sTime.append(" 0").append(n);
                } else {
                    sTime.append(" ").append(n);
                }
            }else if(i == 4 || i == 5){
                if (n < 10) {
                    sTime.append(":0").append(n);
                } else {
                    sTime.append(":").append(n);
                }
            }else{
                if (n < 10) {
                    sTime.append("-0").append(n);
                } else {
                    sTime.append("-").append(n);
                }
            }

        }
        environment.testTime =  sTime.toString();
        ShowLog.i(TAG,"temp = "+environment.temperature +" humidity = "+environment.humidity
                +" pressure = "+environment.press +" time = "+ environment.testTime);
        ShowLog.i(TAG,"tempResult = "+tempResult +" humidityResult = "+humidityResult
                +" pressureResult = "+pressureResult +" time = "+ environment.testTime);
        p.recycle();
        return environment;
    }

    /**
     * 计算温度 单位 摄氏度
     */
    private static float calculateTemp(int temp_src) {
        // Example: raw 26000 gives 175.72*26000/65536 - 46.85 = 22.86, rounded to one decimal as
        // 22.9.
        float temp = (float) (175.72 * temp_src / 65536.0 - 46.85);
        return Math.round(temp * 10) / 10f;
    }

    /**
     * 计算湿度
     */
    private static int calculateHumidity(int humidity_src) {
        // Integer arithmetic truncates: raw 32768 gives 4096000/65536 = 62, minus 6 is 56. 125
        // times the largest two-byte raw value still fits in an int.
        int humidity = (125 * humidity_src) / 65536 - 6;
        return humidity;
    }

    /**
     * 计算大气压
     */
    private static float calculatePressure(int pressure_src) {
        // Example: raw 413696 divides to 101.0; the result is rounded to one decimal.
        float i = (float)pressure_src / 4096;
        return (float)Math.round(i * 10)/10;
    }

    /**
     * Like analyzeNoticeVaulesData, but with a low heart-rate threshold in b[1], which moves the
     * step bytes to b[2]-b[3] and the temperature byte to b[4].
     */
    public static NoticeThresHold analyzeNoticeVaulesDataS4(byte[] b) {
        NoticeThresHold notice = new NoticeThresHold();
        int heartRateH = toInt(b[0]);
        int heartRateL = toInt(b[1]);
        notice.setHeartRate(heartRateH);
        notice.setLowHeartRate(heartRateL);
        byte[] bNum = {b[3],b[2]};
        int step = byteToInt(bNum);
        notice.setStep(step);
        int tempByte = toInt(b[4]);
        if(tempByte >= 128){
            notice.setType(2);
            notice.setTemp(tempByte-128);
        }else{
            notice.setType(1);
            notice.setTemp(tempByte);
        }
        return notice;
    }

    /**
     * Bytes 0-1 hold the serial number, 2-7 the date, 8-9 PM2.5, 10-11 CO in tenths and 12-13 TVOC
     * in thousandths.
     */
    public static AQI analyzeAQIData(byte[] datas){
        final Parcel p = Parcel.obtain();
        AQI aqi = AQI.CREATOR.createFromParcel(p);
        aqi.serialNumber = Tool.bytesToInt(new byte[]{datas[0], datas[1]});
        aqi.PM25 = Tool.bytesToInt(new byte[]{datas[8], datas[9]});
        aqi.CO = Tool.bytesToInt(new byte[]{datas[10], datas[11]}) / 10f;
        aqi.TVOC = Tool.bytesToInt(new byte[]{datas[12], datas[13]}) / 1000f;

        //前六位表示时间year,month,day,hh,mm,ss
        StringBuilder time = new StringBuilder();

        // The date bytes start at offset 2, so the switch cases sit one index later than in the
        // sports parser.
        for (int i = 2; i < 8; i++) {
            // 转化成int，必须加这个
            int n = 0;
            n = n << 8;
            n = n | (datas[i] & 0xff);

            switch (i) {
                case 2:
                    time.append("20").append(n);
                    break;
                case 3:
                case 4:
                    if (n < 10) {
                        time.append("-0").append(n);
                    } else {
                        time.append("-").append(n);
                    }

                    break;
                case 5:
                    if (n < 10) {
                        time.append(" 0").append(n);
                    } else {
                        time.append(" ").append(n);
                    }
                    break;
                case 6:
                case 7:
                    if (n < 10) {
                        time.append(":0").append(n);
                    } else if(n > 60){
                        time.append(":59");
                    }else{
                        time.append(":").append(n);
                    }

                    break;
            }
        }
        aqi.time = time.toString();
        ShowLog.i(TAG,aqi.toString());
        p.recycle();
        return aqi;
    }

    /**
     * Fills temperature, humidity and pressure from bytes 2 to 7 into an existing record, the same
     * offsets the other overload reads as a date. Temperature goes through Tool.bytesToInt2, and a
     * null aqi leaves nothing changed.
     */
    public static void analyzeAQIData(byte[] datas,AQI aqi) {
        if(aqi != null){
            aqi.serialNumber = Tool.bytesToInt(new byte[]{datas[0], datas[1]});
            aqi.T = Tool.bytesToInt2(new byte[]{datas[2], datas[3]})/10f;
            aqi.H = Tool.bytesToInt(new byte[]{datas[4], datas[5]}) / 10f;
            aqi.P = Tool.bytesToInt(new byte[]{datas[6], datas[7]}) / 10f;
            ShowLog.i(TAG, aqi.toString());
        }
    }

    /**
     * 解析指定格式的AQI数据
     */
    public static AQI analyzeAQIData2(byte[] datas){
        // Reads six two-byte fields in the order TVOC, PM2.5, CO, temperature, humidity and
        // pressure, with no serial number or date. The Parcel is recycled before logging because
        // aqi no longer needs it.
        final Parcel p = Parcel.obtain();
        AQI aqi = AQI.CREATOR.createFromParcel(p);
        aqi.TVOC = Tool.bytesToInt(new byte[]{datas[0], datas[1]}) / 1000f;
        aqi.PM25 = Tool.bytesToInt(new byte[]{datas[2], datas[3]});
        aqi.CO = Tool.bytesToInt(new byte[]{datas[4], datas[5]}) / 10f;
        aqi.T = Tool.bytesToInt2(new byte[]{datas[6], datas[7]}) / 10f;
        aqi.H = Tool.bytesToInt(new byte[]{datas[8], datas[9]}) / 10f;
        aqi.P = Tool.bytesToInt(new byte[]{datas[10], datas[11]}) / 10f;
        p.recycle();
        ShowLog.i(TAG,aqi.toString());
        return aqi;
    }


}
