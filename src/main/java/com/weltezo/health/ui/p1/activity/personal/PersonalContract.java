/*
 * Declares the view, model and presenter roles of the personal-info screen; the presenter's two
 * abstract calls take only a path or user, while the model's versions also receive the activity as
 * context.
 */
package com.weltezo.health.ui.p1.activity.personal;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;

public interface PersonalContract {

    interface View extends BaseView {

    }

    interface Model extends BaseModel {

        void onUploadPhoto(SimpleBaseActivity mContext, String path);

        void onSaveInfo(SimpleBaseActivity mContext, User user);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        abstract void onUploadPhoto(String path);

        abstract void onSaveInfo(User user);

    }

}
