/*
 * Draws a fixed background grid of evenly spaced horizontal and vertical lines in the normal
 * onDraw pass, sized from the same height attribute that HeartRateMapView reads.
 */
package com.weltezo.health.widget.heartRate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

public class RateGridView extends View {
    private int gridLineColor;
    /* Y轴长度，平分为 yNumber 等份*/
    private float yLength;
    /* X轴竖线数量，平均分为 xNumber + 1 等份*/
    private int xNumber = 13;
    private int yNumber = 8;

    private Paint gridLinePaint;

    public RateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public RateGridView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeartRateView, 0, 0);
        gridLineColor = typeArray.getColor(0, Color.parseColor("#dbdbdb"));
        // Index 2 of the shared HeartRateView styleable, 120 dp by default, so the grid can match
        // the curve view's height.
        yLength = typeArray.getDimension(2, DensityUtils.dp2px(context, 120));
        typeArray.recycle();
    }

    private void init() {
        gridLinePaint = new Paint();
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setColor(gridLineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        //画横线
        float preHorizontalLine = yLength / yNumber;
        // Each line sits at the lower edge of its band, so none is drawn at y 0 and the last is at
        // yLength. Example: yLength 240 and yNumber 8 give lines every 30 px from 30 to 240.
        for (int i = 0; i < yNumber; i++) {
            canvas.drawLine(0, (i + 1) * preHorizontalLine, width, (i + 1) * preHorizontalLine, gridLinePaint);
        }
        //竖向实线
        float preVerticalLineWidth = (float) width / (xNumber + 1);
        //画竖排实线
        for (int j = 0; j < xNumber; j++) {
            canvas.drawLine((j + 1) * preVerticalLineWidth, 0, (j + 1) * preVerticalLineWidth, yLength, gridLinePaint);
        }
    }
}
