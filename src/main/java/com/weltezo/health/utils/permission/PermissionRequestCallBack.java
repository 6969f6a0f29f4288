/*
 * Base callback that the Sample listeners forward Dexter results to; subclasses must handle
 * granted permissions, while denial and rationale only log unless overridden.
 */
package com.weltezo.health.utils.permission;

import com.weltezo.ble.tools.ShowLog;
import com.karumi.dexter.PermissionToken;

public abstract class PermissionRequestCallBack {

    abstract void showPermissionGranted(String permission);

    void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        ShowLog.i("---","permission : "+ permission +"  "+ isPermanentlyDenied);
    }

    void showPermissionRationale(final PermissionToken token) {
        ShowLog.i("---","showPermissionRationale ");
    }
}
