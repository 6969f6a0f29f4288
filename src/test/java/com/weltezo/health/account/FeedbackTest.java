package com.weltezo.health.account;

import android.widget.TextView;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.ui.activity.FeedBackActivity;
import com.weltezo.health.ui.p1.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Send feedback from the health and the P1 screens. */
@RunWith(AppRunner.class)
public class FeedbackTest extends Ui {
    @Test
    public void feedbackIsSent() throws Exception {
        Harness.logIn("13400000001", "secret1");
        FeedBackActivity a = open(FeedBackActivity.class, null);
        type(a, R.id.edit_comment, "   ");
        tap(a, R.id.submitBtn);
        assertEquals(str(R.string.feedback_input_empty), toast());
        type(a, R.id.edit_comment, "The strap is too short");
        tap(a, R.id.submitBtn);
        Harness.await(a::isFinishing);
        assertEquals(str(R.string.commit_success), toast());
    }

    @Test
    public void p1FeedbackIsSent() throws Exception {
        Harness.logIn("13400000002", "secret1");
        FeedbackActivity a = open(FeedbackActivity.class, null);
        type(a, R.id.edt_content, "Filter smells");
        assertEquals("13/200", ((TextView) a.findViewById(R.id.tv_content_size)).getText().toString());
        tap(a, R.id.tv_commit);
        Harness.await(a::isFinishing);
        assertEquals(str(R.string.commit_success), toast());
    }
}
