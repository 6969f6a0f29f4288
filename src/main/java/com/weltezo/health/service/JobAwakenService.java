/*
 * Keeps the Bluetooth service alive through a scheduled job. Starting this service schedules job
 * 1. Each run of that job starts BLEService when a user is logged in with a bound device and the
 * service is not found running. Below API 24 the job repeats on its own; from API 24 each run
 * schedules the next one.
 */
package com.weltezo.health.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltezo.ble.service.BLEService;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.utils.SystemUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobAwakenService extends JobService {


    public static final String TAG = JobAwakenService.class.getName();

    /**
     * Every start schedules the job again. START_STICKY asks the system to restart this service
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        schedule();
        return START_STICKY;
    }

    /**
     * Schedules the check. Job id 1 is fixed, so each call replaces the earlier schedule instead of
     * adding another job.
     */
    private void schedule() {
        JobInfo.Builder builder = new JobInfo.Builder(
                1, new ComponentName(this, JobAwakenService.class));
        // 间隔5秒执行一次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 short periods are raised to about 15 minutes, so run once and reschedule
            // in onStartJob.
            builder.setMinimumLatency(5000);
        } else {
            builder.setPeriodic(5000);
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // With no logged-in user or no bound device nothing is started, but on API 24 and above
        // the job still schedules its next run below.
        if (AccountManagerUtil.isLogin() && AccountManagerUtil.isBindDevice()) {
            boolean isMessageAlive = SystemUtils.isServiceWork(this, BLEService.class.getName());
            ShowLog.i(TAG, " BLEService is running : "
                    + isMessageAlive + (isMessageAlive ? " to restart the service" : ""));
            if (!isMessageAlive) {
                startService(new Intent(this, BLEService.class));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            schedule();
        }
        // Returning false tells the scheduler that the work finished within this call, so
        // jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry a run that was stopped.
        return false;
    }

    /**
     * Starts this service, and with it the schedule, only on API 21 or later, where JobScheduler
     * exists. Below that the call does nothing.
     */
    public static void startService(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent it = new Intent(context, JobAwakenService.class);
            context.startService(it);
        }
    }

}
