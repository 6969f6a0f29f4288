package com.weltezo.health.utils.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.OkHttpUtils;
import com.weltezo.health.http.callback.FileCallBack;
import com.weltezo.health.http.callback.NetCallback;
import com.weltezo.health.utils.dialog.CustomerDialogUtils;

import java.io.File;

import okhttp3.Call;

/**
 * App self-update: compares the server's version with the installed one, prompts, downloads the
 * APK with a progress dialog and hands it to the package installer.
 */
public class UpdateManager {

    public interface UpdateCall {
        void call(boolean haveUpdate);
    }

    private final Context mContext;
    private SoftwareVersion mVersion;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /** Whether version is newer than the installed app. */
    public static boolean isUpdate(SoftwareVersion version, Context context) {
        try {
            return version != null && version.appVersionNumber
                    > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /** Prompts for version when it is newer; with showNotice false it only keeps it. */
    public void checkUpdate(SoftwareVersion version, boolean showNotice) {
        if (!isUpdate(version, mContext)) {
            return;
        }
        mVersion = version;
        if (showNotice) {
            CustomerDialogUtils.showNoticeDialog(version, mContext, version.isForceUpdate == 1,
                    new CustomerDialogUtils.OnClickCallback() {
                        @Override
                        public void callback() {
                            showDownloadDialog();
                        }
                    });
        }
    }

    /** Asks the server for the newest version, reports on the main thread whether it is newer, then prompts. */
    public void checkUpdate(final Activity activity, final UpdateCall call) {
        BraceletHelper.getInstance().getSoftwareVersion(activity, new NetCallback() {
            @Override
            public void onResponse(String result) {
                SoftwareVersion version = null;
                try {
                    ReturnDataJson<SoftwareVersion> json = ReturnDataJson.fromJson(result, SoftwareVersion.class);
                    if (json != null && json.code == 0 && isUpdate(json.data, activity)) {
                        version = json.data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConstants.isShowUpdate = version != null;
                BraceletApp.setSoftwareVersion(version);
                call.call(version != null);
                checkUpdate(version, true);
            }
        });
    }

    public void setUpdateVersionData(SoftwareVersion version) {
        this.mVersion = version;
    }

    /** Downloads the kept version's APK with a progress dialog, then starts its install. */
    public void showDownloadDialog() {
        if (mVersion == null) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.the_version_update);
        dialog.setMessage(mContext.getString(R.string.core_downloading));
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        File dir = new File(mContext.getCacheDir(), "update");
        OkHttpUtils.get().url(mVersion.downloadUrl).build().execute(new FileCallBack(dir.getPath(), "update.apk") {
            @Override
            public void inProgress(float progress, long total) {
                dialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e) {
                dialog.dismiss();
                Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                dialog.dismiss();
                install(file);
            }
        });
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
