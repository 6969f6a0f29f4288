/*
 * Model-view-presenter contract for the ANB measurement screen: the presenter receives the ECG and
 * two pulse sample lists and forwards them to the model, which uploads them using the activity as
 * context.
 */
package com.weltezo.health.ui.activity.ratePressureMeasure;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

import java.util.ArrayList;

public interface MeasureContract {
    interface View extends BaseView {
        /**
         * 更新数据
         */
        void updateData();

    }
    interface Model extends BaseModel {
        void saveDataToService(SimpleBaseActivity activity, ArrayList<Integer> ecgList, ArrayList<Integer> pulseList, ArrayList<Integer> pulseList_);
    }
    abstract class Presenter extends BasePresenter<Model,View> {
        public abstract void saveDataToService(ArrayList<Integer> ecgList, ArrayList<Integer> pulseList, ArrayList<Integer> pulseList_);
    }
}
