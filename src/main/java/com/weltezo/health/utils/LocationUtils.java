package com.weltezo.health.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.entity.LocationInfo;
import com.weltezo.health.entity.weather.Weather;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Finds the phone's city and district (last known fix, else one new fix within 15 s, then the
 * system geocoder) and fetches the weather for it. Callbacks run on the main thread.
 */
public class LocationUtils {
    public static final int LOCATION_SERVICE_REQUEST_CODE = 0x3201;
    private static final long TIMEOUT = 15000;
    private static final String TOWN_ID_KEY = "weather_user_location_town_id";
    private static final String WEATHER_KEY = "weather_message_data";

    public interface LocationCallBack {
        void onLocationSuccess(LocationInfo locationInfo);

        void onLocationFail();

        void onLocationComplete();
    }

    private final Context context = BraceletApp.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    private LocationListener listener;
    private Runnable timeout;

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isOpenLocationService() {
        LocationManager lm = manager(BraceletApp.getInstance());
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openLocationServiceSetting(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SERVICE_REQUEST_CODE);
    }

    public void start(final LocationCallBack callBack) {
        manager = manager(context);
        try {
            Location last = null;
            for (String p : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                resolve(last, callBack);
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    stop();
                    resolve(location, callBack);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            timeout = new Runnable() {
                @Override
                public void run() {
                    stop();
                    finish(null, callBack);
                }
            };
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            handler.postDelayed(timeout, TIMEOUT);
        } catch (RuntimeException e) {
            // no permission or no provider
            stop();
            finish(null, callBack);
        }
    }

    public void stop() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (manager != null && listener != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }

    private void resolve(final Location location, final LocationCallBack callBack) {
        AccountManagerUtil.saveCurLocation(location.getLongitude() + "," + location.getLatitude());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationInfo info = null;
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        info = new LocationInfo();
                        info.city = list.get(0).getLocality();
                        info.district = list.get(0).getSubLocality();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish(info, callBack);
            }
        }).start();
    }

    private void finish(final LocationInfo info, final LocationCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callBack.onLocationSuccess(info);
                } else {
                    callBack.onLocationFail();
                }
                callBack.onLocationComplete();
            }
        });
    }

    /**
     * The weather town id of the place: the id of the cached weather whose city name matches the
     * district or the city; null when none does.
     */
    public String getTownId(LocationInfo info) {
        WeatherBase base = null;
        try {
            base = new Gson().fromJson(Remember.getString(WEATHER_KEY, ""), WeatherBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (base == null || base.weather == null) {
            return null;
        }
        for (String name : new String[]{info.district, info.city}) {
            for (Weather w : base.weather) {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(w.city_name)
                        && (name.startsWith(w.city_name) || w.city_name.startsWith(name))) {
                    return w.city_id;
                }
            }
        }
        return null;
    }

    /** Locates the phone, then fetches the weather of its town and caches it. */
    public void getWeatherData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                start(new LocationCallBack() {
                    @Override
                    public void onLocationSuccess(LocationInfo locationInfo) {
                        String townId = getTownId(locationInfo);
                        if (!TextUtils.isEmpty(townId)) {
                            Remember.putString(TOWN_ID_KEY, townId);
                        }
                    }

                    @Override
                    public void onLocationFail() {
                    }

                    @Override
                    public void onLocationComplete() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchWeather();
                            }
                        }).start();
                    }
                });
            }
        });
    }

    private void fetchWeather() {
        try {
            String content = BraceletHelper.getInstance().getWeatherData(context, Remember.getString(TOWN_ID_KEY, "CHBJ000000"));
            if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                new Gson().fromJson(content, WeatherBase.class); // only a reply that parses is cached
                Remember.putString(WEATHER_KEY, content);
                EventBus.getDefault().post(new NetworkEvent2(null, WEATHER_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
