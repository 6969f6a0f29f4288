package com.weltezo.health.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltezo.health.widget.LoopSwipe;

/**
 * MensesCalendarView paged by month by swiping (see {@link LoopSwipe}); a swipe is no day tap.
 */
public class LoopMensesCalendarView extends MensesCalendarView {
    public interface ChangeListener extends LoopSwipe.Listener {
    }

    private final LoopSwipe swipe = new LoopSwipe(this);

    public LoopMensesCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ChangeListener listener) {
        swipe.listener = listener;
    }

    public void scroll(int step) {
        swipe.scroll(step);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isScroll = swipe.onTouch(event);
        if (!isScroll) super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        swipe.apply(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }
}
