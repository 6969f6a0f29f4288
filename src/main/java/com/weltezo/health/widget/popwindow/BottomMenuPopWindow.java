package com.weltezo.health.widget.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltezo.health.R;

/**
 * Full-width bar at the bottom of the screen; it takes no focus, so the screen under it keeps
 * its taps.
 */
public class BottomMenuPopWindow extends PopupWindow {

    public BottomMenuPopWindow(Activity activity, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.default_popwindow_anim_style);
    }
}
