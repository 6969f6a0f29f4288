/*
 * Maps rows of the app's local SQLite tables to in-memory beans and writes those beans back. The
 * table names are fixed string constants. Each cursor reader builds one fresh bean from the row
 * the cursor is on, looking columns up by name. Each insert or update method builds an SQL
 * statement around those names and passes the bean's fields as positional parameters to
 * SQLiteDatabase.execSQL. Update methods choose rows by key columns such as testTime, userId with
 * deviceType, or code; several settings setters take that key from AccountManagerUtil instead of a
 * bean. The class keeps no state of its own, so the caller supplies an open database or an already
 * positioned cursor on every call.
 */
package com.weltezo.health.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.entity.ExamReport;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.HealthReport;
import com.weltezo.health.entity.HeartRateData;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.entity.HeartRateNotice;
import com.weltezo.health.entity.MenstrualCycle;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.SleepData;
import com.weltezo.health.entity.SleepDataOfDay;
import com.weltezo.health.entity.SportData;
import com.weltezo.health.entity.SportDataOfDay;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.healthMeasure.ANBRecordBean;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRecordBean;
import com.weltezo.health.entity.healthMeasure.HeartRatePressureRecordBean;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * sqlite helper
 */

public class BraceletSqlHelper
{
	/*
	 * TABLE DEFINE
	 */

	/** users info */
	static final String USER = "userTable";

	/** device info */
	static final String DEVICE = "deviceTable";

	/** care info */
	static final String CARE = "careTable";

	/** health exported */
	static final String REPORT = "reportTable";

	/** ratePressure and ANB Test */
	static final String RATE_PRESSURE_ANB = "ratePressureAnbTable";

	/** alone heart rate test */
	static final String RATE_PRESSURE_RECORD = "ratePressureRecordTable";

	/** alone anb test */
	static final String ANB_RECORD = "anbRecordTable";

	/** integration heart rate */
	static final String HEART_RATE_INTEGRAL = "integralHeartRate";

	/** alone heart rate and ANB */
	static final String HEART_RATE_ANB = "heartRateAnbTable";

	/** daily sleeping */
	public static final String SLEEP_SUM = "sleepSumTable";

	/** daily sport */
	public static final String SPORT_SUM = "sportSumTable";

	/** detailed sleeping */
	public static final String SLEEP = "sleepTable";

	/** detailed sport */
	public static final String SPORT = "sportTable";

	/** dynamic HeartRate statistics */
	static final String DYNAMIC_HEART_RATE = "dynamic_HeartRate";

	/** physiological period of female */
	public static final String MENSTRUAL_PERIOD_TABLE = "menstrualPeriodTable";

	/** monthly menstrual report of female */
	public static final String MENSTRUAL_CYCLE_TABLE = "menstrualCycleTable";

	/** set info */
	static final String USER_EXPAND = "userExpandTable";

	/** device have health exam */
	static final String EXAM_REPORT = "examReport";

	/** health data update time manager table */
	static final String DATA_UPDATETIME = "dataUpdateTime";

	/** remind date */
	static final String IMPORTANT_DATE = "important_date";

	/** around devices */
	static final String AROUND_DEVICES = "around_devices";

	/** dynamic heart rate records */
	static final String DYNAMIC_HEART_RATE_RECORD = "dynamic_HeartRate_record";

	/** app usage situation */
	static final String APP_USAGE = "appUsage";

	/** health message for push */
	static final String HEALTH_PUSH_MESSAGE = "health_push_message";

	/** personal service url */
	static final String SERVICE_URL = "serviceUrlTable";

	/** air data */
	static final String AIR_INDEX = "air_index";

	/** g1 heart rate and temperature */
	public static final String HEART_RATE_TEMPERATURE = "g1HeartRateTemperature";

	/** environment data */
	public static final String ENVIRONMENT_TABLE = "environmentTable";

    /**
     * Builds a User from the current row of a userTable cursor; the caller must already have moved
     * the cursor onto a row. Each column is looked up by name with getColumnIndex, which returns
     * -1 for a column the query did not select, so the cursor's projection must include every
     * column read here. Column order in the query does not matter.
     */
    static User getUserFromCursor(Cursor cursor) {
        User user = new User();
        user.source = cursor.getInt(cursor.getColumnIndex("source"));
        user.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        user.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        user.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        // The imageThumbPath column feeds imageThumbnailPath; updateUser and insertUser write the
        // same field back under the same column.
        user.imageThumbnailPath = cursor.getString(cursor.getColumnIndex("imageThumbPath"));
        user.userName = cursor.getString(cursor.getColumnIndex("userName"));

        // The password column is copied as stored, with no transformation in either direction;
        // updateUser and insertUser write user.password back unchanged.
        user.password = cursor.getString(cursor.getColumnIndex("password"));
        user.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        user.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        user.sex = cursor.getInt(cursor.getColumnIndex("sex"));
        user.age = cursor.getInt(cursor.getColumnIndex("age"));
        user.height = cursor.getInt(cursor.getColumnIndex("height"));
        user.weight = cursor.getFloat(cursor.getColumnIndex("weight"));
        user.height_e = cursor.getFloat(cursor.getColumnIndex("height_e"));
        user.weight_e = cursor.getFloat(cursor.getColumnIndex("weight_e"));
        user.lastProofTime = cursor.getString(cursor.getColumnIndex("lastProofTime"));
        user.platfromType = cursor.getInt(cursor.getColumnIndex("platfromType"));
        user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        user.email = cursor.getString(cursor.getColumnIndex("email"));
        user.menstrualLastTime = cursor.getString(cursor.getColumnIndex("menstrualLastTime"));
        user.menstrualCycle = cursor.getInt(cursor.getColumnIndex("menstrualCycle"));
        user.menstrualDays = cursor.getInt(cursor.getColumnIndex("menstrualDays"));
        // Column and field names differ here: recommendationCode in the table maps to
        // recommendedCode on the bean, and insertUser and updateUser use the same pairing.
        user.recommendedCode = cursor.getString(cursor.getColumnIndex("recommendationCode"));
        user.carSeriesId = cursor.getString(cursor.getColumnIndex("carSeriesId"));
        user.carSeriesName = cursor.getString(cursor.getColumnIndex("carSeriesName"));
        user.carType = cursor.getString(cursor.getColumnIndex("carType"));

        return user;
    }

    /**
     * Builds a Device from the current cursor row. It reads the key columns and descriptive
     * columns but not isBand, even though insertDevice and updateDevice both write isBand. A
     * Device read back here therefore keeps whatever default the Device constructor gives that
     * field.
     */
    static Device getDeviceFromCursor(Cursor cursor) {
        Device device = new Device();
        device.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        device.deviceId = cursor.getLong(cursor.getColumnIndex("deviceId"));
        device.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        device.deviceNo = cursor.getString(cursor.getColumnIndex("deviceNo"));
        device.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        // The table stores the MAC address under deviceAddress, which fills the bean's
        // deviceMacAddr field.
        device.deviceMacAddr = cursor.getString(cursor.getColumnIndex("deviceAddress"));
        device.deviceVersion = cursor.getString(cursor.getColumnIndex("deviceVersion"));
        device.simNo = cursor.getString(cursor.getColumnIndex("simNo"));
        return device;
    }

    /**
     * Builds a FamilyRelation from a careTable row. Several columns carry different names on the
     * bean: uniqueId becomes id, careId becomes relationUserId, nickName becomes remarkName and
     * careUserName becomes accountName. insertCareUser and updateCareUser write back with the same
     * pairing, and isDel is written by both but not read here.
     */
    static FamilyRelation getCareUserFromCursor(Cursor cursor) {
        FamilyRelation fr = new FamilyRelation();
        fr.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        // uniqueId is the key that updateCareUser matches on, so it must come back into fr.id for
        // a later update of this relation to find its row.
        fr.id = cursor.getLong(cursor.getColumnIndex("uniqueId"));
        fr.remarkName = cursor.getString(cursor.getColumnIndex("nickName"));
        fr.accountName = cursor.getString(cursor.getColumnIndex("careUserName"));
        fr.relationUserId = cursor.getLong(cursor.getColumnIndex("careId"));
        fr.imagePathUrl = cursor.getString(cursor.getColumnIndex("imagePath"));
        fr.imagePathThumbUrl = cursor.getString(cursor.getColumnIndex("imageThumbPath"));
        fr.deviceNo = cursor.getString(cursor.getColumnIndex("deviceNo"));
        fr.simNo = cursor.getString(cursor.getColumnIndex("simNo"));
        return fr;
    }

