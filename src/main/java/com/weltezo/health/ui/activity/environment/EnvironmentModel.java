/*
 * Gets weather for a stored town id and falls back to a cached copy. getUserLocation runs a
 * location lookup, saves the resolved town id in Remember, and once the lookup completes starts
 * the network fetch on a new thread. A response that looks like a JSON object is parsed with Gson,
 * handed to the listener on the main thread through a Handler, cached under "weather_message_data"
 * and announced with a NetworkEvent2. An empty response, one that is not JSON and any exception
 * all fall back to the cache. The town id and the cached weather are shared between calls through
 * those Remember keys.
 */
package com.weltezo.health.ui.activity.environment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.LocationInfo;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.LocationUtils;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class EnvironmentModel implements EnvironmentContract.Model {

    /**
     * Holds the last weather parsed from the cache. If the cache is empty, the previous value, or
     * null on the first run, is delivered again.
     */
    private WeatherBase weatherBase;

    @Override
    public void getUserLocation(final SimpleBaseActivity activity, final EnvironmentPresenter.OnWeatherListener listener) {

        final LocationUtils locationUtils = new LocationUtils();

        locationUtils.start(new LocationUtils.LocationCallBack() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {

                ShowLog.e("EnvironmentModel ------> 定位成功");

                // With no city, nothing is saved, so the fetch started in onLocationComplete uses
                // whatever town id was saved earlier, or the default.
                if (locationInfo == null || TextUtils.isEmpty(locationInfo.city)) {
                    return;
                }

                String townId = locationUtils.getTownId(locationInfo);

                //如果获取的townId 为空，则从本地 Remember 获取
                if (TextUtils.isEmpty(townId)) {
                    // Falls back to the last saved id, or to the default literal if none was ever
                    // saved.
                    townId = Remember.getString("weather_user_location_town_id", "CHBJ000000");
                }

                ShowLog.e("EnvironmentModel-------> townId :" + townId);
                // 保存信息
                Remember.putString("weather_user_location_town_id", townId);
            }

            @Override
            public void onLocationFail() {
                ShowLog.e("EnvironmentModel ------> 定位失败");
            }

            @Override
            public void onLocationComplete() {
                ShowLog.e("EnvironmentModel ------> 定位结束");
                // Location updates are stopped before fetching, and the fetch is started only from
                // this completion callback.
                locationUtils.stop();
                getWeatherData(activity, listener);
            }
        });
    }


    /**
     * 首先从网络获取数据，断网情况下，从本地获取。更新界面，并有本地缓存。
     */
    public void getWeatherData(SimpleBaseActivity activity, final EnvironmentPresenter.OnWeatherListener listener) {
        ShowLog.e("网络获取数据。。。。。。");

        // Bound to the main looper, so the listener runs on the UI thread even though the fetch
        // runs on the new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                getWeatherDataFromService(listener, handler);
            }
        }).start();
    }

    private void getWeatherDataFromService(final EnvironmentPresenter.OnWeatherListener listener, final Handler handler) {
        //获取保存的townId ，判断若获取定位信息townId为空
        //然后从本地读取townId，若本地townId不为空，采用本地townId。
        //否则，给默认值townId。
        String townId = Remember.getString("weather_user_location_town_id", "CHBJ000000");

        String content = null;
        try {
            content = BraceletHelper.getInstance().getWeatherData(BraceletApp.getInstance().getApplicationContext(), townId);

            if (!TextUtils.isEmpty(content)) {
                // A quick check that the body is a JSON object; a plain text or HTML body fails it
                // and the cache is used instead.
                if (content.startsWith("{") && content.endsWith("}")) {
                    //解析
                    Gson gson = new Gson();
                    // A Gson parse error throws into the catch below, which also falls back to the
                    // cache.
                    final WeatherBase weatherBase = gson.fromJson(content, WeatherBase.class);

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCallback(weatherBase);
                            }
                        });
                    }

                    // The callback is only queued on the main thread above, so the cache is
                    // written before the listener actually runs.
                    Remember.putString("weather_message_data", content);

                    //从网络更新数据，刷新界面
                    EventBus.getDefault().post(new NetworkEvent2(null, "weather_message_data"));

                } else {
                    getWeatherDataFromLocal(listener, handler);
                }
            } else {
                getWeatherDataFromLocal(listener, handler);
            }

        } catch (Exception e) {
            e.printStackTrace();
            getWeatherDataFromLocal(listener, handler);
        }

    }

    @Override
    public void getWeatherDataFromLocal(EnvironmentPresenter.OnWeatherListener listener) {
        // This public entry is called by the presenter on the main thread. The cache is read on
        // that same thread, but the callback is still posted rather than called directly.
        Handler handler = new Handler(Looper.getMainLooper());
        getWeatherDataFromLocal(listener, handler);

    }

    private void getWeatherDataFromLocal(final EnvironmentPresenter.OnWeatherListener listener, Handler handler) {
        ShowLog.e("本地获取数据。。。。。。");
        //首先从本地读取天气信息，并更新数据 。
        String json = Remember.getString("weather_message_data", "");
        // With an empty cache, the weatherBase field is not changed. The presenter then gets null
        // or stale data, hides the spinner and updates only if there is a non-empty list.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            weatherBase = gson.fromJson(json, WeatherBase.class);
        }

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(weatherBase);
                }
            });
        }
    }

}
