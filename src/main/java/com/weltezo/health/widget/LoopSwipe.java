package com.weltezo.health.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Period paging of the Loop* charts: a horizontal drag moves the drawing; let go past a quarter
 * of the width, the listener gets -1 (older, finger moved right) or +1 (newer) and the new period
 * slides in from that side.
 */
public class LoopSwipe implements ValueAnimator.AnimatorUpdateListener {
    public interface Listener {
        void callback(int step);
    }

    public Listener listener;
    /** True when there is no newer period: a drag towards it only stretches and springs back. */
    public boolean blockNext;
    private final View view;
    private final int slop;
    private final ValueAnimator animator = new ValueAnimator();
    private float offset, downX, downY;
    private boolean dragging;

    public LoopSwipe(View view) {
        this.view = view;
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        animator.setDuration(250);
        animator.addUpdateListener(this);
    }

    /** Feeds a touch event; true while it belongs to a swipe, which the view then keeps to itself. */
    public boolean onTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animator.end();
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    offset = dx < 0 && blockNext ? dx / 4 : dx;
                    view.invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                float quarter = view.getWidth() / 4f;
                int step = listener == null || e.getActionMasked() == MotionEvent.ACTION_CANCEL ? 0
                        : offset > quarter ? -1 : offset < -quarter && !blockNext ? 1 : 0;
                if (step != 0) listener.callback(step);
                slide(offset + step * view.getWidth());
                return true;
        }
        return dragging;
    }

    /** The period was turned from outside (the picker's arrows): slide the new one in. */
    public void scroll(int step) {
        if (step != 0) slide(Math.signum(step) * view.getWidth());
    }

    private void slide(float from) {
        animator.cancel();
        animator.setFloatValues(from, 0);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        offset = (float) animation.getAnimatedValue();
        view.invalidate();
    }

    /** Shifts the canvas by the drag; call before the view draws. */
    public void apply(Canvas canvas) {
        canvas.translate(offset, 0);
    }
}
