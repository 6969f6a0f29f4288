package com.weltezo.health.widget;

import android.animation.ValueAnimator;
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
 * An on/off switch: a rounded track with a round knob. A tap toggles it and tells the listener;
 * setOn never does.
 */
public class ShSwitchView extends View {
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    /** Asked before a tap toggles; true keeps the switch as it is. */
    public interface OnTounchInterception {
        boolean ifInterception();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;
    private boolean on;
    private float knob;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;
    private OnTounchInterception interception;

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.main_color);
        setClickable(true);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        this.on = on;
        if (animator != null) animator.cancel();
        if (animated) {
            animator = ValueAnimator.ofFloat(knob, on ? 1 : 0).setDuration(200);
            animator.addUpdateListener(a -> {
                knob = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            knob = on ? 1 : 0;
            invalidate();
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTounchInterception(OnTounchInterception interception) {
        this.interception = interception;
    }

    @Override
    public boolean performClick() {
        if (interception == null || !interception.ifInterception()) {
            setOn(!on, true);
            if (listener != null) listener.onSwitchStateChange(on);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DensityUtils.dp2px(getContext(), 51), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(getContext(), 31), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.6f);
        float left = getPaddingLeft(), top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        float r = h / 2;
        int off = Color.parseColor("#E5E5E5");
        paint.setColor(Color.rgb(mix(Color.red(off), Color.red(onColor)), mix(Color.green(off), Color.green(onColor)), mix(Color.blue(off), Color.blue(onColor))));
        canvas.drawRoundRect(left, top, left + w, top + h, r, r, paint);
        float cx = left + r + knob * (w - h);
        paint.setColor(Color.parseColor("#33000000"));
        canvas.drawCircle(cx, top + r + 1, r - 1.5f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - 2, paint);
    }

    private int mix(int from, int to) {
        return (int) (from + (to - from) * knob);
    }
}
