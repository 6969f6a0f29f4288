/*
 * Shows the app's version-update prompt through one static CustomerDialog that lives across calls.
 * showNoticeDialog builds the dialog on first use, reshows the held one when it is hidden, and
 * rebuilds it when the activity that owns it has finished or been destroyed. Either button clears
 * the static field, and dismissNoticeDialog dismisses and clears it, so the next call builds a
 * fresh dialog with the current text.
 */
package com.weltezo.health.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.entity.SoftwareVersion;

public class CustomerDialogUtils {
    private static CustomerDialog dialog;

    /**
     * 显示升级提示
     *
     * @param mContext    上下文
     * @param isForcedUpdates    true:强制升级，false:非强制升级
     */
    public static void showNoticeDialog(final SoftwareVersion mNewVersion, Context mContext,
                                        boolean isForcedUpdates, final OnClickCallback callback) {
        // Stays 0 for a forced update, so the cancel button is given no text resource; otherwise
        // it is the cancel string.
        int negativeMessage = 0;
        if (!isForcedUpdates) {
            negativeMessage = R.string.cancel;
        }

        // A held dialog is reused below with its old message and callback, even if this call
        // passes a different version or callback.
        if (dialog == null) {
            CustomerDialog.Builder builder = new CustomerDialog.Builder(mContext);
            builder.setTitle(R.string.the_version_update);
            builder.setMessage(mContext.getResources().getString(R.string.soft_updated_content) + "\n" + mNewVersion.remark);
            builder.setPositiveButton(negativeMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BraceletApp.setSoftwareVersion(null);
                    //取消升级
                    CustomerDialogUtils.dialog = null;
                }
            });

            builder.setNegativeButton(R.string.soft_update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.callback();
                    }
                    CustomerDialogUtils.dialog = null;
                }
            });
            dialog = builder.create();
            if (mContext instanceof Activity) {
                dialog.setOwnerActivity((Activity) mContext);
            }
            dialog.setCanceledOnTouchOutside(false);
            //返回键不消除
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back-key event so Back does not close the prompt; repeats
                    // and other keys go to default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Activity owner = dialog.getOwnerActivity();
            // Example: the dialog was built on screen A and is requested again from screen B after
            // A finished, so the field is reset and the recursive call builds a dialog owned by B.
            // A null owner (non-Activity context) is never treated as gone.
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                // The screen that built the dialog is gone, so build a new one for this screen.
                dialog = null;
                showNoticeDialog(mNewVersion, mContext, isForcedUpdates, callback);
            } else if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //dismiss 软件升级 dialog
    public static void dismissNoticeDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface OnClickCallback {
        void callback();
    }
}
