/*
 * Service with no behaviour of its own; onBind returns null, so clients cannot bind to it.
 */
package com.weltezo.health.utils.keepLive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Description:保活服务
 */

public class KeepLiveService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
