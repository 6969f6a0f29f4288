package com.weltezo.health.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltezo.health.Harness;
import com.weltezo.health.R;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** View lookups for the content tests. */
final class Ui {
    private Ui() {
    }

    /** A fresh app and the server. */
    static void setUp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    /** The text of the app's latest toast (SimpleToast's layout), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt)).getText().toString();
    }

    static View dialog() {
        return ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The button of the latest dialog that reads text. */
    static Button dialogButton(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(d.getButton(which).getText())) {
                return d.getButton(which);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The shown text view whose text equals text, in root's tree, or null. */
    static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The nearest view around v (v included) with the given id. */
    static View up(View v, int id) {
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits until the screen shows text and returns its view. */
    static TextView await(final View root, final String text) throws Exception {
        Harness.await(() -> text(root, text) != null);
        return text(root, text);
    }

    /** Waits for cond while the main looper's clock runs on (delayed posts). */
    static void awaitTimed(final Callable<Boolean> cond) throws Exception {
        Harness.await(() -> {
            Harness.idleFor(200);
            return cond.call();
        });
    }

    static View popup() throws Exception {
        Harness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
