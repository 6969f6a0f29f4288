package com.weltezo.health.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.entity.AirData;
import com.weltezo.health.entity.AirDataRequestBody;
import com.weltezo.health.entity.AppUsage;
import com.weltezo.health.entity.AroundDevices;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.entity.EnvironmentRequestBody;
import com.weltezo.health.entity.ErrorLog;
import com.weltezo.health.entity.FamilyAdd;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.entity.FeedBack;
import com.weltezo.health.entity.HeadImageJson;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.entity.HeartRateRequestBody;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.ResetPassWord;
import com.weltezo.health.entity.SleepData;
import com.weltezo.health.entity.SleepRequestBean;
import com.weltezo.health.entity.SportData;
import com.weltezo.health.entity.SportRequestBody;
import com.weltezo.health.entity.ThirdLoginUser;
import com.weltezo.health.entity.TimeData;
import com.weltezo.health.entity.UpdatePassWord;
import com.weltezo.health.entity.UserLogin;
import com.weltezo.health.entity.UserRegist;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRequestBean;
import com.weltezo.health.entity.healthMeasure.MedicationRequestBean;
import com.weltezo.health.entity.healthMeasure.ProofHeartRatePressureBean;
import com.weltezo.health.http.callback.NetCallback;
import com.weltezo.health.http.request.OtherRequest;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's calls to the cloud server. Each operation is a POST of its parameters as JSON to the
 * URL that ServiceUrlsUtil holds under the operation's name; the account id and session go along
 * as the "userId" and "sessionId" headers. The URL table itself comes from the one bootstrap
 * address: the system property weltezo.server.url, else the string resource server_url.
 */
