package com.weltezo.health.content;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.activity.message.HealthMessageActivity;
import com.weltezo.health.ui.fan.activity.message.FanMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Health push messages, from the home ticker to the list by type, the detail page and ignoring one. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class MessageTest {
    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn("13800000043", "abc123");
    }

    @Test
    public void tickerOpensTypeListThenDetailAndIgnoreWithReason() throws Exception {
        MainActivityNew home = Harness.start(MainActivityNew.class, new Intent());
        final ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper);
        Ui.awaitTimed(() -> flipper.getChildCount() > 0 && flipper.isShown());
        flipper.performClick();
        Intent open = Harness.next(home);
        assertEquals(HealthMessageActivity.class.getName(), open.getComponent().getClassName());

        HealthMessageActivity list = Harness.start(HealthMessageActivity.class, open);
        View root = Ui.root(list);
        String title = BraceletSql.getInstance(list).queryHealthMessages(0, 1).get(0).title;
        Ui.up(Ui.await(root, title), R.id.message_container).performClick();
        Intent page = Harness.next(list);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/message/"));

        Ui.up(Ui.text(root, title), R.id.message_container).findViewById(R.id.message_select).performClick();
        View popup = Ui.popup();
        Ui.await(popup, "Too many messages").performClick();
        popup.findViewById(R.id.confirm).performClick();
        Harness.await(() -> Ui.text(root, title) == null);
        Harness.await(() -> !BraceletHelper.getInstance().getHealthMessages(list).contains(title));
    }

    /** The B1 band (device type 4) has its own screen, presenter and model over the same messages. */
    @Test
    public void bandB1ListIgnoresWithReason() throws Exception {
        FanMessageActivity fan = Harness.start(FanMessageActivity.class, new Intent());
        View root = Ui.root(fan);
        Ui.up(Ui.await(root, "Dry air"), R.id.message_container).findViewById(R.id.message_select).performClick();
        View popup = Ui.popup();
        Ui.await(popup, "Not interested").performClick();
        popup.findViewById(R.id.confirm).performClick();
        Harness.await(() -> Ui.text(root, "Dry air") == null);
        assertTrue(BraceletSql.getInstance(fan).queryHealthMessages(0, 100, 5).isEmpty());
        Harness.await(() -> !BraceletHelper.getInstance().getHealthMessages(fan).contains("Dry air"));
    }

    @Test
    public void editSelectAllDeletesTheTypesMessages() throws Exception {
        HealthMessageActivity list = Harness.start(HealthMessageActivity.class,
                new Intent().putExtra(HealthMessageActivity.HEALTH_MESSAGE_TYPE, "4"));
        View root = Ui.root(list);
        Ui.await(root, "Sleep well");
        list.findViewById(R.id.iv_edit).performClick();
        assertTrue(list.findViewById(R.id.tv_cancel).isShown());
        View sheet = Ui.popup();
        sheet.findViewById(R.id.tv_select).performClick();
        assertNotNull(Ui.text(sheet, list.getString(R.string.health_push_message_unselect_all)));
        sheet.findViewById(R.id.tv_delete).performClick();
        Harness.await(() -> Ui.text(root, "Sleep well") == null);
        assertTrue(BraceletSql.getInstance(list).queryHealthMessages(0, 100, 4).isEmpty());
        assertFalse(BraceletSql.getInstance(list).queryHealthMessages(0, 100, 3).isEmpty());
        assertTrue(list.findViewById(R.id.iv_edit).isShown());
    }
}
