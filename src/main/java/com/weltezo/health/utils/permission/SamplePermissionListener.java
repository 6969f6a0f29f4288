/*
 * Adapts Dexter's single-permission listener to a PermissionRequestCallBack, forwarding each
 * outcome for the one permission asked.
 */
package com.weltezo.health.utils.permission;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class SamplePermissionListener implements PermissionListener {

    private final PermissionRequestCallBack callBack;

    public SamplePermissionListener(PermissionRequestCallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // In PermissionUtil this marks the entry true and, with no false left, calls
        // onSingleSuccess.
        callBack.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // isPermanentlyDenied is passed through; the base callback only logs it.
        callBack.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());

    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                   PermissionToken token) {
        // The PermissionRequest is dropped; only the token reaches the callback.
        callBack.showPermissionRationale(token);

    }
}
