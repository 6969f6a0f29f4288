/*
 * Guards both profile calls with a network check: with no connection it shows a toast and returns
 * without touching the model. Otherwise it shows progress and hands the request to the model;
 * PersonalActivity's NetworkEvent2 and NetworkEvent3 handlers hide the progress again.
 */
package com.weltezo.health.ui.p1.activity.personal;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.utils.CommonMethod;

public class PersonalPresenter extends PersonalContract.Presenter {

    @Override
    void onUploadPhoto(String path) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            return;
        }
        // An empty path is ignored silently, with no progress and no upload.
        if (!TextUtils.isEmpty(path)) {
            mView.showProgress(false);
            mModel.onUploadPhoto(mContext, path);
        }
    }

    @Override
    void onSaveInfo(User user) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            return;
        } else {
            mView.showProgress(false);
            mModel.onSaveInfo(mContext, user);
        }

    }
}
