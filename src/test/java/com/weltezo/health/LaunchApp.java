package com.weltezo.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.weltezo.device.FakeBand;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.device.Bands;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.Remember;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the app in its host (not part of the test run): the cloud server replacement on a free
 * port, then the manifest's launcher activity through the real BraceletApp, following each screen
 * it opens. Prints the texts of the screen it reaches and saves target/screen.png where native
 * graphics runs. -Dlaunch.seen=true starts as a later run (the intro already seen). -Dlaunch.device=S4
 * (or G1, S3, B1) logs in with that model bound, a FakeBand holding today's records: the home screen syncs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LaunchApp.Flipper.class)
public class LaunchApp {
    /** Robolectric's ViewAnimator divides by its child count; Android's skips an empty one (the home screen's idle ticker). */
    @Implements(ViewAnimator.class)
    public static class Flipper extends ShadowViewAnimator {
        @RealObject
        private ViewAnimator real;

        @Implementation
        protected void showNext() {
            if (real.getChildCount() > 0) super.showNext();
        }
    }

    @Test
    public void launch() throws Exception {
        CloudServer server = Harness.setUp();
        String model = System.getProperty("launch.device", ""), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!model.isEmpty()) {
            String name = ("S3".equals(model) ? "goloband" : model + "_") + "0000001";
            FakeBand band = Bands.pair("13900000001", name, "AA:BB:CC:00:00:01", CommonMethod.getDeviceTypeByName(name));
            band.addSteps(1, today + " 08:00:00", 1800, 3200, 120);
            band.addSleep(1, today + " 01:00:00", 7200);
            band.addHeartRate(72, 36.4f, today + " 09:00:00");
        }
        Remember.putBoolean("firstStart", model.isEmpty() && !Boolean.getBoolean("launch.seen"));
        Activity screen = AppStartTest.launch();
        for (Intent next = AppStartTest.next(screen); next != null && next.getComponent() != null;
             next = AppStartTest.next(screen)) {
            Class<?> c = Class.forName(next.getComponent().getClassName());
            if (!Activity.class.isAssignableFrom(c)) {
                continue;
            }
            System.out.println("-> " + c.getSimpleName());
            screen = Robolectric.buildActivity(c.asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        if (!model.isEmpty()) {
            BraceletSql sql = BraceletSql.getInstance(screen);
            int type = AccountManagerUtil.getCurDeviceType();
            Harness.await(() -> sql.queryG1HeartRateData(today, type).size() == 1
                    && (type == 4 || sql.querySportDataOfDay(today, type).size() == 1));
            System.out.println("Synced from the band today: heart rate " + sql.queryG1HeartRateData(today, type).get(0).hrCount
                    + (type == 4 ? "" : ", steps " + sql.querySportDataOfDay(today, type).get(0).walkNum));
        }
        View root = screen.getWindow().getDecorView();
        print(root);
        save(root);
        server.stop();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                System.out.println("  " + s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void save(View root) {
        try {
            Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + f.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture: native graphics is not available here (" + e + ")");
        }
    }
}
