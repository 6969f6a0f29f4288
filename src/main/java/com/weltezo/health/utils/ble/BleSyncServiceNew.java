package com.weltezo.health.utils.ble;

import android.os.RemoteException;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.utils.CommandUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 新的蓝牙同步类，定时向蓝牙队列添加同步数据命令
 */
public class BleSyncServiceNew {

    // 实现单例模式的蓝牙操作
    private static volatile BleSyncServiceNew sInstance = null;

    private BleSyncServiceNew() {
    }

    private boolean run = false;

    /**
     * Fixed delay of 1000 * 60 * 10 = 600,000 ms, which is 10 minutes, counted from the end of one
     * run.
     */
    private static final long period = 1000 * 60 * 10;

    /**
     * A single thread, so sync runs never overlap.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private BleServiceManager manager;

    private static final String TAG = "BleSyncService";

    /**
     * 任务操作类
     */
    private Runnable syncRunnable = new SyncRunnable();

    public static BleSyncServiceNew getInstance() {
        if (sInstance == null) {
            synchronized (BleSyncServiceNew.class) {
                if (sInstance == null) {
                    sInstance = new BleSyncServiceNew();
                }
            }
        }
        return sInstance;
    }

    /**
     * 启动同步程序
     */
    public void startTimer() {
        run = true;
        // The pool size is 0 only before the first schedule. After that, calls just set run back
        // to true.
        if (executor.getPoolSize() == 0) {
            ShowLog.i(TAG, " startTimer ");
            // The first run comes 2 s after start.
            executor.scheduleWithFixedDelay(syncRunnable, 2 * 1000, period, TimeUnit.MILLISECONDS);
        } else {
            ShowLog.i(TAG, " this task already started ");
        }
    }

    public void pauseTimer() {
        // The scheduled task keeps firing; each run does nothing while run is false.
        run = false;
        ShowLog.i(TAG, " pauseTimer ");
    }

    /**
     * 检查同步所需状态是否准备就绪
     */
    private boolean checkState() {
        // Stores the manager that isFree and addCommands use in this same run.
        manager = BraceletApp.getBleService();
        return (manager != null && BraceletApp.isBleConnected());
    }

    /**
     * 检查同步队列是否处于空闲中
     */
    private boolean isFree() {
        boolean isFree = false;
        if (manager != null) {
            try {
                isFree = manager.isBleQueueEmpty();
                ShowLog.i(TAG, "isFree : " + isFree);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isFree;
    }

    private static final class SyncRunnable implements Runnable {

        @Override
        public void run() {
            if (sInstance != null && sInstance.run) {
                if (sInstance.checkState()) {
                    // Commands are added only when the queue is empty, so ticks do not pile up
                    // duplicate syncs.
                    if (sInstance.isFree()) {
                        try {
                            sInstance.manager.addCommands(CommandUtils.getSyncDataCommands());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ShowLog.i(TAG, "check ble error");
                }
            }
        }
    }
}
