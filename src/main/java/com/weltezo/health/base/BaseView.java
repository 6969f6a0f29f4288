package com.weltezo.health.base;

import android.content.DialogInterface;

/**
 * What every screen offers its presenter: toasts, the progress dialog and the notice dialog.
 */
public interface BaseView {

    void showToast(int resId);

    void showToast(String msg);

    /**
     * @param cancelable whether the user may cancel the progress dialog
     */
    void showProgress(boolean cancelable);

    void showProgress(boolean cancelable, String msg);

    void dismissProgress();

    /**
     * The first listener/text pair is the negative button, the second the positive one; a text of 0
     * leaves that button out.
     */
    void showNoticeDialog(int titleRes, int msgRes, DialogInterface.OnClickListener negative, int negativeRes,
                          DialogInterface.OnClickListener positive, int positiveRes);

    void showNoticeDialog(String title, String msg, DialogInterface.OnClickListener negative, int negativeRes,
                          DialogInterface.OnClickListener positive, int positiveRes);
}
