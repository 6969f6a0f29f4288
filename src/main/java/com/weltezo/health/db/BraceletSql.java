/*
 * Stores and reads the app's local health data (users, devices, care contacts, sport, sleep, heart
 * rate, measurements, environment, menstrual, messages, settings and sync times) in one SQLite
 * database created through DataBaseHelper. All access goes through a single lazily created
 * instance whose openDatabase and closeDatabase share one connection under a reference count, so
 * nested or concurrent callers reuse the same handle. Most writers begin a transaction, look up an
 * existing row by a natural key, then let BraceletSqlHelper update or insert it, commit, end the
 * transaction and release the connection in that order. Readers map cursor rows through
 * BraceletSqlHelper, and many filter by the current account and device type held by
 * AccountManagerUtil instead of a parameter. Failures are caught and printed, so callers see an
 * empty list, null, false or a default value instead of an exception, except where only
 * SQLException is caught.
 */
package com.weltezo.health.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.entity.AppUsage;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.entity.ConfigUrl;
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
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers obtain the one instance through getInstance; each data method below pairs one
 * openDatabase with one closeDatabase in a finally block, which keeps the shared open count
 * balanced.
 */
public class BraceletSql {

    private static final String TAG = "BraceletSql";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance whose constructor has not finished.
     */
    private static volatile BraceletSql sql;
    /**
     * Static but assigned in the private constructor; because that constructor runs once under the
     * class lock, it holds the helper built from the application context for the process lifetime.
     */
    private static DataBaseHelper baseHelper;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the connection is opened when
     * it goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * The shared handle returned to every caller while the open count is above zero; it is
     * replaced only when the count rises from zero again.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Private so that getInstance is the only way to build the object and create the helper.
     */
    private BraceletSql(Context context) {
        baseHelper = new DataBaseHelper(context);
    }

    /**
     * The context passed on the first call decides which context the helper gets; later calls
     * ignore their argument and return the same instance.
     */
    public static BraceletSql getInstance(Context context) {
        // Unlocked first check keeps the common path free of synchronization once the instance
        // exists.
        if (sql == null) {
            synchronized (BraceletSql.class) {
                // Second check under the lock because another thread may have created the instance
                // between the first check and acquiring the lock.
                if (sql == null) {
                    // The application context is used so the helper does not keep an Activity or
                    // other short-lived context alive.
                    sql = new BraceletSql(context.getApplicationContext());
                }
            }
        }
        return sql;
    }

    /**
     * 打开数据库
     *
     * @return 返回数据库操作类
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener asks the helper for a writable database; later callers reuse it.
        // Example: A opens (count 1, database opened), B opens (2, reused), A closes (1, stays
        // open), B closes (0, closed).
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = baseHelper.getWritableDatabase();
        }
        // Returned to the caller without a check; it is the same handle every other open caller
        // holds, so callers must not close it themselves.
        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        // Every closeDatabase must match one earlier openDatabase, since this counter is the only
        // record of open callers; an unmatched call changes which later call opens or closes the
        // connection.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /****************************
     * 服务器地址
     ********************************/

