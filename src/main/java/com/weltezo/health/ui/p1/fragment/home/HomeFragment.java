/*
 * Shows live air readings on a dial and six text fields. init binds the views, and outside code
 * then calls updateAirView with an elapsed time and an AQI reading. The filter remainder and the
 * quality score are kept in fields, so values from earlier calls carry over when a later call
 * leaves them out.
 */
package com.weltezo.health.ui.p1.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseFragment;
import com.weltezo.health.utils.AirQualityUtil;
import com.weltezo.health.utils.DialogUtil;
import com.weltezo.health.utils.MathUtil;
import com.weltezo.health.widget.airView.AirDialView;

/**
 * 功能描述:空气
 */
public class HomeFragment extends SimpleBaseFragment implements View.OnClickListener {

    private AirDialView dialView;
    private TextView tvPm, tvTvoc, tvCo, tvPress,tvTemperature,tvHumidity;
    /**
     * Stays -1 until the first non-null reading, which keeps the dial in its default state.
     */
    private int airQuality = -1;
    /**
     * Filter remainder in percent. It starts at 0 and is recomputed only when time is not
     * negative.
     */
    private float remainder;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ShowLog.e("HomeFragment --------->onCreateView()...");
        return View.inflate(getActivity(), R.layout.fragment_air_home, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        dialView = (AirDialView) view.findViewById(R.id.dialView);
        tvPm = (TextView) view.findViewById(R.id.tv_pm);
        tvTvoc = (TextView) view.findViewById(R.id.tv_tvoc);
        tvCo = (TextView) view.findViewById(R.id.tv_co);
        tvPress = (TextView) view.findViewById(R.id.tv_press);
        tvTemperature = (TextView) view.findViewById(R.id.tv_temperature);
        tvHumidity = (TextView) view.findViewById(R.id.tv_humidity);
    }

    private void initData() {

    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    public void updateAirView(int time, AQI aqi) {
        if (time >= 0) {
            // The remainder falls linearly from 100 at time 0 to 0 at 16200 (7200 × 2.25) and goes
            // negative beyond that; time 8100 gives 50.0 after rounding to one decimal.
            remainder = ((7200 * 2.25f - time)) / (7200 * 2.25f) * 100;
            remainder = (float) MathUtil.round(remainder, 1);
            ShowLog.i("滤芯剩余量 ：" + remainder);
        }
        // Checked on every call, so the dialog is requested each time the remainder is below 20,
        // including a first call with negative time, when the remainder is still 0.
        if (remainder < 20) {
            DialogUtil.showFilterDialog(mActivity);
        }
        if (aqi != null) {
            // Each field changes only when its reading is present, so a missing value leaves the
            // previous text in place.
            if (aqi.PM25 != null) {
                tvPm.setText(String.valueOf(aqi.PM25));
            }
            if (aqi.CO != null) {
                tvCo.setText(String.valueOf(aqi.CO));
            }
            if (aqi.TVOC != null) {
                tvTvoc.setText(String.valueOf(aqi.TVOC));
            }
            if (aqi.P != null) {
                tvPress.setText(String.valueOf(aqi.P));
            }

            if (aqi.T != null) {
                tvTemperature.setText(String.valueOf(aqi.T));
            }

            if (aqi.H != null) {
                tvHumidity.setText(String.valueOf(aqi.H));
            }


            // 空气质量评分
            airQuality = AirQualityUtil.getAirQuality(aqi.PM25, aqi.CO, aqi.TVOC);
        }
        // Scores 0, 1 and 2 map to excellent, medium and bad. Any other value, including the
        // initial -1, shows an empty label in the default color. The score comes from PM2.5, CO
        // and TVOC even when some of them are null, and a null aqi reuses the last score.
        switch (airQuality) {
            case 0:
                dialView.setState(getString(R.string.air_quality_excellent), remainder, AirDialView.COLOR_EXCELLENT);
                break;
            case 1:
                dialView.setState(getString(R.string.air_quality_medium), remainder, AirDialView.COLOR_MEDIUM);
                break;
            case 2:
                dialView.setState(getString(R.string.air_quality_bad), remainder, AirDialView.COLOR_BAD);
                break;
            default:
                dialView.setState("", remainder, AirDialView.COLOR_DEFAULT);
                break;
        }
    }

}
