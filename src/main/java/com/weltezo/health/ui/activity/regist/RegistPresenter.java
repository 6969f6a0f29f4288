/*
 * Validates the registration form and chooses the next network step. Progress is shown before each
 * model thread starts, and the activity's event handlers dismiss it. The terms link opens
 * WebActivity directly, without a request.
 */
package com.weltezo.health.ui.activity.regist;

import android.content.Intent;
import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.utils.CommonMethod;

public class RegistPresenter extends RegistContract.Presenter {

    @Override
    public void requestVerifyCode(String phone) {
        mView.showProgress(false);
        mModel.requestVerifyCode(phone, mContext);
    }

    @Override
    public void synGetServiceClause() {
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.TERM_SERVICE);
        mContext.startActivity(it);
    }

    @Override
    public void checkInvitationCode(String code) {
        // An empty code does nothing: no progress and no request. check only reaches this method
        // with a non-empty code.
        if (!TextUtils.isEmpty(code)) {
            mView.showProgress(false);
            mModel.checkInvitationCode(code, mContext);
        }
    }

    @Override
    public void check(String phone, String password, String checkPassword,
                      boolean isChecked, String invitationCode) {
        // Rules are tested in order, and only the first failure shows a toast. For example, phone
        // "abc" is not empty but is neither an email nor a mobile number, so the format toast
        // appears and the password is never checked.
        if (!isChecked) {
            mView.showToast(R.string.clause_agree);
        } else if (TextUtils.isEmpty(phone)) {
            mView.showToast(R.string.phone_or_email_null);
        } else if (!CommonMethod.checkEmail(phone) && !CommonMethod.isMobileNO2Contact(phone)) {
            mView.showToast(R.string.phone_or_email_form_error);
        } else if (TextUtils.isEmpty(password)
                || password.length() > 20 || password.length() < 6) {
            mView.showToast(R.string.pleasewritepas);
        } else if (TextUtils.isEmpty(checkPassword) || !checkPassword.equals(password)) {
            mView.showToast(R.string.errornotice2content);
        } else {
            // With no invitation code, the verify code is requested at once. Otherwise it waits
            // until the invitation check succeeds and the activity's event handler calls
            // requestVerifyCode.
            if (TextUtils.isEmpty(invitationCode)) {
                requestVerifyCode(phone);
            } else {
                checkInvitationCode(invitationCode);
            }
        }
    }

}
