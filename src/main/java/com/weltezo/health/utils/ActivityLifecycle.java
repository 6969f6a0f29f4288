/*
 * Keeps one app-wide record of activity state by listening to every activity's lifecycle once init
 * registers this singleton with the Application. SimpleBaseActivity instances enter a stack when
 * created, leave it when destroyed, and move to its top whenever started, so the top is the most
 * recently started one. A separate counter of started-but-not-stopped activities, which ignores
 * KeepLiveActivity, decides foreground and background. Its step from 0 to 1 calls intoForeground
 * and its step from 1 to 0 calls intoBackground. Those two share mStartTime, which brackets one
 * usage session stored through BraceletSql.
 */
package com.weltezo.health.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.ble.BleSyncServiceNew;
import com.weltezo.health.utils.keepLive.KeepLiveActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;

/**
 * @ Describe Activity生命周期监听
 */

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityLifecycle.class.getName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction is visible to other threads.
     */
    private static volatile ActivityLifecycle sInstance;

    /**
     * Holds only SimpleBaseActivity instances, in creation order as reordered by
     * onActivityStarted; the last element is treated as the current activity.
     */
    private Stack<SimpleBaseActivity> sActivityStack;

    /**
     * Session start in whole seconds since the epoch, set when the app comes to the foreground and
     * reset to 0 after the session is stored.
     */
    private long mStartTime = 0;

    /**
     * Counts started activities that have not yet stopped (not KeepLiveActivity), including ones that are not
     * SimpleBaseActivity. Going from 0 to 1 means foreground, and going back to 0 means
     * background.
     */
    private int foregroundNum = 0;

    private ActivityLifecycle() {
        sActivityStack = new Stack<>();
    }

    public static ActivityLifecycle getInstance() {
        if (sInstance == null) {
            synchronized (ActivityLifecycle.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycle();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing in this class is updated until this registration runs.
     */
    public void init(Application application){
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null when no SimpleBaseActivity is alive.
     */
    @Nullable
    public SimpleBaseActivity currentActivity() {
        return sActivityStack == null || sActivityStack.isEmpty() ? null : sActivityStack.lastElement();
    }

    public Stack<SimpleBaseActivity> getActivityStack() {
        return sActivityStack;
    }

    /**
     * Matches the exact runtime class only; a subclass of clazz does not count.
     */
    public boolean contains(Class clazz) {
        for (Activity activity : sActivityStack) {
            if (activity.getClass() == clazz)
                return true;
        }
        return false;
    }

    /**
     * Only requests finishing; entries leave the stack later, when onActivityDestroyed runs for
     * each one.
     */
    public void popAllActivity() {
        for (Activity activity : sActivityStack) {
            activity.finish();
        }
    }

    public void popAllActivityExcept(Class cls) {
        for (Activity activity : sActivityStack) {
            if (!activity.getClass().equals(cls))
                activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof SimpleBaseActivity) {
            sActivityStack.add((SimpleBaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof KeepLiveActivity) return;  // the screen-off page keeps the app in the background
        foregroundNum++;
        // Reaching 1 means the first visible activity after a time in the background. For example,
        // A started gives 1 (foreground), B started gives 2, A stopped gives 1, and B stopped
        // gives 0 (background).
        if(foregroundNum == 1){
            intoForeground();
        }
        // Moves a restarted activity to the top so currentActivity reports it; for example, stack
        // [A, B, C] with A started again becomes [B, C, A].
        for (int i = 0; i < sActivityStack.size(); i++) {
            SimpleBaseActivity temp = sActivityStack.get(i);
            if (temp == activity && i != sActivityStack.size() - 1) {
                ShowLog.w(TAG, "[ current activity not the stack last element ]");
                sActivityStack.remove(temp);
                sActivityStack.add(temp);
            }
        }
        ShowLog.i(TAG, "[ current activity : " + currentActivity() + " ]");
        ShowLog.i(TAG, "size: " + sActivityStack.size() +
                " - " + Arrays.toString(sActivityStack.toArray()));
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Mirrors the skip in onActivityStarted so the counter stays balanced.
        if (activity instanceof KeepLiveActivity) return;
        foregroundNum--;
        if(foregroundNum == 0){
            intoBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof SimpleBaseActivity) {
            sActivityStack.remove(activity);
        }
    }

    private void intoBackground(){
        ShowLog.i(TAG, "intoBackground");
        // Whole seconds, matching mStartTime.
        long endTime = System.currentTimeMillis()/1000;
        long accountId = AccountManagerUtil.getCurAccountId();
        // The usage row is written only when the current account id is non-zero.
        if(accountId != 0){
            BraceletSql.getInstance(BraceletApp.getInstance()).insertAppUsage(accountId, mStartTime, endTime);
        }
        mStartTime = 0;

        // The sync timer runs in the background for every device type except 5, and intoForeground
        // pauses it again.
        if(AccountManagerUtil.getCurDeviceType() != 5){
            BleSyncServiceNew.getInstance().startTimer();
        }
    }

    private void intoForeground(){
        ShowLog.i(TAG, "intoForeground");
        BleSyncServiceNew.getInstance().pauseTimer();
        AccountManagerUtil.saveCurLanguage(Locale.getDefault().toString());
        // Opens the session that intoBackground closes.
        mStartTime = System.currentTimeMillis()/1000;

        if(AccountManagerUtil.isBindDevice()){
            BleServiceManager manager = BraceletApp.getBleService();
            // The command is sent only for device types 1 and 3, with a bound device, an existing
            // service, a live connection and no upgrade in progress, and then only when the BLE
            // queue is empty.
            if((AccountManagerUtil.getCurDeviceType() == 1 || AccountManagerUtil.getCurDeviceType() == 3) && manager != null
                    && BraceletApp.isBleConnected() && !BraceletApp.isBleUpgrade()){
                try {
                    if (manager.isBleQueueEmpty()){
                        manager.sendSetCommandBlankG1(15);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null activity counts as finishing, so callers can use this as a single guard before
     * touching an activity.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    public boolean isBackground(){
        return foregroundNum == 0 ? true : false;
    }

}
