/*
 * Shows progress via showProgress(false) and then hands the three lists and the stored context to
 * the model's background upload.
 */
package com.weltezo.health.ui.activity.ratePressureMeasure;

import java.util.ArrayList;

public class MeasurePresenter extends MeasureContract.Presenter {
    @Override
    public void saveDataToService(ArrayList<Integer> ecgList, ArrayList<Integer> pulseList, ArrayList<Integer> pulseList_) {
        mView.showProgress(false);
        mModel.saveDataToService(mContext, ecgList, pulseList, pulseList_);
    }
}
