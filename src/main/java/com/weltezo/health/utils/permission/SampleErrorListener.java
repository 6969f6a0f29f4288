/*
 * Logs any DexterError from a Dexter request under the tag Permission; PermissionUtil uses one
 * instance for both request kinds.
 */
package com.weltezo.health.utils.permission;

import com.weltezo.ble.tools.ShowLog;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public class SampleErrorListener implements PermissionRequestErrorListener{

    @Override
    public void onError(DexterError error) {
        ShowLog.e("Permission", "There was an error: " + error.toString());
    }
}
