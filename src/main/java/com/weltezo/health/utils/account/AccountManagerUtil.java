/*
 * Holds the signed-in account's state. Settings and identifiers are stored as key-value pairs
 * through Remember, and the account ID, device ID and device type are also cached in volatile
 * statics behind synchronized accessors. Per-data sync timestamps live in a DataUpdateTime row in
 * BraceletSql keyed by the current account and device type; most savers read that row, change one
 * field and save it back. Firmware version, URL and remark are kept per device type under suffixed
 * keys. Both logout paths clear stored account values and database login data. loginOut opens
 * LoginActivity directly, while loginOutForNet also notifies the server on a background thread and
 * hands that step to a NetworkEvent callback.
 */
package com.weltezo.health.utils.account;

import android.content.Context;
import android.content.Intent;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户账户操作工具类
 */

public class AccountManagerUtil {

    /**
     * Zero means not yet read: getCurAccountId reloads from storage while the cached value is 0,
     * and a stored 0 also means signed out.
     */
    private static volatile long ACCOUNT_ID = 0; // 当前账户ID 缓存
    /**
     * Follows the same zero-means-unloaded rule as the account ID; a device ID of 0 means no
     * device is bound.
     */
    private static volatile long DEVICE_ID = 0;// 设备ID 配对的设备 缓存后不再重复读取
    /**
     * 3 is both the default and the unloaded marker, so while the cached type is 3,
     * getCurDeviceType re-reads storage on every call.
     */
    private static volatile int DEVICE_TYPE = 3; // 默认S4

    // 保存当前的语言信息
    public static void saveCurLanguage(String language) {
        // The language must be non-null. Matching is by substring in this order. For example,
        // "zh_TW" lowers to "zh_tw", has no "cn", contains "tw" and gives "zh-hk"; "ja_JP" gives
        // "ja-jp"; anything unmatched, such as "fr_FR", falls back to "en-us".
        String lanstr = language.toLowerCase();
        if (lanstr.contains("cn")) {
            AppConstants.LANGUAGE = "zh-cn";
        } else if (lanstr.contains("tw") || lanstr.contains("hk")) {
            AppConstants.LANGUAGE = "zh-hk";
        } else if (lanstr.contains("ja")) {
            AppConstants.LANGUAGE = "ja-jp";
        } else {
            AppConstants.LANGUAGE = "en-us";
        }
    }

    /**
     * Records which account signed out last. loginOut later uses it to clear that account's care
     * timestamp after the current ID has been zeroed.
     */
    private static void saveCurLogoutAccountId(long currentAccountId) {
        Remember.putLong("current_account_id_logout", currentAccountId);
    }

    public static long getCurLogoutAccountId() {
        // Returns 0 when no logout has been recorded.
        return Remember.getLong("current_account_id_logout", 0);
    }

    // 保存Session ID
    public static void saveCurSessionID(String sessionID) {
        Remember.putString("current_session_id", sessionID);
    }

    // 获取Session ID
    public static String getCurSessionID() {
        // An empty string is both the default and the value both logout paths write.
        return Remember.getString("current_session_id", "");
    }

    // 保存当前设备类型
    public static synchronized void saveCurDeviceType(int deviceType) {
        // Cache and storage are updated together under the class lock, so a later getCurDeviceType
        // sees the saved type without reading storage, unless that type is 3.
        DEVICE_TYPE = deviceType;
        Remember.putInt("device_type", deviceType);
    }

    // 获取当前设备类型
    public static synchronized int getCurDeviceType() {
        // Example: after saveCurDeviceType(1) the cache holds 1 and storage is not read. After a
        // restart the cache starts at 3, and the stored 1 is loaded once.
        if (DEVICE_TYPE == 3) {
            DEVICE_TYPE = Remember.getInt("device_type", 3);
        }
        return DEVICE_TYPE;
    }

    // 保存当前手表公英制
    public static void saveCurUnit(int isMetric) {
        Remember.putInt("unit", isMetric);
    }

