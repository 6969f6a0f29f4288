package com.weltezo.health.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltezo.health.R;

/**
 * TextView whose text runs from the app's green to blue, left to right.
 */
public class GradientTextView extends TextView {

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, w, 0, ContextCompat.getColor(getContext(), R.color.main_color),
                ContextCompat.getColor(getContext(), R.color.status_bar_environment_bg), Shader.TileMode.CLAMP));
    }
}
