package com.weltezo.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.weltezo.health.utils.DensityUtils;

/**
 * Side menu under a horizontal scroll: its one child is a row of the menu (first) and the content
 * (second, as wide as this view). The menu leaves 80dp of the content in sight when open; a drag
 * ends open or closed, whichever is nearer.
 */
public class SlidingMenu extends HorizontalScrollView {
    public interface OpenListener {
        void callBack(boolean isOpen);
    }

    private int menuWidth;
    private boolean open;
    private OpenListener listener;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup row = (ViewGroup) getChildAt(0);
        menuWidth = width - DensityUtils.dp2px(getContext(), 80);
        row.getChildAt(0).getLayoutParams().width = menuWidth;
        row.getChildAt(1).getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) scrollTo(open ? 0 : menuWidth, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getScrollX() < menuWidth / 2) openMenu();
            else closeMenu();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        smoothScrollTo(0, 0);
        setOpen(true);
    }

    public void closeMenu() {
        smoothScrollTo(menuWidth, 0);
        setOpen(false);
    }

    public void toggle() {
        if (open) closeMenu();
        else openMenu();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpenListener(OpenListener listener) {
        this.listener = listener;
    }

    private void setOpen(boolean open) {
        if (this.open == open) return;
        this.open = open;
        if (listener != null) listener.callBack(open);
    }
}
