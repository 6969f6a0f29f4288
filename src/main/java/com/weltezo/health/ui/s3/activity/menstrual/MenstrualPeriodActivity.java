/*
 * Shows the looping period calendar with today's period type and the days left until the next
 * period. initData asks the presenter for data, and MenstrualModel answers with a NetworkEvent2
 * that the first onHumitureEvent turns into a showMenstrualView call. A NetworkEvent3 with code 0,
 * which MenstrualSetModel posts after a saved setting, triggers the same load again so the
 * calendar reflects the change. Clicks on the back, settings, share and explanation areas all go
 * to the presenter, which also sets the calendar and month picker listeners.
 */
package com.weltezo.health.ui.s3.activity.menstrual;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.calendar.LoopMensesCalendarView;
import com.weltezo.health.widget.timePicker.TimePickerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 月经周期界面
 */
public class MenstrualPeriodActivity extends BaseActivity<MenstrualModel, MenstrualPresenter> implements MenstrualContract.View {

    private RelativeLayout backLayout; // 返回布局
    private RelativeLayout resetLayout; // 经期设置布局
    private LoopMensesCalendarView mensesCalendarView; //循环日历布局
    private TimePickerView timePickerView; // 时间选择视图
    private RelativeLayout shareLayout; // 分享布局
    private LinearLayout menstrualExplain; // 月经说明布局
    private TextView tvPeriod; //经期状态
    private TextView tvPeriodDay; //经期天数

    @Override
    protected int getResId() {
        return R.layout.activity_menstrual_period_s3;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.baseback);
        resetLayout = (RelativeLayout) findViewById(R.id.reset);
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        mensesCalendarView = (LoopMensesCalendarView) findViewById(R.id.mensesCalendarView);
        timePickerView = (TimePickerView) findViewById(R.id.timePickerView);
        menstrualExplain = (LinearLayout) findViewById(R.id.ll_menstrual_explain);
        tvPeriod = (TextView) findViewById(R.id.tv_period);
        tvPeriodDay = (TextView) findViewById(R.id.tv_periodDay);
        //设置提示时间选择器相关属性
        timePickerView.setBackgroundColor(getResources().getColor(R.color.main_color));
        timePickerView.setLeftArrowImage(R.drawable.icon_arrow_left);
        timePickerView.setRightArrowImage(R.drawable.icon_arrow_right);
        timePickerView.setTextColor(getResources().getColor(R.color.white));
        timePickerView.setTextSize(20);
        timePickerView.setChangeTag(2);
        timePickerView.setRightArrowHide(true);
        // The picker shows year and month, with the month unpadded.
        timePickerView.setDateFormat("yyyy.M");

    }

    @Override
    protected void initData() {
        // The answer arrives as a NetworkEvent2 and is applied in onHumitureEvent, not returned
        // here.
        mPresenter.getMenstrualDataList();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        menstrualExplain.setOnClickListener(this);
        // The presenter attaches its own listeners to the month picker and the calendar.
        mPresenter.setTimePickerViewListener(timePickerView);
        mPresenter.setLoopMensesCalendarViewListener(mensesCalendarView);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click registered in initListener is passed to the presenter, which picks the
        // action from the view.
        mPresenter.setOnClickListener(v);
    }

    /**
     * 更新经期页面
     * @param menstrual
     */
    @Override
    public void showMenstrualView(MenstrualModel.Menstrual menstrual) {
        if (menstrual !=null){
            mensesCalendarView.setPeriods(menstrual.list);
            // Flag values 1 to 4 each select a status string. Flag 0, which the model gives when
            // today is not in the list, and any other value leave the previous text.
            switch (menstrual.flag) {
                case 1:
                    tvPeriod.setText(getString(R.string.female_physiology_type_safe));
                    break;
                case 2:
                    tvPeriod.setText(getString(R.string.female_physiology_type_danger));
                    break;
                case 3:
                    tvPeriod.setText(getString(R.string.female_physiology_type_menses));
                    break;
                case 4:
                    tvPeriod.setText(getString(R.string.female_physiology_type_forecast_menses));
                    break;
            default:
                    break;
            }
            // A negative day count leaves the countdown text unchanged.
            if (menstrual.day>=0){
                tvPeriodDay.setText(String.format(getString(R.string.female_physiology_period_days), String.valueOf(menstrual.day)));
            }
        }else{
            // A null result clears the calendar's periods but leaves both text views as they were.
            mensesCalendarView.setPeriods(null);
        }


    }



    /**
     * Only code 0 is handled; the object is cast to MenstrualModel.Menstrual and may be null,
     * which showMenstrualView accepts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHumitureEvent(NetworkEvent2 event) {
        switch (event.getCode()) {
            case 0:
                MenstrualModel.Menstrual data= (MenstrualModel.Menstrual) event.getObj();
                showMenstrualView(data);
                break;
            default:
                break;
        }
    }

    /**
     * Overloaded by event type, so EventBus calls this one for saves from the settings screen. It
     * hides the progress indicator for any code and reloads the data only on code 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHumitureEvent(NetworkEvent3 event) {
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                //更新月经视图
                mPresenter.getMenstrualDataList();
                break;
            default:
                break;
        }
    }
}