    /**
     * 保存服务器url域名
     */
    public void insertConfigUrl(ConfigUrl configUrl) {
        // The select and the write share one transaction so the existence check and the chosen
        // statement are applied together or not at all.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Upsert keyed by name: a name with rows gets every such row's url replaced, a new
            // name gets one inserted row.
            String selectSql = "SELECT * FROM serviceUrlTable WHERE name = ?";
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(configUrl.name)});
            if (cursor.getCount() > 0) {
                String sql = "UPDATE serviceUrlTable SET url = ? WHERE name = ?";
                db.execSQL(sql, new Object[]{configUrl.url, configUrl.name});
            } else {
                String sql = "INSERT INTO serviceUrlTable (name,url) VALUES(?,?)";
                db.execSQL(sql, new Object[]{configUrl.name, configUrl.url});
            }

            // Reached only if both the select and the write succeeded; on an exception the flag is
            // not set and endTransaction rolls the write back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The transaction is ended before closeDatabase, because the last closeDatabase closes
            // the shared connection.
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询本地url域名
     */
    public String getServiceUrlByKey(String key) {
        // Stays empty when no row has that name or the query fails, so callers get "" instead of
        // null.
        String url = "";
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM serviceUrlTable WHERE name = ?";
            cursor = db.rawQuery(sql, new String[]{key});
            // Only the first matching row is read; if several rows share the name the rest are
            // ignored.
            if (cursor.moveToNext()) {
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return url;
    }

    /****************************
     * 用户
     ********************************/

    /**
     * 根据id查询用户
     */
    public User queryUserByUserId(long userId) {
        // Null is returned both when no row matches and when the query throws.
        User user = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM userTable WHERE userId = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            if (cursor.moveToNext()) {
                // Column-to-field mapping is left to BraceletSqlHelper so every user query builds
                // User objects the same way.
                user = BraceletSqlHelper.getUserFromCursor(cursor);
            }
            ShowLog.i(TAG, "查询用户：" + (user == null ? "null" : user.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return user;
    }

    /**
     * 根据id删除用户
     */
    public void deleteUserByUserId(long userId) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Nine deletes keyed by userId run in one transaction, so a failure in any one rolls
            // all of them back. Tables written elsewhere in this class with a userId, such as
            // integralHeartRate, heartRateAnbTable or g1HeartRateTemperature, are not touched
            // here.
            String sql = "DELETE FROM userTable WHERE userId = ?";
            String sql1 = "DELETE FROM deviceTable WHERE userId = ?";
            String sql2 = "DELETE FROM careTable WHERE userId = ?";
            String sql3 = "DELETE FROM sportTable where userId = ?";
            String sql4 = "DELETE FROM sportSumTable where userId = ?";
            String sql5 = "DELETE FROM sleepTable where userId = ?";
            String sql6 = "DELETE FROM sleepSumTable where userId = ?";
            String sql7 = "DELETE FROM ratePressureRecordTable where userId = ?";
            String sql8 = "DELETE FROM anbRecordTable where userId = ?";
            db.execSQL(sql, new Object[]{userId});
            db.execSQL(sql1, new Object[]{userId});
            db.execSQL(sql2, new Object[]{userId});
            db.execSQL(sql3, new Object[]{userId});
            db.execSQL(sql4, new Object[]{userId});
            db.execSQL(sql5, new Object[]{userId});
            db.execSQL(sql6, new Object[]{userId});
            db.execSQL(sql7, new Object[]{userId});
            db.execSQL(sql8, new Object[]{userId});
            ShowLog.i(TAG, "删除所有关于该用户的信息");
            // Committed only after all nine statements ran; the log line above is printed before
            // the commit is marked.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询用户列表
     */
    public ArrayList<User> getAllUser() {
        ArrayList<User> users = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Ordered by the source column, so the returned list follows that column rather than
            // insertion order.
            String sql = "SELECT * FROM userTable ORDER BY source";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                User user = BraceletSqlHelper.getUserFromCursor(cursor);
                users.add(user);
            }
            // Arrays.toString relies on User.toString for the logged text of each user.
            ShowLog.i(TAG, "查询所有用户 ：" + Arrays.toString(users.toArray()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return users;
    }

    /*
     * 保存用户信息
     */
    public void saveUser(User user) {
        // The user row and the device rows written by saveDevices go through this one connection
        // and transaction, so they commit together.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // The numeric userId is concatenated as a quoted literal instead of a bind argument; since
        // it is a long, the text is only digits and an optional minus sign.
        String selectSql = "SELECT * FROM userTable WHERE userId='" + user.userId + "'";
        try {
            cursor = db.rawQuery(selectSql, null);
            // Any existing row for the id means update, otherwise insert; the device list is
            // handled the same way in both cases.
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateUser(db, user);
                ShowLog.i(TAG, "更新用户信息");
            } else {
                BraceletSqlHelper.insertUser(db, user);
                ShowLog.i(TAG, "插入用户信息");
            }
            // 保存设备
            saveDevices(db, user.userId, user.devices);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 保存设备列表
     */
    private void saveDevices(SQLiteDatabase db, long userId, List<Device> devices) throws Exception {
        // 删除原有设备列表
        deleteDevice(db, userId);
        // 设置为未绑定设备
        AccountManagerUtil.saveCurDeviceId(0L);
        // 设备不为空
        if (devices != null && !devices.isEmpty()) {
            // By this point every device row of the user is deleted and the current device id is
            // reset to 0, so a null or empty list leaves the user with no devices and no current
            // device.
            ShowLog.i(TAG, "绑定过的设备: " + Arrays.toString(devices.toArray()));
            // Only the first device is examined and at most that one row is written back; the
            // others in the list are dropped because their rows were deleted above.
            Device device = devices.get(0);
            // The device type is derived from the device name, which must therefore be non-null
            // here.
            int deviceType = CommonMethod.getDeviceTypeByName(device.deviceName);
            // Only a device whose isBand is 1 is stored and becomes current; otherwise no device
            // row is written, the current id stays 0, and only the type derived from the name is
            // saved.
            if (device.isBand == 1) {
                //没有deviceNo，自动生产一个
                if (TextUtils.isEmpty(device.deviceNo)) {
                    // A device number is generated from the lower-cased name when none was
                    // supplied, so the stored row is not left without one.
                    device.deviceNo = CommonMethod.getDeviceNo(device.deviceName.toLowerCase());
                }
                // 直接插入新的设备
                device.userId = userId;
                // The userId and type are set on the caller's Device object itself before it is
                // written, so the caller sees these changes afterwards.
                device.deviceType = deviceType;
                // The private overload takes the caller's handle, so the write joins saveUser's
                // transaction instead of opening a nested one.
                saveDevice(db, device);
                // 当前为绑定设备
                AccountManagerUtil.saveCurDeviceId(device.deviceId);
                // Saved after the row write succeeded, so the current device id and type point at
                // a row that exists in the uncommitted transaction.
                AccountManagerUtil.saveCurDeviceType(device.deviceType);
            } else {
                // An unbound first device still sets the current device type, while the current
                // device id stays 0.
                AccountManagerUtil.saveCurDeviceType(deviceType);
            }
        }
    }

    /*
     * 删除用户的所有设备信息
     */
    private void deleteDevice(SQLiteDatabase db, long userId) throws Exception {
        // Removes every device of the user; it runs within the caller's transaction, so a later
        // failure in saveUser restores these rows.
        String sql = "delete from deviceTable where userId = ?";
        db.execSQL(sql, new Object[]{userId});
        ShowLog.i(TAG, "删除所有设备");
    }

    /*
     * 保存用户设备信息
     */
    private void saveDevice(SQLiteDatabase db, Device device) throws Exception {
        // Looks up the pair of userId and deviceId as quoted literals; when called from
        // saveDevices the rows were just deleted, so this normally ends in an insert.
        String selectSql = "SELECT * FROM deviceTable WHERE userId='" + device.userId + "'and deviceId='" + device.deviceId + "'";
        Cursor cursor = db.rawQuery(selectSql, null);
        if (cursor.getCount() > 0) {
            BraceletSqlHelper.updateDevice(db, device);
            ShowLog.i(TAG, "更新用户设备信息");
        } else {
            BraceletSqlHelper.insertDevice(db, device);
            ShowLog.i(TAG, "插入用户设备信息");
        }
        // The cursor is closed here rather than in a finally block, because this method has no try
        // block of its own.
        cursor.close();
    }

    /*
     * 更新用户信息
     */
    public void updateUser(User user) {
        // No existence check: unlike saveUser, this hands the object straight to the helper's
        // update, and the device list is not touched.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            BraceletSqlHelper.updateUser(db, user);
            ShowLog.i(TAG, "更新用户信息");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /*
     * 插入用户
     */
    public void insertUser(User user) {
        // No existence check: the helper's insert runs even if a row with this userId already
        // exists, and devices are not saved.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            BraceletSqlHelper.insertUser(db, user);
            ShowLog.i(TAG, "插入用户信息");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 更新密码
     */
    public void updatePassWord(long userId, String password) {
        // The password is written exactly as passed in; nothing in this method transforms it.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            String sql = "UPDATE userTable SET password = ? WHERE userId = ?";
            db.execSQL(sql, new Object[]{password, userId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /****************************
     * 设备
     ********************************/

    /*
     * 保存设备信息
     */
    public void saveDevice(Device device) {
        // Same upsert as the private saveDevice, but with its own open, transaction and close, for
        // callers that are not already inside a transaction.
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Device identity is the pair of userId and deviceId, so the same deviceId under two users
        // gives two rows.
        String selectSql = "SELECT * FROM deviceTable WHERE userId='" + device.userId + "'and deviceId='" + device.deviceId + "'";
        try {
            cursor = db.rawQuery(selectSql, null);
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateDevice(db, device);
                // Logged before the commit is marked, so a later failure can still roll back a
                // write that was already logged.
                ShowLog.i(TAG, "更新设备信息" + device.toString());
            } else {
                BraceletSqlHelper.insertDevice(db, device);
                ShowLog.i(TAG, "插入设备信息" + device.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 保存设备当前版本
     */
    public void saveDeviceVersion(String versionStr) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // The target device is the current device id from AccountManagerUtil, not a parameter,
            // so the version lands on whichever device was last made current.
            BraceletSqlHelper.updateDeviceVersion(db, versionStr, AccountManagerUtil.getCurDeviceId());
            ShowLog.i(TAG, "更新设备固件版本");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 根据设备号查询设备
     */
    public Device queryDeviceById(long deviceId, long userId) {
        Device device = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM deviceTable WHERE userId = ? and deviceId = ?";
            // Bind order follows the SQL, userId then deviceId, which is the reverse of the
            // method's parameter order.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(deviceId)});
            if (cursor.moveToNext()) {
                device = BraceletSqlHelper.getDeviceFromCursor(cursor);
                // The device's toString is logged only on the found branch, where device cannot be
                // null.
                ShowLog.i(TAG, "查询设备 : " + device.toString());
            } else {
                ShowLog.i(TAG, "查询设备 : " + deviceId + " the device is null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return device;
    }

    /**
     * 根据设备号删除设备
     */
    public void deleteDevice(long deviceId) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Keyed by deviceId alone, so rows with this deviceId under every user are deleted.
            String sql = "delete from deviceTable where deviceId = ?";
            db.execSQL(sql, new Object[]{deviceId});
            ShowLog.i(TAG, "删除指定设备");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /****************************
     * 亲友
     ********************************/

    /**
     * 添加被关怀者
     */
    public void saveCareUser(FamilyRelation familyRelation) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // The lookup uses the relation's id field against the uniqueId column, concatenated as a
        // quoted literal.
        String selectSql = "SELECT * FROM careTable WHERE uniqueId='" + familyRelation.id + "'";
        try {
            cursor = db.rawQuery(selectSql, null);
            // An existing uniqueId means update, otherwise insert, so saving the same relation
            // twice keeps one row.
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateCareUser(db, familyRelation);
                ShowLog.i(TAG, "更新亲友信息 : " + familyRelation.toString());
            } else {
                BraceletSqlHelper.insertCareUser(db, familyRelation);
                ShowLog.i(TAG, "插入亲友信息 : " + familyRelation.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 删除被关怀者
     */
    public void deleteCareUser(long uniqueId) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            String sql = "delete from careTable where uniqueId = ?";
            // Deletes by uniqueId only, matching the key used by saveCareUser.
            db.execSQL(sql, new Object[]{uniqueId});
            ShowLog.i(TAG, "删除亲友信息");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 亲友列表
     */
    public ArrayList<FamilyRelation> queryCareUsers(long userId) {
        // Empty, not null, when the user has no care rows or the query fails.
        ArrayList<FamilyRelation> familyRelations = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Filters by the owning userId passed in, not by the current account.
            String sql = "SELECT * FROM careTable WHERE userId = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            while (cursor.moveToNext()) {
                FamilyRelation familyRelation = BraceletSqlHelper.getCareUserFromCursor(cursor);
                familyRelations.add(familyRelation);
            }
            ShowLog.i(TAG, "查询亲友列表 size: " + familyRelations.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return familyRelations;
    }

    /****************************
     * 运动睡眠
     ********************************/

    /**
     * 按日查询运动消耗
     */
    public ArrayList<SportDataOfDay> querySportDataOfDay(String date, int deviceType) {
        ArrayList<SportDataOfDay> sportDataList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM sportSumTable WHERE day = ? and userId=? and deviceType=?";
            // The user is the current account from AccountManagerUtil, not a parameter; the day
            // column must equal the passed date string exactly.
            cursor = db.rawQuery(sql, new String[]{date, String.valueOf(AccountManagerUtil.getCurAccountId()), String.valueOf(deviceType)});
            while (cursor.moveToNext()) {
                SportDataOfDay sportDataBean = BraceletSqlHelper.getSportDataFromCursor(cursor);
                sportDataList.add(sportDataBean);
            }
            ShowLog.i(TAG, date + "  查询运动数据列表 size: " + sportDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return sportDataList;
    }

    /**
     * 查询时间段内的运动数据
     */
    public ArrayList<SportDataOfDay> querySportData(String startDate, String endDate, int deviceType) {
        ArrayList<SportDataOfDay> sportDataList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Date() normalizes both bounds to YYYY-MM-DD before the text comparison, and both
            // ends are inclusive; rows are returned in ascending day order.
            String sql = "SELECT * FROM sportSumTable WHERE day>=Date(?) and day<=Date(?) and userId=? and deviceType=? order by day";
            // Bind order must match the four placeholders: start, end, current account, device
            // type.
            cursor = db.rawQuery(sql, new String[]{startDate, endDate, String.valueOf(AccountManagerUtil.getCurAccountId()), String.valueOf(deviceType)});
            while (cursor.moveToNext()) {
                SportDataOfDay sportDataBean = BraceletSqlHelper.getSportDataFromCursor(cursor);
                sportDataList.add(sportDataBean);
            }
            ShowLog.i(TAG, startDate + "----" + endDate + "  查询运动数据列表 size: " + sportDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return sportDataList;
    }

    /**
     * 按日查询睡眠消耗
     */
    public ArrayList<SleepDataOfDay> querySleepDataOfDay(String date, int deviceType) {
        ArrayList<SleepDataOfDay> sleeptDataList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM sleepSumTable WHERE belongDate = ? and userId = ? and deviceType=?";
            // Concatenating with "" gives the same text as String.valueOf for these numbers.
            cursor = db.rawQuery(sql, new String[]{date, "" + AccountManagerUtil.getCurAccountId(), "" + deviceType});
            while (cursor.moveToNext()) {
                SleepDataOfDay sleepDataBean = BraceletSqlHelper.getSleepDataFromCursor(cursor);
                sleeptDataList.add(sleepDataBean);
            }
            ShowLog.i(TAG, date + "  查询睡眠数据列表 size: " + sleeptDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return sleeptDataList;
    }

    /**
     * 查询时间段内的睡眠数据
     */
    public ArrayList<SleepDataOfDay> querySleepData(String startDate, String endDate) {
        ArrayList<SleepDataOfDay> sleepDataList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        String sql = "SELECT * FROM sleepSumTable WHERE belongDate>=Date(?) and belongDate<=Date(?) and userId=? and deviceType=?";
        try {
            // Unlike querySleepDataOfDay, the device type comes from AccountManagerUtil instead of
            // a parameter, and no ORDER BY is given, so row order is not fixed.
            cursor = db.rawQuery(sql, new String[]{startDate, endDate, "" + AccountManagerUtil.getCurAccountId(), "" + AccountManagerUtil.getCurDeviceType()});
            while (cursor.moveToNext()) {
                SleepDataOfDay sleepDataBean = BraceletSqlHelper.getSleepDataFromCursor(cursor);
                sleepDataList.add(sleepDataBean);
            }
            ShowLog.i(TAG, startDate + "----" + endDate + "  查询睡眠数据列表 size: " + sleepDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return sleepDataList;
    }

    /****************************
     * 保存测量ANB数据
     ********************************/

    public void saveRatePressureAnbData(MeasureDataBean measureDataBean) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM ratePressureAnbTable WHERE testTime=? and userId=?";
        try {
            // Keyed by testTime and the current account rather than the bean's own userId, so the
            // bean must belong to the current account for the check to match its row.
            cursor = db.rawQuery(sql, new String[]{measureDataBean.testTime, "" + AccountManagerUtil.getCurAccountId()});
            // An existing measurement at the same test time is updated in place, so repeated saves
            // of one measurement leave one row.
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateRatePressureAnbData(db, measureDataBean);
                ShowLog.i(TAG, "更新心率血压心电数据");
            } else {
                BraceletSqlHelper.insertRatePressureAnbData(db, measureDataBean);
                ShowLog.i(TAG, "插入心率血压心电数据");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询最新的测量数据
     */
    public ArrayList<MeasureDataBean> queryRatePressureAnbData(String date) {
        ArrayList<MeasureDataBean> measureDataBeanList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        // Returns at most the single newest row by id for the current account, so the list holds 0
        // or 1 element.
        String sql = "SELECT * FROM ratePressureAnbTable where userId=? order by id desc limit 1";
        try {
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                MeasureDataBean measureDataBean = BraceletSqlHelper.getRatePressureAnbDataFromCursor(cursor);
                measureDataBeanList.add(measureDataBean);
            }
            // The date parameter is used only in this log text; it does not filter the query, and
            // this call passes no tag.
            ShowLog.i(date + "  查询查询PWV 数据 size: " + measureDataBeanList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return measureDataBeanList;
    }

    /****************************
     * 保存心率血压数据
     ********************************/
    public void saveRatePressureRecordData(HeartRatePressureRecordBean heartRatePressureRecordBean) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM ratePressureRecordTable WHERE testTime=? and userId=?";
        try {
            // Upsert keyed by testTime and the current account, as for the combined measurement
            // table.
            cursor = db.rawQuery(sql, new String[]{heartRatePressureRecordBean.testTime, "" + AccountManagerUtil.getCurAccountId()});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateRatePressureRecordData(db, heartRatePressureRecordBean);
                ShowLog.i(TAG, "更新心率血压记录数据");
            } else {
                BraceletSqlHelper.insertRatePressureRecordData(db, heartRatePressureRecordBean);
                ShowLog.i(TAG, "插入心率血压记录数据");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询心率血压数据列表
     */
    public ArrayList<HeartRatePressureRecordBean> queryHeartRatePressureRecordData(long id) {
        ArrayList<HeartRatePressureRecordBean> heartRatePressureRecordBeanList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        // Newest test time first; the id parameter appears only in the log, and the filter uses
        // the current account.
        String sql = "SELECT * FROM ratePressureRecordTable where userId=? order by testTime desc";
        try {
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                HeartRatePressureRecordBean measureDataBean = BraceletSqlHelper.getRatePressureRecordDataFromCursor(cursor);
                heartRatePressureRecordBeanList.add(measureDataBean);
            }
            ShowLog.i(TAG, "用户id：" + id + "  查询查询心率血压记录数据 size: " + heartRatePressureRecordBeanList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return heartRatePressureRecordBeanList;
    }

    /****************************
     * 保存心电记录数据
     ********************************/
    public void saveANBRecordData(ANBRecordBean anbRecordBean) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM anbRecordTable WHERE testTime=? and userId=?";
        try {
            // Same key rule as the other record tables: test time plus current account.
            cursor = db.rawQuery(sql, new String[]{anbRecordBean.testTime, "" + AccountManagerUtil.getCurAccountId()});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateANBRecordData(db, anbRecordBean);
                ShowLog.i(TAG, "更新心电记录数据");
            } else {
                BraceletSqlHelper.insertANBRecordData(db, anbRecordBean);
                ShowLog.i(TAG, "插入心电记录数据");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询心电数据列表
     */
    public ArrayList<ANBRecordBean> queryANBRecordData(long id) {
        ArrayList<ANBRecordBean> anbRecordBeanList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        // Filtered by the current account and sorted newest test time first; the id parameter only
        // feeds the log.
        String sql = "SELECT * FROM anbRecordTable where userId=? order by testTime desc";
        try {
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                ANBRecordBean anbRecordBean = BraceletSqlHelper.getANBRecordDataFromCursor(cursor);
                anbRecordBeanList.add(anbRecordBean);
            }
            ShowLog.i("用户id：" + id + "  查询心电记录数据 size: " + anbRecordBeanList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return anbRecordBeanList;
    }

    /****************************
     * 保存心率血压和心电记录
     ********************************/
    public void saveRateANBRecordData(List<HeartRateANBRecordBean> recordBeanList, DataSaveCallBack callBack) {
        // Becomes true only after the whole batch was written and the commit was marked, and
        // decides which callback method runs.
        boolean isSuccess = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM heartRateAnbTable WHERE testTime=? and userId=?";
        try {
            // Every bean is upserted inside the one transaction, so a failure on any element rolls
            // back all earlier ones in the batch.
            for (HeartRateANBRecordBean heartRateANBRecordBean : recordBeanList) {
                // Rows written earlier in this loop are visible to this query because it uses the
                // same connection inside the same transaction, so two beans with the same testTime
                // end as one row.
                cursor = db.rawQuery(sql, new String[]{heartRateANBRecordBean.testTime, "" + AccountManagerUtil.getCurAccountId()});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateRateANBRecordData(db, heartRateANBRecordBean);
                    ShowLog.i(TAG, "更新心率血压、ANB记录数据");
                } else {
                    BraceletSqlHelper.insertRateANBRecordData(db, heartRateANBRecordBean);
                    ShowLog.i(TAG, "插入心率血压、ANB记录数据");
                }
                // Closing and nulling after each element ensures the finally block closes only a
                // cursor left open by a failure mid-loop and never closes one twice.
                cursor.close();
                cursor = null;
            }
            // An empty list reaches this point with no writes, so it commits nothing and still
            // reports success.
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
            // The callback runs after the transaction ended and the connection was released, on
            // the calling thread; a null callback is skipped.
            if (callBack != null) {
                if (isSuccess) {
                    callBack.success();
                } else {
                    callBack.error();
                }
            }
        }
    }

    /**
     * 查询心率血压和心电数据列表
     */
    public ArrayList<HeartRateANBRecordBean> queryHeartRateANBRecordData(long id) {
        ArrayList<HeartRateANBRecordBean> recordList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        // Filtered by the current account, newest test time first; the id parameter only appears
        // in the log.
        String sql = "SELECT * FROM heartRateAnbTable where userId=? order by testTime desc";
        try {
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                HeartRateANBRecordBean bean = BraceletSqlHelper.getRateANBRecordDataFromCursor(cursor);
                recordList.add(bean);
            }
            ShowLog.i(TAG, "用户id：" + id + "  查询查询心率血压、ANB记录数据 size: " + recordList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return recordList;
    }

    /****************************
     * 应用使用时间
     ********************************/

    /*
     * 保存应用开启和结束时间
     */
    public void insertAppUsage(long accountId, long startTime, long endTime) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        // Plain insert with no existence check, so each call adds a new row even for identical
        // values.
        String sql = "insert into appUsage(userId,startTime,endTime) values(?,?,?)";
        try {
            db.execSQL(sql, new Object[]{accountId, startTime, endTime});
            db.setTransactionSuccessful();
            // Logged after the commit flag is set, so this line appears only when the insert
            // succeeded.
            ShowLog.i(TAG, "insert appUsage data [userId = " + accountId + ", startTime = " + startTime + ", endTime = " + endTime + "]");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /*
     * 获取应用开启和结束时间
     */
    public ArrayList<AppUsage> getAppUsage() {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        ArrayList<AppUsage> list = new ArrayList<>();
        // Reads rows of every account, not only the current one, in the table's default order.
        String sql = "select * from appUsage";
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AppUsage appUsage = new AppUsage();
                appUsage.userID = cursor.getLong(cursor.getColumnIndex("userId"));
                // The times were inserted as longs; getString returns them as decimal text.
                appUsage.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                appUsage.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
                list.add(appUsage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 清空app使用记录
     */
    public void deleteAppUsage() {
        SQLiteDatabase db = openDatabase();
        try {
            // The transaction starts inside the try, so the finally block always ends it.
            db.beginTransaction();
            String sql = "delete from appUsage";
            // Clears the whole table for every account in one statement.
            db.execSQL(sql);
            db.setTransactionSuccessful();
            ShowLog.i(TAG, " 清空app使用时间数据 ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /****************************
     * 整点心率
     ********************************/
    public void saveIntegralHeartRateData(HeartRateData heartRateData) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM integralHeartRate WHERE testTime=? and userId=?";
        try {
            // Upsert keyed by test time and the current account.
            cursor = db.rawQuery(sql, new String[]{heartRateData.testTime, "" + AccountManagerUtil.getCurAccountId()});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateIntegralHeartRateData(db, heartRateData);
                ShowLog.i(TAG, "更新整点心率数据");
            } else {
                BraceletSqlHelper.insertIntegralHeartRateData(db, heartRateData);
                ShowLog.i(TAG, "插入整点心率数据");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询时间段内整点心率
     */
    public ArrayList<HeartRateData> queryIntegralHeartData(String startDate, String endDate) {
        ArrayList<HeartRateData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Half-open range: start inclusive, end exclusive, both normalized by datetime(). A
            // date-only end such as the day after D is read as midnight of that day, so rows on
            // day D are included and none from the next day.
            String sql = "SELECT * FROM integralHeartRate WHERE testTime>=datetime(?) and testTime<datetime(?) and userId=? order by testTime asc";
            cursor = db.rawQuery(sql, new String[]{startDate, endDate, "" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                HeartRateData bean = BraceletSqlHelper.getIntegralHeartRateDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, startDate + "----" + endDate + "  查询整点心率列表 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /****************************
     * 具体运动
     ********************************/
    public void saveDetailSportData(ArrayList<SportData> sportDatas) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM sportTable WHERE userId=? and startTime=? and deviceType=?";
        try {
            for (SportData temp : sportDatas) {
                // Keyed by the bean's own userId, startTime and deviceType, not the current
                // account, so batches may hold rows for several users.
                cursor = db.rawQuery(sql, new String[]{"" + temp.userId, temp.startTime, "" + temp.deviceType});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateDetailSportData(db, temp);
                    ShowLog.i(TAG, "更新具体运动数据");
                } else {
                    // A start time with no row yet becomes a new row; an existing one is
                    // overwritten with the bean's values.
                    BraceletSqlHelper.insertDetailSportData(db, temp);
                    ShowLog.i(TAG, "插入具体运动数据");
                }
                cursor.close();
                cursor = null;
            }
            // The whole list commits as one unit; a failure on any element leaves none of its rows
            // written.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    public ArrayList<SportData> queryDetailSportData() {
        ArrayList<SportData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Returns at most 100 rows whose uploadTag is 1, across all users, with no ORDER BY,
            // so which 100 are returned is not fixed.
            String sql = "SELECT * FROM sportTable WHERE uploadTag=? limit 100";
            cursor = db.rawQuery(sql, new String[]{"1"});
            while (cursor.moveToNext()) {
                SportData bean = BraceletSqlHelper.getDetailSportDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, "查询详情运动数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /****************************
     * 具体睡眠
     ********************************/
    public void saveDetailSleepData(ArrayList<SleepData> sleepDatas) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Sleep rows are identified by user, start, end and device type, so a changed end time for
        // the same start makes a second row.
        String sql = "SELECT * FROM sleepTable WHERE userId=? and startTime=? and endTime=? and deviceType=?";
        try {
            for (SleepData temp : sleepDatas) {
                cursor = db.rawQuery(sql, new String[]{"" + temp.userId, temp.startTime, temp.endTime, "" + temp.deviceType});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateDetailSleepData(db, temp);
                    ShowLog.i(TAG, "更新具体睡眠数据");
                } else {
                    BraceletSqlHelper.insertDetailSleepData(db, temp);
                    ShowLog.i(TAG, "插入具体睡眠数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    public ArrayList<SleepData> queryDetailSleepData(int uploadTag) {
        ArrayList<SleepData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // upLoadTag differs in case from uploadTag, but SQLite column names are
            // case-insensitive, so both name the same column; at most 100 rows, oldest start
            // first.
            String sql = "SELECT * FROM sleepTable WHERE upLoadTag=? order by startTime limit 100";
            cursor = db.rawQuery(sql, new String[]{""+uploadTag});
            while (cursor.moveToNext()) {
                SleepData bean = BraceletSqlHelper.getDetailSleepDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, "查询详情睡眠数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /****************************
     * 保存健康报告
     ********************************/
    public void saveHealthReport(HealthReport report) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Five columns form the report key; the report's type field is matched against the
            // dateType column.
            cursor = db.rawQuery("SELECT * FROM reportTable WHERE userId = ? and dateType= ? and deviceType= ? and startDateScope = ? and endDateScope = ?"
                    , new String[]{String.valueOf(report.userId), String.valueOf(report.type),
                            String.valueOf(report.deviceType), report.startDateScope, report.endDateScope});
            // Insert-only: an existing report is never updated. The check ignores isDel, so a
            // soft-deleted report with the same key still counts as existing and is not inserted
            // again.
            if (cursor.getCount() == 0) {
                BraceletSqlHelper.insertHealthReport(db, report);
                ShowLog.i(TAG, "插入健康报告");
            } else {
                ShowLog.i(TAG, "健康报告已存在");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询健康报告列表
     */
    public ArrayList<HealthReport> queryReports(long userId, int deviceType) {
        ArrayList<HealthReport> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Soft-deleted reports (isDel = 1) are left out; no ORDER BY is given.
            String sql = "SELECT * FROM reportTable WHERE userId = ? and deviceType = ? and isDel = 0 ";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(deviceType)});
            while (cursor.moveToNext()) {
                HealthReport report = BraceletSqlHelper.getHealthReport(cursor);
                list.add(report);
            }
            ShowLog.i(TAG, "  查询健康报告 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 修改健康报告已读
     */
    public void setReportRead(HealthReport report) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Which columns the helper changes, and by which key, is decided in BraceletSqlHelper;
            // this method only wraps it in a transaction and the open/close pair.
            BraceletSqlHelper.setReportRead(db, report);
            ShowLog.i(TAG, "修改健康报告已读标记：" + report.read);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 删除健康报告
     */
    public void deleteReport(HealthReport report) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Soft delete: the row stays and only isDel changes. It matches the report's dateType
            // and start scope, so a report of the other type that starts on the same day stays.
            String sql = "UPDATE reportTable SET isDel = 1 WHERE userId = ? and deviceType = ? and dateType = ? and startDateScope = ? ";
            // endDateScope is not part of this match, so every report with the same user, device
            // type, type and start scope is hidden, whatever its end scope.
            db.execSQL(sql, new Object[]{report.userId, report.deviceType, report.type, report.startDateScope});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /****************************
     * G1心率温度
     ********************************/
    public void saveG1HeartRateTemperatureData(List<HeartRateG1Data> heartRateG1Datas) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Rows are identified by test time, the bean's own userId and device type.
        String sql = "SELECT * FROM g1HeartRateTemperature WHERE testTime=? and userId=? and deviceType=?";
        try {
            // Same loop as saveHeartRateTemperatureData; this variant gives the caller no way to
            // learn whether the batch committed.
            for (HeartRateG1Data temp : heartRateG1Datas) {
                cursor = db.rawQuery(sql, new String[]{temp.testTime, "" + temp.userId, "" + temp.deviceType});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateHeartRateTemperatureData(db, temp);
                    ShowLog.i(TAG, "更新G1心率温度数据");
                } else {
                    BraceletSqlHelper.insertHeartRateTemperatureData(db, temp);
                    ShowLog.i(TAG, "插入G1心率温度数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * Identical writes to saveG1HeartRateTemperatureData, but returns true only when the whole
     * batch was committed.
     */
    public boolean saveHeartRateTemperatureData(List<HeartRateG1Data> heartRateG1Datas) {
        boolean isSuccess = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM g1HeartRateTemperature WHERE testTime=? and userId=? and deviceType=?";
        try {
            for (HeartRateG1Data temp : heartRateG1Datas) {
                cursor = db.rawQuery(sql, new String[]{temp.testTime, "" + temp.userId, "" + temp.deviceType});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateHeartRateTemperatureData(db, temp);
                    ShowLog.i(TAG, "更新G1心率温度数据");
                } else {
                    BraceletSqlHelper.insertHeartRateTemperatureData(db, temp);
                    ShowLog.i(TAG, "插入G1心率温度数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            // Set after the commit flag, so true means every element was written; an empty list
            // also yields true.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        return isSuccess;
    }

    /**
     * 查询上传心率温度数据
     */
    public ArrayList<HeartRateG1Data> queryG1HeartRateData(int uploadTag) {
        ArrayList<HeartRateG1Data> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // At most 100 rows with the given uploadTag across all users, oldest test time first.
            String sql = "SELECT * FROM g1HeartRateTemperature WHERE uploadTag=? order by testTime limit 100";
            cursor = db.rawQuery(sql, new String[]{"" + uploadTag});
            while (cursor.moveToNext()) {
                HeartRateG1Data bean = BraceletSqlHelper.getG1HeartRateDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, "查询上传数据G1心率温度数据列表 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 查询指定天的心率温度数据
     */
    public ArrayList<HeartRateG1Data> queryG1HeartRateData(String date, int deviceType) {
        ArrayList<HeartRateG1Data> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exact match on belongDate for the current account and the given device type.
            String sql = "SELECT * FROM g1HeartRateTemperature WHERE belongDate = ? and userId=? and deviceType=?";
            cursor = db.rawQuery(sql, new String[]{date, "" + AccountManagerUtil.getCurAccountId(), "" + deviceType});
            while (cursor.moveToNext()) {
                HeartRateG1Data bean = BraceletSqlHelper.getG1HeartRateDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, date + "  查询G1心率温度数据列表 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 查询时间段内天的心率温度数据
     */
    public ArrayList<HeartRateG1Data> queryG1HeartRateData1(String startDate, String endDate, int deviceType, boolean isDay) {
        ArrayList<HeartRateG1Data> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql;
            // isDay picks a half-open testTime range (end exclusive) for one day's readings,
            // otherwise an inclusive belongDate range for multi-day views.
            if (isDay) {
                sql = "SELECT * FROM g1HeartRateTemperature WHERE userId=? and deviceType=? and testTime>=datetime(?) and testTime<datetime(?) order by testTime asc";
            } else {
                sql = "SELECT * FROM g1HeartRateTemperature WHERE userId=? and deviceType=? and belongDate>=date(?) and belongDate<=date(?) order by belongDate asc";
            }
            // Both SQL strings list their placeholders in the same order (user, device type,
            // start, end), so this one bind array serves either branch; changing one string's
            // order means changing both.
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId(), "" + deviceType, startDate, endDate});
            while (cursor.moveToNext()) {
                HeartRateG1Data bean = BraceletSqlHelper.getG1HeartRateDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, startDate + " --" + endDate + "  查询G1心率温度数据列表 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /****************************
     * S3,S4 环境数据
     ********************************/
    public boolean saveEnvironmentData(List<EnvironmentData> data) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM environmentTable WHERE userId=? and testTime=? and deviceType=?";
        try {
            for (EnvironmentData temp : data) {
                // Keyed by the bean's userId, test time and device type; each element is upserted
                // in turn.
                cursor = db.rawQuery(sql, new String[]{temp.userId + "", temp.testTime, temp.deviceType + ""});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateEnvironmentData(db, temp);
                    ShowLog.i(TAG, "更新环境数据");
                } else {
                    BraceletSqlHelper.insertEnvironmentData(db, temp);
                    ShowLog.i(TAG, "插入环境数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            // Set only after the commit flag, so false means nothing from this batch was
            // committed.
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }

    public ArrayList<EnvironmentData> queryGEnvironmentData(String startDate, String endDate) {
        ArrayList<EnvironmentData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Half-open testTime range for the current account and current device type from
            // AccountManagerUtil.
            String sql = "SELECT * FROM environmentTable WHERE userId=? and deviceType=? and testTime>=datetime(?) and testTime<datetime(?) order by testTime asc";
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId(), "" + AccountManagerUtil.getCurDeviceType(), startDate, endDate});
            while (cursor.moveToNext()) {
                EnvironmentData bean = BraceletSqlHelper.getEnvironmentFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, startDate + " --" + endDate + "  查询S3 、S4 环境温湿度 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    public ArrayList<EnvironmentData> queryEnvironmentDataByTag(int tag) {
        ArrayList<EnvironmentData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // At most 100 rows with the given tag across all users, oldest test time first.
            String sql = "SELECT * FROM environmentTable WHERE uploadTag=? order by testTime limit 100";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tag)});
            while (cursor.moveToNext()) {
                EnvironmentData bean = BraceletSqlHelper.getEnvironmentFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.d(TAG, " tag : " + tag+ "  查询S3 、S4 环境数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /****************************
     * S3女性经期
     ********************************/
    public boolean saveMenstrualData(List<FemalePhysiologyPeriod> data) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM menstrualPeriodTable WHERE userId=? and belongDate=? and deviceType=?";
        try {
            for (FemalePhysiologyPeriod temp : data) {
                // The bean's date field is matched against the belongDate column, giving at most
                // one row per user, day and device type.
                cursor = db.rawQuery(sql, new String[]{"" + temp.userId, temp.date, temp.deviceType + ""});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateMenstrualData(db, temp);
                    ShowLog.i(TAG, "更新经期数据");
                } else {
                    BraceletSqlHelper.insertMenstrualData(db, temp);
                    ShowLog.i(TAG, "插入经期数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }

    /**
     * 查询时间段内经期数据
     */
    public ArrayList<FemalePhysiologyPeriod> queryMenstrualData(String startDate, String endDate) {
        ArrayList<FemalePhysiologyPeriod> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // BETWEEN makes both Date() bounds inclusive; results are in ascending belongDate
            // order.
            String sql = "SELECT * FROM menstrualPeriodTable WHERE userId=? and deviceType=? and belongDate between Date(?) and Date(?) order by belongDate asc";
            cursor = db.rawQuery(sql, new String[]{"" + AccountManagerUtil.getCurAccountId(), "" + AccountManagerUtil.getCurDeviceType(), startDate, endDate});
            while (cursor.moveToNext()) {
                FemalePhysiologyPeriod bean = BraceletSqlHelper.getMenstrualFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, startDate + " --" + endDate + "  查询S3 、S4 女性经期数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 保存月经期信息
     */
    public boolean saveMonthMenstrual(MenstrualCycle menstrualCycle) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // One row per user, month and device type; the month string is compared as given, without
        // normalization.
        String sql = "SELECT * FROM menstrualCycleTable WHERE userId=? and belongMonth=? and deviceType=?";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(menstrualCycle.userId), menstrualCycle.belongMonth,
                    String.valueOf(menstrualCycle.deviceType)});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateMonthMenstrual(db, menstrualCycle);
                ShowLog.i(TAG, "更新每月经期信息");
            } else {
                BraceletSqlHelper.insertMonthMenstrual(db, menstrualCycle);
                ShowLog.i(TAG, "插入每月经期信息");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the cursor, ends the transaction (rolling back) and
            // releases the connection before false reaches the caller.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        // Reached only when no exception was thrown, so true means the row was committed.
        return true;
    }

    /**
     * 查询每月经期数据
     */
    public MenstrualCycle queryMonthMenstrual(String belongMonth) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        MenstrualCycle bean = null;
        try {
            String sql = "SELECT * FROM menstrualCycleTable WHERE userId=? and deviceType=? and belongMonth =?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()),
                    String.valueOf(AccountManagerUtil.getCurDeviceType()), belongMonth});
            // Only the first row is read; null means no row for that month or a failed query.
            if (cursor.moveToNext()) {
                bean = BraceletSqlHelper.getMonthMenstrualInfo(cursor);
                ShowLog.i(TAG, belongMonth + "  查询女性经期信息: " + bean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bean;
    }

    public ArrayList<MenstrualCycle> queryMonthMenstrual() {
        ArrayList<MenstrualCycle> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Newest month first for the current account and device type.
            String sql = "SELECT * FROM menstrualCycleTable WHERE userId=? and deviceType=? order by belongMonth desc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()),
                    String.valueOf(AccountManagerUtil.getCurDeviceType())});
            while (cursor.moveToNext()) {
                MenstrualCycle bean = BraceletSqlHelper.getMonthMenstrualInfo(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, "  查询女性经期数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 删除月经期信息
     */
    public void deleteMonthMenstrualByTime(String belongMonth) {
        SQLiteDatabase db = openDatabase();
        try {
            // Removes months strictly after the given date. The bound must be text that SQLite's
            // date() can parse; if date() returns NULL the comparison is never true and nothing is
            // deleted.
            String sql = "delete FROM menstrualCycleTable WHERE userId=? and deviceType=? and belongMonth>date(?)";
            // No explicit transaction here, so this single statement commits on its own; a
            // String[] is accepted where execSQL expects Object[].
            db.execSQL(sql, new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()),
                    String.valueOf(AccountManagerUtil.getCurDeviceType()), belongMonth});
            ShowLog.i(TAG, "删除女性经期信息");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 记录重要日期
     */
    public void saveImportantDate(RemindDate remindDate) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM important_date WHERE userId=? and deviceType=?";
        try {
            // The key is only the user and device type, so each pair holds at most one reminder
            // record.
            cursor = db.rawQuery(sql, new String[]{remindDate.userId + "", remindDate.deviceType + ""});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateImportantDate(db, remindDate);
                ShowLog.i(TAG, "更新重要日期提醒");
            } else {
                BraceletSqlHelper.insertImportantDate(db, remindDate);
                ShowLog.i(TAG, "插入重要日期提醒");
            }
            // Closed and nulled before the commit flag so the finally block does not close it a
            // second time.
            cursor.close();
            cursor = null;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    public RemindDate queryRemindDate(long userId, int deviceType) {
        RemindDate remindDate = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM important_date WHERE userId= ? and deviceType = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(deviceType)});
            // Only the first row is read; null means none was stored for this user and device
            // type.
            if (cursor.moveToNext()) {
                remindDate = BraceletSqlHelper.getRemindDateFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return remindDate;
    }

    public void deleteRemindDate(long userId, int deviceType) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Both values are numeric, so the concatenated SQL holds only digits and an optional
            // sign, with no quoting.
            db.execSQL("DELETE FROM important_date WHERE userId = " + userId + " and deviceType = " + deviceType);
            ShowLog.i(TAG, " deleteRemindDate ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 保存动态心率数据
     */
    public boolean saveDynamicHeartRate(List<DynamicHeartRate> list) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Unlike the other heart rate tables, the device id is part of the key, so the same test
        // time from two devices gives two rows.
        String sql = "SELECT * FROM dynamic_HeartRate WHERE userId=? and testTime=? and deviceType=? and deviceId=?";
        try {
            for (DynamicHeartRate temp : list) {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(temp.userId), temp.testTime,
                        String.valueOf(temp.deviceType), String.valueOf(temp.deviceId)});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateDynamicHeartRate(db, temp);
                    ShowLog.i(TAG, "更新动态心率");
                } else {
                    BraceletSqlHelper.insertDynamicHeartRate(db, temp);
                    ShowLog.i(TAG, "插入动态心率");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }

    /**
     * 查询动态心率数据
     */
    public ArrayList<DynamicHeartRate> queryDynamicHeartRate(int page, int pageSize) {
        ArrayList<DynamicHeartRate> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // LIMIT ?,? takes an offset then a count, so page is the number of rows skipped: page
            // 40 with pageSize 20 returns rows 41 to 60 of the newest-first list.
            String sql = "SELECT * FROM dynamic_HeartRate WHERE userId=? and deviceType=? order by testTime desc limit ?,?";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()),
                            String.valueOf(AccountManagerUtil.getCurDeviceType()),
                            String.valueOf(page), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {
                DynamicHeartRate bean = BraceletSqlHelper.getDynamicHeartRateFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, " 第" + page + " 页查询S4 动态心率 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    public int getDynamicHeartRateDataNumber(int uploadTag) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        int number = 0;
        // Counts rows with the tag across all users; the result stays 0 if the query fails.
        String sql = "SELECT count (*) FROM dynamic_HeartRate WHERE uploadTag=?";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(uploadTag)});
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
                ShowLog.i("动态心率未上传的总条数 :" + number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return number;
    }

    /**
     * 查询动态心率数据
     */
    public ArrayList<DynamicHeartRate> queryDynamicHeartRate(int uploadTag, int page, int pageSize) {
        ArrayList<DynamicHeartRate> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Oldest first across all users; page is again a row offset, so reading pageSize rows,
            // then offset pageSize, and so on walks the tagged rows in time order.
            String sql = "SELECT * FROM dynamic_HeartRate WHERE uploadTag=? order by testTime asc limit ?,?";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(uploadTag), String.valueOf(page), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {
                DynamicHeartRate bean = BraceletSqlHelper.getDynamicHeartRateFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, " 第" + page + " 页查询S4 未上传动态心率 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /*******************************
     * 健康推送
     ********************************/
    public boolean saveHealthMessages(List<HealthPushMessage> messageList) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // One row per user, push date and data type; title and text are not part of the key.
        String sql = "SELECT * FROM health_push_message WHERE userId=? and pushDate = ? and dataType = ?";
        try {
            for (HealthPushMessage temp : messageList) {
                // Because the key leaves out title and text, two messages in one list with the
                // same user, date and type end as one row holding the second message.
                cursor = db.rawQuery(sql, new String[]{String.valueOf(temp.userId), temp.pushDate, temp.dataType});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateHealthMessage(db, temp);
                    ShowLog.i(TAG, "更新健康推送信息");
                } else {
                    BraceletSqlHelper.insertHealthMessage(db, temp);
                    ShowLog.i(TAG, "插入健康推送信息");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }


    /**
     * 查询健康消息列表
     */
    public ArrayList<HealthPushMessage> queryHealthMessages(int page, int pageSize, int type) {
        ArrayList<HealthPushMessage> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // The int type is bound as text to compare with dataType; page is a row offset, not a
            // page number.
            String sql = "SELECT * FROM health_push_message WHERE userId=? and dataType =? order by pushDate desc limit ?,?";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()), String.valueOf(type),
                            String.valueOf(page), String.valueOf(pageSize)});
            while (cursor.moveToNext()) {
                HealthPushMessage bean = BraceletSqlHelper.getHealthMessageFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, " 第" + page + " 页查询健康推送消息 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    public ArrayList<HealthPushMessage> queryHealthMessages(int page, int pageSize) {
        ArrayList<HealthPushMessage> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // All data types for the current account, newest push date first, paged by row offset.
            String sql = "SELECT * FROM health_push_message WHERE userId=? order by pushDate desc limit ?,?";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(AccountManagerUtil.getCurAccountId()),String.valueOf(page),
                            String.valueOf(pageSize)});
            while (cursor.moveToNext()) {
                HealthPushMessage bean = BraceletSqlHelper.getHealthMessageFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, " 第" + page + " 页查询健康推送消息 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    public boolean deleteHealthMessages(List<HealthPushMessage> messageList) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        // All five columns must match, so a message whose title or text changed since it was
        // stored is not deleted.
        String sql = "delete  from health_push_message WHERE userId=? and pushDate = ? and dataType = ? and title =? and text =? ";
        try {
            // Every message is deleted in one transaction; a failure on one rolls back the
            // deletions before it.
            for (HealthPushMessage temp : messageList) {
                db.execSQL(sql, new String[]{String.valueOf(temp.userId), temp.pushDate,
                        temp.dataType, temp.title, temp.text});
                ShowLog.i("删除健康推送消息");

            }
            db.setTransactionSuccessful();
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }

    public boolean deleteHealthMessage(HealthPushMessage message) {
        boolean isComplete = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        String sql = "delete  from health_push_message WHERE userId=? and pushDate = ? and dataType = ? and title =? and text =? ";
        try {
                // Same match as deleteHealthMessages for a single message, with its own
                // transaction.
                db.execSQL(sql, new String[]{String.valueOf(message.userId), message.pushDate,
                        message.dataType, message.title, message.text});
                ShowLog.i("删除健康推送消息");
            db.setTransactionSuccessful();
            isComplete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return isComplete;
    }


    /****************************
     * 用户设置
     ********************************/

    public UserSet getUserSet(long userId, int deviceType) {
        UserSet userSet = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // One settings row per user and device type; null when none exists or the query fails.
            String sql = "SELECT * FROM userExpandTable WHERE userId = ? and deviceType = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(deviceType)});
            if (cursor.moveToNext()) {
                userSet = BraceletSqlHelper.getUserSet(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return userSet;
    }

    public void saveUserSet(UserSet userSet) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Existing settings for the pair are updated, otherwise inserted, so saving twice
            // keeps one row.
            cursor = db.rawQuery("SELECT * FROM userExpandTable WHERE userId=? and deviceType=?",
                    new String[]{String.valueOf(userSet.userId), String.valueOf(userSet.deviceType)});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateUserSet(db, userSet);
                ShowLog.i(TAG, "更新用户设置数据");
            } else {
                BraceletSqlHelper.insertUserSet(db, userSet);
                ShowLog.i(TAG, "插入用户设置数据");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /*
     * 更新用户设置
     */
    public void updateUserSet(UserSet userSet) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // No existence check: unlike saveUserSet, this only updates, so settings never saved
            // before are not created here.
            BraceletSqlHelper.updateUserSet(db, userSet);
            ShowLog.i(TAG, "更新用户设置数据");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 修改用户设置数据上传标记
     */
    public void setUserSetUpload(long userId, int deviceType, int userSetUpload) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Only the upload flag for this user and device type is passed on; the helper decides
            // how it is written.
            BraceletSqlHelper.setUserSetUpload(db, userId, deviceType, userSetUpload);
            ShowLog.i(TAG, "修改用户设置数据上传标记：" + userSetUpload);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /***************************
     * 数据增量更新时间表
     *********************************/

    /*
     * 保存数据增量更新时间
     */
    public void saveDataUpdateTime(DataUpdateTime updateTime) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String sql = "SELECT * FROM dataUpdateTime WHERE userId = ? and deviceType = ?";
        try {
            // One sync-time row per user and device type.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(updateTime.userId), String.valueOf(updateTime.deviceType)});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateDataUpdateTime(db, updateTime);
                ShowLog.i(TAG, "更新数据增量更新时间");
            } else {
                BraceletSqlHelper.insertDataUpdateTime(db, updateTime);
                ShowLog.i(TAG, "插入数据增量更新时间");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 保存数据增量更新时间
     */
    public void saveDataUpdateTimeByUserId(long userId, String type, String time) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // The lookup names the deviceType 0 row, which is the row queryUpdateTimeByUserId reads
        // back.
        String query = TextUtil.toString("SELECT * FROM ", "dataUpdateTime",
                " WHERE userId = ?", "and deviceType = 0");
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});
            if (cursor.getCount() > 0) {
                // The type and time go to the helper, which decides which column of the row they
                // update.
                BraceletSqlHelper.updateDataUpdateTime(db, userId, type, time);
                ShowLog.i(TAG, "更新数据增量更新时间 userId : " + userId+" 类型: "+type);
            } else {
                BraceletSqlHelper.insertDataUpdateTime(db, userId, type, time);
                ShowLog.i(TAG, "插入数据增量更新时间 userId : " + userId+ " 类型: " + type);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }


    /*
     * 获取数据增量更新时间
     */
    public DataUpdateTime queryUpdateTimeByUserId(long userId) {
        // Reads the deviceType 0 row, the same row saveDataUpdateTimeByUserId checks for.
        return queryUpdateTime(userId, 0);
    }

    /*
     * 获取数据增量更新时间
     */
    public DataUpdateTime queryUpdateTime(long userId, int deviceType) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        DataUpdateTime bean = null;
        try {
            String sql = "SELECT * FROM dataUpdateTime WHERE userId = ? and deviceType = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(deviceType)});
            // A while loop keeps the last row read, so if several rows matched the last one is
            // returned; null when none match.
            while (cursor.moveToNext()) {
                bean = BraceletSqlHelper.getUpdateTime(cursor);
                ShowLog.i(TAG, "数据增量更新时间信息：" + bean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bean;
    }

    /***************************
     * 体检报告
     *********************************/

    /**
     * 保存体检报告
     */
    public void saveExamReport(ExamReport examReport) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        String selectSql = "select * from examReport where code = ?";
        try {
            // The report code alone identifies a report, independent of the user.
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(examReport.code)});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateExamReport(db, examReport);
                ShowLog.i(TAG, "更新体检报告");
            } else {
                BraceletSqlHelper.insertExamReport(db, examReport);
                ShowLog.i(TAG, "插入体检报告");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询体检报告列表
     */
    public List<ExamReport> queryExamReportList(long userId) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        List<ExamReport> list = new ArrayList<>();
        // userId is concatenated as a quoted numeric literal; reports come newest createTime
        // first.
        String sql = "select * from examReport where userId = '" + userId + "' order by createTime desc";
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(BraceletSqlHelper.getExamReportFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }

    /**
     * 修改步长
     */
    public void updateStepLength(int walkStepLength, float walkStepLength_e, int runStepLength, float runStepLength_e) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // No user or device is passed; which rows receive the step lengths is decided in
            // BraceletSqlHelper.
            BraceletSqlHelper.updateStepLength(db, walkStepLength, walkStepLength_e, runStepLength, runStepLength_e);
            ShowLog.i(TAG, "更新步长数据");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 修改基础代谢
     */
    public void updateBasalMetabolism(int basalMetabolism) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Like updateStepLength, the target rows are chosen inside the helper, not by a
            // parameter here.
            BraceletSqlHelper.updateBasalMetabolism(db, basalMetabolism);
            ShowLog.i(TAG, "更新基础代谢数据");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 心率测试间隔
     */
    public boolean updateHeartRateSpace(int space) {
        boolean success = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // The returned flag is set only after the commit is marked, so true means the interval
            // was written.
            BraceletSqlHelper.updateHeartRateSpace(db, space);
            db.setTransactionSuccessful();
            success = true;
            ShowLog.i(TAG, "更新心率测试间隔");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return success;
    }

    /**
     * 心率提醒
     */
    public boolean updateHeartRateNotice(HeartRateNotice notice) {
        boolean success = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // The notice object is handed to the helper as a whole; this method only reports
            // whether the write committed.
            BraceletSqlHelper.updateHeartRateNotice(db, notice);
            db.setTransactionSuccessful();
            success = true;
            ShowLog.i(TAG, "更新心率提醒");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return success;
    }

    /**
     * 温度提醒
     */
    public boolean updateTempNoticeValue(int temp) {
        boolean success = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // The int is passed unchanged; success follows the same commit-then-flag rule as the
            // other updates.
            BraceletSqlHelper.updateTempNotice(db, temp);
            db.setTransactionSuccessful();
            success = true;
            ShowLog.i(TAG, "更新温度提醒");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return success;
    }

    /**
     * 步数目标
     */
    public boolean updateSportTarget(int target, int noticeType) {
        boolean success = false;
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // The target and notice type are written together in one transaction, so both change
            // or neither does.
            BraceletSqlHelper.updateSportTarget(db, target, noticeType);
            db.setTransactionSuccessful();
            success = true;
            ShowLog.i(TAG, "更新步数目标");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return success;
    }

    /**
     * 退出登录，清空设备表
     */
    public void loginOut() {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Deletes every device row of every user; user rows and recorded data in other tables
            // stay.
            db.execSQL("DELETE FROM deviceTable");
            ShowLog.i(TAG, " 删除表数据 - 设备 ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    public void updateUserMenstrual(User info) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();

        try {
            // Only the three menstrual fields of the given User are used; which user row is
            // updated is decided in the helper.
            BraceletSqlHelper.updateUserMenstrual(db, info.menstrualLastTime, info.menstrualCycle, info.menstrualDays);
            db.setTransactionSuccessful();
            ShowLog.i(TAG, "updateUserMenstrua");

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }

    }

    /**
     * Writes nothing to the database; the values only reach the log.
     */
    public void insertActivityUseTime(long accountId, long times, String activity) {
        ShowLog.i(TAG, "insertActivityUseTime : " + times + " - " + activity + " - " + accountId);
    }

    ///////////////////////////////附近设备/////////////////////////////////////

    public void saveAroundDevice(AroundDevices device) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Nearby devices are identified by name alone, so one name keeps one row regardless of
        // userId.
        String selectSql = "SELECT * FROM around_devices WHERE deviceName = ?";
        try {
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(device.deviceName)});
            if (cursor.getCount() > 0) {
                BraceletSqlHelper.updateAroundDevice(db, device);
                ShowLog.i(TAG, "更新周围设备信息 : " + device.toString());
            } else {
                BraceletSqlHelper.insertAroundDevice(db, device);
                ShowLog.i(TAG, "插入周围设备信息 : " + device.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    public void deleteAroundDevice() {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            // Clears nearby devices for all users at once.
            String sql = "delete from around_devices";
            db.execSQL(sql);
            ShowLog.i(TAG, "删除周围设备信息");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    public List<AroundDevices> queryAroundDevice(long userId) {
        List<AroundDevices> devices = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM around_devices WHERE userId = ?";
            // Maps columns here instead of through BraceletSqlHelper; only these four fields of
            // each row are read.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            while (cursor.moveToNext()) {
                AroundDevices device = new AroundDevices();
                device.userId = cursor.getLong(cursor.getColumnIndex("userId"));
                device.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                device.searchTime = cursor.getString(cursor.getColumnIndex("searchTime"));
                device.location = cursor.getString(cursor.getColumnIndex("location"));
                devices.add(device);
            }
            ShowLog.i(TAG, "查询周围设备 size: " + devices.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return devices;
    }

    /****************************
     * 保存空气指数
     ********************************/
    public void saveAirData(List<AirData> data) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        // Air rows are keyed by the bean's userId and test time, with no device type, unlike the
        // other sensor tables.
        String sql = "SELECT * FROM air_index WHERE userId=? and testTime=?";
        try {
            for (AirData temp : data) {
                // Each element is upserted in the shared transaction; rows inserted earlier in the
                // loop are visible to later lookups.
                cursor = db.rawQuery(sql, new String[]{"" + temp.userId, temp.testTime});
                if (cursor.getCount() > 0) {
                    BraceletSqlHelper.updateAirData(db, temp);
                    ShowLog.i(TAG, "更新空气指数数据");
                } else {
                    BraceletSqlHelper.insertAirData(db, temp);
                    ShowLog.i(TAG, "插入空气指数数据");
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 查询时间段内的空气指数数据
     */
    public List<AirData> queryAirData(String startDate, String endDate) {
        ArrayList<AirData> airDataList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Half-open datetime range for the current account, oldest first, as in
            // queryIntegralHeartData.
            String sql = "SELECT * FROM air_index WHERE testTime>=datetime(?) and testTime<datetime(?) and userId=? order by testTime asc";
            cursor = db.rawQuery(sql, new String[]{startDate, endDate, "" + AccountManagerUtil.getCurAccountId()});
            while (cursor.moveToNext()) {
                AirData sportDataBean = BraceletSqlHelper.getAirDataFromCursor(cursor);
                airDataList.add(sportDataBean);
            }
            ShowLog.i(TAG, startDate + "----" + endDate + "  查询空气指数数据列表 size: " + airDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return airDataList;
    }

    public List<AirData> queryAirData() {
        ArrayList<AirData> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // At most 100 rows with uploadTag 1 across all users, with no ORDER BY.
            String sql = "SELECT * FROM air_index WHERE uploadTag=? limit 100";
            cursor = db.rawQuery(sql, new String[]{"1"});
            while (cursor.moveToNext()) {
                AirData bean = BraceletSqlHelper.getAirDataFromCursor(cursor);
                list.add(bean);
            }
            ShowLog.i(TAG, "未上传空气指数数据 size: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }
}
