/*
 * Shows a progress indicator and hands each load to the model with the activity as context.
 * Results come back through EventBus, where the fragments dismiss the progress.
 */
package com.weltezo.health.ui.fragment.hrRecordFragment;

/**
 * 心率数据集成展示的Presenter
 */

public class IntegralHeartRatePresenter extends HeartRateContract.Presenter {

    @Override
    public void getIntegralHeartRateDataFromService(String startTime,String endTime) {
        mContext.showProgress(false);
        // Returns at once, because the model does this work on a new thread.
        mModel.getIntegralHeartRateDataFromService(mContext,startTime,endTime);
    }

    @Override
    public void getIntegralHeartRateDataFromDataBase(String startTime, String endTime) {
        mContext.showProgress(false);
        // The database read and the event post happen on the calling thread before this returns.
        mModel.getIntegralHeartRateDataFromDataBase(mContext,startTime,endTime);
    }

    @Override
    public void getIntegralHeartRateMonthDataFromDataBase(String startTime, String endTime) {
        mContext.showProgress(false);
        mModel.getIntegralHeartRateMonthDataFromDataBase(mContext,startTime,endTime);
    }
}