    // 获取当前手表公英制
    public static int getCurUnit() {
        // Unit and time format default to 0, and both logout paths reset them to 0. UserSetUtil
        // compares them directly with the stored settings row.
        return Remember.getInt("unit", 0);
    }

    // 保存当前手机提醒
    public static void saveCurPhoneNotice(boolean isPhoneNotice) {
        Remember.putBoolean("phone_notice", isPhoneNotice);
    }

    // 获取当前手机提醒
    public static boolean getCurPhoneNotice() {
        // Defaults to false; UserSetUtil stores this and the cycle reminder in the settings row as
        // 1 or 0.
        return Remember.getBoolean("phone_notice", false);
    }

    // 保存当前周期提醒
    public static void saveCurDateNotice(boolean isDateNotice) {
        Remember.putBoolean("date_reminder", isDateNotice);
    }

    // 获取当前周期提醒
    public static boolean getCurDateNotice() {
        return Remember.getBoolean("date_reminder", false);
    }

    // 保存当前自动上传
    public static void saveCurAutoUpload(boolean isAutoUpload) {
        Remember.putBoolean("auto_upload", isAutoUpload);
    }

    // 获取当前自动上传
    public static boolean getCurAutoUpload() {
        // Unlike the other flags this one defaults to true, so an account that never saved it
        // reports auto upload as on.
        return Remember.getBoolean("auto_upload", true);
    }

    // 保存当前时间格式
    public static void saveCurTimeFormat(int TIME_FORMAT) {
        Remember.putInt("time_format", TIME_FORMAT);
    }

    // 获取当前时间格式
    public static int getCurTimeFormat() {
        return Remember.getInt("time_format", 0);
    }

    // 是否绑定设备
    public static synchronized boolean isBindDevice() {
        // Goes through getCurDeviceId, so the first call may load the ID from storage.
        return getCurDeviceId() != 0;
    }

    // 保存当前设备ID
    public static synchronized void saveCurDeviceId(long deviceId) {
        DEVICE_ID = deviceId;
        Remember.putLong("account_device_id", deviceId);
    }

    // 获取当前设备ID
    public static synchronized long getCurDeviceId() {
        if (DEVICE_ID == 0) {
            DEVICE_ID = Remember.getLong("account_device_id", 0);
        }
        return DEVICE_ID;
    }

    // 保存当前账户ID
    public static synchronized void saveCurAccountId(long accountId) {
        ACCOUNT_ID = accountId;
        Remember.putLong("current_account_id", accountId);
    }

    // 是否登录
    public static synchronized boolean isLogin() {
        // Signed in means a non-zero account ID; both logout paths set it to 0.
        return getCurAccountId() != 0;
    }

    // 获取当前登录的账户ID
    public static synchronized long getCurAccountId() {
        if (ACCOUNT_ID == 0) {
            ACCOUNT_ID = Remember.getLong("current_account_id", 0);
        }
        return ACCOUNT_ID;
    }

    // 保存同步当前账户的运动数据更新时间
    public static void saveSportUpdateTime(String sportTime) {
        // Reads the existing row first, so the timestamps of other data types are kept. A missing
        // row is created, and userId and deviceType are set either way, so the save targets the
        // current account and device type.
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        dut.sport = sportTime;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }


