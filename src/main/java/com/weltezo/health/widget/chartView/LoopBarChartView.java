package com.weltezo.health.widget.chartView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltezo.health.widget.LoopSwipe;

/**
 * BarChartView paged by swiping (see {@link LoopSwipe}).
 */
public class LoopBarChartView extends BarChartView {
    public interface ChangeListener extends LoopSwipe.Listener {
    }

    private final LoopSwipe swipe = new LoopSwipe(this);

    public LoopBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ChangeListener listener) {
        swipe.listener = listener;
    }

    public void scroll(int step) {
        swipe.scroll(step);
    }

    /** True when there is no newer period to swipe to. */
    public void setCanScrolltoRright(boolean noNext) {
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
