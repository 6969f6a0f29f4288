/*
 * Lets the user mark a chosen day as the start or end of a menstrual period and pick a cycle
 * length, then hands the choice to the presenter for saving. preInit reads the selected date and
 * the period list from the intent. initView switches on start or end when the selected day matches
 * that period's recorded start or end date, and initListener keeps the two switches from both
 * being on. Saving goes through MenstrualSetPresenter and MenstrualSetModel, which post a
 * NetworkEvent3 from a worker thread. onMenstrualSetEvent then hides the progress indicator and,
 * on code 0, shows a toast and closes the screen.
 */
package com.weltezo.health.ui.s3.activity.menstruaSet;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.ShSwitchView;
import com.weltezo.health.widget.SimpleGroupView;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经期设置界面
 */
public class MenstrualSetActivity extends BaseActivity<MenstrualSetModel, MenstrualSetPresenter> implements MenstrualSetContract.View {

    public static final String TAG = MenstrualSetActivity.class.getSimpleName();
    /**
     * Intent extra keys: the caller supplies a date string, a serialized ArrayList of
     * FemalePhysiologyPeriod and the index of the chosen entry in that list.
     */
    public static final String SELECT_DATE = "select_date";//选择的日期
    public static final String SELECT_DATE_PERIOD_INDEX = "select_date_period_index";//选择日期在周期信息中的索引
    public static final String SELECT_DATE_PERIOD = "select_date_period";//选择日期周期信息
    private ShSwitchView startSwitch; //月经开始SwitchView
    private ShSwitchView endSwitch; //月经结束SwitchView
    private SimpleGroupView cycleSelect; //周期选择
    private Button btSave; //保存
    private String selectedDate; //选择日期
    private ArrayList<FemalePhysiologyPeriod> periods; //周期信息集合
    private FemalePhysiologyPeriod selectedPeriod; //选择周期信息
    private String startDate;//周期开始时间
    private String endDate;//周期结束时间

    @Override
    protected int getResId() {
        return R.layout.activity_menstrual_setting;
    }

    @Override
    protected void preInit() {
        selectedDate=getIntent().getStringExtra(SELECT_DATE);
        periods= (ArrayList<FemalePhysiologyPeriod>) getIntent().getSerializableExtra(SELECT_DATE_PERIOD);
        // The index defaults to 0 when absent and must lie inside the list, because get throws for
        // an index outside it.
        int index= getIntent().getIntExtra(SELECT_DATE_PERIOD_INDEX,0);
        if (periods!=null){
            selectedPeriod=periods.get(index);
            // When a period list is given, the chosen entry's date replaces the SELECT_DATE extra,
            // so that extra only matters when no list is passed.
            selectedDate=selectedPeriod.date;
            ShowLog.e("选择日期信息 ："+selectedPeriod.toString());
        }
        ShowLog.e("选择日期 ："+selectedDate);
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.menstrual_set);
        startSwitch = ((SimpleGroupView) findViewById(R.id.startSwitchView)).getSwitchView();
        endSwitch = ((SimpleGroupView) findViewById(R.id.endSwitchView)).getSwitchView();
        cycleSelect = (SimpleGroupView) findViewById(R.id.cycleSelectView);
        btSave = (Button) findViewById(R.id.saveBtn);
        if(selectedPeriod!=null){
            // The else-if turns on at most one switch; if the date equals both the start and the
            // end date, only the start switch is set.
            if (selectedPeriod.menstruationStartDate!=null && selectedPeriod.menstruationStartDate.equals(selectedDate)){
                startSwitch.setOn(true);
            }else if (selectedPeriod.menstruationEndDate!=null&&selectedPeriod.menstruationEndDate.equals(selectedDate)){
                endSwitch.setOn(true);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        cycleSelect.setOnClickListener(this);
        btSave.setOnClickListener(this);
        startSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Each listener switches the other one off when its own switch turns on, so
                // turning one on leaves only that one on.
                if(isOn&&endSwitch.isOn()){
                    endSwitch.setOn(false);
                }
            }
        });
        endSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if(isOn&&startSwitch.isOn()){
                    startSwitch.setOn(false);
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cycleSelectView://周期选择
                // The wheel runs from 15 to 60, so the current value minus 15 is its starting
                // index: a value of 28 opens at index 13. The displayed value must be a decimal
                // integer or parseInt throws NumberFormatException.
                final PopupWindow popup= PopupWindow4Wheel.createPopupWheel15To60(mContext, Integer.parseInt(cycleSelect.getValue())-15, 1, new PopupWindow4Wheel.PopupWheelLinster() {
                    @Override
                    public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                        // Only the first wheel's value is used; it becomes the displayed cycle
                        // length that saving later parses.
                        cycleSelect.setValueView(oneValue);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                // Shown at the bottom of the root view, raised by the stored soft keyboard height.
                popup.showAtLocation(getRootView(), Gravity.BOTTOM,0, AppConstants.softKeyboardHeight);
                break;
            case R.id.saveBtn://保存
                // The switch and picker views themselves are passed, so the presenter reads their
                // state at the moment of saving.
                mPresenter.saveUserMenstrualSet(selectedDate,startSwitch,endSwitch,cycleSelect,startDate,endDate);
                break;
            default:
                break;
        }
    }


    /**
     * MAIN mode is needed because the model posts this event from its worker thread while this
     * method touches views. Any code other than 0 only removes the progress indicator and leaves
     * the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenstrualSetEvent(NetworkEvent3 event){
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                showToast(getString(R.string.personInfo_uploadHeadSuccess));
                finish();
                break;
            default:
                break;
        }
    }
}
