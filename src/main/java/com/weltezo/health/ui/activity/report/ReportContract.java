/*
 * Contract for the health report screen. The model fetches reports from the server in the
 * background, the presenter loads, sorts and deletes local reports, and the view refreshes the
 * list or removes single entries.
 */
package com.weltezo.health.ui.activity.report;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.HealthReport;

import java.util.ArrayList;

public interface ReportContract {
    interface Model extends BaseModel{

        void getHealthReport(SimpleBaseActivity context, long userId);
    }

    interface View extends BaseView{

        void refreshList(ArrayList<HealthReport> reports);

        void removeReport(HealthReport report);
    }

    abstract class Presenter extends BasePresenter<Model, View>{

        /**
         * Starts a server sync; the displayed list is filled later by queryReport once the model's
         * completion event arrives.
         */
        public abstract void initReport(long userId);

        public abstract void queryReport(long userId);

        public abstract void deleteReport(HealthReport report);

    }
}
