/*
 * Shows a chart of one air measurement over a day or a month. A three-column menu chooses the
 * measurement (dataType), two tabs choose day or month (dateType), and a time picker chooses the
 * date; a change from the menu or the picker calls initData, which asks the presenter for data.
 * Results come back through onResultCallBack as a NetworkEvent2, and the ending of its message
 * decides whether the day or the month update runs. Each update sets the chart style, the unit and
 * three y-axis labels, then the data. The labels come from a fixed range for each measurement in
 * setUnit, or from the data's max and min in setYTitle.
 */
package com.weltezo.health.ui.p1.fragment.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.AirIndexMenuAdapter;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.MathUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.GridDivider;
import com.weltezo.health.widget.airView.AirChartView;
import com.weltezo.health.widget.airView.AirMenu;
import com.weltezo.health.widget.airView.DayAirData;
import com.weltezo.health.widget.airView.MonthAirData;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment<DataModel, DataPresenter> implements DataContract.View, View.OnClickListener {
    /**
     * dateType values, sent to the presenter with every request.
     */
    public static final int DATA_DAY = 0;
    public static final int DATA_MONTH = 1;
    private RecyclerView recyclerView;
    private List<AirMenu> meunList;
    private AirIndexMenuAdapter adapter;
    /**
     * Only the starting value of yTitle; setUnit replaces it.
     */
    private String[] defaultYTitle = {"500", "255", "0"};
    private String unit;
    /**
     * DATA_DAY or DATA_MONTH.
     */
    private int dateType = 0;
    private TimePickerView timePickerView;
    private TextView tvDay;
    private TextView tvMonth;
    /**
     * Held as yyyy.MM.dd and converted to yyyy-MM-dd only when a request is made.
     */
    private String date;
    /**
     * Suffixes compared against the end of a result event's message to choose day or month
     * handling.
     */
    public static final String DAY = "day";
    public static final String MONTH = "month";

    private AirChartView airChartView;
    /**
     * Three y-axis labels ordered top, middle, bottom.
     */
    private String[] yTitle = defaultYTitle;

    /**
     * The clicked menu's index field, from 0 to 5, which setUnit maps to a unit and a fixed range.
     */
    private int dataType = 0;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ShowLog.i("DataFragment --------->onCreateView()...");
        return inflater.inflate(R.layout.fragment_air_data, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        // Order matters: initListener uses the adapter that initView creates, and initData relies
        // on the presenter.
        initListener();
        initData();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        timePickerView = (TimePickerView) view.findViewById(R.id.time_picker_View);
        tvDay = (TextView) view.findViewById(R.id.tv_day);
        tvMonth = (TextView) view.findViewById(R.id.tv_month);
        airChartView = (AirChartView) view.findViewById(R.id.air_chart_view);
        // Gives unit a value before the chart reads it; setYTitle with nulls simply runs setUnit
        // again.
        setUnit(dataType);
        setYTitle(null, null);
        airChartView.setUnit(unit, yTitle);

        timePickerView.setLeftArrowImage(R.drawable.ic_arrow_left_green);
        timePickerView.setRightArrowImage(R.drawable.ic_arrow_right_green);
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new GridDivider(getActivity()));
        // The menu list must exist before the adapter is built from it.
        initMenu();
        adapter = new AirIndexMenuAdapter(meunList, getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initMenu() {
        meunList = new ArrayList<>();

        // The last argument becomes menu.index and so dataType; PM2.5 starts selected to match the
        // initial dataType of 0.
        AirMenu menu1 = new AirMenu(R.drawable.ic_air_data_pm, R.drawable.ic_air_data_pm_white, getString(R.string.pm2_5), 0);
        menu1.isSelected = true;

        AirMenu menu2 = new AirMenu(R.drawable.ic_air_data_tvoc, R.drawable.ic_air_data_tvoc_white, getString(R.string.tvoc), 1);

        AirMenu menu3 = new AirMenu(R.drawable.ic_air_data_co, R.drawable.ic_air_data_co_white, getString(R.string.co), 2);

        AirMenu menu4 = new AirMenu(R.drawable.ic_air_data_press, R.drawable.ic_air_data_press_white, getString(R.string.press), 3);

        AirMenu menu5 = new AirMenu(R.drawable.ic_air_data_temperature, R.drawable.ic_air_data_temperature_white, getString(R.string.air_temperature), 4);

        AirMenu menu6 = new AirMenu(R.drawable.ic_air_data_humidity, R.drawable.ic_air_data_humidity_white, getString(R.string.air_humidity), 5);

        // The display order puts CO before TVOC, but the selection is read from menu.index and not
        // from list position, so reordering does not change which data is requested.
        meunList.add(menu1);
        meunList.add(menu3);
        meunList.add(menu2);
        meunList.add(menu4);
        meunList.add(menu5);
        meunList.add(menu6);
    }

    private void initListener() {
        adapter.setMenuItemClickListener(new AirIndexMenuAdapter.MenuItemClickListener() {
            @Override
            public void onClick(AirMenu menu) {
                ShowLog.i("------> : " + menu.toString());
                dataType = menu.index;
                setUnit(dataType);
                // A new measurement keeps the current date and dateType but resets the axis to
                // that measurement's fixed range until data arrives.
                initData();
            }
        });

        tvDay.setOnClickListener(this);
        tvMonth.setOnClickListener(this);

        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String selectDate, int changeTag) {
                super.dateCallBack(selectDate, changeTag);
                ShowLog.i("选择的时间：" + selectDate);
                date = selectDate;
                // In day mode the picker shows the chosen date; in month mode it switches to a
                // yyyy-MM format instead.
                if (dateType == DATA_DAY) {
                    timePickerView.setDateStr(date);
                } else {
                    timePickerView.setDateFormat("yyyy-MM");
                }
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_month:
                //月数据
                tvDay.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_air_data_statics_day));
                tvMonth.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_air_data_statics_month_selectd));

                tvDay.setTextColor(getActivity().getResources().getColor(R.color.main_color));
                tvMonth.setTextColor(getActivity().getResources().getColor(R.color.white));
                dateType = DATA_MONTH;
                // The picker uses change tag 2 for month and 0 for day; date already holds a value
                // because initData runs during init.
                timePickerView.setChangeTag(2);
                timePickerView.setSelectTime(date);
                break;
            case R.id.tv_day:
                //日数据
                tvDay.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_air_data_statics_day_selected));
                tvMonth.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_air_data_statics_month));

                tvDay.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvMonth.setTextColor(getActivity().getResources().getColor(R.color.main_color));
                dateType = DATA_DAY;
                timePickerView.setChangeTag(0);
                timePickerView.setSelectTime(date);
                break;
        }
    }


    private void initData() {
        if (TextUtils.isEmpty(date)) {
            // The first request falls back to today's date.
            date = DateUtil.getNowTime("yyyy.MM.dd");
        }
        mPresenter.getAirData(DateUtil.changeTime("yyyy.MM.dd", "yyyy-MM-dd", date), dateType, dataType);
    }

    @Override
    public void updateDayDataView(DayAirData data) {
        // The day chart uses style 17 and the month chart uses style 18.
        airChartView.setStyle(17);
        if (data != null) {
            ShowLog.i("日数据---------> " + data.toString());
            setYTitle(data.max, data.min);
            airChartView.setUnit(unit, yTitle);
            airChartView.setData(data.mData);
        } else {
            ShowLog.i("日数据---------> " + data);
            setYTitle(null, null);
            airChartView.setUnit(unit, yTitle);
            airChartView.setData(null);
        }
    }

    @Override
    public void updateMonthDataView(MonthAirData data) {
        System.out.println("月数据---------> " + data);
        // A null result is passed as null max and min, which makes setYTitle fall back to the
        // fixed range.
        setYTitle(data == null ? null : data.max, data == null ? null : data.min);
        airChartView.setStyle(18);
        airChartView.setUnit(unit, yTitle);
        airChartView.setData2(data == null ? null : data.mData);
    }

    @Override
    public void onResultCallBack(NetworkEvent2 event) {
        super.onResultCallBack(event);
        // The progress indicator is dismissed for every event, including null ones and ones whose
        // message matches neither suffix.
        dismissProgress();
        if (event != null) {
            // The event object is cast to the type that matches the suffix, so a day message must
            // carry a DayAirData and a month message a MonthAirData.
            if (event.getMessage().endsWith(DataFragment.DAY)) {
                System.out.println("-----------------------日----------------------");
                DayAirData dayData = (DayAirData) event.getObj();
                updateDayDataView(dayData);
            } else if (event.getMessage().endsWith(DataFragment.MONTH)) {
                System.out.println("-----------------------月----------------------");
                MonthAirData monthData = (MonthAirData) event.getObj();
                updateMonthDataView(monthData);
            }
        }
    }


    /**
     * Sets both unit and yTitle; a dataType outside 0 to 5 leaves unit as it was and yTitle as
     * three nulls.
     */
    private void setUnit(int dataType) {
        String[] yTitles = new String[3];
        switch (dataType) {
            case 0:
                //PM2.5
                unit = getString(R.string.air_unit_);
                yTitles[0] = "500";
                yTitles[1] = "255";
                yTitles[2] = "0";
                break;
            case 1:
                //TVOC
                unit = getString(R.string.air_unit3_);
                yTitles[0] = "10";
                yTitles[1] = "5";
                yTitles[2] = "0";
                break;
            case 2:
                //CO
                unit = getString(R.string.air_unit2_);
                yTitles[0] = "500";
                yTitles[1] = "255";
                yTitles[2] = "0";
                break;
            case 3:
                //压强
                unit = getString(R.string.air_unit4_);
                yTitles[0] = "1200";
                yTitles[1] = "750";
                yTitles[2] = "300";
                break;
            case 4:
                //温度
                unit = getString(R.string.air_unit5_);
                yTitles[0] = "125";
                yTitles[1] = "42.5";
                yTitles[2] = "-40";
                break;
            case 5:
                //湿度
                unit = getString(R.string.air_unit6_);
                yTitles[0] = "100";
                yTitles[1] = "50";
                yTitles[2] = "0";
                break;

        }
        yTitle = yTitles;
    }

    private void setYTitle(Float max, Float min) {
        if (max != null && min != null) {
            // Pads the range by half its width on each side: max 80 and min 40 give a width of 40,
            // so the bounds become 100 and 20.
            float differ = (max - min);
            // A flat range uses half the value's magnitude as its width, so max = min = 40 gives 50 and 30.
            // When both are 0, the range stays 0 to 0.
            if (differ == 0F) {
                differ = Math.abs(max) / 2;
            }

            float tempMax = max + differ / 2;
            float tempMin = min - differ / 2;
            // Negative lower bounds are clamped to 0 except for dataType 4, whose fixed range goes
            // down to -40; for example, max 10 and min 2 give -2, which becomes 0.
            if (tempMin < 0 && dataType != 4) {
                tempMin = 0;
            }
            ShowLog.e("tempMax  : " + tempMax + " tempMin : " + tempMin);
            yTitle = new String[3];
            // For TVOC the bounds are rounded through MathUtil's decimal ceiling and floor, parsed
            // back to double, and formatted with 3 as the precision argument.
            if (dataType == 1) {
                //TVOC
                double newMax = Double.parseDouble(MathUtil.decimalCeil(tempMax));
                double newMin = Double.parseDouble(MathUtil.decimalFloor(tempMin));

                yTitle[0] = MathUtil.decimalFormat(newMax, 3);
                yTitle[2] = MathUtil.decimalFormat(newMin, 3);
                yTitle[1] = MathUtil.decimalFormat((newMax + newMin) / 2, 3);
            } else {
                // Other types round outward to whole numbers, but the middle label can still carry
                // .5: bounds 101 and 20 give "101.0", "60.5" and "20.0".
                double newMax = Math.ceil(tempMax);
                double newMin = Math.floor(tempMin);

                yTitle[0] = String.valueOf(newMax);
                yTitle[1] = String.valueOf((newMax + newMin) / 2);
                yTitle[2] = String.valueOf(newMin);
            }
        } else {
            // A missing max or min replaces both the labels and the unit with the measurement's
            // fixed values.
            setUnit(dataType);
        }
    }

}
