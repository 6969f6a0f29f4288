/*
 * Asks the server for the latest software version while a progress indicator is shown, and rejects
 * any response that is empty or not wrapped in braces. Otherwise it parses the response and
 * compares the version through UpdateManager. The result is written to AppConstants.isShowUpdate
 * and posted as a NetworkEvent2 carrying code 0 and the update flag. Non-zero server codes are
 * posted as a plain NetworkEvent instead.
 */
package com.weltezo.health.ui.p1.activity.setting;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.entity.SoftwareVersion;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.callback.NetCallback;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.update.UpdateManager;

import org.greenrobot.eventbus.EventBus;

public class SettingModel implements SettingContract.Model {

    @Override
    public void onCheckUpdate(final SimpleBaseActivity mContext) {
        mContext.showProgress(false);
        BraceletHelper.getInstance().getSoftwareVersion(mContext, new NetCallback() {
            @Override
            public void onResponse(String response) {
                mContext.dismissProgress();
                // Cheap shape check before parsing: for example "[]" or an empty body shows
                // request_fail and posts no event, so the activity gets no update callback.
                if (TextUtils.isEmpty(response) || !response.startsWith("{") || !response.endsWith("}")) {
                    mContext.showToast(R.string.request_fail);
                    return;
                }

                ReturnDataJson<SoftwareVersion> returnJson = ReturnDataJson.fromJson(response, SoftwareVersion.class);
                // On code 0 this reads returnJson.data as the version to compare.
                if (returnJson.code == 0) {
                    SoftwareVersion softwareVersion = returnJson.data;
                    ShowLog.i("软件版本信息----------> " + softwareVersion.toString());
                    //判断是否有更新
                    boolean isUpdate;
                    if (UpdateManager.isUpdate(softwareVersion, mContext)) {
                        // A global flag that SettingActivity.initData reads to choose between the
                        // update arrow and the "latest version" text.
                        AppConstants.isShowUpdate = true;
                        isUpdate = true;
                        // Stored only when an update exists; the presenter's upgrade dialog reads
                        // it back through the activity and clears it.
                        BraceletApp.setSoftwareVersion(returnJson.data);
                    } else {
                        AppConstants.isShowUpdate = false;
                        isUpdate = false;
                    }
                    EventBus.getDefault().post(new NetworkEvent2(mContext, returnJson.code, isUpdate));
                } else {
                    EventBus.getDefault().post(new NetworkEvent(mContext, returnJson.code));
                }
            }
        });
    }
}
