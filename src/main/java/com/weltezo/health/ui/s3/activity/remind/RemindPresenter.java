/*
 * Chooses between the network and the local load, and starts the editor with the current reminder.
 */
package com.weltezo.health.ui.s3.activity.remind;

import android.content.Intent;
import android.os.Bundle;

import com.weltezo.health.R;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.ui.s3.activity.remindSet.DateRemindSettingActivity;
import com.weltezo.health.utils.CommonMethod;

public class RemindPresenter extends RemindContract.Presenter {

    @Override
    public void getImportantRemindDate() {

        // When offline it shows a toast and falls back to the local store without showing
        // progress.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            mModel.getLocalImportantRemindDate(mContext);
        } else {
            // The activity dismisses this progress when the NetworkEvent2 arrives, and the model's
            // finally block always posts one.
            mView.showProgress(false);
            mModel.getImportantRemindDate(mContext);
        }

    }

    @Override
    public void getLocalImportantRemindDate() {
        mModel.getLocalImportantRemindDate(mContext);
    }

    @Override
    public void goRemindDateSet(RemindDate remindDate) {
        Bundle bundle = new Bundle();
        // A null reminder becomes a null extra, which the editor reads as a new reminder.
        bundle.putSerializable(DateRemindSettingActivity.DEFAULT_REMIND_DATE, remindDate);
        Intent intent = new Intent(mContext, DateRemindSettingActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
