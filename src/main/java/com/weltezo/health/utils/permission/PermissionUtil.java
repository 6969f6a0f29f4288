/*
 * Singleton that requests runtime permissions through Dexter and tells a SuccessListener once they
 * are granted. requestPermissions checks a fixed set of five permissions and requestPermission
 * checks one. Both track grants in the shared permissions map, which the granted callbacks mark
 * true until no false entry remains. setActivity must come first, since the Dexter calls and
 * denial dialogs use that Activity. The first full grant of the five restarts the multi request,
 * and only a later one reaches the listener.
 */
package com.weltezo.health.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("all")
public final class PermissionUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PermissionUtil sInstance;
    /**
     * Maps each permission name to its granted flag. Null means the next request builds a fresh
     * map; one entry belongs to requestPermission, several to requestPermissions.
     */
    private Map<String, Boolean> permissions;
    /**
     * Held weakly so the singleton does not keep a finished Activity alive.
     */
    private WeakReference<Activity> activity;
    /**
     * False until the first time all multi permissions are granted; that grant sets it and starts
     * a second round. It never goes back to false; clear drops the instance instead.
     */
    private boolean tag = false;
    private SuccessListener successListener;

    private MultiplePermissionsListener allPermissionsListener;
    private PermissionListener permissionListener;
    private PermissionRequestErrorListener errorListener;

    private PermissionUtil() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PermissionUtil getInstance() {
        if (sInstance == null) {
            synchronized (PermissionUtil.class) {
                if (sInstance == null) {
                    sInstance = new PermissionUtil();
                }
            }
        }
        return sInstance;
    }


    public void requestPermissions() {
        // A one-entry map can only come from requestPermission, so it is dropped and the five
        // default permissions are rebuilt instead.
        if (permissions != null && permissions.size() == 1) permissions = null;
        // Asks Dexter when there is no map or some entry is still false; a map whose five entries
        // are all true goes straight to onAllSuccess.
        if (permissions == null || permissions.containsValue(false)) {
            createPermissionsListeners();
            // Throws NullPointerException if setActivity was never called, since activity is then
            // null.
            Dexter.withActivity(activity.get())
                    .withPermissions(createPermissionMap())
                    .withListener(allPermissionsListener)
                    .withErrorListener(errorListener)
                    .check();
        } else {
            onAllSuccess();
        }
    }

    /**
     * 申请权限
     *
     * @param permission 如下格式：
     *                   Manifest.permission.READ_CALENDAR
     */
    public void requestPermission(String permission) {
        // A map left by a multi request or for another permission is dropped so only this permission
        // is tracked. An existing one-entry map for this permission with no false value reports
        // success without a new check.
        if (permissions != null && (permissions.size() > 1 || !permissions.containsKey(permission))) permissions = null;
        if (permissions == null || permissions.containsValue(false)) {
            createPermissionListeners();
            permissions = new HashMap<>();
            permissions.put(permission, false);
            Dexter.withActivity(activity.get())
                    .withPermission(permission)
                    .withListener(permissionListener)
                    .withErrorListener(errorListener)
                    .check();
        } else {
            onSingleSuccess();
        }
    }


    /**
     * Keeps an existing map with its flags and only builds the five defaults, all false, when none
     * exists; key order follows the HashMap and is unspecified.
     */
    private String[] createPermissionMap() {
        if (permissions == null) {
            permissions = new HashMap<>();
            permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            permissions.put(Manifest.permission.CAMERA, false);
            permissions.put(Manifest.permission.ACCESS_FINE_LOCATION, false);
            permissions.put(Manifest.permission.READ_PHONE_STATE, false);
            permissions.put(Manifest.permission.RECEIVE_SMS, false);
        }
        String[] per = new String[permissions.size()];
        permissions.keySet().toArray(per);
        return per;
    }

    private void createPermissionsListeners() {
        // Each granted report flips its entry to true, and the report that clears the last false
        // calls onAllSuccess; denied entries stay false, so a partial grant never gets there.
        MultiplePermissionsListener viewMultiplePermissionListener = new SampleMultiplePermissionListener(new PermissionRequestCallBack() {
            @Override
            public void showPermissionGranted(String permission) {
                if (permissions != null) {
                    if (permissions.containsKey(permission)) permissions.put(permission, true);
                    if (!permissions.containsValue(false)) onAllSuccess();
                }

            }
        });
        // Built once per Activity given to setActivity and then reused, so its dialog stays bound
        // to that Activity.
        if (allPermissionsListener == null)
            allPermissionsListener = new CompositeMultiplePermissionsListener(viewMultiplePermissionListener,
                    DialogOnAnyDeniedMultiplePermissionsListener.Builder
                            .withContext(activity.get())
                            .withButtonText(R.string.setting)
                            .withMessage(R.string.permissiom_denied)
                            .withTitle("")
                            .build());
        // One error listener serves both the multi and the single request.
        if (errorListener == null)
            errorListener = new SampleErrorListener();
    }

    private void createPermissionListeners() {
        // Marks grants the same way as the multi listener, but completion calls onSingleSuccess,
        // and the map here holds only the requested permission.
        PermissionListener viewPermissionListener = new SamplePermissionListener(new PermissionRequestCallBack() {
            @Override
            public void showPermissionGranted(String permission) {
                if (permissions != null) {
                    if (permissions.containsKey(permission)) permissions.put(permission, true);
                    if (!permissions.containsValue(false)) onSingleSuccess();
                }

            }
        });
        // setActivity does not reset this listener, so its dialog keeps the Activity it was first
        // built with until clear.
        if (permissionListener == null)
            permissionListener = new CompositePermissionListener(viewPermissionListener,
                    DialogOnDeniedPermissionListener.Builder
                            .withContext(activity.get())
                            .withButtonText(R.string.setting)
                            .withMessage(R.string.permissiom_denied)
                            .withTitle("")
                            .build());
        if (errorListener == null)
            errorListener = new SampleErrorListener();
    }


    /**
     * On the first call it sets tag, drops the map and calls requestPermissions, which rebuilds
     * all five entries as false and checks them again. When that second check grants everything,
     * this runs with tag set and notifies the listener.
     */
    private void onAllSuccess() {
        if (!tag) {
            tag = true;
            permissions = null;
            requestPermissions();
        } else if (successListener != null)
            successListener.onAllSuccess();
    }

    private void onSingleSuccess() {
        if (successListener != null)
            successListener.onSingleSuccess();
    }

    public PermissionUtil setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
        return sInstance;
    }

    /**
     * Dropping allPermissionsListener makes the next multi request build its denial dialog on this
     * Activity.
     */
    public PermissionUtil setActivity(Activity context) {
        this.activity = new WeakReference<>(context);
        this.allPermissionsListener = null;
        return sInstance;
    }


    /**
     * Drops all state and the singleton itself, so the next getInstance starts with tag false and
     * fresh listeners.
     */
    public void clear() {
        if (permissions != null) permissions = null;
        if (activity != null) activity = null;
        if (successListener != null) successListener = null;
        if (errorListener != null) errorListener = null;
        if (allPermissionsListener != null) allPermissionsListener = null;
        if (permissionListener != null) permissionListener = null;

        sInstance = null;
    }


    /**
     * onAllSuccess follows a full multi grant after the second round; onSingleSuccess follows a
     * grant from requestPermission.
     */
    public interface SuccessListener {
        void onAllSuccess();

        void onSingleSuccess();
    }


    /**
     * Needs both the write permission and mounted external storage; on failure it logs both flags,
     * posts an event and returns false.
     */
    public static boolean checkWritePermission(Activity context) {
        boolean permossion = false;
        boolean externalStorageState = false;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            permossion = true;
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED))
            externalStorageState = true;

        if (!permossion || !externalStorageState) {
            ShowLog.w(PermissionUtil.class.getSimpleName(), " download the file must requires android.permission.WRITE_EXTERNAL_STORAGE ");
            ShowLog.w(PermissionUtil.class.getSimpleName(), " permossion : " + permossion + "   externalStorageState : " + externalStorageState);

            // context must be a SimpleBaseActivity, or this cast throws ClassCastException; the
            // event carries the code -600.
            EventBus.getDefault().post(new NetworkEvent((SimpleBaseActivity) context, -600));
            return false;
        } else {
            return true;
        }
    }


}
