/*
 * Shows one day's step summary: a ring progress bar whose fill animates up to the day's steps,
 * four number fields for walk, run, mileage and calories, and a date picker tied to the ring. On
 * start the presenter fetches today's data from the server. Picking a date, from the picker or by
 * swiping the ring, resets the display with init and asks the presenter for that day from the
 * local database. Results arrive as NetworkEvent2 on the main thread and fill sportDataBean and
 * the fields. They then start updateProgress, whose timer task feeds the handler that redraws the
 * ring, while clicks go to the presenter, which opens the linked screens.
 */
package com.weltezo.health.ui.activity.sport;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.SportDataOfDay;
import com.weltezo.health.entity.UserSet;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.WaveHelper;
import com.weltezo.health.widget.WaveView;
import com.weltezo.health.widget.ringProgressbar.LoopRingProgressBar;
import com.weltezo.health.widget.timePicker.TimeCallback;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运动页面MainActivity
 */
public class SportActivity extends BaseActivity<SportModel, SportPresenter> implements SportContract.View {

    private CircleImageView mHelpCircleBtn;
    private CircleImageView mShareBtn;
    private LoopRingProgressBar loopProgressBar; //步数

    private Timer timer;
    private TimerTask timerTask;

    /**
     * mProgress is the animated ring value, raised by updateProgress from 0 towards actualStep;
     * targetStep is the daily goal set in init; actualStep is walk plus run steps set in
     * updateSportData.
     */
    private int mProgress, targetStep, actualStep;
    private TimePickerView timePickerView;
    private SportDataOfDay sportDataBean;
    private WaveHelper waveHelper;
    private WaveView waveView;
    private TextView tv_step, tv_run, tv_calorie, tv_mileage;
    /**
     * Today's date in yyyy-MM-dd form, used only for the first server request.
     */
    private String date;

