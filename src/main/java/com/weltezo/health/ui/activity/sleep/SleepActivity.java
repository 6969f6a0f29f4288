/*
 * Shows one day's sleep: deep, light and awake times as text, plus a ring that fills from zero up
 * to deep plus light sleep against an eight-hour goal. On start it asks the presenter for today's
 * data from the server. When the user moves the date picker or swipes the ring, it keeps the two
 * controls in step, resets the display and reads that day from the local database. Results arrive
 * as an EventBus event on the main thread, which fills the fields and starts a Timer whose ticks
 * go through a handler to redraw the ring. onStop stops the wave and the timer, and onResume
 * starts them again.
 */
package com.weltezo.health.ui.activity.sleep;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.SleepDataOfDay;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.TimeUtil;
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

public class SleepActivity extends BaseActivity<SleepModel, SleepPresenter> implements SleepContract.View {

    private TextView tv_sleep_deep, tv_sleep_light, tv_sleep_awake;
    private LoopRingProgressBar loopProgressBar;

    private WaveHelper waveHelper;
    /**
     * Both values are in seconds. init() sets the goal to 8*60*60 = 28800, and the ring's goal
     * label is the fixed text 08:00.
     */
    private int actualSleepTime, targetSleepTime;//实际睡眠时间、 目标值
    /**
     * This is the value the ring currently shows, in seconds. The timer task raises it by 60 per
     * tick, and the handler reads the field when a message arrives rather than taking it from the
     * message.
     */
    private int mProgress;
    /**
     * Created only when needed in updateProgress and thrown away in onStop, so a resumed activity
     * schedules on a new Timer.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Timer ticks post here so the ring is redrawn on the main thread. Every tick sends 4643,
     * including the last one, which redraws the ring at the clamped total.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 4643:
                    loopProgressBar.setProgress(mProgress, targetSleepTime, actualSleepTime,
                            getResources().getString(R.string.health_sleep_duration),"08:00",
                            TimeUtil.secToTime2(actualSleepTime));
                    break;
            }

            return false;
        }
    });

    private TimePickerView timePickerView;
    private CircleImageView iv_sleepHelp, iv_sleepShare;
    private String date;
    private SleepDataOfDay sleepDataBean;

    @Override
    protected int getResId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {

        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.icon_step_statistics);
        showHead.setText(R.string.health_my_sleep);

        timePickerView = (TimePickerView) findViewById(R.id.sleep_data_select_layout);

        iv_sleepHelp = (CircleImageView) findViewById(R.id.sleepHelp);
        iv_sleepShare = (CircleImageView) findViewById(R.id.sleepShare);
        WaveView waveView = (WaveView) findViewById(R.id.waveView);
        loopProgressBar = (LoopRingProgressBar) findViewById(R.id.sleep_progress_view);
        loopProgressBar.setPictureVisible(false);

        tv_sleep_deep = (TextView) findViewById(R.id.between_tv_sleep_deep);
        tv_sleep_light = (TextView) findViewById(R.id.between_tv_sleep_light);
        tv_sleep_awake = (TextView) findViewById(R.id.between_tv_sleep_awake);

        // 自定义字体
        Typeface tf = Typeface.createFromAsset(getAssets(), "paktcondensedextrabold.ttf");
        tv_sleep_deep.setTypeface(tf);
        tv_sleep_light.setTypeface(tf);
        tv_sleep_awake.setTypeface(tf);

        // 设置波形图
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setShowWave(true);
        waveHelper = new WaveHelper(waveView);
        // init() needs the text views and ring found above, so it runs last and draws the empty
        // state: 00:00 for each phase and an empty ring against 08:00.
        init();
    }

    @Override
    protected void initData() {
        // Today's date in the yyyy-MM-dd form the presenter and the database queries expect.
        date = DateUtil.convertDateToString("yyyy-MM-dd", new Date());

        // Runs 100 ms later on the handler. Whether the presenter syncs from the server or, with
        // no network, reads the database, the result comes back through onRequestResult.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getSleepDataFromService(date, AccountManagerUtil.getCurDeviceType());
            }
        }, 100);
    }

    @Override
    protected void initListener() {

        baseEnter.setOnClickListener(this);
        iv_sleepHelp.setOnClickListener(this);
        iv_sleepShare.setOnClickListener(this);

        // 获取圆环位置
        mPresenter.setLoopProgressBarListener(loopProgressBar);


        // 数据选择器 滑动时间回调
        timePickerView.setCallback(0, new TimeCallback() {
            @Override
            public void dateCallBack(String date, int offset) {

                ShowLog.i("日期：" + date);
                // The ring moves by the same offset the picker scrolled. Once compareTime reports
                // that the picker is past its maximum, swipes to the right are turned off.
                loopProgressBar.scroll(offset);
                if (timePickerView.compareTime()) {  // true  超过 最大值

                    loopProgressBar.setCanScrolltoRright(false);
                } else {
                    loopProgressBar.setCanScrolltoRright(true);
                }
                // Clears the previous day's numbers and any running fill before the query, so a
                // day with no stored data stays at zero, because onRequestResult ignores empty
                // lists.
                init();

                // The picker reports dates as yyyy.MM.dd, but the database query takes yyyy-MM-dd.
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", date);
                mPresenter.getSleepDataFromDataBase(newDate, AccountManagerUtil.getCurDeviceType());
            }
        });

        loopProgressBar.setListener(new LoopRingProgressBar.ChangeListener() {

            @Override
            public void callback(int orientation) {

                // The reverse direction: a swipe on the ring steps the picker in the given
                // orientation. The same limit check, reset and database query follow, with the
                // date read back from the picker.
                timePickerView.changeTime(orientation);
                if (timePickerView.compareTime()) {  // true  超过 最大值

                    loopProgressBar.setCanScrolltoRright(false);
                } else {

                    loopProgressBar.setCanScrolltoRright(true);
                }

                init();

                String selectTime = timePickerView.getSelectTime();
                String newDate = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", selectTime);
                mPresenter.getSleepDataFromDataBase(newDate, AccountManagerUtil.getCurDeviceType());
            }
        });

    }

    //初始化
    private void init() {

        // Resets to the empty state: an 8-hour goal (28800 s), no sleep and no ring progress.
        targetSleepTime = 8 * 60 * 60;
        actualSleepTime = 0;
        mProgress = 0;

        tv_sleep_deep.setText("00:00");
        tv_sleep_light.setText("00:00");
        tv_sleep_awake.setText("00:00");

        loopProgressBar.setProgress(mProgress, targetSleepTime, actualSleepTime,
                getString(R.string.health_sleep_duration),"08:00" ,"00:00");

        // Cancelling the task stops a fill that is still running. The Timer itself stays and is
        // reused by the next updateProgress.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void updateSleepUI() {

        // The total counts only deep and light sleep; awake time is shown but left out. For
        // example, 18000 s deep plus 7200 s light gives 25200 s. sleepDataBean must be set first,
        // which onRequestResult does before calling this.
        actualSleepTime = (int) (sleepDataBean.deepSleep + sleepDataBean.lightSleep);

        tv_sleep_deep.setText(TimeUtil.secToTime2((int) sleepDataBean.deepSleep));
        tv_sleep_light.setText(TimeUtil.secToTime2((int) sleepDataBean.lightSleep));
        tv_sleep_awake.setText(TimeUtil.secToTime2((int) sleepDataBean.sober));

        updateProgress();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sleepHelp:
                // The presenter must measure the ring and share button before doClick, because the
                // help screen's intent carries the margins computed in this step.
                mPresenter.setViewLocation(loopProgressBar, iv_sleepShare);
                mPresenter.doClick(R.id.sleepHelp);
                break;
            case R.id.sleepShare:
                mPresenter.doClick(R.id.sleepShare);
                break;
            case R.id.baseEnter:
                mPresenter.doClick(R.id.baseEnter);
                break;
        }
    }

    private void updateProgress() {

        // The fill always starts again from zero, even if an earlier fill was partway done.
        mProgress = 0;

        if (timer == null) {
            timer = new Timer();
        }
        // Runs every 5 ms on the Timer thread and adds 60 s per tick, so 25200 s takes 420 ticks,
        // about 2.1 s. The first tick that finds mProgress not below the total clamps it (for a
        // total of 25230, 25260 is reset to 25230) and cancels the task.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                if (mProgress < actualSleepTime) {

                    msg.what = 4643;
                    mProgress = mProgress + 60;
                } else {
                    mProgress = actualSleepTime;
                    msg.what = 4643;
                    cancel();
                }
                handler.sendMessage(msg);
            }
        };

        // Starts at once with a 5 ms period. Ticks only post messages, because the ring may only
        // be changed on the main thread.
        timer.schedule(timerTask, 0, 5);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启 波形图
        waveHelper.start(true);
        // Restarts a fill animation that was cut short in onStop.
        if (mProgress != actualSleepTime) {
            updateProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the Timer here makes onResume build a new one. If the fill was cut off partway,
        // mProgress differs from actualSleepTime and onResume starts it again from zero.
        waveHelper.cancel();

        // 停止定时器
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
        if (handler != null) {
            // Removes redraw messages still queued, so none reach the ring after the activity is
            // destroyed.
            handler.removeMessages(4643);
            handler = null;
        }
        // Releases the application's share API, the same one that onActivityResult forwards
        // results to.
        BraceletApp.getUMShareAPI().release();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResult(NetworkEvent2 event) {

        // The progress indicator the presenter showed is dismissed for every event, whatever its
        // code.
        dismissProgress();
        switch (event.getCode()) {

            case 0:
                // 数据库查询到的当天睡眠数据
                ArrayList<SleepDataOfDay> sportDataList = (ArrayList<SleepDataOfDay>) event.getObj();
                // A null or empty list, which the model posts when the database has nothing for
                // the date, leaves the screen as init() left it. Only the first entry is used.
                if (sportDataList != null && sportDataList.size() > 0) {

                    sleepDataBean = sportDataList.get(0);

                    updateSleepUI();

                }

                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back as activity results and are passed on to the application's share
        // API.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

}
