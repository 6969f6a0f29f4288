package com.weltezo.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.health.utils.Remember;
import com.weltezo.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (not part of the test run): the cloud server replacement on a free
 * port, then the manifest's launcher activity through the real BraceletApp, following each screen
 * it opens. Prints the texts of the screen it reaches and saves target/screen.png where native
 * graphics runs. -Dlaunch.seen=true starts as a later run (the intro already seen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        CloudServer server = Harness.setUp();
        Remember.putBoolean("firstStart", !Boolean.getBoolean("launch.seen"));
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