    // 保存当前账户的睡眠更新时间
    public static void saveSleepUpdateTime(String sleepTime) {
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        // Only the sleep field changes; the rest of the row is written back as read.
        dut.sleep = sleepTime;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // 保存当前账户的心率ANB更新时间
    public static void saveHeartRateANBUpdateTime(String time) {
        // curUpdateTime handles the load-or-create and the stamping; only the ANB field changes
        // here.
        DataUpdateTime dut = curUpdateTime();
        dut.heartRateANB = time;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // 保存当前账户的心率血压更新时间
    public static void saveHeartRatePressureUpdateTime(String time) {
        DataUpdateTime dut = curUpdateTime();
        dut.heartRatePressure = time;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // The stored row of the current account and device type (a new one when none exists), for the
    // same read-modify-write as saveSportUpdateTime.
    private static DataUpdateTime curUpdateTime() {
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        return dut;
    }

    // 保存当前账户的集成手表类型的心率更新时间（空实现）
    public static void saveIntegralHeartRateUpdateTime(String heartRateTime) {}

    // 保存当前账户的G1心率更新时间
    public static void saveG1HeartRateUpdateTime(String heartRateTime) {
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        // Only the G1 heart-rate field changes; the row is otherwise written back as read.
        dut.heartRate = heartRateTime;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // 保存当前环境数据更新时间
    public static void saveEnvironmentUpdateTime(String environmentTime) {
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        dut.environment = environmentTime;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // 保存当前账户的动态采集时间
    public static void saveDynamicHeartRateUpdateTime(String dynamicHeartRateTime) {
        DataUpdateTime dut = BraceletSql.getInstance(BraceletApp.getInstance())
                .queryUpdateTime(AccountManagerUtil.getCurAccountId(), AccountManagerUtil.getCurDeviceType());
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = AccountManagerUtil.getCurAccountId();
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        dut.dynamicHeartRate = dynamicHeartRateTime;
        BraceletSql.getInstance(BraceletApp.getInstance()).saveDataUpdateTime(dut);
    }

    // 保存当前账户的体检报告更新时间
    public static void saveCurReportUpdateTime(SimpleBaseActivity activity, DataUpdateTime dut, String reportTime, long user_id) {
        // Unlike the other savers, the caller supplies the row and the user ID, while the device
        // type still comes from the current account. A null row is replaced by a new one, so only
        // the report, user and type fields are set.
        if (dut == null) {
            dut = new DataUpdateTime();
        }
        dut.userId = user_id;
        dut.deviceType = AccountManagerUtil.getCurDeviceType();
        dut.report = reportTime;
        BraceletSql.getInstance(activity).saveDataUpdateTime(dut);
    }

    // 保存当前账户的体测报告更新时间
    public static void saveCurExamReportUpdateTime(SimpleBaseActivity activity, String reportTime, long user_id) {
        // Updates the named column for the given user ID alone, with no device type involved.
        BraceletSql.getInstance(activity).saveDataUpdateTimeByUserId(user_id, "healthExam", reportTime);
    }

    // 保存当前账户的守护数据更新时间
    public static void saveCareUpdateTime(SimpleBaseActivity activity, long user_id, String reportTime) {
        BraceletSql.getInstance(activity).saveDataUpdateTimeByUserId(user_id, "care", reportTime);
    }


    // 清除用户数据并通知服务器退出登录，完成后跳转至登录界面
    public static void loginOutForNet(final SimpleBaseActivity activity) {
        // Progress is shown on the calling thread; storage, database and network work then run on
        // a new thread.
        activity.showProgress(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Local values are cleared first, while the account ID is still set. This records
                // the logout ID and clears the care timestamp for the account that is signing out;
                // the ID itself is zeroed only in the finally block.
                AccountManagerUtil.saveTotalCoin(0);
                AccountManagerUtil.savePushNotice(false);
                AccountManagerUtil.saveSMSNotice(false);

                // 保存当前Session
                AccountManagerUtil.saveCurSessionID("");
                AccountManagerUtil.saveCurDeviceId(0);
                AccountManagerUtil.saveCurTimeFormat(0);
                AccountManagerUtil.saveCurUnit(0);
                AppConstants.showProgressForSyncData = true;
                // 本地记录登出的账户信息
                saveCurLogoutAccountId(getCurAccountId());
                // 清除用户登陆数据(如:各种同步时间等)
                BraceletSql.getInstance(activity).loginOut();
                // 删除用户守护更新时间
                BraceletSql.getInstance(activity)
                        .saveDataUpdateTimeByUserId(getCurAccountId(), "care", "");
                // 注销后统计数据
                if (AppConstants.isCountAccount) {
                    MobclickAgent.onProfileSignOff();
                }
                try {
                    // A failed server logout is only printed. The finally block still clears the
                    // account ID and posts the switch to the login screen.
                    BraceletHelper.getInstance().loginOutUser(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 保存当前登录的账户为空以便下次重新登录
                    AccountManagerUtil.saveCurAccountId(0);
                    // Dismissing the progress and starting LoginActivity are wrapped in a
                    // NetworkEvent callback posted on the default EventBus, rather than run from
                    // this background thread.
                    EventBus.getDefault().post(new NetworkEvent(activity, 0, new NetworkEvent.OnFinishedListener() {
                        @Override
                        public void onFinish() {
                            // 跳转至登录界面
                            activity.dismissProgress();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }));
                }
            }
        }).start();
    }

    // 账户注销操作
    public static void loginOut(SimpleBaseActivity activity) {
        // 用户金币数清零
        AccountManagerUtil.saveTotalCoin(0);
        // Performs the same local clearing as loginOutForNet, but entirely on the calling thread
        // and without contacting the server.
        AccountManagerUtil.savePushNotice(false);
        AccountManagerUtil.saveSMSNotice(false);

        // 保存当前Session
        AccountManagerUtil.saveCurSessionID("");
        // 本地记录登出的账户信息
        saveCurLogoutAccountId(getCurAccountId());
        // 保存当前登录的账户为空以便下次重新登录
        AccountManagerUtil.saveCurAccountId(0);
        // The account ID is already 0 at this point, which is why the care timestamp below is
        // cleared through the recorded logout ID.
        AccountManagerUtil.saveCurDeviceId(0);
        AccountManagerUtil.saveCurTimeFormat(0);
        AccountManagerUtil.saveCurUnit(0);
        AppConstants.showProgressForSyncData = true;
        // 清除用户登陆数据(如:各种同步时间等)
        BraceletSql.getInstance(activity).loginOut();
        // 删除登出用户的守护更新时间
        BraceletSql.getInstance(activity)
                .saveDataUpdateTimeByUserId(getCurLogoutAccountId(), "care", "");

        // 跳转至登录界面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // 注销后统计数据
        if (AppConstants.isCountAccount) {
            // The analytics sign-off runs after the activity is finished, and only when account
            // counting is enabled.
            MobclickAgent.onProfileSignOff();
        }
    }

    // 按设备类型存储版本号
    public static void saveFlashRowVersion(int version, int deviceType) {
        // Each device type has its own key suffix; any type other than 1 to 4 stores nothing.
        switch (deviceType) {
            case 1: // G1
                Remember.putInt("flash_row_version_g1", version);
                break;
            case 2: // S3
                Remember.putInt("flash_row_version_s3", version);
                break;
            case 3: // S4
                Remember.putInt("flash_row_version_s4", version);
                break;
            case 4: // FAN
                Remember.putInt("flash_row_version_fan", version);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same per-type key suffixes as saveFlashRowVersion, so an unknown type stores
     * nothing.
     */
    public static void saveFlashRowUrl(String url, int deviceType) {
        switch (deviceType) {
            case 1:
                Remember.putString("flash_row_url_g1", url);
                break;
            case 2:
                Remember.putString("flash_row_url_s3", url);
                break;
            case 3:
                Remember.putString("flash_row_url_s4", url);
                break;
            case 4:
                Remember.putString("flash_row_url_fan", url);
                break;
            default:
                break;
        }
    }

    public static void saveFlashRowRemark(String remark, int deviceType) {
        switch (deviceType) {
            case 1:
                Remember.putString("flash_row_remark_g1", remark);
                break;
            case 2:
                Remember.putString("flash_row_remark_s3", remark);
                break;
            case 3:
                Remember.putString("flash_row_remark_s4", remark);
                break;
            case 4:
                Remember.putString("flash_row_remark_fan", remark);
                break;
            default:
                break;
        }
    }

    public static int getFlashRowVersion(int deviceType) {
        // An unknown device type, or a type never saved, yields 0.
        int version = 0;
        switch (deviceType) {
            case 1:
                version = Remember.getInt("flash_row_version_g1", 0);
                break;
            case 2:
                version = Remember.getInt("flash_row_version_s3", 0);
                break;
            case 3:
                version = Remember.getInt("flash_row_version_s4", 0);
                break;
            case 4:
                version = Remember.getInt("flash_row_version_fan", 0);
                break;
            default:
                break;
        }
        return version;
    }

    public static String getFlashRowUrl(int deviceType) {
        // An unknown or never-saved device type yields an empty string.
        String url = "";
        switch (deviceType) {
            case 1:
                url = Remember.getString("flash_row_url_g1", "");
                break;
            case 2:
                url = Remember.getString("flash_row_url_s3", "");
                break;
            case 3:
                url = Remember.getString("flash_row_url_s4", "");
                break;
            case 4:
                url = Remember.getString("flash_row_url_fan", "");
                break;
            default:
                break;
        }
        return url;
    }

    public static String getFlashRowRemark(int deviceType) {
        String remark = "";
        switch (deviceType) {
            case 1:
                remark = Remember.getString("flash_row_remark_g1", "");
                break;
            case 2:
                remark = Remember.getString("flash_row_remark_s3", "");
                break;
            case 3:
                remark = Remember.getString("flash_row_remark_s4", "");
                break;
            case 4:
                remark = Remember.getString("flash_row_remark_fan", "");
                break;
            default:
                break;
        }
        return remark;
    }

    public static String getAccountData() {
        // Builds a one-line debug summary. Reading through the getters can load the cached IDs and
        // device type from storage as a side effect.
        StringBuilder builder = new StringBuilder();
        builder.append("\n[");
        builder.append("  userID: ").append(getCurAccountId());
        builder.append(" deviceID: ").append(getCurDeviceId());
        builder.append(" deviceType: ").append(getCurDeviceType());
        builder.append(" unit: ").append(getCurUnit());
        builder.append(" phoneNotice: ").append(getCurPhoneNotice());
        builder.append(" timeFormat: ").append(getCurTimeFormat());
        builder.append(" autoUpload: ").append(getCurAutoUpload());
        builder.append(" ]");
        return builder.toString();
    }

    /**
     * 地理位置处理
     */
    public static void saveCurLocation(String userLocation) {
        ShowLog.i("AccountManagerUtil", " 当前位置： " + userLocation);
        Remember.putString("user_location", userLocation);
    }

    public static String getCurLocation() {
        return Remember.getString("user_location", "");
    }

    public static String getAdvertiseInfo() {
        return Remember.getString("advertise_info", "");
    }

    public static void saveAdvertiseInfo(String ADVERTISE_INFO) {
        Remember.putString("advertise_info", ADVERTISE_INFO);
    }

    // 保存货币总数
    public static void saveTotalCoin(int totalCoin) {
        // Both logout paths reset this to 0.
        Remember.putInt("user_total_coin", totalCoin);
    }

    public static void saveCoinAddr(String userCoinAddr) {
        Remember.putString("user_coin_addr", userCoinAddr);
    }

    public static String getCoinAddr() {
        return Remember.getString("user_coin_addr", "");
    }

    // 获取货币总数
    public static int getTotalCoin() {
        return Remember.getInt("user_total_coin", 0);
    }

    // 获取当前邀请码
    public static String getInvitationCode(Context context) {
        User user = BraceletSql.getInstance(context).queryUserByUserId(getCurAccountId());
        return user.recommendedCode;
    }

    public static void savePushNotice(boolean openPushNotice) {
        // Both logout paths set this and the SMS flag to false.
        Remember.putBoolean("push_notice", openPushNotice);
    }

    public static boolean getPusnNotice() {
        return Remember.getBoolean("push_notice", false);
    }

    public static void saveSMSNotice(boolean openSMSNotice) {
        Remember.putBoolean("sms_notice", openSMSNotice);
    }

    public static boolean getSMSNotice() {
        return Remember.getBoolean("sms_notice", false);
    }
}
