/*
 * Contract that binds the registration screen, presenter and model. Model calls take the activity
 * as context and start background requests. The view adds a password-clearing hook to BaseView,
 * and the presenter exposes validation, the invitation check, the verify-code request and the
 * terms page.
 */
package com.weltezo.health.ui.activity.regist;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;

public interface RegistContract {
    interface Model extends BaseModel {

        void requestVerifyCode(String phone, SimpleBaseActivity context);

        void checkInvitationCode(String code, SimpleBaseActivity context);
    }

    interface View extends BaseView {

        void clearPassWord();
    }

    abstract  class Presenter extends BasePresenter<Model, View> {

        public abstract void requestVerifyCode(String phone);

        /**
         * Entry point for the register button; it decides whether checkInvitationCode or
         * requestVerifyCode runs next.
         */
        public abstract void check(String phone, String password, String checkPassword,
                                   boolean isChecked, String invitationCode);

        public abstract void synGetServiceClause();

        public abstract void checkInvitationCode(String code);
    }
}
