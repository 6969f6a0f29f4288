/*
 * Picks the record source by network state. When online it shows progress and starts the server
 * download; when offline it reads the database on the calling thread.
 */
package com.weltezo.health.ui.activity.healthRecord;

import com.weltezo.health.utils.CommonMethod;

public class RecordPresenter extends HealthRecordContract.Presenter {
    @Override
    public void getHeartRateANBRecordFromService() {
        // 判断网络情况，如果有网络，请求，否则从数据库获取
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showProgress(false);
            mModel.getHeartRateANBRecordFromService(mContext);
        } else {
            mModel.getHeartRateANBRecordFromDataBase(mContext);
        }
    }
}
