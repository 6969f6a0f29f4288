package com.weltezo.health.widget.lineChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.widget.LoopSwipe;

/**
 * One-series line chart over a day (points placed by time), week or month, paged by swiping (see
 * {@link LoopSwipe}). The period comes from the layout's {@code type} attribute. Built on
 * HumitureChartView with its right-hand (humidity) axis cut off.
 */
public class LoopTimeChartView extends HumitureChartView {
    public interface ChangeListener extends LoopSwipe.Listener {
    }

    private final LoopSwipe swipe = new LoopSwipe(this);
    private final float rightTitleWidth;
    private boolean hasYTitle;

    public LoopTimeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        rightTitleWidth = paint.measureText("0000");
    }

    /** Week or month values, one per day. */
    public void setData(int[] values) {
        setData(values, null);
    }

    /**
     * Day values measured at times (seconds since midnight). Without y titles of its own the scale
     * grows from 0-40 in steps of 50 to hold the largest value.
     */
    public void setData(int[] values, int[] times) {
        if (!hasYTitle && values != null) {
            int top = 40;
            for (int v : values) top = Math.max(top, v);
            if (top > 40) top = (top + 49) / 50 * 50;
            setyTitles_temperature(new String[]{"0", String.valueOf(top / 2), String.valueOf(top)});
        }
        setValues(values, null, times);
    }

    public void setXTitle(String[] titles) {
        setXTitles(titles);
    }

    /** Three labels, bottom to top; the first and last set the scale. */
    public void setYTitle(String[] titles) {
        hasYTitle = true;
        setyTitles_temperature(titles);
    }

    public void setShowVerticalLineX(boolean show) {
        setShowIndicateLine(show);
    }

    public void setListener(ChangeListener listener) {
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
        canvas.clipRect(0, 0, getWidth() - padding - rightTitleWidth, getHeight());
        swipe.apply(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }
}