public class BraceletHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile BraceletHelper mInstance;
    private final Gson gson = new Gson();

    private BraceletHelper() {
    }

    public static BraceletHelper getInstance() {
        if (mInstance == null) {
            synchronized (BraceletHelper.class) {
                if (mInstance == null) {
                    mInstance = new BraceletHelper();
                }
            }
        }
        return mInstance;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private String post(Context ctx, String key, Object body) throws IOException {
        return send(ServiceUrlsUtil.getInstance(ctx).search(key), gson.toJson(body));
    }

    private String send(String url, String json) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no server url");
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("userId", String.valueOf(AccountManagerUtil.getCurAccountId()));
        headers.put("sessionId", AccountManagerUtil.getCurSessionID());
        Response response = new OtherRequest(RequestBody.create(JSON, json), null, "POST",
                url, null, null, headers).build().execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** A web page URL from the table, with the given query parameters; "" when the table has none. */
    private String page(Context ctx, String key, Object... kv) {
        String url = ServiceUrlsUtil.getInstance(ctx).search(key);
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return "";
        }
        HttpUrl.Builder b = httpUrl.newBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.addQueryParameter((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return b.build().toString();
    }

    private void async(final NetCallback callback, final Context ctx, final String key, final Object body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = key == null ? getServiceUrl() : post(ctx, key, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String r = result;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(r);
                    }
                });
            }
        }).start();
    }

    // ---- URL table, versions, content ----

    public String getServiceUrl() throws IOException {
        String base = System.getProperty("weltezo.server.url");
        if (TextUtils.isEmpty(base)) {
            base = BraceletApp.getInstance().getString(R.string.server_url);
        }
        return send(base + (base.endsWith("/") ? "" : "/") + "getServiceUrl", "{}");
    }

    public void getServiceUrl(NetCallback callback) {
        async(callback, null, null, null);
    }

    public String getSoftwareVersion(Context ctx) throws IOException {
        return post(ctx, "getSoftwareVersion", map());
    }

    public void getSoftwareVersion(Context ctx, NetCallback callback) {
        async(callback, ctx, "getSoftwareVersion", map());
    }

    public String getBraceletVersion(Context ctx, int deviceType) throws IOException {
        return post(ctx, "getBraceletVersion", map("deviceType", deviceType));
    }

    public String getAdvertiseInfo(Context ctx) throws IOException {
        return post(ctx, "getAdvertiseInfo", map());
    }

    public String getCoinList(Context ctx, int page, int pageSize) throws IOException {
        return post(ctx, "getCoinList", map("page", page, "pageSize", pageSize));
    }

    public String getWeatherData(Context ctx, String townId) throws IOException {
        return post(ctx, "getWeatherData", map("townId", townId));
    }

    public String getProductCat(Context ctx) throws IOException {
        return post(ctx, "getProductCat", map());
    }

    public String getCarSeries() throws IOException {
        return post(BraceletApp.getInstance(), "getCarSeries", map());
    }

    public String getCarModels(String detailId) throws IOException {
        return post(BraceletApp.getInstance(), "getCarModels", map("detailId", detailId));
    }

    public String getWeiXinQRCode(String name, String mac, String simNo) throws IOException {
        return post(BraceletApp.getInstance(), "getWeiXinQRCode", map("deviceName", name, "deviceMacAddr", mac, "simNo", simNo));
    }

    public String getHealthMessages(Context ctx) throws IOException {
        return post(ctx, "getHealthMessages", map());
    }

    public String getMessagePushState(Context ctx) throws IOException {
        return post(ctx, "getMessagePushState", map());
    }

    public String saveMessagePushState(Context ctx, MessagePushStateBody body) throws IOException {
        return post(ctx, "saveMessagePushState", body);
    }

    public String getMessageItemReason(Context ctx, String itemId) throws IOException {
        return post(ctx, "getMessageItemReason", map("itemId", itemId));
    }

    public String getHealthReportList(Context ctx, String updateTime) throws IOException {
        return post(ctx, "getHealthReportList", map("updateTime", updateTime,
                "deviceType", AccountManagerUtil.getCurDeviceType()));
    }

    public String getExamReportList(Context ctx, String updateTime, long userId) throws IOException {
        return post(ctx, "getExamReportList", map("updateTime", updateTime, "userId", userId));
    }

    public void sendFeedback(Context ctx, FeedBack feedBack, NetCallback callback) {
        async(callback, ctx, "sendFeedback", feedBack);
    }

    public String uploadErrorLog(Context ctx, ErrorLog log) throws IOException {
        return post(ctx, "uploadErrorLog", log);
    }

    // ---- account ----

    public String loginUser(Context ctx, UserLogin userLogin) throws IOException {
        return post(ctx, "loginUser", userLogin);
    }

    public String thirdLoginUser(Context ctx, ThirdLoginUser user) throws IOException {
        return post(ctx, "thirdLoginUser", user);
    }

    public String loginOutUser(Context ctx) throws IOException {
        return post(ctx, "loginOutUser", map());
    }

    public String requestVerifyCode(Context ctx, VerifyCode verifyCode) throws IOException {
        return post(ctx, "requestVerifyCode", verifyCode);
    }

    public String validVerifyCode(Context ctx, VerifyCode verifyCode) throws IOException {
        return post(ctx, "validVerifyCode", verifyCode);
    }

    public String checkRecommendationCode(Context ctx, String code) throws IOException {
        return post(ctx, "checkRecommendationCode", map("recommendationCode", code));
    }

    public String registerUser(Context ctx, UserRegist user) throws IOException {
        return post(ctx, "registerUser", user);
    }

    public String resetPassWord(Context ctx, ResetPassWord body) throws IOException {
        return post(ctx, "resetPassWord", body);
    }

    public String updatePassWord(Context ctx, UpdatePassWord body) throws IOException {
        return post(ctx, "updatePassWord", body);
    }

    public String updateUser(Context ctx, UserUpdate userUpdate) throws IOException {
        return post(ctx, "updateUser", userUpdate);
    }

    public String uploadImage(Context ctx, HeadImageJson image) throws IOException {
        return post(ctx, "uploadImage", image);
    }

    public String getUserSet(Context ctx, int deviceType) throws IOException {
        return post(ctx, "getUserSet", map("deviceType", deviceType));
    }

    public String setUserSet(Context ctx, UserSet userSet) throws IOException {
        return post(ctx, "setUserSet", userSet);
    }

    public String updateAppUsage(AppUsage appUsage, Context ctx) throws IOException {
        return post(ctx, "updateAppUsage", appUsage);
    }

    // ---- devices ----

    public String updateDevice(Context ctx, Device device) throws IOException {
        return post(ctx, "updateDevice", device);
    }

    public String updateAroundDevices(Context ctx, AroundDevices devices) throws IOException {
        return post(ctx, "updateAroundDevices", devices);
    }

    public String getAirCleanerFilterelementMessage(Context ctx, String mac) throws IOException {
        return post(ctx, "getAirCleanerFilterelementMessage", map("deviceMacAddr", mac));
    }

    public String resertAirCleanerFilterelementMessage(Context ctx, String mac) throws IOException {
        return post(ctx, "resertAirCleanerFilterelementMessage", map("deviceMacAddr", mac));
    }

    // ---- measured data: upload and download ----

    public String uploadSportData(Context ctx, List<SportData> list) throws IOException {
        return post(ctx, "uploadSportData", list);
    }

    public String getSportData(Context ctx, SportRequestBody body) throws IOException {
        return post(ctx, "getSportData", body);
    }

    public String uploadSleepData(Context ctx, List<SleepData> list) throws IOException {
        return post(ctx, "uploadSleepData", list);
    }

    public String getSleepData(Context ctx, SleepRequestBean body) throws IOException {
        return post(ctx, "getSleepData", body);
    }

    public String uploadG1HeartRateTemperatureData(Context ctx, List<HeartRateG1Data> list) throws IOException {
        return post(ctx, "uploadG1HeartRateTemperatureData", list);
    }

    public String getG1HeartRateData(Context ctx, HeartRateRequestBody body) throws IOException {
        return post(ctx, "getG1HeartRateData", body);
    }

    public String uploadEnvironmentData(Context ctx, List<EnvironmentData> list) throws IOException {
        return post(ctx, "uploadEnvironmentData", list);
    }

    public String updateEnvironmentData(Context ctx, EnvironmentRequestBody body) throws IOException {
        return post(ctx, "updateEnvironmentData", body);
    }

    public String uploadDynamicHeartRateData(Context ctx, List<DynamicHeartRate> list) throws IOException {
        return post(ctx, "uploadDynamicHeartRateData", list);
    }

    public String updateDynamicHeartRateData(Context ctx, HeartRateRequestBody body) throws IOException {
        return post(ctx, "updateDynamicHeartRateData", body);
    }

    public String uploadAirData(Context ctx, List<AirData> list) throws IOException {
        return post(ctx, "uploadAirData", list);
    }

    public String getAirData(Context ctx, AirDataRequestBody body) throws IOException {
        return post(ctx, "getAirData", body);
    }

    public String uploadImportantRemind(Context ctx, RemindDate remindDate) throws IOException {
        return post(ctx, "uploadImportantRemind", remindDate);
    }

    public String updateImportantRemind(Context ctx) throws IOException {
        return post(ctx, "updateImportantRemind", map());
    }

    // ---- family ----

    public String queryFamilyRelationList(Context ctx, String updateTime) throws IOException {
        return post(ctx, "queryFamilyRelationList", map("updateTime", updateTime));
    }

    public String buildFamilyRelation(Context ctx, FamilyAdd familyAdd) throws IOException {
        return post(ctx, "buildFamilyRelation", familyAdd);
    }

    public String reviseFamilyRelation(Context ctx, FamilyRelation relation) throws IOException {
        return post(ctx, "reviseFamilyRelation", relation);
    }

    public String deleteFamilyRelation(Context ctx, long id) throws IOException {
        return post(ctx, "deleteFamilyRelation", map("id", id));
    }

    // ---- heart rate, blood pressure and ANB (older measuring screens) ----

    public String uploadHeartRateAndANBData(Context ctx, String json) throws IOException {
        return send(ServiceUrlsUtil.getInstance(ctx).search("uploadHeartRateAndANBData"), json);
    }

    public String uploadMedicationStatus(Context ctx, MedicationRequestBean body) throws IOException {
        return post(ctx, "uploadMedicationStatus", body);
    }

    public String proofHeartRatePressure(Context ctx, ProofHeartRatePressureBean body) throws IOException {
        return post(ctx, "proofHeartRatePressure", body);
    }

    public String getHeartRateANBRecord(Context ctx, HeartRateANBRequestBean body) throws IOException {
        return post(ctx, "getHeartRateANBRecord", body);
    }

    public String getHeartRateData(Context ctx) throws IOException {
        return post(ctx, "getHeartRateData", map());
    }

    public String getShareHeartRatePressUrl(Context ctx, TimeData timeData) throws IOException {
        return post(ctx, "getShareHeartRatePressUrl", timeData);
    }

    public String getShareANBUrl(Context ctx, TimeData timeData) throws IOException {
        return post(ctx, "getShareANBUrl", timeData);
    }

    // ---- web pages ----

    public String getFastEarUrl(Context ctx) {
        return page(ctx, "getFastEarUrl");
    }

    public String getHRHelpUrl(Context ctx) {
        return page(ctx, "getHRHelpUrl");
    }

    public String getANBMonitorHelpUrl(Context ctx) {
        return page(ctx, "getANBMonitorHelpUrl");
    }

    public String getProofreadingExplainUrl(Context ctx) {
        return page(ctx, "getProofreadingExplainUrl");
    }

    public String getG1TemperatureHelp(Context ctx) {
        return page(ctx, "getG1TemperatureHelp");
    }

    public String getG1HeartRateHelp(Context ctx) {
        return page(ctx, "getG1HeartRateHelp");
    }

    public String getWristTemperatureAndHumidityHelp(Context ctx) {
        return page(ctx, "getWristTemperatureAndHumidityHelp");
    }

    public String getAtmosphericPressureHelp(Context ctx) {
        return page(ctx, "getAtmosphericPressureHelp");
    }

    public String getDynamicHeartRateHelp(Context ctx) {
        return page(ctx, "getDynamicHeartRateHelp");
    }

    public String getInstructionsUrl(Context ctx) {
        return page(ctx, "getInstructionsUrl");
    }

    public String getAboutWeltezoUrl(Context ctx) {
        return page(ctx, "getAboutWeltezoUrl");
    }

    public String getHealthExamUrl(Context ctx) {
        return page(ctx, "getHealthExamUrl");
    }

    public String getPrincipleUrl(Context ctx) {
        return page(ctx, "getPrincipleUrl");
    }

    public String getHelpUrl(Context ctx) {
        return page(ctx, "getHelpUrl");
    }

    public String getCarefulUrl(Context ctx) {
        return page(ctx, "getCarefulUrl");
    }

    public String getLicenseUrl(Context ctx) {
        return page(ctx, "getLicenseUrl");
    }

    public String getHealthExamReportUrl(Context ctx, String code) {
        return page(ctx, "getHealthExamReportUrl", "code", code);
    }

    public String getFamilyHealthReportUrl(Context ctx, long userId, int type) {
        return page(ctx, "getFamilyHealthReportUrl", "userId", userId, "type", type);
    }

    public String queryUserHealthRecorde(Context ctx, long userId, String date) {
        return page(ctx, "queryUserHealthRecorde", "userId", userId, "date", date);
    }
}
