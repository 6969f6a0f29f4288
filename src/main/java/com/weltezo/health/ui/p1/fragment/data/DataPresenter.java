/*
 * Shows progress on the view, then passes the date, period type and data type to the model, whose
 * results arrive through EventBus.
 */
package com.weltezo.health.ui.p1.fragment.data;

public class DataPresenter extends DataContract.Presenter {

    @Override
    void getAirData(String date, int type, int dataType) {
//        date。type = 0 日；type = 1 月   dataType 空气指数类型
        mView.showProgress(false);
        mModel.getAirData(mContext, date, type, dataType);
    }
}
