/*
 * Presenter for the environment screen. It chooses between cached and network weather depending on
 * connectivity, limits the location-services prompt to once an hour, and builds the almanac for
 * the current time. Both the network and the cache paths report through the single shared
 * listener, which hides the spinner and updates the view.
 */
package com.weltezo.health.ui.activity.environment;

import android.content.DialogInterface;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.LocationUtils;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.almanac.AlmanacUtils;
import com.weltezo.health.utils.almanac.Huangli;

import java.util.Date;

public class EnvironmentPresenter extends EnvironmentContract.Presenter {

    /**
     * Shared by the network and cache paths. The spinner is always hidden, but the view is updated
     * only with a non-empty weather list. The mView check skips a detached view.
     */
    private EnvironmentPresenter.OnWeatherListener listener = new EnvironmentPresenter.OnWeatherListener() {
        @Override
        public void onCallback(WeatherBase weatherBase) {
            if (mView != null) {
                mView.DismissLoaDialog();
                if (weatherBase != null && weatherBase.weather != null && !weatherBase.weather.isEmpty()) {
                    mView.upDateWeatherView(weatherBase);
                }
            }
        }
    };

    @Override
    public void ShowOpenLocationServiceDialog() {

        //1 小时一次
        long currentTimeMillis = System.currentTimeMillis();
        // The default of 0 makes the first call always show the prompt.
        long lastTimeMillis = Remember.getLong("location_service_open_remind_last_time", 0);
        // One hour is 3,600,000 ms. A call 30 minutes after the last prompt skips the dialog and
        // fetches at once. A call 61 minutes after saves the new time and shows the dialog.
        if ((currentTimeMillis - lastTimeMillis) > 1 * 60 * 60 * 1000) {
            // The time is saved before the dialog appears, so cancelling it still counts as a
            // reminder.
            Remember.putLong("location_service_open_remind_last_time", currentTimeMillis);

            mView.showNoticeDialog(R.string.loaction_service, R.string.loaction_service_notice, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Weather is not fetched here; the activity fetches it in
                            // onActivityResult when the request code is
                            // LOCATION_SERVICE_REQUEST_CODE.
                            LocationUtils.openLocationServiceSetting(mContext);
                        }
                    }, R.string.loaction_service_open,

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShowLog.e("不进入手机设置位置服务界面。。。。");
                            getWeatherData(mContext);
                        }
                    }, R.string.cancel);

        }else {
            getWeatherData(mContext);
        }

    }

    @Override
    public void getWeatherData(SimpleBaseActivity activity) {
        // When offline, the user gets a toast, the spinner is hidden and the cached weather is
        // shown.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            mView.DismissLoaDialog();

            //从本地获取天气信息，刷新界面
            mModel.getWeatherDataFromLocal(listener);

        } else {
            // The spinner is shown before the location lookup and hidden by the listener when the
            // result arrives.
            mView.ShowLoadingDialog();
            //获取用户位置，并从网络获取天气信息，刷新界面
            mModel.getUserLocation(activity, listener);
        }
    }

    @Override
    public void upDateAlmanacData() {

        Huangli huangli = new Huangli();

        // This one timestamp feeds every almanac field except the weekday, which is read from a
        // new Date.
        String date = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");

        // 黄历日期、天数、星期、干支、宜、忌
        String huangLiDate = AlmanacUtils.getAlmanacDate(date);
        // Gives the day of the month with no leading zero; a timestamp on the 5th gives "5".
        String huangLiDay = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "d", date);
        String huangLiWeek = DateUtil.getDayInWeek(new Date());
        String huangLiBaZi = AlmanacUtils.getShengChenBaiZi(date);
        String huangLiYi = AlmanacUtils.getYi(date);
        String huangLiJi = AlmanacUtils.getJi(date);

        huangli.setDate(huangLiDate);
        huangli.setDay(huangLiDay);
        huangli.setWeek(huangLiWeek);
        huangli.setBaizi(huangLiBaZi);
        huangli.setYi(huangLiYi);
        huangli.setJi(huangLiJi);
        mView.upDateAlmanac(huangli);
    }

    public interface OnWeatherListener {
        void onCallback(WeatherBase weatherBase);
    }
}
