package com.weltezo.health.widget.lineChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltezo.health.widget.LoopSwipe;

/**
 * HumitureChartView paged by swiping (see {@link LoopSwipe}).
 */
public class LoopHumitureChartView extends HumitureChartView {
    private final LoopSwipe swipe = new LoopSwipe(this);

    public LoopHumitureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LoopTimeChartView.ChangeListener listener) {
        swipe.listener = listener;
    }

    public void scroll(int step) {
        swipe.scroll(step);
    }

    /** True when there is no newer period to swipe to. */
    public void setCanScrollToRight(boolean noNext) {
        swipe.blockNext = noNext;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe.onTouch(event)) super.onTouchEvent(event);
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
