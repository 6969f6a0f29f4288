/*
 * Declares the message screen's MVP roles: a model that fetches health messages for an activity, a
 * view with no extra methods, and a presenter that starts the fetch and reloads fragment data.
 */
package com.weltezo.health.ui.activity.message;

import android.support.v4.app.Fragment;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

import java.util.List;

public interface MessageContract {
    interface Model extends BaseModel {
        void updateHealthMessages(SimpleBaseActivity context);
    }

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void updateHealthMessages();
        /**
         * The list passed in holds the activity's pages; the presenter reloads each one.
         */
        public abstract void refreshFragmentData(List<Fragment> fragments);
    }
}
