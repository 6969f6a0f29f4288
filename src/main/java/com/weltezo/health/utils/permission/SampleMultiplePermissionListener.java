/*
 * Adapts Dexter's multi-permission listener to a PermissionRequestCallBack, turning one report
 * into a callback per permission.
 */
package com.weltezo.health.utils.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

@SuppressWarnings("all")
public class SampleMultiplePermissionListener implements MultiplePermissionsListener {

    private final PermissionRequestCallBack callBack;


    public SampleMultiplePermissionListener(PermissionRequestCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // All granted permissions are reported before any denied one; in PermissionUtil the grant
        // that clears the last false entry can start the next request round inside this loop.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            callBack.showPermissionGranted(response.getPermissionName());
        }

        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            callBack.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());

        }

    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   PermissionToken token) {
        // Only the token is passed on; with PermissionUtil's callbacks this just logs, since they
        // override only showPermissionGranted.
        callBack.showPermissionRationale(token);
    }
}
