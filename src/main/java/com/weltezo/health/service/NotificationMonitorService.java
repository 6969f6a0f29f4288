/*
 * Listens to status bar notifications and forwards short new or viewed signals to the connected
 * band over BLE. Posted and removed events are filtered by package and by the user's notice
 * settings, turned into a Notification snapshot, and mapped to one of five message codes that are
 * posted with a delay to a WeakHandler. A newer event in the same category cancels that category's
 * pending codes, so only the last state within the delay window is sent. lastMessage keeps the
 * last forwarded post and drops exact repeats until a removal clears it. Static helpers check
 * whether listener access is granted and whether the service is running, and force the system to
 * rebind it if it is not.
 */
package com.weltezo.health.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.notificationMonitor.Notification;

import java.util.List;

public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Delays in milliseconds before a queued event is sent: message-app events wait 2000, this
     * app's own pushes wait 3000 and SMS removals wait 1000.
     */
    public static final int MSG_SPACE = 2000;
    public static final int PUSH_SPACE = 3000;
    public static final int SMS_SPACE = 1000;
    public static final int MSG_REMOVE=3;


    /**
     * These codes are used as Message.what values; within each category the new and remove codes
     * cancel each other's pending copies.
     */
    public static final int PUSH_NEW=0;
    public static final int MSG_NEW=1;
    public static final int PUSH_REMOVE=2;
    public static final int SMS_REMOVE=4;
    private WeakHandler handler;
    /**
     * Last notification forwarded as new, shared by the push and message categories; it is
     * compared with equals to drop a repeated post and is set to null by every removal.
     */
    private Notification lastMessage;

    public NotificationMonitorService() {
        // The callback runs only when a delayed message fires, so BLE state is checked at send
        // time; if the link drops during the delay, the event is discarded with a warning.
        handler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BleServiceManager bleService = BraceletApp.getBleService();
                if (bleService!=null && BraceletApp.isBleConnected() && !BraceletApp.isBleUpgrade()){
                       try {
                           switch (msg.what){
                               case PUSH_NEW:
                                   ShowLog.e("Notification","推送提醒");
                                   // Across the four cases, the first argument picks the category
                                   // (2 for this app's push, 1 for messages) and the second picks
                                   // the state (1 for new, 2 for viewed).
                                   bleService.sendPushCommFan(2,1);
                                   break;
                               case PUSH_REMOVE:
                                   ShowLog.e("Notification","推送已查看");
                                   bleService.sendPushCommFan(2,2);
                                   break;
                               case MSG_NEW:
                                   ShowLog.e("Notification","消息提醒");
                                   bleService.sendPushCommFan(1,1);
                                   break;
                               case MSG_REMOVE:
                                   ShowLog.e("Notification","消息已查看");
                                   bleService.sendPushCommFan(1,2);
                                   break;
                               case SMS_REMOVE:
                                   ShowLog.e("Notification","短信已查看");
                                   // SMS has only a removal code, because posted SMS notifications
                                   // are ignored in onNotificationPosted.
                                   bleService.sendSMSCommFan(2,null);
                                   break;
                           }
                       }catch (RemoteException e){
                           e.printStackTrace();
                       }
                }else {
                    ShowLog.w("Notification","蓝牙状态错误");
                }

                return false;
            }
        });
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        ShowLog.w("Notification","onNotificationPosted");
        if (sbn==null){
            return;
        }
        // transform reads the notification extras and logs the snapshot before any package
        // filtering happens.
        Notification n=transform(sbn);
        switch (sbn.getPackageName()){
            case "com.weltezo.health":
                // This app's own notifications are forwarded only when push notice is on and both
                // the title and the text are non-empty.
                if ((AccountManagerUtil.getPusnNotice())&&(!TextUtils.isEmpty(n.title)&&!TextUtils.isEmpty(n.content))){
                    additionPush(n);
                }
                break;
            // Posted SMS notifications are ignored; only their removal is forwarded.
            case "com.android.mms":
                break;
            case "com.tencent.mm":
            case "com.tencent.mobileqq":
            case "com.facebook.katana":
            case "com.twitter.android":
            case "com.alibaba.android.rimet":
                if (AccountManagerUtil.getPusnNotice()){
                    additionMSG(n);
                }
                break;
        }

   }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        ShowLog.w("Notification","onNotificationRemoved");
        if (sbn==null){
            return;
        }
        // The returned snapshot is not used here; the call only logs the removed notification.
        transform(sbn);
        switch (sbn.getPackageName()){
            case "com.weltezo.health":
                if (AccountManagerUtil.getPusnNotice()){
                    subtractionPush();
                }
                break;
            case "com.android.mms":
                if (AccountManagerUtil.getSMSNotice()){
                    subtractionSMS();
                }
                break;
            case "com.tencent.mm":
            case "com.tencent.mobileqq":
            case "com.facebook.katana":
            case "com.twitter.android":
            case "com.alibaba.android.rimet":
                if (AccountManagerUtil.getPusnNotice()){
                    subtractionMSG();
                }
                break;
        }
    }
    private void additionPush(Notification n){
        // The duplicate check relies on Notification.equals, so an identical re-post is dropped
        // until a removal resets lastMessage.
        if (!n.equals(lastMessage)){
            lastMessage=n;
            // Clearing both pending push codes first means the latest event wins. For example, a
            // post at t=0 followed by a removal at t=1000 sends only PUSH_REMOVE, at t=4000.
            this.handler.removeMessages(PUSH_NEW);
            this.handler.removeMessages(PUSH_REMOVE);
            this.handler.sendEmptyMessageDelayed(PUSH_NEW,PUSH_SPACE);
        }

    }

    private synchronized void additionMSG(Notification n){
        if (!n.equals(lastMessage)){
            lastMessage=n;
            this.handler.removeMessages(MSG_NEW);
            this.handler.removeMessages(MSG_REMOVE);
            this.handler.sendEmptyMessageDelayed(MSG_NEW,MSG_SPACE);
        }
    }

    private void subtractionPush(){
        // Resetting lastMessage lets the same notification be forwarded again if it is posted
        // later.
        lastMessage=null;
        this.handler.removeMessages(PUSH_NEW);
        this.handler.removeMessages(PUSH_REMOVE);
        this.handler.sendEmptyMessageDelayed(PUSH_REMOVE,PUSH_SPACE);
    }

    private synchronized void subtractionMSG(){
        lastMessage=null;
        this.handler.removeMessages(MSG_NEW);
        this.handler.removeMessages(MSG_REMOVE);
        this.handler.sendEmptyMessageDelayed(MSG_REMOVE,MSG_SPACE);
    }
    private void subtractionSMS(){
        lastMessage=null;
        // Only an earlier SMS_REMOVE is cancelled, so several removals within 1000 ms produce a
        // single send.
        this.handler.removeMessages(SMS_REMOVE);
        this.handler.sendEmptyMessageDelayed(SMS_REMOVE,SMS_SPACE);
    }

    /**
     * Returns nothing. When neither notice setting is on, it stops. When listener access is
     * missing, it turns both settings off. Otherwise it requests a rebind if this component is not
     * found running in the current process.
     */
    public static void isRunning(Context context) {
        Context ctx = context.getApplicationContext();
        if (!AccountManagerUtil.getPusnNotice()&&!AccountManagerUtil.getSMSNotice()){
            return;
        }
        if (!isEnabled(ctx)){
            AccountManagerUtil.savePushNotice(false);
            AccountManagerUtil.saveSMSNotice(false);
            return;
        }
        final ComponentName collectorComponent = new ComponentName(ctx, NotificationMonitorService.class);
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        List<ActivityManager.RunningServiceInfo> runningServices = null;
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service instead of a capped list.
            runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        }
        if (runningServices == null)
            return;

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            // A match needs both the same component and this process's pid; an entry from another
            // process does not count.
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid())
                    isRunning = true;
            }
        }

        if (isRunning)
            return;
        //重新启动
        requestRebind(ctx);
    }

    /**
     * Starts the service, then disables and re-enables its component. Toggling the enabled state
     * makes the system drop and re-create the listener binding, and DONT_KILL_APP keeps the app
     * process alive while this happens.
     */
    private static void requestRebind(Context context) {
        Intent intent = new Intent(context, NotificationMonitorService.class);
        context.startService(intent);
        ComponentName thisComponent = new ComponentName(context, NotificationMonitorService.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The secure setting is a colon-separated list of flattened component names. Access counts as
     * granted if any entry belongs to this package; for example, "a.x/.S:b.y/.T" with package b.y
     * returns true at the second entry.
     */
    public static boolean isEnabled(Context context) {
        boolean enable = false;
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                // An entry that cannot be parsed yields null and is skipped.
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    enable = TextUtils.equals(pkgName, cn.getPackageName());
                    if (enable)
                        return true;
                }
            }
        }
        return false;
    }

    private Notification transform(StatusBarNotification sbn){
        Notification n=new Notification();
        n.pkg = sbn.getPackageName();
        n.id = sbn.getId();
        n.tag = sbn.getTag();
        n.postTime = sbn.getPostTime();
        // A missing title or text key leaves the field null; the posting path then treats it as
        // empty through TextUtils.isEmpty.
        Bundle extras =sbn.getNotification().extras;
        n.title=extras.getString(android.app.Notification.EXTRA_TITLE);
        n.content=extras.getString(android.app.Notification.EXTRA_TEXT);
        ShowLog.w("Notification",n.toString());
        return n;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastMessage=null;
        // Removing every pending message stops any delayed BLE command from firing after the
        // service is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
