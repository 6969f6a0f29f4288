/*
 * Listens for screen-off and screen-on broadcasts. When the user is logged in with a bound device,
 * it starts KeepLiveActivity as the screen goes off and finishes it when the screen comes back on.
 * registerKeepLiveReceiver creates the receiver and keeps it behind a static weak reference, which
 * unregister reads to unregister it and then clears.
 */
package com.weltezo.health.utils.keepLive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weltezo.health.utils.account.AccountManagerUtil;

import java.lang.ref.WeakReference;

public class KeepLiveReceiver extends BroadcastReceiver {
    private static WeakReference<KeepLiveReceiver> sReceiver;

    public static void registerKeepLiveReceiver(Context context) {
        sReceiver = new WeakReference<>(new KeepLiveReceiver());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(sReceiver.get(), filter);
    }

    public static void unregister(Context context) {
        if (sReceiver != null) {
            context.unregisterReceiver(sReceiver.get());
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Login and binding are checked on every broadcast, so neither screen event does anything
        // while either one is false.
        if (AccountManagerUtil.isLogin() && AccountManagerUtil.isBindDevice()) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    KeepLiveActivity.startKeepLiveActivity(context);
                    break;
                case Intent.ACTION_SCREEN_ON:
                    KeepLiveActivity.finishKeepLiveActivity();
                    break;
                default:
                    break;
            }
        }
    }
}
