/*
 * Environment screen that shows weather, air quality, life suggestions and a daily almanac, as the
 * view half of an MVP trio with EnvironmentPresenter and EnvironmentModel. initData fills the
 * almanac first. It then asks for weather only when location services are on, and otherwise shows
 * the prompt to enable them. The presenter calls back ShowLoadingDialog and DismissLoaDialog,
 * which drive the SwipeRefreshLayout spinner, and upDateWeatherView and upDateAlmanac, which fill
 * the views. A pull to refresh and a return from the location settings screen both start another
 * weather fetch. The wave animation runs from onResume until onStop.
 */
package com.weltezo.health.ui.activity.environment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.utils.LocationUtils;
import com.weltezo.health.utils.almanac.Huangli;
import com.weltezo.health.widget.WaveHelper;
import com.weltezo.health.widget.WaveView;

/**
 * @Description: 环境
 */

public class EnvironmentActivity extends BaseActivity<EnvironmentModel, EnvironmentPresenter> implements EnvironmentContract.View {
    /**
     * Serves both as the pull-to-refresh gesture and as the loading indicator for every weather
     * request.
     */
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout backLayout;
    private AppBarLayout appBarLayout;
    private NestedScrollView scrollView;

    //天气、气象
    private TextView tvAddress, tvAirQuality, tvWeatherTemperature, tvWeatherDescription, tvTigan, tvShidu, tvUv, tvWindScale, tvPress,
            tv_pm, tvDressing, tvTravel, tvWashCar, tvFlu, tvSport, tvUvScale;

    //黄历
    private TextView tvDateDay, tvDateWeek, tvHaungliDate, tvHaungli, tvSomethingCan, tvSomethingNo;

    //波纹
    private WaveHelper waveHelper;

