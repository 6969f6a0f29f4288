/*
 * Holds back heartbeats until a quiet spell has passed, then posts MSG_SEND_HEART_BEAT to a
 * Handler at a steady pace. CountTimer and SendHeartBeatTask each poll every 100 ms on their own
 * single-thread executor. The first hands over to the second by clearing stopSendHeartBeatTime and
 * setting its own stop flag. Neither task is ever cancelled: startTimer, pauseTimer and
 * resumeTimer steer both loops only by writing the shared static volatile timestamps and flags.
 */
package com.weltezo.ble.tools;

import android.os.Handler;

import com.weltezo.ble.service.Constant;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatTimerManager {
    private static volatile HeartBeatTimerManager manager;
    private static ScheduledThreadPoolExecutor sendHeartBeatExecutor;
    private ScheduledThreadPoolExecutor executor;
    private static SendHeartBeatTask sendHeartBeatTask;
    private CountTimer timer;
    private static volatile boolean stopCountTime = false;
    private static volatile boolean stopSendHeartBeatTime = false;
    /**
     * Static so that the static nested tasks can reach it; only the constructor sets it.
     */
    private static Handler mHandler;
    private static volatile long currentTime;//开始连接的时候，记录当前时间，每隔100毫秒去判断一次，当超过5秒的时候开始发送心跳
    private static volatile long currentSendTime;
    private static final int MAX_TIME = 5000;
    private static final int SEND_HEART_BEAT_BLANK = 800;

    /**
     * Double-checked locking builds one instance. The handler is used only by the call that
     * creates it; later calls return that instance whatever handler they pass.
     */
    public static HeartBeatTimerManager getInstance(Handler handler){
        if(manager == null){
            synchronized (HeartBeatTimerManager.class) {
                if (manager == null){
                    manager = new HeartBeatTimerManager(handler);
                }
            }
        }
        return manager;
    }

    private HeartBeatTimerManager(Handler handler) {
        Date d=new Date();
        currentTime = d.getTime();
        mHandler = handler;
        timer = new CountTimer();
        sendHeartBeatTask = new SendHeartBeatTask();
        init();
    }

    private void init() {
        executor = new ScheduledThreadPoolExecutor (1);
        sendHeartBeatExecutor = new ScheduledThreadPoolExecutor(1);
    }

    public void startTimer(){
        ShowLog.d("BLEService","startTimer");
        // A pool size of 0 means CountTimer has never been scheduled, and once scheduled it keeps
        // running, so later calls only reset the countdown. On the scheduling path currentTime is
        // not refreshed and keeps its last value, which is the construction time if nothing has
        // reset it.
        int s = executor.getPoolSize();
        stopCountTime = false;
        // Any running heartbeat stops until CountTimer again sees the quiet spell elapse.
        stopSendHeartBeatTime = true;
        if (s == 0) {
            executor.scheduleWithFixedDelay(timer, 0, 100, TimeUnit.MILLISECONDS);
        }else{
            resetTimer();
        }
    }

    private void resetTimer(){
        Date d=new Date();
        currentTime = d.getTime();
        stopCountTime = false;
        stopSendHeartBeatTime = true;
    }

    public void pauseTimer(){
        stopCountTime = true;
        stopSendHeartBeatTime = true;
    }

    public void resumeTimer(){
        ShowLog.d("BLEService","resumeTimer");
        // resetTimer already clears stopCountTime, so resuming restarts the full MAX_TIME wait
        // from now with heartbeats off.
        resetTimer();
        stopCountTime = false;
    }


    private static class SendHeartBeatTask implements Runnable {
        @Override
        public void run() {
            if(!stopSendHeartBeatTime){
                Date d=new Date();
                long l = d.getTime();
                if(l - currentSendTime > SEND_HEART_BEAT_BLANK){
                    currentSendTime = l;
                    mHandler.obtainMessage(Constant.MSG_SEND_HEART_BEAT).sendToTarget();
                }
            }
        }
    }

    private static class CountTimer implements Runnable {
        @Override
        public void run() {
            if(!stopCountTime){
                Date d=new Date();
                long l = d.getTime();
                // With currentTime at T, the first poll after T+5000 ms takes this branch, so the
                // hand-over comes within about 100 ms after the 5 s mark.
                if(l - currentTime > MAX_TIME){
                    ShowLog.d("BLEService","more than "+MAX_TIME+" ms, reset current time");
                    currentTime = l;
                    currentSendTime = l;
                    //超过阈值
                    stopCountTime = true;
                    stopSendHeartBeatTime = false;
                    // Heartbeat polling runs every 100 ms. Because currentSendTime was just set to
                    // now, the first MSG_SEND_HEART_BEAT goes out about 900 ms later, and later
                    // ones at roughly 900 ms intervals.
                    if (sendHeartBeatExecutor.getPoolSize() == 0)
                        sendHeartBeatExecutor.scheduleWithFixedDelay(sendHeartBeatTask,0,100, TimeUnit.MILLISECONDS);
                }

            }
        }
    }
}
