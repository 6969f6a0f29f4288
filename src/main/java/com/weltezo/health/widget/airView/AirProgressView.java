package com.weltezo.health.widget.airView;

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
 * Rounded bar filled to a percentage (0-100).
 */
public class AirProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private float percentage;

    public AirProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(context, R.color.air_purifier_home_txt_selected);
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(getContext(), 12), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop(), r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        float radius = (b - t) / 2;
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(l, t, r, b, radius, radius, paint);
        paint.setColor(color);
        if (percentage > 0) canvas.drawRoundRect(l, t, l + Math.max(2 * radius, (r - l) * percentage / 100), b, radius, radius, paint);
    }
}
