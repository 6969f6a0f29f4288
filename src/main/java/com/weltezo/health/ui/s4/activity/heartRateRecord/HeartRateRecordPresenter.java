/*
 * Chooses how records load. Offline, it shows a toast and reads only local records; online, it
 * shows progress and starts the model's server sync, which ends with the same local read.
 */
package com.weltezo.health.ui.s4.activity.heartRateRecord;

import com.weltezo.health.R;
import com.weltezo.health.utils.CommonMethod;

public class HeartRateRecordPresenter extends HeartRateRecordContract.Presenter {

    @Override
    public void getLocalDynamicHeartRateRecord() {
        mModel.getLocalDynamicHeartRateRecord(mContext);
    }

    @Override
    public void getDynamicHeartRateRecord() {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            getLocalDynamicHeartRateRecord();
        } else {
            mView.showProgress(false);
            mModel.updateHeartRateData(mContext);
        }
    }
}
