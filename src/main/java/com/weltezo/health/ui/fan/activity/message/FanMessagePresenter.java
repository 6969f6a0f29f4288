/*
 * Mediates the fan message screen and checks network access before loading or ignoring. Ignoring
 * shows a feedback popup. On confirmation it deletes the message locally, refreshes the view and
 * uploads the chosen state.
 */
package com.weltezo.health.ui.fan.activity.message;

import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.widget.popwindow.FeedbookPopWindow;

public class FanMessagePresenter extends FanMessageContract.Presenter {

    /**
     * Created on first use and reused; each ignore call replaces its item id and listener.
     */
    private FeedbookPopWindow popWindow;

    @Override
    public void updateMessage() {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            // This progress indicator is dismissed by the activity when the model's event arrives.
            mView.showProgress(false);
            mModel.updateMessage(mContext);
        }
    }

    @Override
    public void deleteMessage(HealthPushMessage message) {
        mModel.deleteMessage(mContext, message);
    }

    @Override
    public void ignoreMessages(View view, final HealthPushMessage message) {
        if (CommonMethod.isNetworkAccessiable(mContext)) {
            if (popWindow == null) {
                popWindow = new FeedbookPopWindow(mContext);
            }
            popWindow.setItemId(message.itemId)
                    .setListener(new FeedbookPopWindow.PopupWindowEventListener() {
                        @Override
                        public void onConfirm(MessagePushStateBody stateBody) {
                            // Local deletion and the view refresh happen before the upload, which
                            // runs in the background and reports no result.
                            deleteMessage(message);
                            mView.refreshForDeleteMessage(message);
                            mModel.ignoreHealthMessage(mContext, stateBody);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }).showPopupWindow(mContext, view);
        } else {
            mView.showToast(R.string.pleasechecknet);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open feedback popup when the screen stops.
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