    /**
     * Each 0x1223 message redraws the ring with the current mProgress, targetStep and actualStep,
     * the counts passed through TextUtil.addComma; other message codes fall through and do
     * nothing.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1223:
                    loopProgressBar.setProgress(mProgress, targetStep, actualStep, getResources().getString(R.string.sport_actual_steps),
                            TextUtil.addComma(String.valueOf(targetStep)), TextUtil.addComma(String.valueOf(actualStep)));
                    break;
            }
            return false;
        }
    });

    private RelativeLayout mainFrame;

    @Override
    protected int getResId() {
        return R.layout.activity_sport_layout;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getResources().getString(R.string.sport_my_steps));
        baseEnterTemp.setVisibility(View.VISIBLE);
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.icon_step_statistics);
        baseEnterTemp.setImageResource(R.drawable.icon_step_achievement);
        timePickerView = (TimePickerView) findViewById(R.id.step_data_select_layout);

        mainFrame = (RelativeLayout) findViewById(R.id.mainFrame);
        loopProgressBar = (LoopRingProgressBar) findViewById(R.id.step_progress_view);
        mHelpCircleBtn = (CircleImageView) findViewById(R.id.step_help_img);
        mShareBtn = (CircleImageView) findViewById(R.id.step_share_btn);

        waveView = (WaveView) findViewById(R.id.waveView);

        tv_step = (TextView) findViewById(R.id.between_tv_step);
        tv_run = (TextView) findViewById(R.id.between_tv_run);
        tv_calorie = (TextView) findViewById(R.id.between_tv_cal);//热量
        tv_mileage = (TextView) findViewById(R.id.between_tv_mileage);

        // The same bundled font asset is applied to all four number fields.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "paktcondensedextrabold.ttf");
        tv_step.setTypeface(tf);
        tv_run.setTypeface(tf);
        tv_calorie.setTypeface(tf);
        tv_mileage.setTypeface(tf);

        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setShowWave(true);
        waveHelper = new WaveHelper(waveView);

        timePickerView.setChangeTag(0);
        // init writes to the fields and the ring found above, so it must come after them.
        init();
    }

    @Override
    protected void initData() {
        date = DateUtil.convertDateToString("yyyy-MM-dd", new Date());

        // The first server request is posted to the handler to run 100 ms later rather than inside
        // initData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getSportDataFromService(AccountManagerUtil.getCurDeviceType(), date);
            }
        }, 100);
    }

    @Override
    protected void initListener() {

        mHelpCircleBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
        baseEnterTemp.setOnClickListener(this);

        // Lets the presenter record the ring's achievement point positions, which getViewLocation
        // later turns into screen offsets.
        mPresenter.setProgressBarLocationListener(loopProgressBar);
        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int flag) {
                super.dateCallBack(date, flag);
                ShowLog.i("选择日期：" + date);

                // The picker and the ring move together: a picker change scrolls the ring by flag,
                // and a ring swipe below moves the picker by the same flag.
                loopProgressBar.scroll(flag);
                // When compareTime returns true, swiping the ring to the right is disabled;
                // otherwise it is allowed again.
                if (timePickerView.compareTime())
                    loopProgressBar.setCanScrolltoRright(false);
                else
                    loopProgressBar.setCanScrolltoRright(true);
                // Clears the old day's numbers and animation before the new day's query returns;
                // if that day has no data the zeros stay.
                init();

                // The picker reports yyyy.MM.dd, while the database query needs yyyy-MM-dd.
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);

                // Picked days are read from the local database only, not from the server.
                mPresenter.getSportDataFromDataBase(AccountManagerUtil.getCurDeviceType(), newDate);
            }
        });

        loopProgressBar.setListener(new LoopRingProgressBar.ChangeListener() {
            @Override
            public void callback(int flag) {
                timePickerView.changeTime(flag);

                if (timePickerView.compareTime())
                    loopProgressBar.setCanScrolltoRright(false);
                else
                    loopProgressBar.setCanScrolltoRright(true);

                // Read after changeTime so the query uses the newly selected day.
                String selectTime = timePickerView.getSelectTime();
                init();

                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", selectTime);
                mPresenter.getSportDataFromDataBase(AccountManagerUtil.getCurDeviceType(), newDate);
            }
        });
    }


    /**
     * Resets the display for a new day: zeros the four fields, takes targetStep from the stored
     * user settings, falling back to 10000 when there are none or the goal is 0, draws an empty
     * ring and drops any running fill task. The Timer itself is kept for reuse.
     */
    private void init() {
        tv_step.setText("0");
        tv_run.setText("0");
        tv_mileage.setText("0");
        tv_calorie.setText("0");
        UserSet userSet = BraceletSql.getInstance(this).getUserSet(AccountManagerUtil.getCurAccountId(),
                AccountManagerUtil.getCurDeviceType());
        if (userSet != null)
            targetStep = userSet.sportTarget;
        else
            targetStep = 10000;
        if (targetStep == 0)
            targetStep = 10000;
        actualStep = 0;
        mProgress = 0;
        loopProgressBar.setProgress(0, targetStep, 0, getResources().getString(R.string.sport_actual_steps), TextUtil.addComma(String.valueOf(targetStep)), "0");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.step_help_img:
                // Positions are measured first so that doClick packs current offsets into the help
                // screen's intent.
                mPresenter.getViewLocation(loopProgressBar, mShareBtn);
                mPresenter.doClick(R.id.step_help_img, actualStep);
                break;
            case R.id.step_share_btn:
                mPresenter.doClick(R.id.step_share_btn, 0);
                break;
            case R.id.baseEnter:
                mPresenter.doClick(R.id.baseEnter, 0);
                break;
            case R.id.baseEnter_temp:
                mPresenter.doClick(R.id.baseEnter_temp, actualStep);
                break;
        }
    }

    /**
     * 根据实际完成步数不断显示自增进度
     */
    private void updateProgress() {
        // Animates from zero each time: every 5 ms tick adds 20 and posts 0x1223, capped at
        // targetStep, until mProgress reaches actualStep, when the task posts 0x1224 and cancels
        // itself. For example, actualStep 4500 takes 225 ticks, about 1.1 s.
        mProgress = 0;
        // onStop cancels and nulls the Timer, and a cancelled Timer cannot schedule again, so a
        // fresh one is created here.
        if (timer == null)
            timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                if (mProgress < actualStep) {
                    msg.what = 0x1223;
                    mProgress += 20;
                    if (mProgress >= targetStep) {
                        mProgress = targetStep;
                    }
                } else { //进度已达到实际步数，停止定时器
                    msg.what = 0x1224;
                    cancel();
                }
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 0, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wave animation runs only while the activity is visible; onStop cancels it.
        waveHelper.start(true);
        // Restarts a fill animation that was cut short in onStop.
        if (mProgress < Math.min(actualStep, targetStep)) {
            updateProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        waveHelper.cancel();

        // Stopping the timer while hidden leaves mProgress part-way, which onResume checks to
        // restart the fill.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued redraws so none reach the ring after destruction; with the handler nulled,
        // nothing may post to it afterwards.
        if (handler != null) {
            handler.removeMessages(0x1223);
            handler = null;
        }
        BraceletApp.getUMShareAPI().release();
    }

    @Override
    public void updateSportData() {
        // Needs sportDataBean set first, as onRequestSportResult does. For example, 6000 walk plus
        // 1500 run steps gives actualStep 7500 for the ring.
        tv_step.setText(TextUtil.addComma(String.valueOf(sportDataBean.walkNum)));
        tv_run.setText(TextUtil.addComma(String.valueOf(sportDataBean.runNum)));
        actualStep = sportDataBean.walkNum + sportDataBean.runNum;
        // Unit 0 shows mileage divided by 1000, e.g. 3456 becomes 3.456 before changeOneDecimal;
        // other units convert that value with transferMetricToBritish first.
        if (AccountManagerUtil.getCurUnit() == 0) {//公制
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(sportDataBean.mileage / 1000f)));
        } else {
            tv_mileage.setText(CommonMethod.changeOneDecimal(String.valueOf(CommonMethod.transferMetricToBritish(2, sportDataBean.mileage / 1000f))));
        }
        tv_calorie.setText(CommonMethod.changeOneDecimal(String.valueOf(sportDataBean.caloric)));
        // The fill starts only after actualStep is set, since the timer runs toward it.
        updateProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestSportResult(NetworkEvent2 event) {
        dismissProgress();
        switch (event.getCode()) {

            // Code 0 carries the day list; only its first entry is shown, and an empty list leaves
            // the zeros written by init.
            case 0:
                ArrayList<SportDataOfDay> sportDataList = (ArrayList<SportDataOfDay>) event.getObj();
                if (sportDataList.size() > 0) {
                    sportDataBean = sportDataList.get(0);
                    updateSportData();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API obtained from BraceletApp.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Intent extra key under which the presenter passes actualStep to the achievement screen.
     */
    public static final String THE_ACTUAL_STEP_NUMBER = "the_actual_step_number";
}
