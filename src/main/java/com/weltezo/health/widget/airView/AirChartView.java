package com.weltezo.health.widget.airView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

import java.util.List;

/**
 * Line chart of one air reading: a day (style 17; points placed by their time, one line per run
 * of readings, high readings marked red) or a month (style 18; one value per day, a line for each
 * list, e.g. daily maxima and minima). The y scale runs from the last of the three titles up to
 * the first.
 */
public class AirChartView extends View {
    private static final int STYLE_MONTH = 18;
    private static final int[] LINE_COLORS = {R.color.air_purifier_home_txt_selected, R.color.status_bar_environment_bg};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float dp;
    private String unit = "";
    private String[] yTitles = {"", "", ""};
    private int style = 17;
    private List<List<AirDataItem>> dayData;
    private List<List<Float>> monthData;
    private float left, top, right, bottom, lo, hi;

    public AirChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = DensityUtils.dp2px(context, 1);
        paint.setTextSize(DensityUtils.sp2px(context, 11));
    }

    /** yTitles: three labels, top to bottom. */
    public void setUnit(String unit, String[] yTitles) {
        this.unit = unit == null ? "" : unit;
        this.yTitles = yTitles;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setData(List<List<AirDataItem>> data) {
        dayData = data;
        monthData = null;
        invalidate();
    }

    public void setData2(List<List<Float>> data) {
        monthData = data;
        dayData = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 3 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize();
        left = getPaddingLeft() + paint.measureText("00000") + 6 * dp;
        top = getPaddingTop() + text * 2;
        right = getWidth() - getPaddingRight() - 12 * dp;
        bottom = getHeight() - getPaddingBottom() - text * 2;
        if (yTitles[0].isEmpty() || yTitles[yTitles.length - 1].isEmpty()) return;
        hi = Float.parseFloat(yTitles[0]);
        lo = Float.parseFloat(yTitles[yTitles.length - 1]);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(unit, getPaddingLeft(), getPaddingTop() + text, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yTitles.length; i++) {
            float y = top + (bottom - top) * i / (yTitles.length - 1);
            canvas.drawText(yTitles[i], left - 6 * dp, y + text / 3, paint);
            paint.setColor(Color.parseColor(i == yTitles.length - 1 ? "#999999" : "#E5E5E5"));
            canvas.drawRect(left, y, right, y + Math.max(1, dp / 2), paint);
            paint.setColor(Color.parseColor("#999999"));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (style == STYLE_MONTH) {
            int days = monthData == null || monthData.isEmpty() ? 31 : monthData.get(0).size();
            for (int day : new int[]{1, 7, 14, 21, 28}) {
                if (day <= days) canvas.drawText(String.valueOf(day), x(day - 1, days - 1), bottom + text * 1.5f, paint);
            }
            if (monthData == null) return;
            for (int s = 0; s < monthData.size(); s++) {
                List<Float> values = monthData.get(s);
                path.reset();
                boolean pen = false;
                for (int i = 0; i < values.size(); i++) {
                    Float v = values.get(i);
                    if (v == null) {
                        pen = false;
                        continue;
                    }
                    point(x(i, values.size() - 1), y(v), pen, LINE_COLORS[s % 2], canvas);
                    pen = true;
                }
                stroke(canvas, LINE_COLORS[s % 2]);
            }
        } else {
            for (int h = 0; h <= 24; h += 6) canvas.drawText(h + ":00", x(h, 24), bottom + text * 1.5f, paint);
            if (dayData == null) return;
            for (List<AirDataItem> run : dayData) {
                path.reset();
                for (int i = 0; i < run.size(); i++) {
                    AirDataItem item = run.get(i);
                    point(x(item.time, 86400), y(item.value), i > 0, item.level == 1 ? R.color.text_red : LINE_COLORS[0], canvas);
                }
                stroke(canvas, LINE_COLORS[0]);
            }
        }
    }

    private float x(float i, float last) {
        return last <= 0 ? left : left + (right - left) * i / last;
    }

    private float y(float value) {
        return hi == lo ? bottom : bottom - (bottom - top) * (value - lo) / (hi - lo);
    }

    private void point(float x, float y, boolean join, int color, Canvas canvas) {
        if (join) path.lineTo(x, y);
        else path.moveTo(x, y);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), color));
        canvas.drawCircle(x, y, 2.5f * dp, paint);
    }

    private void stroke(Canvas canvas, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * dp);
        paint.setColor(ContextCompat.getColor(getContext(), color));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
