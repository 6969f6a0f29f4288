/*
 * MVP contract for the important-date screen: the view is handed a reminder to display, and the
 * presenter loads it (remote or local) and opens the editor. In RemindModel the model results go
 * out as EventBus events, not return values.
 */
package com.weltezo.health.ui.s3.activity.remind;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.RemindDate;

public interface RemindContract {

    interface Model extends BaseModel {
        /**
         * RemindModel runs this on a worker thread, and it always ends by doing a local load.
         */
        void getImportantRemindDate(SimpleBaseActivity activity);

        void getLocalImportantRemindDate(SimpleBaseActivity activity);
    }

    interface View extends BaseView {
        void updateRemindView(RemindDate remindDate);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void getImportantRemindDate();

        public abstract void getLocalImportantRemindDate();

        public abstract void goRemindDateSet(RemindDate remindDate);
    }

}
