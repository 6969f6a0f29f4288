package com.weltezo.health.widget.airView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.utils.DensityUtils;

/**
 * Dial of the filter's remaining life (an arc over 270 degrees, 0-100) with the percentage and
 * the air-quality label in the middle, in the colour of the rating.
 */
public class AirDialView extends View {
    public static final int COLOR_EXCELLENT = 0xFF16A89A;
    public static final int COLOR_MEDIUM = 0xFFFFA726;
    public static final int COLOR_BAD = 0xFFE53935;
    public static final int COLOR_DEFAULT = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke;
    private String label = "";
    private float percent;
    private int color = COLOR_DEFAULT;

    public AirDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = DensityUtils.dp2px(context, 10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setState(String label, float remainderPercent, int color) {
        this.label = label == null ? "" : label;
        this.percent = Math.max(0, Math.min(100, remainderPercent));
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(DensityUtils.dp2px(getContext(), 220), widthMeasureSpec);
        setMeasuredDimension(size, resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(color);
        if (percent > 0) canvas.drawArc(oval, 135, 270 * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2.5f);
        canvas.drawText(Math.round(percent) + "%", cx, cy, paint);
        paint.setTextSize(r / 5);
        canvas.drawText(label, cx, cy + r / 2.5f, paint);
    }
}
