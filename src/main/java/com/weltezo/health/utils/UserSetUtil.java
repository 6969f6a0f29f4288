/*
 * Keeps the per-device user settings row in the local database in step with the values held by
 * AccountManagerUtil and with the server. saveUserSet copies the current account's values into the
 * row for the current account and device type. It marks the row as not uploaded (uploadTag 0) and
 * asks NetIntentService to upload it; compareUserSet decides whether that is needed for rows
 * already uploaded. getUserSet runs the other way: it fetches the server copy, stores it as
 * uploaded (uploadTag 1) and writes its fields back into the account values. Both directions use
 * the same fields per device type, apart from the fixed sleepTarget.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * 用户设置工具类
 */
public class UserSetUtil {

    // 保存用户设置：未上传或与当前账户设置不一致时，更新数据库并上传
    public static boolean saveUserSet(Context context, UserSet dbUserSet) {
        // Account and device type are read once, so the row lookup, the stamped fields and the
        // per-type switch all use the same pair.
        long userId = AccountManagerUtil.getCurAccountId();
        int deviceType = AccountManagerUtil.getCurDeviceType();
        if (dbUserSet == null) { // 未传入时尝试从数据库中获取
            dbUserSet = BraceletSql.getInstance(context).getUserSet(userId, deviceType);
        }
        // With no row passed in and none stored, nothing is written or uploaded and the method
        // returns false.
        if (dbUserSet != null) {
            ShowLog.i("UserSetUtil - > ", dbUserSet.toString());
            // 已上传且与本地账户设置一致，则不做改变
            if (dbUserSet.uploadTag != 0 && !compareUserSet(dbUserSet)) return false;
            // A row passed in by the caller is stamped with the current account and device type
            // before the update.
            dbUserSet.userId = userId;
            dbUserSet.deviceType = deviceType;

            dbUserSet.uploadTag = 0;

            // Each type copies only the fields compareUserSet checks for it, and sleepTarget is
            // fixed at 8 in every case. For an unknown device type the fields are left as they
            // were, but a row whose uploadTag was 0 is still updated and uploaded.
            switch (deviceType) {
                case 2:  // S3   周期，时间格式，公英制，手自动
                    dbUserSet.isMetric = AccountManagerUtil.getCurUnit();
                    dbUserSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    dbUserSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    dbUserSet.sleepTarget = 8;
                    dbUserSet.isRemindPhysiologicalCycle = AccountManagerUtil.getCurDateNotice() ? 1 : 0;
                    break;
                case 1: // G1
                    dbUserSet.isMetric = AccountManagerUtil.getCurUnit();
                    dbUserSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    dbUserSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    dbUserSet.sleepTarget = 8;
                    dbUserSet.phoneRemind = AccountManagerUtil.getCurPhoneNotice() ? 1 : 0;
                    break;
                case 3: // S4        周期，时间格式，公英制，手自动，来电提醒
                    dbUserSet.isMetric = AccountManagerUtil.getCurUnit();
                    dbUserSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    dbUserSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    dbUserSet.sleepTarget = 8;
                    dbUserSet.phoneRemind = AccountManagerUtil.getCurPhoneNotice() ? 1 : 0;
                    dbUserSet.isRemindPhysiologicalCycle = AccountManagerUtil.getCurDateNotice() ? 1 : 0;
                    break;
                case 4: // FAN
                    dbUserSet.isMetric = AccountManagerUtil.getCurUnit();
                    dbUserSet.hourSystem = AccountManagerUtil.getCurTimeFormat();
                    dbUserSet.isAutoUpload = AccountManagerUtil.getCurAutoUpload() ? 1 : 0;
                    dbUserSet.sleepTarget = 8;
                    dbUserSet.isRemindPhysiologicalCycle = AccountManagerUtil.getCurDateNotice() ? 1 : 0;
                    break;
            }

            ShowLog.i("UserSetUtil - > ", dbUserSet.toString());
            // Writing before starting the upload keeps the change stored locally even when the
            // network check in upload fails.
            BraceletSql.getInstance(context).updateUserSet(dbUserSet);
            upload(context);
            return true;
        }
        return false;
    }

    // 保存用户设置
    public static boolean saveUserSet(Context context) {
        return saveUserSet(context, null);
    }

