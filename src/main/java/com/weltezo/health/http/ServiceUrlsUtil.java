/*
 * Resolves a service URL by key, reading the local BraceletSql table first. Only when that value
 * is empty does it fetch the whole config list through BraceletHelper, store every entry, stamp
 * the serviceUrlTime preference with the current time and read the key again. One shared instance
 * comes from getInstance. One search variant hands the result to a ServiceUrlCallback, and the
 * other returns it directly. Exceptions in either path are logged and swallowed, so a failed
 * lookup shows up as an empty or null URL rather than an error.
 */
package com.weltezo.health.http;

import android.content.Context;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.ConfigUrl;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.callback.NetCallback;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.Remember;

/**
 * 服务器地址数据库搜索
 */
public class ServiceUrlsUtil {
    private static final String TAG = "ServiceUrlsUtil";
    /**
     * volatile is required for the double-checked locking below, so that a thread seeing a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ServiceUrlsUtil mInstance;
    private Context context;

    private ServiceUrlsUtil(Context mContext) {
        // Keeping the application context means the singleton holds no Activity; contexts passed
        // to later getInstance calls are ignored.
        context = mContext.getApplicationContext();
    }

    public static ServiceUrlsUtil getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (ServiceUrlsUtil.class) {
                if (mInstance == null) {
                    mInstance = new ServiceUrlsUtil(mContext);
                }
            }
        }
        return mInstance;
    }


    /**
     * A table hit goes to the callback at once with no request. On a miss, the result arrives
     * later through onResponse, which is outside this method's lock unless the helper calls it
     * before returning.
     */
    public synchronized void search(final String key,final ServiceUrlCallback callback) {
        String url = BraceletSql.getInstance(context).getServiceUrlByKey(key);
        if (TextUtils.isEmpty(url)) {
            BraceletHelper.getInstance().getServiceUrl(new NetCallback() {
                @Override
                public void onResponse(String json) {
                    ShowLog.w(TAG, json);
                    String url="";
                    // This if guards the whole try statement: an empty body skips parsing, and the
                    // callback still runs with "".
                    if (!TextUtils.isEmpty(json))
                    try {
                        ReturnListDataJson<ConfigUrl> jsonConfigData = ReturnListDataJson.fromJson(json, ConfigUrl.class);
                        if (jsonConfigData.code == DecodeException.SUCCESS) {
                            for (ConfigUrl configUrl : jsonConfigData.data) {
                                BraceletSql.getInstance(context).insertConfigUrl(configUrl);
                            }
                            // Records when the table was last filled from the server, as text in
                            // the format yyyy-MM-dd HH:mm:ss.
                            Remember.putString("serviceUrlTime", DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
                            url = BraceletSql.getInstance(context).getServiceUrlByKey(key);
                        }
                    }catch (Exception e) {
                        ShowLog.e(e);
                    }
                    // The callback gets "" when the body is empty, the code is not SUCCESS or
                    // parsing threw. When the fetched list lacks the key, it gets whatever the
                    // table lookup returns.
                    if(callback!=null)callback.call(url);
                }
            });
        } else {
            if(callback!=null)callback.call(url);
        }
    }

    /**
     * Blocking variant: getServiceUrl() hands back the response body as its return value, so the
     * caller waits for the request. It is synchronized on the same instance as the callback
     * variant.
     */
    public synchronized String search(String key) {
        String url = BraceletSql.getInstance(context).getServiceUrlByKey(key);
        if (TextUtils.isEmpty(url)) {
            try {
                String json = BraceletHelper.getInstance().getServiceUrl();
                ShowLog.w(TAG, json);
                if (!TextUtils.isEmpty(json)) {
                    ReturnListDataJson<ConfigUrl> jsonConfigData = ReturnListDataJson.fromJson(json, ConfigUrl.class);
                    if (jsonConfigData.code == DecodeException.SUCCESS) {
                        for (ConfigUrl configUrl : jsonConfigData.data) {
                            BraceletSql.getInstance(context).insertConfigUrl(configUrl);
                        }
                        Remember.putString("serviceUrlTime", DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
                        url = BraceletSql.getInstance(context).getServiceUrlByKey(key);
                    }
                }
            } catch (Exception e) {
                ShowLog.e(e);
            }
        }
        // This is the fresh value after a successful fetch; otherwise it is the original empty or
        // null table value.
        return url;
    }

    public interface ServiceUrlCallback{
        void call(String serviceUrl);
    }
}