    /**
     * Builds a daily sport summary from a sportSumTable row. insertSportData and updateSportData
     * bind exactly these eight columns. The day, userId and deviceType columns together identify
     * the row that an update targets.
     */
    public static SportDataOfDay getSportDataFromCursor(Cursor cursor) {
        SportDataOfDay bean = new SportDataOfDay();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.day = cursor.getString(cursor.getColumnIndex("day"));
        bean.runNum = cursor.getInt(cursor.getColumnIndex("runNum"));
        bean.walkNum = cursor.getInt(cursor.getColumnIndex("walkNum"));
        bean.mileage = cursor.getFloat(cursor.getColumnIndex("mileage"));
        bean.caloric = cursor.getFloat(cursor.getColumnIndex("caloric"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.durationTime = cursor.getLong(cursor.getColumnIndex("durationTime"));
        return bean;
    }

    /**
     * Builds a daily sleep summary from a sleepSumTable row. The four durations are read as long
     * values, and belongDate, userId and deviceType form the key that updateSleepData uses.
     */
    public static SleepDataOfDay getSleepDataFromCursor(Cursor cursor) {
        SleepDataOfDay bean = new SleepDataOfDay();
        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.deepSleep = cursor.getLong(cursor.getColumnIndex("deepSleep"));
        bean.lightSleep = cursor.getLong(cursor.getColumnIndex("lightSleep"));
        bean.sober = cursor.getLong(cursor.getColumnIndex("sober"));
        bean.noAdorn = cursor.getLong(cursor.getColumnIndex("noAdorn"));
        return bean;
    }

    /**
     * Reads one combined pressure, pulse and ANB measurement. The update writer for this table
     * keys only on testTime, so testTime is what ties a bean read here back to its row. The result
     * and suggestion columns are strings, while the risk columns are read as int values.
     */
    static MeasureDataBean getRatePressureAnbDataFromCursor(Cursor cursor) {
        MeasureDataBean bean = new MeasureDataBean();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.heartRatePressId = cursor.getLong(cursor.getColumnIndex("heartRatePressId"));
        bean.hrCount = cursor.getInt(cursor.getColumnIndex("hrCount"));
        bean.highPress = cursor.getInt(cursor.getColumnIndex("highPress"));
        bean.lowPress = cursor.getInt(cursor.getColumnIndex("lowPress"));
        bean.pwv = cursor.getFloat(cursor.getColumnIndex("pwv"));
        bean.anb = cursor.getInt(cursor.getColumnIndex("anb"));

        bean.pressHeartResult = cursor.getString(cursor.getColumnIndex("pressHeartResult"));
        bean.pressHeartResultSuggest = cursor.getString(cursor.getColumnIndex("pressHeartResultSuggest"));
        bean.anbResult = cursor.getString(cursor.getColumnIndex("anbResult"));
        bean.anbResultSuggest = cursor.getString(cursor.getColumnIndex("anbResultSuggest"));

        bean.anbStr = cursor.getString(cursor.getColumnIndex("anbStr"));
        bean.absoluteRisk = cursor.getInt(cursor.getColumnIndex("absoluteRisk"));
        bean.relativeRisk = cursor.getInt(cursor.getColumnIndex("relativeRisk"));
        return bean;
    }

    /**
     * Reads one standalone heart-rate and pressure record. Numeric readings such as highPress and
     * lowPress sit beside string forms such as highPressStr and lowPressStr, and each is read
     * separately. As with the combined table, testTime alone is the key that
     * updateRatePressureRecordData matches on.
     */
    static HeartRatePressureRecordBean getRatePressureRecordDataFromCursor(Cursor cursor) {
        HeartRatePressureRecordBean bean = new HeartRatePressureRecordBean();
        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.heartRatePressId = cursor.getLong(cursor.getColumnIndex("heartRatePressId"));
        bean.highPress = cursor.getInt(cursor.getColumnIndex("highPress"));
        bean.highPressStr = cursor.getString(cursor.getColumnIndex("highPressStr"));
        bean.lowPress = cursor.getInt(cursor.getColumnIndex("lowPress"));
        bean.lowPressStr = cursor.getString(cursor.getColumnIndex("lowPressStr"));

        bean.hrCount = cursor.getInt(cursor.getColumnIndex("hrCount"));
        bean.heartStr = cursor.getString(cursor.getColumnIndex("heartStr"));
        bean.isDose = cursor.getInt(cursor.getColumnIndex("isDose"));
        bean.measureType = cursor.getInt(cursor.getColumnIndex("measureType"));
        bean.pressHeartResult = cursor.getString(cursor.getColumnIndex("pressHeartResult"));

        bean.pressHeartResultSuggest = cursor.getString(cursor.getColumnIndex("pressHeartResultSuggest"));
        bean.result = cursor.getInt(cursor.getColumnIndex("result"));
        bean.surfaceTem = cursor.getFloat(cursor.getColumnIndex("surfaceTem"));
        bean.type = cursor.getInt(cursor.getColumnIndex("type"));
        return bean;
    }

    /**
     * Reads one standalone ANB record. pulseWave is the only float column, and fatigue is stored
     * both as an int and as fatigueStr. updateANBRecordData matches on testTime.
     */
    static ANBRecordBean getANBRecordDataFromCursor(Cursor cursor) {
        ANBRecordBean bean = new ANBRecordBean();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.pulseWave = cursor.getFloat(cursor.getColumnIndex("pulseWave"));
        bean.fatigue = cursor.getInt(cursor.getColumnIndex("fatigue"));
        bean.fatigueStr = cursor.getString(cursor.getColumnIndex("fatigueStr"));
        bean.anbResult = cursor.getString(cursor.getColumnIndex("anbResult"));
        bean.anbResultSuggest = cursor.getString(cursor.getColumnIndex("anbResultSuggest"));

        return bean;
    }

    /**
     * Reads a row of the heart-rate and ANB table; this table stores deviceType, unlike the
     * combined measurement table above. updateRateANBRecordData matches on testTime only, so two
     * devices recording the same testTime would share one key.
     */
    static HeartRateANBRecordBean getRateANBRecordDataFromCursor(Cursor cursor) {
        HeartRateANBRecordBean bean = new HeartRateANBRecordBean();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.anb = cursor.getInt(cursor.getColumnIndex("anb"));
        bean.pwv = cursor.getFloat(cursor.getColumnIndex("pwv"));
        bean.absoluteRisk = cursor.getInt(cursor.getColumnIndex("absoluteRisk"));
        bean.relativeRisk = cursor.getInt(cursor.getColumnIndex("relativeRisk"));
        bean.highPress = cursor.getInt(cursor.getColumnIndex("highPress"));
        bean.lowPress = cursor.getInt(cursor.getColumnIndex("lowPress"));
        bean.hrCount = cursor.getInt(cursor.getColumnIndex("hrCount"));
        bean.isDose = cursor.getInt(cursor.getColumnIndex("isDose"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));

        return bean;
    }

    /**
     * Reads only three columns; testTime is the key that updateIntegralHeartRateData uses.
     */
    static HeartRateData getIntegralHeartRateDataFromCursor(Cursor cursor) {
        HeartRateData bean = new HeartRateData();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.hrCount = cursor.getInt(cursor.getColumnIndex("hrCount"));

        return bean;
    }

    /**
     * Builds one sport segment from sportTable. durationTime is a long, while deviceId is read as
     * an int here, so the deviceId field is bound as an int when the bean is written back by
     * insertDetailSportData. The startTime, userId and deviceType columns identify the row for
     * updateDetailSportData.
     */
    public static SportData getDetailSportDataFromCursor(Cursor cursor) {
        SportData bean = new SportData();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        bean.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        bean.durationTime = cursor.getLong(cursor.getColumnIndex("durationTime"));
        bean.type = cursor.getInt(cursor.getColumnIndex("type"));
        bean.stepNum = cursor.getInt(cursor.getColumnIndex("stepNum"));
        bean.mileage = cursor.getFloat(cursor.getColumnIndex("mileage"));
        bean.caloric = cursor.getFloat(cursor.getColumnIndex("caloric"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        // deviceId is read with getInt in this reader and in most other detail readers, whereas
        // getDeviceFromCursor reads deviceId with getLong.
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));
        return bean;
    }

    /**
     * Builds one sleep segment from sleepTable. The upload flag column is spelled upLoadTag in
     * this table, unlike the uploadTag spelling used by the sport, heart-rate and environment
     * tables, so queries and writers for sleepTable must use this spelling.
     */
    public static SleepData getDetailSleepDataFromCursor(Cursor cursor) {
        SleepData bean = new SleepData();
        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        bean.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        bean.durationTime = cursor.getLong(cursor.getColumnIndex("durationTime"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.type = cursor.getInt(cursor.getColumnIndex("type"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.upLoadTag = cursor.getInt(cursor.getColumnIndex("upLoadTag"));
        return bean;
    }

    /**
     * Reads a row of the G1 heart-rate and temperature table into HeartRateG1Data. surfaceTem is a
     * float; the remaining measures are ints. updateHeartRateTemperatureData matches on userId,
     * testTime and deviceType, so these three fields locate the row again.
     */
    static HeartRateG1Data getG1HeartRateDataFromCursor(Cursor cursor) {
        HeartRateG1Data bean = new HeartRateG1Data();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.surfaceTem = cursor.getFloat(cursor.getColumnIndex("surfaceTem"));
        bean.hrCount = cursor.getInt(cursor.getColumnIndex("hrCount"));
        bean.measureType = cursor.getInt(cursor.getColumnIndex("measureType"));
        bean.result = cursor.getInt(cursor.getColumnIndex("result"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));
        bean.type = cursor.getInt(cursor.getColumnIndex("type"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));

        return bean;
    }

    /**
     * Reads a row of environmentTable. humidity is read as an int here, while getAirDataFromCursor
     * reads the air table's humidity as a float. The key for updateEnvironmentData is userId,
     * testTime and deviceType.
     */
    static EnvironmentData getEnvironmentFromCursor(Cursor cursor) {
        EnvironmentData bean = new EnvironmentData();
        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.temperature = cursor.getFloat(cursor.getColumnIndex("temperature"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.humidity = cursor.getInt(cursor.getColumnIndex("humidity"));
        bean.press = cursor.getFloat(cursor.getColumnIndex("press"));
        bean.measureType = cursor.getInt(cursor.getColumnIndex("measureType"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));

        return bean;
    }

    /**
     * Reads one day of the female physiology period table into FemalePhysiologyPeriod.
     */
    static FemalePhysiologyPeriod getMenstrualFromCursor(Cursor cursor) {
        FemalePhysiologyPeriod bean = new FemalePhysiologyPeriod();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        // The belongDate column fills the bean's date field and menstrualDate fills
        // menstruationStartDate. The writers use the same mapping, and updateMenstrualData matches
        // on userId, belongDate and deviceType.
        bean.date = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.menstruationStartDate = cursor.getString(cursor.getColumnIndex("menstrualDate"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.flag = cursor.getInt(cursor.getColumnIndex("flag"));

        return bean;
    }

    /**
     * Reads one month of menstrual cycle data. belongMonth with userId and deviceType is the key
     * for updateMonthMenstrual. durationTime and cycleTime are read as int values here, while the
     * sport and sleep tables read durationTime as a long.
     */
    static MenstrualCycle getMonthMenstrualInfo(Cursor cursor) {
        MenstrualCycle bean = new MenstrualCycle();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.belongMonth = cursor.getString(cursor.getColumnIndex("belongMonth"));
        bean.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        bean.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        bean.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
        bean.cycleTime = cursor.getInt(cursor.getColumnIndex("cycleTime"));

        return bean;
    }

    /**
     * Reads one dynamic heart-rate summary. hrCountRecords is kept as a single string column, so
     * the individual readings are stored together in one text value rather than as separate rows.
     */
    static DynamicHeartRate getDynamicHeartRateFromCursor(Cursor cursor) {
        DynamicHeartRate bean = new DynamicHeartRate();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.measureType = cursor.getInt(cursor.getColumnIndex("measureType"));
        bean.belongDate = cursor.getString(cursor.getColumnIndex("belongDate"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        // The maxHeartRate column is loaded into hrCount. Both insertDynamicHeartRate and
        // updateDynamicHeartRate bind hrCount to maxHeartRate, so the bean's hrCount field carries
        // the maximum rate.
        bean.hrCount = cursor.getInt(cursor.getColumnIndex("maxHeartRate"));
        bean.minHeartRate = cursor.getInt(cursor.getColumnIndex("minHeartRate"));
        bean.avgHeartRate = cursor.getInt(cursor.getColumnIndex("avgHeartRate"));
        bean.hrCountRecords = cursor.getString(cursor.getColumnIndex("hrCountRecords"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));

        return bean;
    }


    /**
     * Reads one pushed health message. updateHealthMessage locates rows by userId, pushDate and
     * dataType; itemId is treated as updatable content, not part of the key.
     */
    static HealthPushMessage getHealthMessageFromCursor(Cursor cursor) {
        HealthPushMessage bean = new HealthPushMessage();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.dataType = cursor.getString(cursor.getColumnIndex("dataType"));
        bean.itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        bean.pushDate = cursor.getString(cursor.getColumnIndex("pushDate"));
        bean.title = cursor.getString(cursor.getColumnIndex("title"));
        bean.text = cursor.getString(cursor.getColumnIndex("text"));
        bean.url = cursor.getString(cursor.getColumnIndex("url"));

        return bean;
    }

    /**
     * Reads the per-user, per-device-type row of last update times. Each of the twelve data
     * categories has its own column, and each is read as a string. The single-column helpers
     * further down address these same columns by name and fix deviceType at 0.
     */
    static DataUpdateTime getUpdateTime(Cursor cursor) {
        DataUpdateTime bean = new DataUpdateTime();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        bean.care = cursor.getString(cursor.getColumnIndex("care"));
        bean.report = cursor.getString(cursor.getColumnIndex("report"));
        bean.heartRatePressure = cursor.getString(cursor.getColumnIndex("heartRatePressure"));
        bean.ANB = cursor.getString(cursor.getColumnIndex("ANB"));
        bean.integralHeartRate = cursor.getString(cursor.getColumnIndex("integralHeartRate"));
        bean.sport = cursor.getString(cursor.getColumnIndex("sport"));
        bean.sleep = cursor.getString(cursor.getColumnIndex("sleep"));
        bean.heartRate = cursor.getString(cursor.getColumnIndex("heartRate"));
        bean.healthExam = cursor.getString(cursor.getColumnIndex("healthExam"));
        bean.heartRateANB = cursor.getString(cursor.getColumnIndex("heartRateANB"));
        bean.environment = cursor.getString(cursor.getColumnIndex("environment"));
        bean.dynamicHeartRate = cursor.getString(cursor.getColumnIndex("dynamicHeartRate"));
        return bean;

    }

    /**
     * Builds the settings bean from userExpandTable. Many bean fields have names that differ from
     * their columns, for example unitTag to isMetric, timeFormat to hourSystem, sportsTarget to
     * sportTarget and heartRateSpace to heartRateTestSpeed. insertUserSet and updateUserSet use
     * the identical pairing, so a rename must change all three methods together.
     */
    public static UserSet getUserSet(Cursor cursor) {
        UserSet bean = new UserSet();

        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        // The step lengths come as an int pair and a float pair, where the _e variants sit beside
        // the plain columns the same way the User height_e and weight_e do.
        bean.isMetric = cursor.getInt(cursor.getColumnIndex("unitTag"));
        bean.isAutoUpload = cursor.getInt(cursor.getColumnIndex("autoUpload"));
        bean.sportTarget = cursor.getInt(cursor.getColumnIndex("sportsTarget"));
        bean.hourSystem = cursor.getInt(cursor.getColumnIndex("timeFormat"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));

        bean.sportTargetRemind = cursor.getInt(cursor.getColumnIndex("sportTargetNotice"));
        bean.sleepTarget = cursor.getInt(cursor.getColumnIndex("sleepTarget"));
        bean.heartRateRemind = cursor.getInt(cursor.getColumnIndex("heartRateNotice"));
        bean.heartRateCountRemind = cursor.getInt(cursor.getColumnIndex("heartRateNoticeCount"));
        bean.heartRateTestSpeed = cursor.getInt(cursor.getColumnIndex("heartRateSpace"));
        bean.phoneRemind = cursor.getInt(cursor.getColumnIndex("phoneNotice"));
        bean.tempUnit = cursor.getInt(cursor.getColumnIndex("tempUnit"));
        bean.temperatureDifferenceValue = cursor.getInt(cursor.getColumnIndex("tempTarget"));
        bean.basalMetabolism = cursor.getInt(cursor.getColumnIndex("basalMetabolism"));
        bean.walkStepLength = cursor.getInt(cursor.getColumnIndex("walkStepLength"));
        bean.runStepLength = cursor.getInt(cursor.getColumnIndex("runStepLength"));
        bean.walkStepLength_e = cursor.getFloat(cursor.getColumnIndex("walkStepLength_e"));
        bean.runStepLength_e = cursor.getFloat(cursor.getColumnIndex("runStepLength_e"));

        bean.lowHeartRateValue = cursor.getInt(cursor.getColumnIndex("lowHeartRateNoticeCount"));
        bean.isRemindPhysiologicalCycle = cursor.getInt(cursor.getColumnIndex("menstruationNotice"));
        return bean;
    }

    /**
     * Reads one health report row. The dateType column fills report.type, and that field is used
     * again as the dateType key in setReportRead.
     */
    static HealthReport getHealthReport(Cursor cursor) {
        HealthReport report = new HealthReport();
        report.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        report.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        // read and isDel are int flags; insertHealthReport writes isDel but not read, so read is
        // set later only through setReportRead.
        report.type = cursor.getInt(cursor.getColumnIndex("dateType"));
        report.read = cursor.getInt(cursor.getColumnIndex("read"));
        report.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
        report.url = cursor.getString(cursor.getColumnIndex("url"));
        report.startDateScope = cursor.getString(cursor.getColumnIndex("startDateScope"));
        report.endDateScope = cursor.getString(cursor.getColumnIndex("endDateScope"));
        return report;
    }

    /**
     * Reads one exam report. code is the key that updateExamReport matches on, so it is the field
     * that must survive unchanged between a read and a write.
     */
    static ExamReport getExamReportFromCursor(Cursor cursor) {
        ExamReport data = new ExamReport();
        data.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        data.code = cursor.getString(cursor.getColumnIndex("code"));
        data.conclusion = cursor.getString(cursor.getColumnIndex("conclusion"));
        data.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        data.lanCode = cursor.getString(cursor.getColumnIndex("lanCode"));
        data.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        data.isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
        data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
        data.star = cursor.getInt(cursor.getColumnIndex("star"));
        data.healthIndex = cursor.getInt(cursor.getColumnIndex("healthIndex"));

        return data;
    }

    /**
     * Reads one reminder date row. The date column fills the bean's remindDate field, and
     * insertImportantDate and updateImportantDate bind the same field to that column.
     */
    static RemindDate getRemindDateFromCursor(Cursor cursor) {
        RemindDate remindDate = new RemindDate();
        remindDate.cycleType = cursor.getInt(cursor.getColumnIndex("cycleType"));
        remindDate.cycleTime = cursor.getInt(cursor.getColumnIndex("cycleTime"));
        remindDate.content = cursor.getString(cursor.getColumnIndex("content"));
        remindDate.remindDate = cursor.getString(cursor.getColumnIndex("date"));
        remindDate.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        remindDate.deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        remindDate.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
        remindDate.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));
        remindDate.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
        return remindDate;
    }

    /**
     * Builds one air reading. serialNumber is a long, and each pollutant and climate value is a
     * float. The bean's pcvo field maps to the pvoc column, and insertAirData and updateAirData
     * keep that pairing.
     */
    public static AirData getAirDataFromCursor(Cursor cursor) {
        AirData bean = new AirData();

        bean.serialNumber = cursor.getLong(cursor.getColumnIndex("serialNumber"));
        bean.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        bean.pm25 = cursor.getFloat(cursor.getColumnIndex("pm25"));
        bean.pcvo = cursor.getFloat(cursor.getColumnIndex("pvoc"));
        bean.co = cursor.getFloat(cursor.getColumnIndex("co"));
        bean.press = cursor.getFloat(cursor.getColumnIndex("press"));
        bean.temperature = cursor.getFloat(cursor.getColumnIndex("temperature"));
        bean.humidity = cursor.getFloat(cursor.getColumnIndex("humidity"));
        bean.testTime = cursor.getString(cursor.getColumnIndex("testTime"));
        bean.uploadTag = cursor.getInt(cursor.getColumnIndex("uploadTag"));

        return bean;
    }


    /**
     * Overwrites every stored column of the device row whose deviceId matches. execSQL returns
     * nothing, so a deviceId with no row simply changes nothing, and this method cannot report
     * that.
     */
    static void updateDevice(SQLiteDatabase db, Device device) {
        // The bind array below must follow this placeholder order exactly, with deviceId last
        // because it fills the WHERE placeholder; swapping two entries would silently write values
        // into the wrong columns.
        String sql = "UPDATE " + DEVICE + " SET deviceName = ?,deviceAddress = ?,deviceType = ?,deviceNo = ?,simNo = ?,deviceVersion = ?,isBand = ?,userId = ?" + "WHERE deviceId = ?";
        db.execSQL(sql, new Object[]{device.deviceName, device.deviceMacAddr, device.deviceType, device.deviceNo, device.simNo, device.deviceVersion, device.isBand, device.userId, device.deviceId});
    }

    /**
     * Changes only deviceVersion and leaves every other column of the device row as it was.
     */
    static void updateDeviceVersion(SQLiteDatabase db, String version, long deviceId) {
        String sql = "UPDATE " + DEVICE + " SET deviceVersion = ?" + "WHERE deviceId = ?";
        db.execSQL(sql, new Object[]{version, deviceId});
    }

    /**
     * Adds a device row with deviceId supplied by the caller rather than generated. Inserting the
     * same device twice therefore depends on the table's constraints, which this method does not
     * check.
     */
    static void insertDevice(SQLiteDatabase db, Device device) {
        String sql = "INSERT INTO " + DEVICE + " (" + "deviceName," + "deviceAddress," + "deviceType," + "deviceNo," + "simNo," + "deviceVersion," + "isBand," + "deviceId," + "userId)" + "VALUES(?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{device.deviceName, device.deviceMacAddr, device.deviceType, device.deviceNo, device.simNo, device.deviceVersion, device.isBand, device.deviceId, device.userId});
    }


    /*
     * USER TABLE
     */

    static void updateUser(SQLiteDatabase db, User user) {

        // Rewrites all twenty-five user columns for the row matched by userId. Every field of the
        // bean is written, so a partially filled User would overwrite stored values with its
        // defaults.
        String sql = "UPDATE " + USER + " SET source = ?,sessionId = ?, imagePath = ?, imageThumbPath = ?, password = ?, userName = ?, birthday = ?, sex= ?,age = ?,height = ?,weight = ?,height_e = ?,weight_e = ?,nickName = ?,lastProofTime = ?,platfromType = ?,menstrualLastTime = ?,menstrualDays = ?,menstrualCycle = ?,mobile = ?,email = ?,recommendationCode = ?,carSeriesId = ?,carSeriesName = ?,carType = ?" + "WHERE userId = ?";
        db.execSQL(sql, new Object[]{user.source, user.sessionId, user.imagePath, user.imageThumbnailPath, user.password, user.userName, user.birthday, user.sex, user.age, user.height, user.weight, user.height_e, user.weight_e, user.nickName, user.lastProofTime, user.platfromType, user.menstrualLastTime, user.menstrualDays, user.menstrualCycle, user.mobile, user.email, user.recommendedCode, user.carSeriesId, user.carSeriesName, user.carType, user.userId});
    }

    /**
     * The column list and the bind array run in the same order, twenty-six entries each, starting
     * with userId.
     */
    static void insertUser(SQLiteDatabase db, User user) {
        String sql = "INSERT INTO " + USER + " (" + "userId," + "source," + "imagePath," + "imageThumbPath," + "userName," + "nickName," + "password," + "birthday," + "sex," + "age," + "height," + "weight," + "height_e," + "weight_e," + "sessionId," + "mobile," + "email," + "lastProofTime," + "platfromType," + "menstrualLastTime," + "menstrualDays," + "menstrualCycle," + "recommendationCode," + "carSeriesId," + "carSeriesName," + "carType)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{user.userId, user.source, user.imagePath, user.imageThumbnailPath, user.userName, user.nickName, user.password, user.birthday, user.sex, user.age, user.height, user.weight, user.height_e, user.weight_e, user.sessionId, user.mobile, user.email, user.lastProofTime, user.platfromType, user.menstrualLastTime, user.menstrualDays, user.menstrualCycle, user.recommendedCode, user.carSeriesId, user.carSeriesName, user.carType});
    }

    /*
     * CARE USER TABLE
     */

    static void insertCareUser(SQLiteDatabase db, FamilyRelation fr) {
        // fr.id fills the uniqueId key that updateCareUser later matches on. relationUserId goes
        // to careId, remarkName to nickName and accountName to careUserName, mirroring
        // getCareUserFromCursor.
        String sql = "INSERT INTO " + CARE + " (" + "uniqueId," + "userId," + "careId," + "uniqueId," + "isDel," + "imagePath," + "imageThumbPath," + "nickName," + "careUserName," + "deviceNo," + "simNo)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{fr.id, fr.userId, fr.relationUserId, fr.id, fr.isDel, fr.imagePathUrl, fr.imagePathThumbUrl, fr.remarkName, fr.accountName, fr.deviceNo, fr.simNo});
    }

    static void updateCareUser(SQLiteDatabase db, FamilyRelation fr) {
        // Matches on uniqueId, bound last from fr.id, and rewrites every other stored column,
        // including userId and careId.
        String sql = "UPDATE " + CARE + " SET userId = ?,careId = ?, isDel = ?, imagePath = ?, imageThumbPath = ?, nickName = ?, careUserName = ?, deviceNo= ?,simNo = ?" + "WHERE uniqueId = ?";
        db.execSQL(sql, new Object[]{fr.userId, fr.relationUserId, fr.isDel, fr.imagePathUrl, fr.imagePathThumbUrl, fr.remarkName, fr.accountName, fr.deviceNo, fr.simNo, fr.id});
    }

    /*
     * SPORTDATA TABLE (DAILY)
     */

    public static void insertSportData(SQLiteDatabase db, SportDataOfDay sportDataBean) {
        // Adds a daily sport summary. durationTime is bound from a long field, and deviceType
        // takes part in the key that the update uses.
        String sql = "INSERT INTO " + SPORT_SUM + " (" + "userId," + "day," + "runNum," + "walkNum," + "mileage," + "caloric," + "durationTime," + "deviceType)" + "VALUES(?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{sportDataBean.userId, sportDataBean.day, sportDataBean.runNum, sportDataBean.walkNum, sportDataBean.mileage, sportDataBean.caloric, sportDataBean.durationTime, sportDataBean.deviceType});
    }

    public static void updateSportData(SQLiteDatabase db, SportDataOfDay sportDataBean) {
        // The three WHERE values come last in the bind array, in the order userId, day,
        // deviceType, matching the statement text; only the five totals change.
        String sql = "UPDATE " + SPORT_SUM + " SET runNum = ?, walkNum = ?, mileage = ?, caloric = ?, durationTime = ?" + "WHERE userId = ? and day = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{sportDataBean.runNum, sportDataBean.walkNum, sportDataBean.mileage, sportDataBean.caloric, sportDataBean.durationTime, sportDataBean.userId, sportDataBean.day, sportDataBean.deviceType});

    }

    /*
     * SLEEPDATA TABLE (DAILY)
     */

    public static void insertSleepData(SQLiteDatabase db, SleepDataOfDay sleepDataBean) {
        // Adds one day's sleep totals for a user and device type.
        String sql = "INSERT INTO " + SLEEP_SUM + " (" + "userId," + "belongDate," + "deviceType," + "deepSleep," + "lightSleep," + "sober," + "noAdorn)" + "VALUES(?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{sleepDataBean.userId, sleepDataBean.belongDate, sleepDataBean.deviceType, sleepDataBean.deepSleep, sleepDataBean.lightSleep, sleepDataBean.sober, sleepDataBean.noAdorn});
    }

    public static void updateSleepData(SQLiteDatabase db, SleepDataOfDay sleepDataBean) {
        // Rewrites the four totals where belongDate, userId and deviceType all match; the key
        // placeholders are bound in that order, after the totals.
        String sql = "UPDATE " + SLEEP_SUM + " SET deepSleep = ?, lightSleep = ?, sober = ?, noAdorn = ?" + "WHERE belongDate = ? and userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{sleepDataBean.deepSleep, sleepDataBean.lightSleep, sleepDataBean.sober, sleepDataBean.noAdorn, sleepDataBean.belongDate, sleepDataBean.userId, sleepDataBean.deviceType});
    }

    /*
     * ratePressureAnb TABLE
     */

    static void updateRatePressureAnbData(SQLiteDatabase db, MeasureDataBean measureDataBean) {
        // testTime is the only key, so every column except testTime, including userId, can be
        // changed by this update.
        String sql = "UPDATE " + RATE_PRESSURE_ANB + " SET userId = ?,belongDate = ?, heartRatePressId = ?, hrCount = ?, highPress = ?, lowPress = ?, pwv = ?, anb = ?, pressHeartResult = ?, pressHeartResultSuggest = ?, anbResult = ?, anbResultSuggest = ?, anbStr = ?, absoluteRisk = ?, relativeRisk= ?" + "WHERE testTime = ?";
        db.execSQL(sql, new Object[]{measureDataBean.userId, measureDataBean.belongDate, measureDataBean.heartRatePressId, measureDataBean.hrCount, measureDataBean.highPress, measureDataBean.lowPress, measureDataBean.pwv, measureDataBean.anb, measureDataBean.pressHeartResult, measureDataBean.pressHeartResultSuggest, measureDataBean.anbResult, measureDataBean.anbResultSuggest, measureDataBean.anbStr, measureDataBean.absoluteRisk, measureDataBean.relativeRisk, measureDataBean.testTime});
    }

    static void insertRatePressureAnbData(SQLiteDatabase db, MeasureDataBean measureDataBean) {
        // Sixteen columns and sixteen placeholders; the bind array follows the column list, with
        // testTime third.
        String sql = "INSERT INTO " + RATE_PRESSURE_ANB + " (" + "userId," + "belongDate," + "testTime," + "heartRatePressId," + "hrCount," + "highPress," + "lowPress," + "pwv," + "anb," + "pressHeartResult," + "pressHeartResultSuggest," + "anbResult," + "anbResultSuggest," + "anbStr," + "absoluteRisk," + "relativeRisk)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{measureDataBean.userId, measureDataBean.belongDate, measureDataBean.testTime, measureDataBean.heartRatePressId, measureDataBean.hrCount, measureDataBean.highPress, measureDataBean.lowPress, measureDataBean.pwv, measureDataBean.anb, measureDataBean.pressHeartResult, measureDataBean.pressHeartResultSuggest, measureDataBean.anbResult, measureDataBean.anbResultSuggest, measureDataBean.anbStr, measureDataBean.absoluteRisk, measureDataBean.relativeRisk});
    }

    /*
     * ratePressureRecord TABLE
     */

    static void updateRatePressureRecordData(SQLiteDatabase db, HeartRatePressureRecordBean heartRatePressureRecordBean) {
        // Rewrites sixteen columns of the record matched by testTime, which is bound last in the
        // array.
        String sql = "UPDATE " + RATE_PRESSURE_RECORD + " SET userId = ?,belongDate = ?, heartRatePressId = ?, highPress = ?, highPressStr = ?, lowPress = ?, lowPressStr = ?, hrCount = ?, heartStr = ?, isDose = ?, measureType = ?, pressHeartResult = ?, pressHeartResultSuggest= ?, result= ?, surfaceTem= ?, type= ?" + "WHERE testTime = ?";
        db.execSQL(sql, new Object[]{heartRatePressureRecordBean.userId, heartRatePressureRecordBean.belongDate, heartRatePressureRecordBean.heartRatePressId, heartRatePressureRecordBean.highPress, heartRatePressureRecordBean.highPressStr, heartRatePressureRecordBean.lowPress, heartRatePressureRecordBean.lowPressStr, heartRatePressureRecordBean.hrCount, heartRatePressureRecordBean.heartStr, heartRatePressureRecordBean.isDose, heartRatePressureRecordBean.measureType, heartRatePressureRecordBean.pressHeartResult, heartRatePressureRecordBean.pressHeartResultSuggest, heartRatePressureRecordBean.result, heartRatePressureRecordBean.surfaceTem, heartRatePressureRecordBean.type, heartRatePressureRecordBean.testTime});
    }

    static void insertRatePressureRecordData(SQLiteDatabase db, HeartRatePressureRecordBean heartRatePressureRecordBean) {
        // The column list places testTime second, directly after userId, and the bind array
        // follows the same order.
        String sql = "INSERT INTO " + RATE_PRESSURE_RECORD + " (" + "userId," + "testTime," + "belongDate," + "heartRatePressId," + "highPress," + "highPressStr," + "lowPress," + "lowPressStr," + "hrCount," + "heartStr," + "isDose," + "measureType," + "pressHeartResult," + "pressHeartResultSuggest," + "result," + "surfaceTem," + "type)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{heartRatePressureRecordBean.userId, heartRatePressureRecordBean.testTime, heartRatePressureRecordBean.belongDate, heartRatePressureRecordBean.heartRatePressId, heartRatePressureRecordBean.highPress, heartRatePressureRecordBean.highPressStr, heartRatePressureRecordBean.lowPress, heartRatePressureRecordBean.lowPressStr, heartRatePressureRecordBean.hrCount, heartRatePressureRecordBean.heartStr, heartRatePressureRecordBean.isDose, heartRatePressureRecordBean.measureType, heartRatePressureRecordBean.pressHeartResult, heartRatePressureRecordBean.pressHeartResultSuggest, heartRatePressureRecordBean.result, heartRatePressureRecordBean.surfaceTem, heartRatePressureRecordBean.type});
    }

    /*
     * anbRecord TABLE
     */

    static void updateANBRecordData(SQLiteDatabase db, ANBRecordBean anbRecordBean) {
        // Matches on testTime and rewrites the remaining seven columns.
        String sql = "UPDATE " + ANB_RECORD + " SET userId = ?,belongDate = ?, pulseWave = ?, fatigue = ?, fatigueStr = ?, anbResult = ?, anbResultSuggest= ?" + "WHERE testTime = ?";
        db.execSQL(sql, new Object[]{anbRecordBean.userId, anbRecordBean.belongDate, anbRecordBean.pulseWave, anbRecordBean.fatigue, anbRecordBean.fatigueStr, anbRecordBean.anbResult, anbRecordBean.anbResultSuggest, anbRecordBean.testTime});
    }

    static void insertANBRecordData(SQLiteDatabase db, ANBRecordBean anbRecordBean) {
        // Eight columns inserted, in the same order as getANBRecordDataFromCursor reads most of
        // them.
        String sql = "INSERT INTO " + ANB_RECORD + " (" + "userId," + "testTime," + "belongDate," + "pulseWave," + "fatigue," + "fatigueStr," + "anbResult," + "anbResultSuggest)" + "VALUES(?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{anbRecordBean.userId, anbRecordBean.testTime, anbRecordBean.belongDate, anbRecordBean.pulseWave, anbRecordBean.fatigue, anbRecordBean.fatigueStr, anbRecordBean.anbResult, anbRecordBean.anbResultSuggest});
    }

    /*
     * rateANBRecord TABLE
     */

    static void insertRateANBRecordData(SQLiteDatabase db, HeartRateANBRecordBean recordBean) {
        // Twelve columns, ending with deviceType. The bind array follows the column list exactly.
        String sql = "INSERT INTO " + HEART_RATE_ANB + " (" + "userId," + "belongDate," + "testTime," + "anb," + "pwv," + "absoluteRisk," + "relativeRisk," + "highPress," + "lowPress," + "hrCount," + "isDose," + "deviceType)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{recordBean.userId, recordBean.belongDate, recordBean.testTime, recordBean.anb, recordBean.pwv, recordBean.absoluteRisk, recordBean.relativeRisk, recordBean.highPress, recordBean.lowPress, recordBean.hrCount, recordBean.isDose, recordBean.deviceType});
    }

    static void updateRateANBRecordData(SQLiteDatabase db, HeartRateANBRecordBean recordBean) {
        // deviceType is among the rewritten columns rather than part of the key; the match is on
        // testTime alone.
        String sql = "UPDATE " + HEART_RATE_ANB + " SET userId = ?,belongDate = ?, anb = ?, pwv = ?, absoluteRisk = ?, relativeRisk = ?, highPress = ?, lowPress = ?, hrCount = ?, isDose = ?, deviceType= ?" + "WHERE testTime = ?";
        db.execSQL(sql, new Object[]{recordBean.userId, recordBean.belongDate, recordBean.anb, recordBean.pwv, recordBean.absoluteRisk, recordBean.relativeRisk, recordBean.highPress, recordBean.lowPress, recordBean.hrCount, recordBean.isDose, recordBean.deviceType, recordBean.testTime});
    }

    /*
     * IntegralHeartRate TABLE
     */

    static void updateIntegralHeartRateData(SQLiteDatabase db, HeartRateData heartRateData) {
        // Only userId and hrCount can change, and testTime selects the row.
        String sql = "UPDATE " + HEART_RATE_INTEGRAL + " SET userId = ?,hrCount= ?" + "WHERE testTime = ?";
        db.execSQL(sql, new Object[]{heartRateData.userId, heartRateData.hrCount, heartRateData.testTime});
    }

    static void insertIntegralHeartRateData(SQLiteDatabase db, HeartRateData heartRateData) {
        // Inserts the three columns that getIntegralHeartRateDataFromCursor reads back.
        String sql = "INSERT INTO " + HEART_RATE_INTEGRAL + " (" + "userId," + "testTime," + "hrCount)" + "VALUES(?,?,?)";
        db.execSQL(sql, new Object[]{heartRateData.userId, heartRateData.testTime, heartRateData.hrCount});
    }


    /*
     * SPORT TABLE (detail sport)
     */

    public static void insertDetailSportData(SQLiteDatabase db, SportData sport) {

        // Adds one sport segment with its upload flag already set from sport.uploadTag, so the
        // caller decides that flag at insert time.
        String sql = "INSERT INTO " + SPORT + " (" + "userId," + "startTime," + "endTime," + "durationTime," + "type," + "stepNum," + "mileage," + "caloric," + "uploadTag," + "deviceType," + "deviceId)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{sport.userId, sport.startTime, sport.endTime, sport.durationTime, sport.type, sport.stepNum, sport.mileage, sport.caloric, sport.uploadTag, sport.deviceType, sport.deviceId});

    }

    public static void updateDetailSportData(SQLiteDatabase db, SportData sport) {

        // Rows are matched on startTime, userId and deviceType, so those three fields cannot be
        // changed through this method; a segment with a new start time needs an insert.
        String sql = "UPDATE " + SPORT + " SET durationTime = ?,type = ?,stepNum = ?,mileage = ?,uploadTag = ?,endTime = ?,caloric = ?,uploadTag = ?,deviceId= ?" + "WHERE startTime = ? and userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{sport.durationTime, sport.type, sport.stepNum, sport.mileage, sport.uploadTag, sport.endTime, sport.caloric, sport.uploadTag, sport.deviceId, sport.startTime, sport.userId, sport.deviceType});
    }


    /*
     * SLEEP TABLE (detail sleep)
     */

    public static void insertDetailSleepData(SQLiteDatabase db, SleepData sleep) {
        // Column names use the upLoadTag spelling of sleepTable; the bind array mirrors the column
        // list.
        String sql = "INSERT INTO " + SLEEP + " (" + "userId," + "belongDate," + "startTime," + "endTime," + "durationTime," + "deviceId," + "upLoadTag," + "type," + "deviceType)" + "VALUES(?,?,?,?,?,?,?,?,?)";

        db.execSQL(sql, new Object[]{sleep.userId, sleep.belongDate, sleep.startTime, sleep.endTime, sleep.durationTime, sleep.deviceId, sleep.upLoadTag, sleep.type, sleep.deviceType});
    }

    public static void updateDetailSleepData(SQLiteDatabase db, SleepData sleep) {
        // Both startTime and endTime are part of the key here, unlike the sport detail update, so
        // a segment whose end time moved will not match its old row.
        String sql = "UPDATE " + SLEEP + " SET belongDate = ?,durationTime = ?,deviceId = ?,upLoadTag = ?,type = ?" + "WHERE startTime = ? and endTime = ? and userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{sleep.belongDate, sleep.durationTime, sleep.deviceId, sleep.upLoadTag, sleep.type, sleep.startTime, sleep.endTime, sleep.userId, sleep.deviceType});
    }

    /**
     * Writes a report row without the read column, so its initial read state comes from the
     * table's default; setReportRead changes it later.
     */
    static void insertHealthReport(SQLiteDatabase db, HealthReport report) {
        String sql = "INSERT INTO " + REPORT + " (" + "userId," + "dateType," + "deviceType," + "isDel," + "startDateScope," + "endDateScope," + "url)" + "VALUES(?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{report.userId, report.type, report.deviceType, report.isDel, report.startDateScope, report.endDateScope, report.url});
    }

    /**
     * Eight measured columns are rewritten, and userId, testTime and deviceType are bound last as
     * the key, in that order.
     */
    static void updateHeartRateTemperatureData(SQLiteDatabase db, HeartRateG1Data heartRateG1Data) {
        String sql = "UPDATE " + HEART_RATE_TEMPERATURE + " SET belongDate = ?, surfaceTem = ?, hrCount = ?, measureType = ?, result = ?, deviceId = ?, uploadTag = ?, type = ?" + "WHERE userId = ? and testTime = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{heartRateG1Data.belongDate, heartRateG1Data.surfaceTem, heartRateG1Data.hrCount, heartRateG1Data.measureType, heartRateG1Data.result, heartRateG1Data.deviceId, heartRateG1Data.uploadTag, heartRateG1Data.type, heartRateG1Data.userId, heartRateG1Data.testTime, heartRateG1Data.deviceType});
    }

    static void insertHeartRateTemperatureData(SQLiteDatabase db, HeartRateG1Data heartRateG1Data) {
        // Eleven columns, with the bind array ordered to match the column list.
        String sql = "INSERT INTO " + HEART_RATE_TEMPERATURE + " (" + "userId," + "belongDate," + "testTime," + "deviceType," + "deviceId," + "surfaceTem," + "hrCount," + "measureType," + "result," + "uploadTag," + "type)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{heartRateG1Data.userId, heartRateG1Data.belongDate, heartRateG1Data.testTime, heartRateG1Data.deviceType, heartRateG1Data.deviceId, heartRateG1Data.surfaceTem, heartRateG1Data.hrCount, heartRateG1Data.measureType, heartRateG1Data.result, heartRateG1Data.uploadTag, heartRateG1Data.type});
    }

    /**
     * insert environment data
     */
    static void insertEnvironmentData(SQLiteDatabase db, EnvironmentData data) {
        // Ten columns are inserted. uploadTag is the last column, so the closing parenthesis is
        // added as a separate string piece.
        String sql = "INSERT INTO " + ENVIRONMENT_TABLE + " (" + "userId," + "belongDate," + "testTime," + "temperature," + "humidity," + "press," + "measureType," + "deviceType," + "deviceId," + "uploadTag" + ")" + "VALUES(?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{data.userId, data.belongDate, data.testTime, data.temperature, data.humidity, data.press, data.measureType, data.deviceType, data.deviceId, data.uploadTag});
    }

    static void updateEnvironmentData(SQLiteDatabase db, EnvironmentData data) {
        // The key is userId, testTime and deviceType, bound after the seven rewritten values. The
        // trailing spaces inside each fragment keep the concatenated statement well formed.
        String sql = "UPDATE " + ENVIRONMENT_TABLE + " SET " + "belongDate = ?, " + "temperature = ?, " + "humidity = ?, " + "press = ?, " + "measureType = ?, " + "deviceId = ?, " + "uploadTag = ? " + "WHERE userId = ? " + "and testTime = ? and deviceType = ?";

        db.execSQL(sql, new Object[]{data.belongDate, data.temperature, data.humidity, data.press, data.measureType, data.deviceId, data.uploadTag, data.userId, data.testTime, data.deviceType});
    }

    /**
     * insert or update femalePhysiologicalPeriod record
     */
    static void insertMenstrualData(SQLiteDatabase db, FemalePhysiologyPeriod data) {
        // Binds data.date to belongDate and menstruationStartDate to menstrualDate, matching
        // getMenstrualFromCursor.
        String sql = "INSERT INTO " + MENSTRUAL_PERIOD_TABLE + " (" + "userId," + "belongDate," + "menstrualDate," + "deviceId," + "deviceType," + "flag)" + "VALUES(?,?,?,?,?,?)";

        db.execSQL(sql, new Object[]{data.userId, data.date, data.menstruationStartDate, data.deviceId, data.deviceType, data.flag});
    }

    static void updateMenstrualData(SQLiteDatabase db, FemalePhysiologyPeriod data) {
        // Only menstrualDate, deviceId and flag change. The day is located by userId, belongDate
        // and deviceType.
        String sql = "UPDATE " + MENSTRUAL_PERIOD_TABLE + " SET menstrualDate = ?, deviceId = ?, flag = ? " + "WHERE userId = ? and belongDate = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{data.menstruationStartDate, data.deviceId, data.flag, data.userId, data.date, data.deviceType});
    }

    static void insertMonthMenstrual(SQLiteDatabase db, MenstrualCycle menstrualCycle) {
        // The column list orders cycleTime before durationTime, and the bind array follows the
        // same order.
        String sql = "INSERT INTO " + MENSTRUAL_CYCLE_TABLE + " (" + "userId," + "deviceType," + "deviceId," + "belongMonth," + "startTime," + "endTime," + "cycleTime," + "durationTime)" + "VALUES(?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{menstrualCycle.userId, menstrualCycle.deviceType, menstrualCycle.deviceId, menstrualCycle.belongMonth, menstrualCycle.startTime, menstrualCycle.endTime, menstrualCycle.cycleTime, menstrualCycle.durationTime});
    }

    static void updateMonthMenstrual(SQLiteDatabase db, MenstrualCycle menstrualCycle) {
        // Rewrites the month's dates and lengths where userId, belongMonth and deviceType match;
        // deviceId is rewritten, not matched.
        String sql = "UPDATE " + MENSTRUAL_CYCLE_TABLE + " SET deviceId = ?, startTime = ?, endTime = ?, cycleTime = ?, durationTime = ? " + "WHERE userId = ? and belongMonth = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{menstrualCycle.deviceId, menstrualCycle.startTime, menstrualCycle.endTime, menstrualCycle.cycleTime, menstrualCycle.durationTime, menstrualCycle.userId, menstrualCycle.belongMonth, menstrualCycle.deviceType});
    }


    static void insertImportantDate(SQLiteDatabase db, RemindDate remindDate) {
        // The bean's remindDate field fills the date column; the other fields keep their own
        // names.
        String sql = "INSERT INTO " + IMPORTANT_DATE + " (" + "userId," + "date," + "cycleType," + "content," + "cycleTime," + "deviceType," + "deviceId," + "uploadTag," + "isDel)" + "VALUES(?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{remindDate.userId, remindDate.remindDate, remindDate.cycleType, remindDate.content, remindDate.cycleTime, remindDate.deviceType, remindDate.deviceId, remindDate.uploadTag, remindDate.isDel});
    }

    static void updateImportantDate(SQLiteDatabase db, RemindDate remindDate) {
        // The WHERE clause uses only userId and deviceType, so every reminder row sharing those
        // two values receives the same date, content and flags from this one bean.
        String sql = "UPDATE " + IMPORTANT_DATE + " SET date = ?, cycleType = ?, content = ?, cycleTime = ?, deviceId = ?, uploadTag = ?, isDel = ?" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{remindDate.remindDate, remindDate.cycleType, remindDate.content, remindDate.cycleTime, remindDate.deviceId, remindDate.uploadTag, remindDate.isDel, remindDate.userId, remindDate.deviceType});
    }


    /**
     * insert dynamic HeartRate records
     */
    static void insertDynamicHeartRate(SQLiteDatabase db, DynamicHeartRate heartRate) {
        // hrCount is bound to the maxHeartRate column, the inverse of the mapping in
        // getDynamicHeartRateFromCursor.
        String sql = "INSERT INTO " + DYNAMIC_HEART_RATE + " (" + "userId," + "deviceId," + "deviceType," + "measureType," + "belongDate," + "testTime," + "maxHeartRate," + "minHeartRate," + "avgHeartRate," + "hrCountRecords," + "uploadTag)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{heartRate.userId, heartRate.deviceId, heartRate.deviceType, heartRate.measureType, heartRate.belongDate, heartRate.testTime, heartRate.hrCount, heartRate.minHeartRate, heartRate.avgHeartRate, heartRate.hrCountRecords, heartRate.uploadTag});
    }

    static void updateDynamicHeartRate(SQLiteDatabase db, DynamicHeartRate heartRate) {
        // The key has four parts, userId, testTime, deviceType and deviceId, bound in that order
        // after the seven rewritten values; hrCount again fills maxHeartRate.
        String sql = "UPDATE " + DYNAMIC_HEART_RATE + " SET " + "measureType = ?, " + "belongDate = ?, " + "maxHeartRate = ?, " + "minHeartRate = ?, " + "avgHeartRate = ?, " + "hrCountRecords = ?, " + "uploadTag = ? " + "WHERE " + "userId = ? and " + "testTime = ? and " + "deviceType = ? and " + "deviceId = ?";
        db.execSQL(sql, new Object[]{heartRate.measureType, heartRate.belongDate, heartRate.hrCount, heartRate.minHeartRate, heartRate.avgHeartRate, heartRate.hrCountRecords, heartRate.uploadTag, heartRate.userId, heartRate.testTime, heartRate.deviceType, heartRate.deviceId});
    }


    /**
     * insert or update push health message
     */
    static void insertHealthMessage(SQLiteDatabase db, HealthPushMessage message) {
        // Inserts all seven columns that getHealthMessageFromCursor reads.
        String sql = "INSERT INTO " + HEALTH_PUSH_MESSAGE + " (" + "userId," + "dataType," + "itemId," + "pushDate," + "title," + "text," + "url)" + "VALUES(?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{message.userId, message.dataType, message.itemId, message.pushDate, message.title, message.text, message.url});
    }

    static void updateHealthMessage(SQLiteDatabase db, HealthPushMessage message) {
        // title, text, itemId and url can change; userId, pushDate and dataType identify the
        // message.
        String sql = "UPDATE " + HEALTH_PUSH_MESSAGE + " SET " + "title = ?, " + "text = ?, " + "itemId = ?, " + "url = ? " + "WHERE userId = ? and pushDate = ? and dataType = ?";
        db.execSQL(sql, new Object[]{message.title, message.text, message.itemId, message.url, message.userId, message.pushDate, message.dataType});
    }

    /**
     * update data update time
     */
    static void updateDataUpdateTime(SQLiteDatabase db, DataUpdateTime updateTime) {
        // Rewrites all twelve timestamp columns for one userId and deviceType. A bean holding null
        // for a category writes null into that column rather than keeping the earlier value.
        String sql = "UPDATE " + DATA_UPDATETIME + " SET " + "care = ?, " + "report = ?, " + "heartRatePressure = ?, " + "ANB = ?, " + "heartRateANB = ?, " + "integralHeartRate = ?, " + "sport = ?, " + "sleep = ?, " + "healthExam = ?, " + "heartRate = ?, " + "environment = ?, " + "dynamicHeartRate = ? " + "WHERE userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{updateTime.care, updateTime.report, updateTime.heartRatePressure, updateTime.ANB, updateTime.heartRateANB, updateTime.integralHeartRate, updateTime.sport, updateTime.sleep, updateTime.healthExam, updateTime.heartRate, updateTime.environment, updateTime.dynamicHeartRate, updateTime.userId, updateTime.deviceType});
    }

    static void updateDataUpdateTime(SQLiteDatabase db, long userId, String type, String time) {
        // The type argument is concatenated into the statement text rather than bound, so it must
        // be the exact name of a dataUpdateTime column such as sport or sleep; only the time and
        // userId are bound. The row is always the one with deviceType 0.
        db.execSQL("UPDATE " + DATA_UPDATETIME + " SET " + type + " = ? WHERE userId = ? and deviceType = 0", new Object[]{time, userId});
    }

    static void insertDataUpdateTime(SQLiteDatabase db, long userId, String type, String time) {
        // Creates a row for deviceType 0 with only one category column set; each other timestamp
        // column takes the table default. The same type precondition applies as for the
        // single-column update.
        db.execSQL("INSERT INTO " + DATA_UPDATETIME + " ( " + "userId," + "deviceType," + type + " )" + " VALUES(?,?,?)", new Object[]{userId, 0, time});
    }

    static void insertDataUpdateTime(SQLiteDatabase db, DataUpdateTime updateTime) {
        // Inserts the full set of twelve timestamps plus the key, in the same column order used by
        // the full update above.
        String sql = "INSERT INTO " + DATA_UPDATETIME + " (" + "userId," + "deviceType," + "care," + "report," + "heartRatePressure," + "ANB," + "heartRateANB," + "integralHeartRate," + "sport," + "sleep," + "healthExam," + "heartRate," + "environment," + "dynamicHeartRate)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{updateTime.userId, updateTime.deviceType, updateTime.care, updateTime.report, updateTime.heartRatePressure, updateTime.ANB, updateTime.heartRateANB, updateTime.integralHeartRate, updateTime.sport, updateTime.sleep, updateTime.healthExam, updateTime.heartRate, updateTime.environment, updateTime.dynamicHeartRate});
    }


    /**
     * update User set
     */
    static void updateUserSet(SQLiteDatabase db, UserSet userSet) {
        // Rewrites twenty settings columns for one userId and deviceType. uploadTag comes first in
        // both the SET list and the bind array, and menstruationNotice precedes
        // lowHeartRateNoticeCount in both.
        String sql = "UPDATE " + USER_EXPAND + " SET uploadTag = ?," + "unitTag = ?," + "timeFormat = ?," + "autoUpload = ?," + "sportsTarget = ?," + "sportTargetNotice = ?," + "sleepTarget = ?," + "heartRateNoticeCount = ?," + "heartRateNotice = ?," + "heartRateSpace = ?," + "phoneNotice = ?," + "tempUnit = ?," + "tempTarget = ?," + "basalMetabolism = ?," + "walkStepLength = ?," + "runStepLength = ?," + "walkStepLength_e = ?," + "runStepLength_e = ?," + "menstruationNotice = ?," + "lowHeartRateNoticeCount = ?" + "WHERE userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{userSet.uploadTag, userSet.isMetric, userSet.hourSystem, userSet.isAutoUpload, userSet.sportTarget, userSet.sportTargetRemind, userSet.sleepTarget, userSet.heartRateCountRemind, userSet.heartRateRemind, userSet.heartRateTestSpeed, userSet.phoneRemind, userSet.tempUnit, userSet.temperatureDifferenceValue, userSet.basalMetabolism, userSet.walkStepLength, userSet.runStepLength, userSet.walkStepLength_e, userSet.runStepLength_e, userSet.isRemindPhysiologicalCycle, userSet.lowHeartRateValue, userSet.userId, userSet.deviceType});
    }

    static void insertUserSet(SQLiteDatabase db, UserSet userSet) {
        // The insert orders its columns differently from the update: sportsTarget comes last, and
        // lowHeartRateNoticeCount precedes menstruationNotice. The bind array here follows this
        // list, so the two arrays are not interchangeable.
        String sql = "INSERT INTO " + USER_EXPAND + " ( " + "userId," + "deviceType," + "uploadTag," + "unitTag," + "timeFormat," + "autoUpload," + "sportTargetNotice," + "sleepTarget," + "heartRateNoticeCount," + "heartRateNotice," + "heartRateSpace," + "phoneNotice," + "tempUnit," + "tempTarget," + "basalMetabolism," + "walkStepLength," + "runStepLength," + "walkStepLength_e," + "runStepLength_e," + "lowHeartRateNoticeCount," + "menstruationNotice," + "sportsTarget)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{userSet.userId, userSet.deviceType, userSet.uploadTag, userSet.isMetric, userSet.hourSystem, userSet.isAutoUpload, userSet.sportTargetRemind, userSet.sleepTarget, userSet.heartRateCountRemind, userSet.heartRateRemind, userSet.heartRateTestSpeed, userSet.phoneRemind, userSet.tempUnit, userSet.temperatureDifferenceValue, userSet.basalMetabolism, userSet.walkStepLength, userSet.runStepLength, userSet.walkStepLength_e, userSet.runStepLength_e, userSet.lowHeartRateValue, userSet.isRemindPhysiologicalCycle, userSet.sportTarget});
    }

    /**
     * set device user set has been uploaded
     */
    static void setUserSetUpload(SQLiteDatabase db, long userId, int deviceType, int userSetUpload) {
        // Writes only the given uploadTag value; the settings themselves are untouched.
        String sql = "UPDATE " + USER_EXPAND + " SET uploadTag = ?" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sql, new Object[]{userSetUpload, userId, deviceType});
    }

    /**
     * set health exported has been read
     */
    static void setReportRead(SQLiteDatabase db, HealthReport report) {
        // The report is located by userId, deviceType, dateType from report.type, and
        // startDateScope; endDateScope is not part of the match.
        String sql = "UPDATE " + REPORT + " SET read = ?" + " WHERE userId = ? and deviceType = ? and dateType = ? and startDateScope = ? ";
        db.execSQL(sql, new Object[]{report.read, report.userId, report.deviceType, report.type, report.startDateScope});
    }

    /**
     * update health exam report
     */
    static void updateExamReport(SQLiteDatabase db, ExamReport examReport) {
        // Matches on code and also sets code to the same value, so the bind array carries
        // examReport.code twice, once for the SET and once for the WHERE.
        String sqls = "UPDATE " + EXAM_REPORT + " SET userId=?,code=?,conclusion=?,createTime=?,nickName=?,lanCode=?,healthIndex=?,star=?,isDel=?,isRead=?" + "WHERE code = ?";
        db.execSQL(sqls, new Object[]{examReport.userId, examReport.code, examReport.conclusion, examReport.createTime, examReport.nickName, examReport.lanCode, examReport.healthIndex, examReport.star, examReport.isDel, examReport.isRead, examReport.code});
    }

    /**
     * insert health exam report
     */
    static void insertExamReport(SQLiteDatabase db, ExamReport examReport) {
        // Inserts ten columns, in the order used by updateExamReport's SET list.
        String sqls = "insert into " + EXAM_REPORT + "(userId,code,conclusion,createTime,nickName,lanCode,healthIndex,star,isDel,isRead)" + "values(?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sqls, new Object[]{examReport.userId, examReport.code, examReport.conclusion, examReport.createTime, examReport.nickName, examReport.lanCode, examReport.healthIndex, examReport.star, examReport.isDel, examReport.isRead});
    }


    /*
     * update user set param
     */

    /**
     * set step length
     */
    static void updateStepLength(SQLiteDatabase db, int walkStepLength, float walkStepLength_e, int runStepLength, float runStepLength_e) {
        // Writes both step length pairs and resets uploadTag to 0, as the other setters below do.
        // The row key is the current account id and device type from AccountManagerUtil at call
        // time, so these methods affect only that account's settings row.
        String sqls = "UPDATE " + USER_EXPAND + " SET walkStepLength = ?,walkStepLength_e = ?,runStepLength = ?,runStepLength_e = ?,uploadTag = 0" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sqls, new Object[]{walkStepLength, walkStepLength_e, runStepLength, runStepLength_e, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * set basal metabolism
     */
    static void updateBasalMetabolism(SQLiteDatabase db, int basalMetabolism) {
        // Unlike the neighbouring setters, this one leaves uploadTag as it is.
        String sqls = "UPDATE " + USER_EXPAND + " SET basalMetabolism = ?" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sqls, new Object[]{basalMetabolism, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * set heart rate space
     */
    static void updateHeartRateSpace(SQLiteDatabase db, int space) {
        // Changes only the interval column and clears uploadTag to 0.
        String sqls = "UPDATE " + USER_EXPAND + " SET heartRateSpace = ?,uploadTag = 0" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sqls, new Object[]{space, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * set heart rate notice
     */
    static void updateHeartRateNotice(SQLiteDatabase db, HeartRateNotice notice) {
        // Writes the interval, both thresholds and the derived on or off flag in one statement, so
        // the four values stay consistent with each other.
        String sqls = "UPDATE " + USER_EXPAND + " SET heartRateSpace = ?,heartRateNoticeCount = ?,lowHeartRateNoticeCount = ?,heartRateNotice = ?,uploadTag = 0" + " WHERE userId = ? and deviceType = ?";
        // heartRateNotice is derived rather than passed in. It is 1 when either threshold is
        // nonzero, for example noticeValue 0 and lowNoticeValue 50 give 1, and it is 0 only when
        // both are 0.
        db.execSQL(sqls, new Object[]{notice.space, notice.noticeValue, notice.lowNoticeValue, (notice.noticeValue != 0 || notice.lowNoticeValue != 0) ? 1 : 0, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * set temperature
     */
    static void updateTempNotice(SQLiteDatabase db, int temp) {
        // Stores temp in the tempTarget column, which getUserSet loads into
        // temperatureDifferenceValue, and clears uploadTag to 0.
        String sqls = "UPDATE " + USER_EXPAND + " SET tempTarget = ?,uploadTag = 0" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sqls, new Object[]{temp, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * set sport target
     */
    static void updateSportTarget(SQLiteDatabase db, int target, int noticeType) {
        // Updates the target and its notice type together and clears uploadTag to 0.
        String sqls = "UPDATE " + USER_EXPAND + " SET sportsTarget = ?,sportTargetNotice = ?,uploadTag = 0" + " WHERE userId = ? and deviceType = ?";
        db.execSQL(sqls, new Object[]{target, noticeType, AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType()});
    }

    /**
     * update user menstrual cycle and menstrual last time
     */
    static void updateUserMenstrual(SQLiteDatabase db, String menstrualLastTime, int menstrualCycle, int menstrualDays) {
        // Writes into userTable rather than userExpandTable, keyed by the current account id
        // alone, since userTable has no deviceType column in these statements. Parameters are
        // bound as days before cycle, which matches the SET order but not the argument order.
        String sqls = "UPDATE " + USER + " SET menstrualLastTime = ?,menstrualDays = ?,menstrualCycle = ?" + "WHERE userId = ? ";
        db.execSQL(sqls, new Object[]{menstrualLastTime, menstrualDays, menstrualCycle, AccountManagerUtil.getCurAccountId()});
    }

    /**
     * update around devices information
     */
    static void updateAroundDevice(SQLiteDatabase db, AroundDevices device) {
        // Matches the nearby device by deviceName, so the name acts as the key, and refreshes
        // which user saw it, when and where.
        String sqls = "UPDATE " + AROUND_DEVICES + " SET userId = ?,searchTime = ?,location = ?" + "WHERE deviceName = ? ";
        db.execSQL(sqls, new Object[]{device.userId, device.searchTime, device.location, device.deviceName});
    }

    static void insertAroundDevice(SQLiteDatabase db, AroundDevices device) {
        // Inserts the same four columns that the update rewrites, with deviceName last in both.
        String sqls = "insert into " + AROUND_DEVICES + "(userId,searchTime,location,deviceName)" + "values(?,?,?,?)";
        db.execSQL(sqls, new Object[]{device.userId, device.searchTime, device.location, device.deviceName});
    }

    public static void insertAirData(SQLiteDatabase db, AirData data) {
        // Binds data.pcvo to the pvoc column; serialNumber is inserted first.
        String sql = "INSERT INTO " + AIR_INDEX + " (" + "serialNumber," + "userId," + "pm25," + "pvoc," + "co," + "press," + "temperature," + "humidity," + "testTime," + "uploadTag" + ")" + "VALUES(?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{data.serialNumber, data.userId, data.pm25, data.pcvo, data.co, data.press, data.temperature, data.humidity, data.testTime, data.uploadTag});
    }

    public static void updateAirData(SQLiteDatabase db, AirData data) {
        // Rows are found by testTime and userId, and serialNumber is among the rewritten columns,
        // so it can change for an existing reading.
        String sql = "UPDATE " + AIR_INDEX + " SET serialNumber = ?,pm25 = ?,pvoc = ?,co = ?,press = ?,temperature = ?,humidity = ?,uploadTag= ?" + "WHERE testTime = ? and userId = ?";
        db.execSQL(sql, new Object[]{data.serialNumber, data.pm25, data.pcvo, data.co, data.press, data.temperature, data.humidity, data.uploadTag, data.testTime, data.userId});
    }
}
