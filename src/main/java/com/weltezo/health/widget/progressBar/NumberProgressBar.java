package com.weltezo.health.widget.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

/**
 * Horizontal progress line (0-100) with the percentage written where the done part ends.
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int doneColor;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        doneColor = ContextCompat.getColor(context, R.color.main_color);
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        paint.setStrokeWidth(DensityUtils.dp2px(context, 2));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float gap = paint.getStrokeWidth() * 2, textWidth = paint.measureText(text);
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), y = getHeight() / 2f;
        float end = left + (right - left - textWidth - gap) * progress / 100f;
        paint.setColor(doneColor);
        if (progress > 0) canvas.drawLine(left, y, end, y, paint);
        canvas.drawText(text, end + gap / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.parseColor("#E5E5E5"));
        if (end + textWidth + gap < right) canvas.drawLine(end + textWidth + gap, y, right, y, paint);
    }
}
