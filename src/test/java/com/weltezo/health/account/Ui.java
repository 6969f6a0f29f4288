package com.weltezo.health.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.widget.RoundCornerEditView;


import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Fresh app and server per test, and what a user does on the account screens: type, tap, read toasts. */
public abstract class Ui {
    @Before
    public void freshApp() throws Exception {
        Harness.reset();
        Harness.setUp();
    }

    private final List<ActivityController<?>> open = new ArrayList<>();

    /** Starts a screen as the system would, after destroying the screens that finished. */
    <T extends Activity> T open(Class<T> c, Intent intent) {
        for (ActivityController<?> ac : new ArrayList<>(open)) {
            if (ac.get().isFinishing()) {
                ac.pause().stop().destroy();
                open.remove(ac);
            }
        }
        ActivityController<T> ac = Harness.build(c, intent);
        open.add(ac);
        return ac.get();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        ((EditText) (v instanceof RoundCornerEditView ? v.findViewById(R.id.input) : v)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the last toast SimpleToast showed. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt)).getText().toString();
    }

    /** Taps the button of the latest alert dialog that shows the given text. */
    static void press(int label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (str(label).contentEquals(d.getButton(b).getText())) {
                d.getButton(b).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + str(label));
    }

    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for the screen the activity starts next. */
    static Intent nextIntent(Activity a) throws Exception {
        Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String awaitNext(Activity a) throws Exception {
        return nextIntent(a).getComponent().getClassName();
    }
}
