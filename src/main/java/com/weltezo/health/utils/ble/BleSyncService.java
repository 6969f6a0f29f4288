/*
 * Runs a periodic Bluetooth data sync for the bound device through a single shared instance.
 * startTimer schedules a TimerTask 1 s later and then every 10 minutes, but only when logged in,
 * bound, with a nonzero device type and no dynamic heart rate measurement running. Each tick
 * checks the connection and posts a runnable to the main-looper handler, after 3 s if the BLE
 * command queue is empty or 10 s if not. The runnable re-checks the state and that the app is in
 * the background, then queues the sync commands. If any check fails, cancelTimer clears the timer,
 * the task and isRunning so a later startTimer can schedule again.
 */
package com.weltezo.health.utils.ble;

import android.os.Looper;
import android.os.RemoteException;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.s4.activity.heartRate.DynamicHeartRateActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙同步服务-- 使用Timer实现定时同步数据
 * 定时同步蓝牙数据功能：1.app待机同步计步数据，蓝牙数据同步。
 */

public class BleSyncService {

    /**
     * The interval between timer ticks is 600000 ms, or 10 minutes. freeDelay and notFreeDelay are
     * the 3 s and 10 s waits before the runnable runs.
     */
    private static final long period = 600000L;
    private static final long freeDelay = 3000L;
    private static final long notFreeDelay = 10000L;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleSyncService sInstance = null;
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    private Timer timer = null;
    private boolean isRunning = false;
    private TimerTask timerTask = null;

    public static BleSyncService getInstance() {
        if (sInstance == null) {
            synchronized (BleSyncService.class) {
                if (sInstance == null) {
                    sInstance = new BleSyncService();
                }
            }
        }
        return sInstance;
    }

    private BleSyncService() {
    }

    public void startTimer() {
        // isRunning stops the same TimerTask from being scheduled twice, which Timer rejects with
        // IllegalStateException.
        if (!isRunning
                && AccountManagerUtil.isLogin()
                && AccountManagerUtil.isBindDevice()
                && AccountManagerUtil.getCurDeviceType() != 0) {
            // 动态心率界面正在测量数据，不启动定时器
            SimpleBaseActivity activity = ActivityLifecycle.getInstance().currentActivity();
            if (activity != null) {
                try {
                    // The class name is matched before the cast. Any exception here, such as one
                    // from getPresenter, also skips starting the timer.
                    if (activity.getClass().getSimpleName().contains("DynamicHeartRateActivity")
                            && ((DynamicHeartRateActivity) activity).getPresenter().isMeasuring()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
            // cancelTimer nulls both fields, so the next start builds a fresh Timer and TimerTask,
            // because cancelled ones cannot be scheduled again.
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread. start only posts work to the
                        // main-looper handler.
                        start();
                    }
                };
            }
            // 定时器，1s后启动，每隔period执行一次
            timer.schedule(timerTask, 1000L, period);
            isRunning = true;
            ShowLog.i("BleSyncService", "开启同步数据定时任务");
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        isRunning = false;
    }

    /**
     * Example: when the queue is empty the runnable runs after 3 s; when it is busy it runs after
     * 10 s and checks again.
     */
    private void start() {
        if (checkState()) {
            if (isFree()) {
                // 空闲 , 启动同步数据任务
                handler.postDelayed(runnable, freeDelay);
            } else {
                // 繁忙，等待一段时间，不进行同步数据任务
                handler.postDelayed(runnable, notFreeDelay);
            }
        } else {
            // A lost connection or a firmware upgrade stops the periodic sync until startTimer is
            // called again.
            cancelTimer();
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Syncing runs only while the app is in the background. Finding the app in the
            // foreground cancels the timer.
            if (!checkState() || !ActivityLifecycle.getInstance().isBackground() || !isRunning) {
                cancelTimer();
                return;
            }
            if (isFree()) {
                ShowLog.i("BleSyncService", "开始同步数据");
                try {
                    BraceletApp.getBleService().addCommands(getCommands());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // While the queue stays busy, this retries every 10 s until the queue empties or a
                // check fails.
                handler.postDelayed(runnable, notFreeDelay);
            }
        }
    };

    private boolean checkState() {
        return BraceletApp.getBleService() != null && BraceletApp.isBleConnected() && !BraceletApp.isBleUpgrade();
    }

    private boolean isFree() {
        boolean isFree = false;
        try {
            isFree = BraceletApp.getBleService().isBleQueueEmpty();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isFree;
    }

    /**
     * Commands are queued in this order. Environment data is added only for device types 2 and 3,
     * so type 1 gets four commands.
     */
    private List<String> getCommands() {
        List<String> commands = new ArrayList<>();
        commands.add("time_sync");
        commands.add("sync_sports_data");
        commands.add("sync_heart_rate_data");
        // 设备类型3、2支持环境数据
        if (AccountManagerUtil.getCurDeviceType() == 3
                || AccountManagerUtil.getCurDeviceType() == 2) {
            commands.add("sync_environment_data");
        }
        commands.add("sync_sleep_data");
        return commands;
    }
}