    // 比较用户设置各数据，与当前账户设置不一致时返回true
    private static boolean compareUserSet(UserSet dbUserSet) {
        // Returns true as soon as any field kept for the current device type differs from the
        // account value. Boolean account values are compared as 1 or 0, and a stored sleepTarget
        // other than 8 also counts as a difference. For an unknown device type no case matches and
        // the result is false.
        switch (AccountManagerUtil.getCurDeviceType()) {
            case 1:  // G1   手机提醒，公英制，时间格式，手自动
                if (dbUserSet.isMetric != AccountManagerUtil.getCurUnit() ||
                        dbUserSet.hourSystem != AccountManagerUtil.getCurTimeFormat() ||
                        dbUserSet.isAutoUpload != (AccountManagerUtil.getCurAutoUpload() ? 1 : 0) ||
                        dbUserSet.phoneRemind != (AccountManagerUtil.getCurPhoneNotice() ? 1 : 0) || dbUserSet.sleepTarget != 8) {
                    return true;
                }
                break;
            case 2: // S3        周期，时间格式，公英制，手自动
                if (dbUserSet.isMetric != AccountManagerUtil.getCurUnit() ||
                        dbUserSet.hourSystem != AccountManagerUtil.getCurTimeFormat() ||
                        dbUserSet.isAutoUpload != (AccountManagerUtil.getCurAutoUpload() ? 1 : 0) ||
                        dbUserSet.isRemindPhysiologicalCycle != (AccountManagerUtil.getCurDateNotice() ? 1 : 0) || dbUserSet.sleepTarget != 8) {
                    return true;
                }
                break;
            case 3: // S4        周期，时间格式，公英制，手自动，来电提醒
                if (dbUserSet.isMetric != AccountManagerUtil.getCurUnit() ||
                        dbUserSet.hourSystem != AccountManagerUtil.getCurTimeFormat() ||
                        dbUserSet.isAutoUpload != (AccountManagerUtil.getCurAutoUpload() ? 1 : 0) ||
                        dbUserSet.phoneRemind != (AccountManagerUtil.getCurPhoneNotice() ? 1 : 0) ||
                        dbUserSet.isRemindPhysiologicalCycle != (AccountManagerUtil.getCurDateNotice() ? 1 : 0) || dbUserSet.sleepTarget != 8) {
                    return true;
                }
                break;
            case 4: // FAN
                if (dbUserSet.isMetric != AccountManagerUtil.getCurUnit() ||
                        dbUserSet.hourSystem != AccountManagerUtil.getCurTimeFormat() ||
                        dbUserSet.isAutoUpload != (AccountManagerUtil.getCurAutoUpload() ? 1 : 0) ||
                        dbUserSet.isRemindPhysiologicalCycle != (AccountManagerUtil.getCurDateNotice() ? 1 : 0) || dbUserSet.sleepTarget != 8) {
                    return true;
                }
                break;
        }
        return false;
    }

    // 上传用户设置信息
    private static void upload(Context context) {
        // When offline, only a warning is logged. The row keeps uploadTag 0, which makes the next
        // saveUserSet rewrite and requeue it.
        if (CommonMethod.isNetworkAccessiable(context)) {
            Intent netIntent = new Intent(context, NetIntentService.class);
            netIntent.putExtra(NetIntentService.TAG, NetIntentService.UPLOAD_USER_SET);
            context.startService(netIntent);
        } else {
            ShowLog.w(" 网络连接错误，用户设置数据上传失败 ");
        }
    }

    // 依据请求到的数据 设置本地账户
    private static void saveUserSet(int deviceType, UserSet userSet) {
        // Mirrors a server-sent settings row into the account values for the given device type.
        // Flags are stored as true only when the field equals 1, and a null row or an unknown type
        // changes nothing.
        if (userSet != null) {
            switch (deviceType) {
                case 2:         // S3
                case 4:         // FAN
                    AccountManagerUtil.saveCurTimeFormat(userSet.hourSystem);
                    AccountManagerUtil.saveCurUnit(userSet.isMetric);
                    AccountManagerUtil.saveCurAutoUpload(userSet.isAutoUpload == 1);
                    AccountManagerUtil.saveCurDateNotice(userSet.isRemindPhysiologicalCycle == 1);
                    break;
                case 3:        // S4
                    AccountManagerUtil.saveCurTimeFormat(userSet.hourSystem);
                    AccountManagerUtil.saveCurUnit(userSet.isMetric);
                    AccountManagerUtil.saveCurAutoUpload(userSet.isAutoUpload == 1);
                    AccountManagerUtil.saveCurPhoneNotice(userSet.phoneRemind == 1);
                    AccountManagerUtil.saveCurDateNotice(userSet.isRemindPhysiologicalCycle == 1);
                    break;
                case 1:          // G1
                    AccountManagerUtil.saveCurTimeFormat(userSet.hourSystem);
                    AccountManagerUtil.saveCurUnit(userSet.isMetric);
                    AccountManagerUtil.saveCurAutoUpload(userSet.isAutoUpload == 1);
                    AccountManagerUtil.saveCurPhoneNotice(userSet.phoneRemind == 1);
                    break;
            }
        }
    }

    // 获取并保存用户设置 根据设备类型来获取设置
    @WorkerThread
    public static void getUserSet(Context context) {
        // Runs a network request, hence the worker-thread annotation. The device type is read
        // once, so the request and the later mirroring into account values use the same type.
        int deviceType = AccountManagerUtil.getCurDeviceType();
        String returnData = null;
        try {
            // Any exception leaves returnData null, so the method returns without touching the
            // database or the account values.
            returnData = BraceletHelper.getInstance().getUserSet(context, deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(returnData)) {
            ReturnDataJson<UserSet> returnDataJson = ReturnDataJson.fromJson(returnData, UserSet.class);
            // Only a response code of 0 is treated as success; other codes, and a null data field,
            // are ignored.
            if (returnDataJson.code == 0) {
                UserSet userSet = returnDataJson.data;  // 同步下来的数据
                if (userSet != null) {
                    // Server data counts as already uploaded, so a following saveUserSet writes
                    // back only when the account values differ.
                    userSet.uploadTag = 1;
                    // Example: a server sportTarget of 0 becomes 10000 with its reminder turned
                    // off; any non-zero target is kept as sent.
                    if (userSet.sportTarget == 0) { // 说明服务器端没有设置运动目标
                        userSet.sportTarget = 10000; // 让其采用默认的10000运动目标
                        userSet.sportTargetRemind = 0;
                    }
                    // Forced to 8 to match the value saveUserSet writes and compareUserSet
                    // expects, so a synced row is not seen as changed for this field.
                    userSet.sleepTarget = 8;
                    BraceletSql.getInstance(context).saveUserSet(userSet);
                    // Mirroring after the database save leaves the account values equal to the
                    // stored row for the compared fields. When its flags hold 0 or 1, the next
                    // saveUserSet therefore returns false until the user changes something.
                    saveUserSet(deviceType, userSet);
                }
            }
        }
    }
}
