/*
 * Links the pressure statistics screen: the presenter takes a yyyy.MM.dd date and a week flag, the
 * model reads a yyyy-MM-dd range and answers by callback, and the view receives title strings and
 * per-day chart values.
 */
package com.weltezo.health.ui.s3.fragment.press;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface PressStatisticsContract {

    interface Model extends BaseModel {
        void getDataFromDataBase(SimpleBaseActivity activity,String startDate,String endDate,boolean week,PressPresenter.ResponseCallback presenter);
    }

    interface View extends BaseView {
        void updateView( String date1,  String date2);
        void updateChartView( int[] pressMap,  float max,  float min);
    }

    abstract class Presenter extends BasePresenter<Model,View> {
        // 获取DB缓存数据
        abstract void getDataFromDataBase(String date, boolean week);
    }


}
