package com.weltezo.health.widget.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.weltezo.health.base.SimpleBaseActivity;

/**
 * Full-width popup shown above or below an anchor view (whichever side has more room), dimming
 * the screen behind it while it shows.
 */
public abstract class PopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected SimpleBaseActivity activity;

    public PopWindow(SimpleBaseActivity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
    }

    public abstract View getPopupWindowContentView();

    /** Resets the content before each showing. */
    protected abstract void refresh();

    /** Adapts the content to the side it opens on (up = above the anchor). */
    protected abstract void refreshOther(boolean isNeedShowUp, View anchorView);

    @Override
    public void onDismiss() {
        dim(1f);
    }

    public void showPopupWindow(SimpleBaseActivity activity, View anchor) {
        if (getContentView() == null) setContentView(getPopupWindowContentView());
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        boolean up = loc[1] + anchor.getHeight() / 2 > screenHeight / 2;
        refresh();
        refreshOther(up, anchor);
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int y = up ? loc[1] - content.getMeasuredHeight() : loc[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, y);
        dim(0.7f);
    }

    private void dim(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
