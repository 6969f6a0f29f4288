package com.weltezo.health.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {

    /** Draws the activity's window into a bitmap, leaving out the top rows. */
    public static Bitmap takeScreenShot(Activity activity, int top) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        view.draw(canvas);
        return bitmap;
    }
}
