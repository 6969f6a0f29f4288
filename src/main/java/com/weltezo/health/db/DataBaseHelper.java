/*
 * Creates and migrates the local SQLite store for user, device and health measurement records.
 * SQLiteOpenHelper reads the version stored in the file. It calls onCreate when the file is empty
 * and onUpgrade when the stored version is below DATABASE_VERSION. Each schema change lives once
 * in a numbered upgradeDBTo method, and both entry points reach it: onCreate calls all six in
 * order after the base CREATE statements, and onUpgrade falls through a switch starting at the
 * stored version. Later steps depend on earlier ones: step 3 drops and recreates tables that step
 * 2 made, and step 6 alters a table that step 3 creates.
 */
package com.weltezo.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens weltezo.db and keeps its schema current. onCreate builds the original tables and then runs
 * every upgrade step, so a fresh install and an upgraded install end with the same tables.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * File name that the one-argument constructor hands to SQLiteOpenHelper. Changing it opens a
     * separate, empty database instead of migrating this one.
     */
    private static final String DATABASE_NAME="weltezo.db";

    /**
     * Stored in the database file after a successful create or upgrade. Raising it to 8 would need
     * three things, or fresh and upgraded installs would end with different schemas: a new
     * upgradeDBTo8, a case 7 that calls it before the break, and a call at the end of onCreate.
     */
    private final static int DATABASE_VERSION=7;

    /**
     * Lets the caller pick the file name, cursor factory and version. onUpgrade only has steps up
     * to version 7, so a higher version passed here is recorded on an existing version 7 file
     * without any schema change.
     */
    public DataBaseHelper(Context context,String name, SQLiteDatabase.CursorFactory factory,int version){
        super(context, name, factory, version);
    }

    /**
     * Opens weltezo.db at version 7 with the default cursor factory, so the create and upgrade
     * chain below applies.
     */
    public DataBaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //服务器地址表
        db.execSQL("create table if not exists serviceUrlTable(id Integer primary key autoincrement," +
                "name varchar(30)," +
                "url varchar(50));");
        // SQLite uses declared types such as varchar(20) or Integer(1) only to choose column
        // affinity and does not enforce their lengths. The sizes in these statements therefore
        // neither truncate nor reject longer values.
        db.execSQL("CREATE TABLE if not exists appUsage (id Integer PRIMARY KEY AUTOINCREMENT,userId Integer,startTime varchar(20),endTime varchar(20))");
        //用户基本信息
        db.execSQL("create table if not exists userTable(id Integer primary key autoincrement," +
                "userId Integer unique,"+
                "nickName varchar(30)," +
                "userName varchar(30)," +
                "password varchar(30)," +
                "birthday varchar(15)," +
                "sex Integer," +
                "age Integer," +
                "height Integer," +
                "weight float," +
                "height_e float," +
                "weight_e float," +
                "mobile varchar(15)," +
                "email varchar(50)," +
                "menstrualLastTime varchar(15)," +
                "menstrualDays Integer," +
                "menstrualCycle Integer," +
                "sportsTarget Integer," +
                "sleepTarget Integer," +
                "lastProofTime varchar(15)," +
                "imagePath varchar(150)," +
                "imageThumbPath varchar(150)," +
                "source Integer(1)," +//登录来源 1为手机，2为微信，3为qq，4为新浪
                "platfromType Integer(1)," +//终端类型 1为手机，2为平板
                "sessionId varchar(30));");
        //用户拓展表
        db.execSQL("create table if not exists userExpandTable(id Integer primary key autoincrement," +
                "userId Integer," +
                "deviceType Integer(1),"+
                "sportsTarget Integer," +
                "sportTargetNotice Integer(1)," +
                "sleepTarget Integer," +
                "heartRateNoticeCount Integer," +
                "heartRateSpace Integer," +
                "heartRateNotice Integer(1)," +
                "unitTag Integer(1)," +
                "timeFormat Integer(1)," +
                "autoUpload Integer(1)," +
                "phoneNotice Integer(1)," +
                "tempUnit Integer(1)," +
                "tempTarget Integer," +
                "basalMetabolism Integer," +
                "dateReminderNotice Integer(1)," +
                "dateReminderCycle Integer," +
                "dateReminderNextDay Integer," +
                "walkStepLength Integer,"+//走路步长
                "walkStepLength_e Float,"+//走路步长单位
                "runStepLength Integer,"+//跑步步长
                "runStepLength_e Float,"+//跑步步长单位
                "uploadTag Integer(1));");
        //设备信息表
        db.execSQL("create table if not exists deviceTable(id Integer primary key autoincrement," +
                "deviceId Integer," +
                "userId Integer," +
                "deviceNo varchar(30)," +
                "deviceName varchar(30)," +
                "deviceAddress varchar(30)," +
                "deviceVersion varchar(30)," +
                "simNo varchar(30)," +
                "deviceType Integer(1)," +
                "isBand Integer(1));");
        //运动数据表
        db.execSQL("create table if not exists sportTable(id Integer primary key autoincrement," +
                "userId Integer," +
                "startTime varchar(30)," +
                "endTime varchar(30)," +
                "durationTime Integer," +
                "type Integer(1)," +//type  1：跑步   2：走路
                "stepNum Integer," +
                "mileage float," +
                "caloric float," +
                "uploadTag Integer(1)," +
                "deviceType Integer(1)," +
                "deviceId Integer(1));");
        //运动统计数据表
        db.execSQL("create table if not exists sportSumTable(id Integer primary key autoincrement," +
                "userId Integer," +
                "day varchar(30)," +
                "runNum Integer," +
                "walkNum Integer," +
                "mileage float," +
                "caloric float," +
                "durationTime Integer," +
                "deviceType Integer(1));");//deviceType: 1-app 2-平台 3-g1设备
        //睡眠数据表
        db.execSQL("create table if not exists sleepTable(id Integer primary key autoincrement," +
                "userId Integer," +
                "belongDate varchar(30)," +
                "startTime varchar(30)," +
                "endTime varchar(30)," +
                "durationTime Integer," +
                "deviceId Integer," +
                "type Integer(1)," +//type  1：深度睡眠  2：浅睡眠 3：清醒
                "upLoadTag Integer(1)," +//0 未上传  1已上传
                "deviceType Integer(1));");//deviceType: 0-app 1-平台 2-g1设备
        //睡眠统计表
        db.execSQL("create table if not exists sleepSumTable(id Integer primary key autoincrement," +
                "userId Integer," +
                "belongDate varchar(30),"+
                "deviceType Integer,"+
                "deepSleep Integer," +//深睡时长
                "lightSleep Integer," +//浅睡时长
                "sober Integer," +//清醒时长
                "noAdorn Integer);");//为佩戴时间长
        //心脏病 脉压差
        db.execSQL("create table if not exists ratePressureAnbTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "belongDate varchar(30),"+
                "testTime varchar(30),"+
                "heartRatePressId Integer,"+//心率表id
                "hrCount Integer,"+
                "highPress Integer,"+
                "lowPress Integer,"+
                "pwv float,"+
                "anb Integer,"+
                "pressHeartResult varchar(30),"+//心脏测试结果
                "pressHeartResultSuggest varchar(15),"+//心脏测试建议
                "anbResult varchar(30),"+//脉压差测试结果
                "anbResultSuggest varchar(30),"+//脉压差测试建议
                "anbStr varchar(30),"+
                "absoluteRisk Integer,"+//绝对风险
                "relativeRisk Integer);");//相对风险
        // Unlike ratePressureAnbTable, rows here keep string forms of the pressures and heart rate
        // alongside the integers. They also carry medication, measuring method and health exam
        // flags.
        db.execSQL("create table if not exists ratePressureRecordTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "testTime varchar(30),"+
                "belongDate varchar(30),"+
                "heartRatePressId Integer,"+//心率表id
                "highPress Integer,"+
                "lowPress Integer,"+
                "hrCount Integer,"+
                "highPressStr varchar(30),"+
                "lowPressStr varchar(30),"+
                "heartStr varchar(30),"+
                "isDose Integer(1),"+//是否服药 1：服药 0：未服
                "measureType Integer(1),"+//测量方式  0：APP 1：血压计
                "pressHeartResult varchar(15)," +//心脏测试结果
                "pressHeartResultSuggest varchar(15),"+//心脏测试建议
                "result Integer(1)," +//0正常、1偏高、2偏低
                "surfaceTem float,"+//表面温度
                "type Integer(1));");//体检标志 0-否 1-是
        //脉搏波
        db.execSQL("create table if not exists anbRecordTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "testTime varchar(30),"+
                "belongDate varchar(30),"+
                "pulseWave float,"+//脉搏波速
                "fatigue Integer,"+//疲劳度
                "fatigueStr varchar(30),"+//疲劳度描述
                "anbResult varchar(15)," +//血管描述
                "anbResultSuggest varchar(15));");//血管建议
        // Carries the measurement columns of ratePressureAnbTable, without heartRatePressId or any
        // of the text result columns, and adds isDose and deviceType.
        db.execSQL("create table if not exists heartRateAnbTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "belongDate varchar(30),"+
                "testTime varchar(30),"+
                "anb Integer,"+
                "pwv float,"+
                "absoluteRisk Integer,"+//绝对风险
                "relativeRisk Integer,"+//相对风险
                "highPress Integer,"+//高压
                "lowPress Integer,"+//低压
                "hrCount Integer,"+//心率
                "isDose Integer,"+//是否服药
                "deviceType Integer);");//设备类型
        //累计心率
        db.execSQL("create table if not exists integralHeartRate(id Integer primary key autoincrement," +
                "userId Integer,"+
                "testTime varchar(30),"+
                "hrCount Integer);");
        //温度
        db.execSQL("create table if not exists g1HeartRateTemperature(id Integer primary key autoincrement," +
                "userId Integer,"+
                "belongDate varchar(30),"+
                "testTime varchar(30),"+
                "deviceType Integer,"+
                "deviceId Integer,"+
                "surfaceTem decimal(3,1),"+//表面温度
                "hrCount Integer,"+
                "measureType Integer,"+//设备类型  0 表示app  1表示设备
                "result Integer,"+//0正常、1偏高、2偏低
                "uploadTag Integer,"+//0 未上传，1已上传
                "type Integer);");//是否体检 0 否  1是
        //关怀表
        db.execSQL("create table if not exists careTable(id Integer primary key autoincrement," +
                "uniqueId Integer unique,"+
                "careId Integer," +
                "userId Integer," +
                "isDel Integer(1) DEFAULT 0," +//是否删除  0 否  1是
                "imagePath varchar(150)," +
                "imageThumbPath varchar(150)," +
                "nickName varchar(30)," +
                "careUserName varchar(30)," +
                "deviceNo varchar(30)," +
                "simNo varchar(30));");
        //报告
        db.execSQL("CREATE TABLE if not exists reportTable (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer," +
                "deviceType Integer(1)," +//1-app 2-平台 3-g1设备
                "dateType Integer(1)," +//1-日 2-周 3-月
                "read Integer(1)," +//0-未读 1-已读
                "isDel Integer(1)," +//0-未删除 1-已删除
                "startDateScope varchar(30)," +
                "endDateScope varchar(30)," +
                "url varchar(150));");

        //数据更新时间表
        db.execSQL("create table if not exists dataUpdateTime("
                +"id Integer primary key autoincrement, "+
                "userId Integer,"+
                "deviceType Integer(1),"+/*睡眠、运动、心率（动态心率）*/
                "care varchar(30),"+
                "report varchar(30),"+
                "heartRatePressure varchar(30),"+//动脉硬化
                "ANB varchar(30),"+//脉压差
                "heartRateANB varchar(30),"+//以测定脉压差的方式测定血压所对应的心率 脉压差
                "integralHeartRate varchar(30),"+//心脉率
                "sleep varchar(30),"+
                "sport varchar(30),"+
                "healthExam varchar(30),"+
                "heartRate varchar(30));");
        // The unique constraint on code rejects a second row with a code that is already stored.
        // isRead and isDel read 0 when an insert omits them.
        db.execSQL("CREATE TABLE if not exists examReport(id Integer PRIMARY KEY AUTOINCREMENT," +
                "userId Integer," +
                "healthIndex Integer," +//健康指数
                "star Integer," +//星级评分
                "isRead Integer(1) DEFAULT 0," +
                "isDel Integer(1) DEFAULT 0," +
                "createTime varchar(30)," +
                "code varchar(40) unique,"+
                "nickName varchar(30)," +
                "lanCode varchar(20)," +
                "conclusion varchar(200))");

        // On a new file these calls replay the same migration history an upgraded install went
        // through. Because the tables are still empty, the update in step 2 and the drops in step
        // 3 affect no rows here.
        upgradeDBTo2(db);
        upgradeDBTo3(db);
        upgradeDBTo4(db);
        upgradeDBTo5(db);
        upgradeDBTo6(db);
        upgradeDBTo7(db);
    }

    /**
     * Called only when the stored version is lower than the requested one; downgrades go to
     * onDowngrade instead. newVersion is not read, so every upgrade ends after the version 7 step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No case has a break until case 6, so execution falls through from the matching case to
        // the end. For example, oldVersion 3 runs upgradeDBTo4, To5, To6 and To7 in that order. An
        // oldVersion of 7, or any value not listed, matches no case and changes nothing.
        switch (oldVersion){
            case 1:
                upgradeDBTo2(db);
            case 2:
                upgradeDBTo3(db);
            case 3:
                upgradeDBTo4(db);
            case 4:
                upgradeDBTo5(db);
            case 5:
                upgradeDBTo6(db);
            case 6:
                upgradeDBTo7(db);
                break;
        }
    }

    /**
     * The new lowHeartRateNoticeCount column has default 0, so existing userExpandTable rows read
     * 0. The update that follows blanks the sport, sleep and heartRate columns in every
     * dataUpdateTime row before two more columns are added to that table.
     */
    private void upgradeDBTo2(SQLiteDatabase db){
        //添加字段lowHeartRateNoticeCount
        db.execSQL("ALTER TABLE userExpandTable add column lowHeartRateNoticeCount Integer DEFAULT 0");
        //清空睡眠和运动和心率的同步时间
        db.execSQL("update dataUpdateTime set sport='',sleep='',heartRate=''");
        //创建环境表 用来保存压强温度湿度
        db.execSQL("create table if not exists environmentTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "belongDate varchar(30),"+
                "testTime varchar(30),"+
                "temperature float,"+
                "humidity Integer,"+
                "press float,"+
                "measureType Integer,"+//设备类型  0 表示app  1表示设备
                "deviceId Integer,"+
                "deviceType Integer,"+
                "uploadTag Integer)");
        //创建月经周期表
        db.execSQL("create table if not exists menstrualPeriodTable(id Integer primary key autoincrement," +
                "userId Integer,"+
                "belongDate varchar(30),"+//记录填写的日期   按照日期升序
                "menstrualDate varchar(30),"+//月经周期中每一天的时间
                "deviceId Integer,"+//网络id
                "deviceType Integer,"+//1app  2平台 3设备
                "flag Integer)");//1代表月经期 2 代表预估月经期// 3 代表标准月经期
        //数据更新时间表
        db.execSQL("ALTER TABLE dataUpdateTime add column environment varchar DEFAULT \"\"");
        // SQLite's ALTER TABLE adds one column per statement, so each new column needs its own
        // call. Existing rows take the declared default.
        db.execSQL("ALTER TABLE dataUpdateTime add column dynamicHeartRate varchar DEFAULT \"\"");
        //创建重要日期表
        db.execSQL("CREATE TABLE IF NOT EXISTS important_date " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "deviceType Integer(1), " +
                "deviceId Integer(1), " +/*网络id*/
                "date varchar(15), " +
                "cycleType Integer(1), " +/*循环类型  0 不循环  1 按年循环 2按月循环 3按周循环*/
                "cycleTime Integer, " +/*循环天数*/
                "content varchar(30), " +/*内容*/
                "uploadTag Integer(1), " +/*是否上传过*/
                "isDel Integer(1) DEFAULT 0);");/*是否删除*/
        //创建动态心率表
        db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_HeartRate " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "startMeasureTime varchar(30), " +/*开始测量时间*/
                "testTime varchar(30), " +
                "belongDate varchar(30), " +/*所属日期*/
                "hrCount Integer, " +/*心率值*/
                "measureType Integer(1), " +/*用户是否医疗器械 0:否 1:是*/
                "deviceType Integer, " +/*1app  2平台 3设备*/
                "deviceId Integer, " +/*网络id*/
                "uploadTag Integer(1), " +/*是否上传过*/
                "isMust Integer(1));");/*是否必须上传*/
        //创建动态心率记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_HeartRate_record " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "startMeasureTime varchar(30), " +/*测量时间*/
                "maxHrCount Integer, " +/*测量结果心率最大值*/
                "measureType Integer(1), " +/*用户是否医疗器械 0:否 1:是*/
                "deviceType Integer, " +/*1app  2平台 3设备*/
                "deviceId Integer, " +/*网络id*/
                "uploadTag Integer(1));");//是否上传过
    }

    /**
     * Drops the two dynamic heart-rate tables and menstrualPeriodTable, discarding their rows. It
     * then recreates dynamic_HeartRate with per-test maximum, minimum and average plus a
     * comma-separated list of readings in hrCountRecords. dynamic_HeartRate_record is not
     * recreated, and no rows are copied into the new tables.
     */
    private void upgradeDBTo3(SQLiteDatabase db){
        // The drop has to come first, because CREATE TABLE IF NOT EXISTS below would otherwise
        // leave the step 2 dynamic_HeartRate in place with its old columns.
        db.execSQL("drop table if exists dynamic_HeartRate;");
        db.execSQL("drop table if exists dynamic_HeartRate_record;");
        db.execSQL("drop table if exists menstrualPeriodTable;");
        //创建动态心率表
        db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_HeartRate " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "deviceId Integer, " +/*网络id*/
                "deviceType Integer(1), " +/*0app 1平台 2设备*/
                "measureType Integer(1), " +/*用户是否医疗器械 0:否 1:是*/
                "belongDate varchar(30), " +/*所属日期*/
                "testTime varchar(30), " +/*开始测量时间*/
                "maxHeartRate Integer, " +/*心率值最大值*/
                "minHeartRate Integer, " +/*心率值最小值*/
                "avgHeartRate Integer, " +/*心率值平均值*/
                "hrCountRecords TEXT, " +/*测量结果 多个测量值之间用逗号隔开*/
                "uploadTag Integer(1));");/*是否上传过*/
        //创建健康推送数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS health_push_message " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "dataType varchar(30), " +/*健康类型*/
                "pushDate varchar(30), " +/*推送时间*/
                "title TEXT, " +/*推送标题*/
                "text TEXT, " +/*推送内容*/
                "url TEXT);");/*链接*/
        //创建月经周期表
        db.execSQL("CREATE TABLE IF NOT EXISTS menstrualCycleTable " +
                "( id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "deviceType Integer(1), " +/*0app 1平台 2设备*/
                "deviceId Integer, " +/*网络id*/
                "belongMonth varchar(30), " +/*所属月份*/
                "startTime varchar(30), " +/*月经开始时间*/
                "endTime varchar(30), " +/*月经结束时间*/
                "cycleTime Integer, " +/*周期时间*/
                "durationTime Integer);");/*时长*/
    }

    /**
     * Existing userExpandTable rows get 0 for menstruationNotice through the column default.
     */
    private void upgradeDBTo4(SQLiteDatabase db){
        db.execSQL("ALTER TABLE userExpandTable add column menstruationNotice Integer DEFAULT 0");//月经通知
    }

    /**
     * Adds around_devices, which holds one row per device search with its time, location text and
     * device name for a user.
     */
    private void upgradeDBTo5(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS around_devices " +
                "(id Integer PRIMARY KEY AUTOINCREMENT, " +
                "userId Integer, " +
                "searchTime varchar(30), " +/*搜索时间*/
                "location varchar(100), " +/*搜索位置*/
                "deviceName varchar);");/*设备名称*/
    }

    /**
     * health_push_message exists only from step 3 on, so this step must run after that one.
     * Neither new column has a default, so rows already present read NULL for both.
     */
    private void upgradeDBTo6(SQLiteDatabase db){
        db.execSQL("ALTER TABLE userTable add column recommendationCode varchar(10) ");//推荐码
        db.execSQL("ALTER TABLE health_push_message add column itemId varchar(10) ");
    }

    /**
     * Adds three text columns to userTable, which read NULL on existing rows, and creates
     * air_index for air-quality readings. Like the other measurement tables, air_index has an
     * uploadTag column.
     */
    private void upgradeDBTo7(SQLiteDatabase db){
        db.execSQL("ALTER TABLE userTable add column carSeriesId varchar(100) ");
        db.execSQL("ALTER TABLE userTable add column carSeriesName varchar(100) ");
        db.execSQL("ALTER TABLE userTable add column carType varchar(100) ");
        // The declared type long contains none of the names SQLite maps to integer, text, real or
        // blob affinity, so serialNumber gets numeric affinity. Whole numbers stored there are
        // still kept as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS air_index " +
                "(id Integer PRIMARY KEY AUTOINCREMENT, " +
                "serialNumber long, " +
                "userId Integer, " +
                "pm25 Float, " +
                "pvoc Float, " +
                "co Float, " +
                "press Float, " +
                "temperature Float, " +
                "humidity Float, " +
                "testTime varchar, " +
                "uploadTag Integer);");
    }
}
