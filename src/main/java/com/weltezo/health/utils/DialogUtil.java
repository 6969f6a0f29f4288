package com.weltezo.health.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.weltezo.health.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's small confirm and pick dialogs.
 */
public class DialogUtil {

    public interface DialogListener {
        void onConfirm(Object o);

        void onCancel();
    }

    /** Only one filter warning at a time. */
    private static Dialog filterDialog;

    private static void confirm(Activity activity, int title, String message, int ok, final DialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(null);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void showSignOutDialog(Activity activity, DialogListener listener) {
        confirm(activity, R.string.logout, activity.getString(R.string.if_logout), R.string.ok, listener);
    }

    public static void showVersionUpdateDialog(Activity activity, String remark, DialogListener listener) {
        confirm(activity, R.string.the_version_update, activity.getString(R.string.soft_updated_content) + "\n" + remark,
                R.string.ok, listener);
    }

    /** Gallery confirms, camera cancels; the cancel row only closes the dialog. */
    public static void showAvatarSelectDialog(Activity activity, final DialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.photo_picture_dialog);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.localPhotos_tv) {
                    listener.onConfirm(null);
                } else if (v.getId() == R.id.photograph_tv) {
                    listener.onCancel();
                }
            }
        };
        dialog.findViewById(R.id.photograph_tv).setOnClickListener(click);
        dialog.findViewById(R.id.localPhotos_tv).setOnClickListener(click);
        dialog.findViewById(R.id.cancle_tv).setOnClickListener(click);
        dialog.show();
    }

    /** index 0 is male, 1 female; confirms with the chosen text. */
    public static void showSexSelectDialog(Activity activity, int index, final DialogListener listener) {
        final String[] items = {activity.getString(R.string.male), activity.getString(R.string.female)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onConfirm(items[which]);
                    }
                })
                .show();
    }

    /** Starts at date ("yyyy-MM-dd", today when empty); confirms with the chosen "yyyy-MM-dd". */
    public static void showBirthdaySelectDialog(Activity activity, String date, final DialogListener listener) {
        Calendar c = Calendar.getInstance();
        int[] d = DateUtil.getTimeByte("yyyy-MM-dd", date);
        if (d[0] > 0) {
            c.set(d[0], d[1] - 1, d[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onConfirm(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showCommonDialog(Activity activity, String title, String content, String button) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, null)
                .show();
    }

    /** Warns that the filter is nearly used up. */
    public static void showFilterDialog(Activity activity) {
        if (filterDialog != null && filterDialog.isShowing()) {
            return;
        }
        filterDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.core_filter_low)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        filterDialog = null;
                    }
                })
                .show();
    }

    /** Tells that the wallet address was bound. */
    public static void showWalletDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.core_wallet_bind_success)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
