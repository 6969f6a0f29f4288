/*
 * Queues device data for storage and upload off the caller's thread. Each handle method wraps one
 * task: store the records with the matching util class, then upload through UploadManager. Sport,
 * sleep, heart-rate and environment uploads run only when the current account has auto-upload on;
 * air data always uploads. Tasks go through SerialExecutor, which wraps DataTaskExecutor.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.entity.Environment;
import com.weltezo.ble.entity.HeartRate;
import com.weltezo.ble.entity.Sleep;
import com.weltezo.ble.entity.Sport;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DataManager {
    private Context mContext;
    private Executor executor;

    private DataManager(){
        this.mContext=BraceletApp.getInstance();
        executor = new SerialExecutor(new DataTaskExecutor());
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class NestClass{
        private static DataManager instance=new DataManager();
    }

    public static DataManager getInstance(){
        return NestClass.instance;
    }

    /**
     * The list is read when the task runs, so changes the caller makes after this call may be seen
     * by it.
     */
    public void handleSportData(final ArrayList<Sport> sports){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SportDataUtil.handleData(mContext,sports);
                // The auto-upload setting is read when the task runs, not when it is queued.
                if(AccountManagerUtil.getCurAutoUpload()){
                    UploadManager.getInstance().uploadSportData();
                }
            }
        });
    }

    public void handleSleepData(final ArrayList<Sleep> sleeps){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SleepDataUtil.handleData(mContext,sleeps);
                if(AccountManagerUtil.getCurAutoUpload()){
                    UploadManager.getInstance().uploadSleepData();
                }
            }
        });
    }
    public void handleHeartRateData(final ArrayList<HeartRate> heartRates){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HeartRateDataUtil.handleData(mContext,heartRates);
                if(AccountManagerUtil.getCurAutoUpload()){
                    UploadManager.getInstance().upLoadHeartRateData();
                }
            }
        });
    }

    public void handleEnvironmentData(final ArrayList<Environment> environments){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EnvironmentsUtil.handleData(mContext,environments);
                if(AccountManagerUtil.getCurAutoUpload()){
                    UploadManager.getInstance().uploadEnvironmentData();
                }
            }
        });
    }
    public void handleAirData(final List<AQI> data){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AirUtil.handleData(mContext,data);
                // Unlike the other handlers, no auto-upload check guards this upload.
                UploadManager.getInstance().uploadAirData();
            }
        });

    }

}
