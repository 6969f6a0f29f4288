package com.weltezo.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;

/**
 * A green panel (square or round) with two light waves along its lower part; {@link WaveHelper}
 * moves them.
 */
public class WaveView extends View {
    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int color;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float shift;
    private float amplitude = 0.04f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(context, R.color.main_color);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** shift: part of a wave length the waves have moved; amplitude: share of the height. */
    void setWave(float shift, float amplitude) {
        this.shift = shift;
        this.amplitude = amplitude;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (shapeType == ShapeType.CIRCLE) {
            path.reset();
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        canvas.drawColor(color);
        if (!showWave) return;
        drawWave(canvas, shift, 0.62f, 0x30FFFFFF);
        drawWave(canvas, shift + 0.3f, 0.7f, 0x48FFFFFF);
    }

    private void drawWave(Canvas canvas, float phase, float level, int waveColor) {
        int w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w + 8; x += 8) {
            path.lineTo(x, (float) (h * level + h * amplitude * Math.sin(2 * Math.PI * ((float) x / w + phase))));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(waveColor);
        canvas.drawPath(path, paint);
    }
}
