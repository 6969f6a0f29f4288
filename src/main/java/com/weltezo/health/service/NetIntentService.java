/*
 * Runs network jobs on the IntentService worker thread, one intent at a time, chosen by an int
 * extra keyed by TAG. Each job calls BraceletHelper and parses the JSON reply. On code 0 it stores
 * the result in the database, in preferences or in static app state. SERVICE_URL runs the widest
 * set, starting with the server address list. LOGIN repeats the firmware and account fetches, and
 * the other two codes each run one upload. Any exception stops the remaining steps of that intent
 * and is only printed.
 */
package com.weltezo.health.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.Advertise;
import com.weltezo.health.entity.AppUsage;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.entity.Coin;
import com.weltezo.health.entity.ConfigUrl;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.entity.UpgradeFlashRow;
import com.weltezo.health.entity.UpgradeFlashRowDataJson;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.CrashHandler;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.LocationUtils;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.update.UpdateManager;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetIntentService extends IntentService {

    public static final String TAG = "NetIntentService";

    /**
     * 查询服务器所有接口地址
     */
    public static final int SERVICE_URL = 0x1001;

    public static final int LOGIN = 0x1005;

    public static final int UPLOAD_USER_SET = 0x1006;

    public static final int AROUND_DEVICE = 0x1007;

    /**
     * The name given to the superclass labels the worker thread.
     */
    public NetIntentService() {
        super("NetIntentService");
    }

    /**
     * 根据请求类型执行对应的网络任务
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing extra defaults to 0, which matches no case, so such an intent does
            // nothing.
            int i = intent.getIntExtra(TAG, 0);
            switch (i) {
                case SERVICE_URL:
                    // A failure here skips every later step in this case, including the steps that
                    // need no login, because one try covers the whole switch.
                    getServiceUrl();
                    checkSoftwareVersion();
                    // Firmware info is fetched for device types 1 to 4 whether or not a user is
                    // logged in.
                    getBraceletVersion(1);
                    getBraceletVersion(2);
                    getBraceletVersion(3);
                    getBraceletVersion(4);
                    // Account-bound requests run only for a logged-in user. The advertise fetch
                    // after them runs either way.
                    if (AccountManagerUtil.isLogin()) {
                        getWeather();
                        sendAppUsage();
                        getHealthMessages();
                        uploadUserSetData();
                        CrashHandler.getInstance().sendPreviousReportsToServer();
                        uploadAroundDevice();
                        getCoin();
                    }
                    getAdvertiseInfo();
                    break;
                case LOGIN:
                    // Same firmware and account fetches as SERVICE_URL, but without the address
                    // list, software version, user settings, crash reports, nearby devices or
                    // advertise info.
                    getBraceletVersion(1);
                    getBraceletVersion(2);
                    getBraceletVersion(3);
                    getBraceletVersion(4);
                    if (AccountManagerUtil.isLogin()) {
                        getWeather();
                        getHealthMessages();
                        sendAppUsage();
                        getCoin();
                    }
                    break;
                case UPLOAD_USER_SET:
                    if (AccountManagerUtil.isLogin()) {
                        uploadUserSetData();
                    }
                    break;
                case AROUND_DEVICE:
                    if (AccountManagerUtil.isLogin()) {
                        uploadAroundDevice();
                    }
                    break;
            }

        } catch (Exception e) {
            // Errors are printed and the intent is dropped; nothing here retries it.
            e.printStackTrace();
        }
    }
    /**
     * Uploads each stored nearby-device row for the current account, then calls
     * deleteAroundDevice. Upload return values are not read. If one upload throws, the delete is
     * never reached and the rows stay for a later run.
     */
    private void uploadAroundDevice() throws Exception{
        List<AroundDevices> arr = BraceletSql.getInstance(NetIntentService.this).queryAroundDevice(AccountManagerUtil.getCurAccountId());
        if(!arr.isEmpty()){
            for(AroundDevices devices : arr){
                BraceletHelper.getInstance().updateAroundDevices(NetIntentService.this,devices);
            }
            BraceletSql.getInstance(NetIntentService.this).deleteAroundDevice();
        }
    }
    /**
     * All usage rows are deleted only if every upload got code 0. Codes 1014 and 1015 mark the
     * login as overdue but do not stop the loop.
     */
    private void sendAppUsage() throws IOException {
        ArrayList<AppUsage> appUsages = BraceletSql.getInstance(NetIntentService.this)
                .getAppUsage();
        // The flag starts false for an empty table, so nothing is deleted then. One non-zero code
        // or empty reply makes it false for good. Example: three rows answered 0, SESSION_OVERDUE,
        // 0 leave the flag false and mark the login overdue, and all rows stay for the next run.
        boolean isSuccess = !appUsages.isEmpty();
        for (AppUsage appUsage : appUsages) {
            String content = BraceletHelper.getInstance().updateAppUsage(appUsage, NetIntentService.this);
            if (!TextUtils.isEmpty(content)) {
                ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content,ReturnDataBaseJson.class);
                if(returnData.code != 0){
                    isSuccess = false;
                }
                if(returnData.code == DecodeException.SESSION_OVERDUE
                        || returnData.code == DecodeException.USER_LOGGED_OUT){
                    AppConstants.isLoginOverdue = true;
                }
            } else {
                isSuccess = false;
            }
        }
        if(isSuccess){
            BraceletSql.getInstance(NetIntentService.this).deleteAppUsage();
        }
    }
    /**
     * Stores the address list only for a reply that starts with { and ends with } and has code 0.
     * It inserts each entry, then saves the reply's currentTime under "serviceUrlTime". Any other
     * reply leaves stored data unchanged.
     */
    private void getServiceUrl() throws Exception {
        String content = BraceletHelper.getInstance().getServiceUrl();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (content.startsWith("{") && content.endsWith("}")) {
            ReturnListDataJson<ConfigUrl> returnJson =
                    ReturnListDataJson.fromJson(content, ConfigUrl.class);
            if (returnJson.code == 0) {
                for (ConfigUrl configUrl : returnJson.data) {
                    BraceletSql.getInstance(NetIntentService.this).insertConfigUrl(configUrl);
                }
                Remember.putString("serviceUrlTime",
                        returnJson.currentTime);
            }
        }
    }

    /**
     * Sets the update flag and keeps the version in app state only when the reply has code 0 and
     * UpdateManager.isUpdate returns true. Otherwise the flag and version keep their earlier
     * values.
     */
    private void checkSoftwareVersion() throws Exception {
        String content = BraceletHelper.getInstance().getSoftwareVersion(NetIntentService.this);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ReturnDataJson<SoftwareVersion> returnJson = ReturnDataJson.fromJson(content,
                SoftwareVersion.class);
        if (returnJson.code == 0 && UpdateManager
                .isUpdate(returnJson.data, NetIntentService.this)) {
            AppConstants.isShowUpdate = true;
            // 静态全局存储
            BraceletApp.setSoftwareVersion(returnJson.data);
        }
    }

    /**
     * 获取手环版本
     */
    private void getBraceletVersion(int deviceType) throws Exception {
        // The reply is saved per device type, so the firmware info for types 1 to 4 is kept side
        // by side.
        String content = BraceletHelper.getInstance().getBraceletVersion(NetIntentService.this,
                deviceType);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        UpgradeFlashRowDataJson firmwareDataJason = JsonUtils.parseJson2Obj(
                content, UpgradeFlashRowDataJson.class);
        if (0 == firmwareDataJason.code) {
            UpgradeFlashRow upgradeFlashRow = firmwareDataJason.data;
            // A null remark is replaced by an empty string before saving. The url, version and
            // remark are saved only when the reply has code 0 and carries a url.
            if (upgradeFlashRow != null && upgradeFlashRow.remark == null) {
                upgradeFlashRow.remark = "";
            }
            //防止空指针
            if (upgradeFlashRow != null && upgradeFlashRow.url != null) {
                AccountManagerUtil.saveFlashRowUrl(upgradeFlashRow.url, deviceType);
                AccountManagerUtil.saveFlashRowVersion(upgradeFlashRow.versionNumber, deviceType);
                AccountManagerUtil.saveFlashRowRemark(upgradeFlashRow.remark, deviceType);
            }
        }
    }

    /**
     * 上传用户设置
     */
    private void uploadUserSetData() throws IOException {
        // Uploads the stored settings of the current account for device types 1, 2, 4 and 3. Each
        // record is sent only when it exists and its uploadTag is 0. After a code-0 reply the
        // record is marked with tag 1. An empty or failed reply leaves the tag at 0, so the next
        // run sends it again.
        long accountId = AccountManagerUtil.getCurAccountId();
        UserSet userSetG1 = BraceletSql.getInstance(NetIntentService.this).getUserSet(accountId, 1);
        UserSet userSetS3 = BraceletSql.getInstance(NetIntentService.this).getUserSet(accountId, 2);
        UserSet userSetFan = BraceletSql.getInstance(NetIntentService.this).getUserSet(accountId, 4);
        UserSet userSetS4 = BraceletSql.getInstance(NetIntentService.this).getUserSet(accountId, 3);
        if(userSetG1 != null){
            if(0 == userSetG1.uploadTag) {
                //没上传，就上传
                String content = BraceletHelper.getInstance()
                        .setUserSet(NetIntentService.this, userSetG1);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnDataBaseJson = JsonUtils
                            .parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (returnDataBaseJson.code == 0) {
                        // The mark is keyed by the record's own userId and deviceType, not by the
                        // accountId used to load it.
                        BraceletSql.getInstance(NetIntentService.this)
                                .setUserSetUpload(userSetG1.userId,
                                        userSetG1.deviceType, 1);
                    }
                }
            }
        }

        if(userSetS3 != null){
            if(0 == userSetS3.uploadTag) {
                // The remind flag is derived before sending: 1 when a difference value is set and
                // 0 when the value is 0. For example, a value of 3 gives 1. The type-1 record is
                // sent without this step.
                userSetS3.temperatureDifferenceRemind = (userSetS3.temperatureDifferenceValue == 0) ? 0:1;
                //没上传，就上传
                String content = BraceletHelper.getInstance()
                        .setUserSet(NetIntentService.this, userSetS3);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnDataBaseJson = JsonUtils
                            .parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (returnDataBaseJson.code == 0) {
                        BraceletSql.getInstance(NetIntentService.this)
                                .setUserSetUpload(userSetS3.userId,
                                        userSetS3.deviceType, 1);
                    }
                }
            }
        }
        if(userSetFan != null){
            if(0 == userSetFan.uploadTag) {
                userSetFan.temperatureDifferenceRemind = (userSetFan.temperatureDifferenceValue == 0) ? 0:1;
                //没上传，就上传
                String content = BraceletHelper.getInstance()
                        .setUserSet(NetIntentService.this, userSetFan);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnDataBaseJson = JsonUtils
                            .parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (returnDataBaseJson.code == 0) {
                        BraceletSql.getInstance(NetIntentService.this)
                                .setUserSetUpload(userSetFan.userId,
                                        userSetFan.deviceType, 1);
                    }
                }
            }
        }
        if(userSetS4 != null){
            if(0 == userSetS4.uploadTag) {
                // Same rule written the other way round: a non-zero value gives 1.
                userSetS4.temperatureDifferenceRemind = (userSetS4.temperatureDifferenceValue != 0) ? 1:0;
                //没上传，就上传
                String content = BraceletHelper.getInstance()
                        .setUserSet(NetIntentService.this, userSetS4);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnDataBaseJson = JsonUtils
                            .parseJson2Obj(content, ReturnDataBaseJson.class);
                    if (returnDataBaseJson.code == 0) {
                        BraceletSql.getInstance(NetIntentService.this)
                                .setUserSetUpload(userSetS4.userId,
                                        userSetS4.deviceType, 1);
                    }
                }
            }
        }
    }

    /**
     * Starts the weather fetch through LocationUtils. Its result is not read here and adds nothing
     * to this intent's outcome.
     */
    private void getWeather() {
        ShowLog.i("请求天气消息");
        // 请求天气
        LocationUtils mWeather = new LocationUtils();
        mWeather.getWeatherData();
    }

    private void getHealthMessages(){
        HealthMessageUtil.updateHealthMessages(NetIntentService.this);
    }

    /**
     * Skipped entirely while the wallet is shielded. Otherwise it requests the coin list with
     * arguments 1, 1 and saves only totalCoin from a code-0 reply.
     */
    private void getCoin() throws Exception {
        if(AppConstants.isShieldWallet){
            return;
        }
        String content = BraceletHelper.getInstance().getCoinList(NetIntentService.this, 1, 1);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ReturnDataJson<Coin> returnJson = ReturnDataJson
                .fromJson(content, Coin.class);
        if (returnJson.code == 0) {
            AccountManagerUtil.saveTotalCoin(returnJson.data.totalCoin);
        }
    }

    /**
     * Saves only the advertise image url from a code-0 reply. An empty reply or another code keeps
     * the earlier saved value.
     */
    public void getAdvertiseInfo()throws Exception{
        String content = BraceletHelper.getInstance().getAdvertiseInfo(NetIntentService.this);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ReturnDataJson<Advertise> returnJson = ReturnDataJson.fromJson(content, Advertise.class);
        if (returnJson.code == 0) {
            AccountManagerUtil.saveAdvertiseInfo(returnJson.data.imgUrl);
        }
    }
}