    /**
     * These sections are switched to visible only in upDateWeatherView, once usable weather data
     * has arrived.
     */
    private LinearLayout llWeatherDetail, llSuggestionOne, llSuggestionTwo;

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_environment;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        //地址、空气质量
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAirQuality = (TextView) findViewById(R.id.tv_air_quality);
        //天气、气象
        tvWeatherTemperature = (TextView) findViewById(R.id.tv_weather_temperature);
        tvWeatherDescription = (TextView) findViewById(R.id.tv_weather_description);
        llWeatherDetail = (LinearLayout) findViewById(R.id.ll_weather_detail);
        tvTigan = (TextView) findViewById(R.id.tv_tigan);
        tvShidu = (TextView) findViewById(R.id.tv_shidu);
        tvUv = (TextView) findViewById(R.id.tv_uv);
        tvWindScale = (TextView) findViewById(R.id.tv_wind_scale);
        tvPress = (TextView) findViewById(R.id.tv_press);
        tv_pm = (TextView) findViewById(R.id.tv_pm);
        //黄历
        tvDateDay = (TextView) findViewById(R.id.tv_date_day);
        tvDateWeek = (TextView) findViewById(R.id.tv_date_week);
        tvHaungliDate = (TextView) findViewById(R.id.tv_huangli_date);
        tvHaungli = (TextView) findViewById(R.id.tv_haungli);
        tvSomethingCan = (TextView) findViewById(R.id.tv_something_can);
        tvSomethingNo = (TextView) findViewById(R.id.tv_something_no);
        //生活建议
        llSuggestionOne = (LinearLayout) findViewById(R.id.ll_suggestion_one);
        tvDressing = (TextView) findViewById(R.id.tv_dressing);
        tvTravel = (TextView) findViewById(R.id.tv_travel);
        tvWashCar = (TextView) findViewById(R.id.tv_wash_car);
        llSuggestionTwo = (LinearLayout) findViewById(R.id.ll_suggestion_two);
        tvFlu = (TextView) findViewById(R.id.tv_flu);
        tvSport = (TextView) findViewById(R.id.tv_sport);
        tvUvScale = (TextView) findViewById(R.id.tv_uv_scale);
        //波纹
        WaveView waveView = (WaveView) findViewById(R.id.waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setShowWave(true);
        // waveHelper is started in onResume and cancelled in onStop, so the animation only runs
        // while the screen is in use.
        waveHelper = new WaveHelper(waveView);

        // The spinner scales in and travels from offset 0 down to 300 pixels.
        swipeLayout.setProgressViewOffset(true, 0, 300);
        //设置刷新的颜色
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.status_bar_environment_bg),
                getResources().getColor(R.color.status_bar_environment_bg),
                getResources().getColor(R.color.status_bar_environment_bg),
                getResources().getColor(R.color.status_bar_environment_bg));
    }

    /**
     * The almanac is built from the local clock and does not depend on location, so it is filled
     * even when weather cannot be fetched.
     */
    @Override
    protected void initData() {
        //更新黄历 数据
        mPresenter.upDateAlmanacData();

        //判断 定位服务 是否开启
        if (LocationUtils.isOpenLocationService()) {
            //获取数据
            mPresenter.getWeatherData(this);
        } else {
            //跳转到系统设置界面，打开定位服务
            mPresenter.ShowOpenLocationServiceDialog();
        }
    }

    @Override
    protected void initListener() {
        // The click goes to onClick, which turns it into onBackPressed.
        backLayout.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // While a refresh runs, the enabled state is left alone.
                if (!swipeLayout.isRefreshing()) {
                    // verticalOffset is 0 when the app bar is fully expanded and negative as it
                    // collapses, and scrollY is never negative. The two are equal only when both
                    // are 0, so pull to refresh works only with the bar expanded and the content
                    // at the top. For example, an offset of -120 disables it.
                    swipeLayout.setEnabled(scrollView.getScrollY() == verticalOffset);
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is normally already showing from the gesture, so the isRefreshing
                // check in ShowLoadingDialog makes this call do nothing in that case.
                ShowLoadingDialog();
                mPresenter.getWeatherData(EnvironmentActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, and the switch then handles only this screen's own
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    public void ShowLoadingDialog() {
        // Posting to the view runs the change on the main thread, whichever thread the presenter
        // calls from. The isRefreshing guard makes repeated calls harmless.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void DismissLoaDialog() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void upDateWeatherView(WeatherBase weatherBase) {

        llWeatherDetail.setVisibility(View.VISIBLE);
        tvWeatherDescription.setVisibility(View.VISIBLE);
        llSuggestionOne.setVisibility(View.VISIBLE);
        llSuggestionTwo.setVisibility(View.VISIBLE);

        // 城市地址、空气质量
        tvAddress.setText(weatherBase.weather.get(0).city_name + "市");
        tvAirQuality.setText(weatherBase.weather.get(0).now.air_quality.city.quality);

        // 天气、气象
        tvWeatherTemperature.setText(String.format(getString(R.string.weather_temperature_degree), weatherBase.weather.get(0).now.temperature));
        tvWeatherDescription.setText(weatherBase.weather.get(0).now.text);
        tvTigan.setText(String.format(getString(R.string.weather_temperature_degree), weatherBase.weather.get(0).now.feels_like));
        tvShidu.setText(String.format(getString(R.string.weather_humidity_nubmber), weatherBase.weather.get(0).now.humidity));
        // The same uv.brief text is also shown in tvUvScale further down.
        tvUv.setText(weatherBase.weather.get(0).today.suggestion.uv.brief);// 紫外线等级
        tvWindScale.setText(String.format(getString(R.string.weather_wind_scale_number), weatherBase.weather.get(0).now.wind_scale));
        tvPress.setText(String.format(getString(R.string.weather_pressure_number), weatherBase.weather.get(0).now.pressure));
        tv_pm.setText(weatherBase.weather.get(0).now.air_quality.city.pm25);
        //生活建议 穿衣
        tvDressing.setText(weatherBase.weather.get(0).today.suggestion.dressing.brief);
        //生活建议 出行
        tvTravel.setText(weatherBase.weather.get(0).today.suggestion.travel.brief);
        //生活建议 洗车
        tvWashCar.setText(weatherBase.weather.get(0).today.suggestion.car_washing.brief);
        //生活建议 感冒指数
        tvFlu.setText(weatherBase.weather.get(0).today.suggestion.flu.brief);
        //生活建议 运动
        tvSport.setText(weatherBase.weather.get(0).today.suggestion.sport.brief);
        //生活建议 紫外线
        tvUvScale.setText(weatherBase.weather.get(0).today.suggestion.uv.brief);
    }

    @Override
    public void upDateAlmanac(Huangli huangli) {
        tvDateDay.setText(huangli.day);
        tvDateWeek.setText(huangli.week);
        tvHaungliDate.setText(huangli.date);
        tvHaungli.setText(huangli.baizi);
        tvSomethingCan.setText(huangli.yi);
        tvSomethingNo.setText(huangli.ji);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume and is paired with cancel in onStop, so the wave restarts each
        // time the screen returns.
        waveHelper.start(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        waveHelper.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理开启定位服务后 回调 操作：刷新天气界面
        if (requestCode == LocationUtils.LOCATION_SERVICE_REQUEST_CODE) {
            ShowLog.e("进入手机设置位置服务界面。。。。");
            ShowLog.e("位置服务是否开启： " + LocationUtils.isOpenLocationService());
            mPresenter.getWeatherData(this);
        }

    }
}
