/*
 * Runs the health message list logic on the list bound by the fragment. It loads stored messages
 * of one type, toggles each item's isSelected flag, selects or clears all, deletes selected items
 * and ignores single messages through a feedback popup. It changes the bound list in place and
 * asks the view to notify its adapter, while the model removes the same messages from storage.
 * bindMessageData must run before any selection, deletion or ignore confirmation.
 */
package com.weltezo.health.ui.fragment.message;

import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.widget.popwindow.FeedbookPopWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HealthMessagePresenter extends HealthMessageContract.Presenter {

    private FeedbookPopWindow popWindow;
    /**
     * The same list object the fragment passed to bindMessageData.
     */
    private List<HealthPushMessage> messageList;

    /**
     * 更新本地推送消息
     *
     * @param messageType
     */
    @Override
    public void updateHealthMessage(int messageType) {
        // The query is synchronous, so the view is updated before this method returns.
        List<HealthPushMessage> data = mModel.queryHealthMessages(mContext, messageType);
        mView.updateHealthMessageView(data);
    }

    @Override
    public void bindMessageData(List<HealthPushMessage> messageList) {
        this.messageList = messageList;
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
                public void onConfirm(MessagePushStateBody messageStateBody) {
                    // On confirm the message leaves storage and the bound list, the view
                    // refreshes, and only then is the chosen state uploaded in the background.
                    deleteMessage(message);
                    messageList.remove(message);
                    mView.notifyMessageDataSetChanged();
                    mModel.ignoreHealthMessage(mContext, messageStateBody);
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
    public void deleteMessage(HealthPushMessage message) {
        mModel.deleteHealthMessage(mContext, message);
    }

    @Override
    public void messageItemClick(List<HealthPushMessage> list, int position) {
        HealthPushMessage message = list.get(position);
        // Toggles the flag; any non-zero value counts as selected and becomes 0.
        if (message.isSelected == 0) {
            message.isSelected = 1;
        } else {
            message.isSelected = 0;
        }
        // Example: with two messages, selecting the first gives 1 of 2 and the view keeps offering
        // select all; selecting the second gives 2 of 2 and it switches to unselect all.
        if (getSelectedMessageSize() == messageList.size()) {
            mView.changeSelectAllStatus(true);
        } else {
            mView.changeSelectAllStatus(false);
        }
        mView.notifyMessageDataSetChanged();
    }

    @Override
    public void selectAllMessage(boolean isSelect) {

        for (HealthPushMessage m : messageList) {
            if (isSelect)
                m.isSelected = 1;
            else
                m.isSelected = 0;
        }
        mView.changeSelectAllStatus(isSelect);
        mView.notifyMessageDataSetChanged();
    }

    @Override
    public void deleteSelectedMessages() {
        ArrayList<HealthPushMessage> deleteMessages = new ArrayList<>();
        // The iterator's remove lets matches leave the bound list mid-loop without a
        // ConcurrentModificationException. Example: flags 1, 0, 1 leave one message in the list
        // and two in deleteMessages.
        Iterator<HealthPushMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            HealthPushMessage message = iterator.next();
            if (message.isSelected == 1) {
                iterator.remove();
                deleteMessages.add(message);
            }
        }
        // The view refreshes before the storage deletion, which runs on this thread.
        mView.notifyMessageDataSetChanged();
        mModel.deleteHealthMessages(mContext, deleteMessages);
    }

    @Override
    public void cancelEditing() {
        for (HealthPushMessage m : messageList) {
            if (m.isSelected == 1)
                m.isSelected = 0;
        }
        mView.notifyMessageDataSetChanged();
    }

    /**
     * 获取当前已经选中的message数量
     */
    private int getSelectedMessageSize() {
        int num = 0;
        for (HealthPushMessage m : messageList) {
            if (m.isSelected == 1) {
                num++;
            }
        }
        return num;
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
