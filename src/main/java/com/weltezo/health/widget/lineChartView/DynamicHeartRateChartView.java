/*
 * Draws a static line chart of integer values against a fixed 40 to 140 scale, with dashed lines
 * bridging gaps where values are 0 or below, and a vertical marker that follows touches and
 * reports points to a listener. onMeasure derives the axis origin and the view height from the
 * width. onDraw draws axes, grid and titles, then drawLinePoint turns values into points with
 * computePoint and splits them into solid paths plus dash pairs. While a touch moves, each scanned
 * point is reported to the listener; on release, setVerticalLineX snaps the marker to the nearest
 * point. The setters replace values, titles or unit and invalidate.
 */
package com.weltezo.health.widget.lineChartView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p/>
 * Description: 动态绘制心率图
 */
public class DynamicHeartRateChartView extends View {
    private static String TAG = DynamicHeartRateChartView.class.getSimpleName();

    //可设置属性
    private int foldLineColor = Color.RED;
    /**
     * Used for the axes, grid lines, text and the touch marker.
     */
    private int lineColor = Color.parseColor("#50000000");

    private String unit = "次/分钟";
    /**
     * Drawn at every second grid line: 40 on the axis, 90 on the second line, 140 on the fourth,
     * matching the mapping in computePoint.
     */
    private String[] yTitles = new String[]{"40", "90", "140"};
    private int maxValue = 140, minValue = 40;
    /**
     * A value of 0 or below marks a gap in the line.
     */
    private int[] values;

    //绘制Paint
    private Paint linePaint; //用于画坐标轴，点的连线
    private TextPaint textPaint; //用于画文字
    private Paint dashPaint; //用于断点之间的虚线

    private String[] xTitles;
    private SelectCallbackListener listener;

    //左边框距离
    private int padding;

    private float xOrigin;//原点x
    private float yOrigin;//原点y

    private float xWidth;
    private float width;

    private float xTitleSpaceWidth;//x轴标题文字间距距离
    private float pointSpaceWidth;//x轴数据点间距距离
    private int padTopY = 30;
    /**
     * y轴标题文字宽度
     */
    private float leftTitleWidth;
    /**
     * 折线数组
     */
    private ArrayList<Path> pathList;

    private PointF[] pointFs;
    /**
     * 第一段折线的路径
     */
    private Path mPath;
    /**
     * 显示于折线之间的竖线，Crosshair标线
     */
    private boolean isShowVerticalLineX;
    private float verticalLineX;

    public DynamicHeartRateChartView(Context context) {
        this(context, null);
    }

    public DynamicHeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TimeLineChartView, 0, 0);
        // Reads the entry at index 1 of the TimeLineChartView styleable as the line colour, red
        // when absent.
        this.foldLineColor = typeArray.getColor(1, Color.RED);
        typeArray.recycle();
    }

    private void init(Context context) {
        setXTitleType();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(DensityUtils.sp2px(context, 12));
        textPaint.setStrokeWidth(1);

        textPaint.setColor(lineColor);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(foldLineColor);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
        dashPaint.setPathEffect(pathEffect);

        unit = context.getResources().getString(R.string.cycles_per_minute);
        padding = DensityUtils.dp2px(context, 20);
        mPath = new Path();
        pathList = new ArrayList<>();
        // Width of four digits, the room kept left of the axis for the y titles.
        leftTitleWidth = textPaint.measureText("0000", 0, 4);
        xOrigin = padding + leftTitleWidth;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080, padding 60, leftTitleWidth 100 give xWidth 860, yOrigin 430 + 60 +
        // 30 = 520 and measured height 520 + 50 + 60 = 630.
        xWidth = width - padding * 2 - leftTitleWidth;
        yOrigin = xWidth / 2 + padding + padTopY;
        int height = (int) (yOrigin + leftTitleWidth / 2 + padding);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        linePaint.setColor(lineColor);
        canvas.drawLine(xOrigin, padding, xOrigin, yOrigin, linePaint);//左侧竖线
        canvas.drawLine(xOrigin, yOrigin, xOrigin + xWidth, yOrigin, linePaint);//底部横线

        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
        // Four equal bands from yOrigin up to 2 * padding; the grid lines start one padding right
        // of the axis.
        float spaceHeight = (yOrigin - padding * 2) / 4;
        for (int i = 1; i < 5; i++) {//横线
            canvas.drawLine(xOrigin + padding, yOrigin - i * spaceHeight, xOrigin + xWidth, yOrigin - i * spaceHeight, linePaint);
        }

        float textDrawUnitX = padding + leftTitleWidth / 2;

        float textPointY = padding * 3 / 4;
        canvas.drawText(unit, textDrawUnitX + leftTitleWidth / 2, textPointY, textPaint);
        for (int i = 0; i < yTitles.length; i++) {
            canvas.drawText(yTitles[i], textDrawUnitX, yOrigin - i * 2 * spaceHeight, textPaint);
        }

        // Titles are spread evenly from xOrigin + padding to xOrigin + xWidth - padding; five
        // titles with xWidth 860 and padding 60 are (860 - 120) / 4 = 185 apart.
        getXTitleSpaceWidth();
        float startX = xOrigin + padding;
        float startY = yOrigin + leftTitleWidth / 1.5f;

        for (int i = 0; i < xTitles.length; i++) {
            canvas.drawText(xTitles[i], startX + xTitleSpaceWidth * i, startY, textPaint);
        }
        // Must run before drawLinePoint, which places point i at startX + i * pointSpaceWidth.
        getXPointSpaceWidth();
        if (values != null && values.length > 0) {
            drawLinePoint(canvas);
        }
    }


    private void drawLinePoint(Canvas canvas) {
        // mPath is reused across draws, so it has to be emptied before new points are added.
        if (pathList.size() > 0) {
            for (Path path : pathList) {
                path.rewind();
            }
        }
        pointFs = new PointF[values.length];
        float startX = xOrigin + padding;
        for (int i = 0; i < values.length; i++) {
            pointFs[i] = computePoint(values[i], startX + i * pointSpaceWidth);
        }

        // The list restarts with mPath; each gap appends a new Path so solid runs on either side
        // of a gap are not joined.
        pathList.clear();
        pathList.add(mPath);//保持原有的曲线绘制
        boolean isStartDrawPath = false;
        ArrayList<PointF> dashPoint = new ArrayList<>();
        boolean isDashPoint = false;//虚线点
        //添加虚线绘制
        for (int i = 0; i < pointFs.length; i++) {
            PointF pointF = pointFs[i];
            // A positive value marks a real sample. Values of 0 or below, which computePoint
            // marks with -5, fail this test.
            if (values[i] > 0) {//有数据，实线绘制
                isStartDrawPath = true;
                Path graphPath = pathList.get(pathList.size() - 1);
                if (graphPath.isEmpty()) {
                    graphPath.moveTo(pointF.x, pointF.y);
                } else {
                    graphPath.lineTo(pointF.x, pointF.y);
                }
                if (isDashPoint) {//查询到虚线之后的第一个合法点
                    dashPoint.add(pointF);
                    isDashPoint = false;
                }
            } else {//没有数据，新建path绘制新的折线
                if (isStartDrawPath) {
                    Path path = new Path();
                    pathList.add(path);
                    if (!isDashPoint) {
                        isDashPoint = true;
                        // The previous point is a real sample, since isDashPoint is false only
                        // right after one.
                        dashPoint.add(pointFs[i - 1]);
                    }
                }

            }
        }

        linePaint.setColor(foldLineColor);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1.5f));

        for (Path path : pathList) {
            canvas.drawPath(path, linePaint);
        }
        // Points are taken in pairs (0,1), (2,3) and so on; a gap at the end leaves an unpaired
        // start that gets no dash.
        if (dashPoint.size() > 1) {
            for (int i = 0; i < dashPoint.size(); i += 2) {
                if (i + 1 <= dashPoint.size() - 1) {
                    PointF pointF1 = dashPoint.get(i);
                    PointF pointF2 = dashPoint.get(i + 1);
                    Path dashPath = new Path();
                    dashPath.moveTo(pointF1.x, pointF1.y);
                    dashPath.lineTo(pointF2.x, pointF2.y);
                    canvas.drawPath(dashPath, dashPaint);
                }
            }
        }

        // A marker x of 0 means hidden; onTouchEvent sets 0 when a touch leaves the plot area.
        if (verticalLineX != 0 && isShowVerticalLineX) {
            linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
            canvas.drawLine(verticalLineX, yOrigin, verticalLineX, padding * 2 - 5, linePaint);
        }

    }

    /**
     * Maps minValue to yOrigin and maxValue to yOrigin - height. With height 400, 90 lands at
     * yOrigin - 50 * 400 / 100 = yOrigin - 200. Values outside 40 to 140 land outside the grid.
     */
    private PointF computePoint(int center, float x) {
        PointF pointF = new PointF();
        float height = yOrigin - padding * 2;
        pointF.x = x;
        if (center > 0) {
            pointF.y = yOrigin - (center - minValue) * height / (maxValue - minValue);
        } else {
            // Gap values get y = -5, above the view's top edge.
            pointF.y = -5f;
        }

        return pointF;
    }

    /**
     * X轴上Value之间的间距，及X坐标
     */
    private void getXPointSpaceWidth() {
        if (values != null && values.length > 0) {
            if (values.length == 1) {
                // With a single value only index 0 is placed, so this spacing is never applied.
                pointSpaceWidth = xWidth - padding * 2;
            } else {
                pointSpaceWidth = (xWidth - padding * 2) / (values.length - 1);
            }
        }
    }

    /**
     * X轴上文字之间间距
     */
    private void getXTitleSpaceWidth() {
        if (xTitles.length == 1) {
            xTitleSpaceWidth = xWidth - padding * 2;
        } else {
            xTitleSpaceWidth = (xWidth - padding * 2) / (xTitles.length - 1);
        }

    }

    /**
     * 设置X轴默认标题
     */
    private void setXTitleType() {
        xTitles = new String[]{"08:00", "10:00", "12:00", "14:00", "16:00"};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing plotted the touch is not consumed; otherwise every event returns true.
        boolean result = false;
        if (pointFs == null || pointFs.length == 0) {
            return result;
        }
        float y = event.getY();

        float x = xOrigin + padding;
        // The touch x must lie between xOrigin + padding and yRight, which is width - padding.
        float yRight = width - padding;

        float currentX = event.getX();
        // Set before the switch, so ACTION_UP also snaps from the release position.
        verticalLineX = currentX;
        int i = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                if (currentX > x && currentX < yRight && y > 0 && y < yOrigin) {

                    // Scans points from the left: each point passed is reported with false, and
                    // the first one within 1 px is reported with true and ends the scan.
                    for (i = 0; i < pointFs.length; i++) {
                        if (Math.abs(currentX - pointFs[i].x) <= 1) {
                            if (listener != null) {
                                listener.onSelected(i, pointFs[i].x, pointFs[i].y, values[i], true);
                            }
                            break;
                        } else {
                            if (listener != null) {
                                listener.onSelected(i, pointFs[i].x, pointFs[i].y, values[i], false);
                            }
                        }
                    }
                } else {
                    verticalLineX = 0;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setVerticalLineX();
                break;
        }
        result = true;
        return result;
    }

    /**
     * x轴距离三种情况处理
     */
    private void setVerticalLineX() {
        // Three cases: at or left of the first point, at or right of the last point, or between,
        // where the nearest point is found.
        int index;
        if (verticalLineX <= xOrigin + padding) {
            verticalLineX = pointFs[0].x;
            index = 0;
        } else if (verticalLineX >= xWidth + leftTitleWidth) {
            verticalLineX = pointFs[pointFs.length - 1].x;
            index = pointFs.length - 1;
        } else {
            float[] array = new float[pointFs.length];
            for (int i = 0; i < pointFs.length; i++) {
                array[i] = pointFs[i].x;
            }
            Arrays.sort(array);
            // A negative result encodes the insertion point as -(point) - 1. resultIndex is at
            // least 1 here because the first case already handles any x at or left of the first
            // point.
            int i = Arrays.binarySearch(array, verticalLineX);
            if (i < 0) {//resultIndex取反-1
                int resultIndex = -i - 1;
                if (resultIndex < array.length) {
                    float rightX = array[resultIndex];
                    float leftX = array[resultIndex - 1];
                    // Ties go to the right. Example: xs 100, 285, 470 and a touch at 300 give
                    // resultIndex 2; 470 - 300 = 170 > 300 - 285 = 15, so i = 1.
                    if (rightX - verticalLineX <= verticalLineX - leftX) {
                        i = resultIndex;
                    } else {
                        i = resultIndex - 1;
                    }
                } else {
                    i = resultIndex - 1;
                }
            }

            verticalLineX = pointFs[i].x;
            index = i;
        }

        if (listener != null) {
            listener.onSelected(index, pointFs[index].x, pointFs[index].y, values[index], true);
        }
        invalidate();
    }


    /**
     * 设置心率value数组
     *
     * @param value 心率数组
     */
    public void setData(int[] value) {
        // The array is kept by reference; the next draw rebuilds the points from it.
        values = value;
        invalidate();
    }

    /**
     * 设置X坐标时间显示
     *
     * @param titles 时间List
     */
    public void setXTitles(String[] titles) {
        xTitles = titles;
        invalidate();
    }

    public void setDataAndXTitles(int[] value, String[] titles) {
        values = value;
        xTitles = titles;
        invalidate();

    }


    /**
     * 设置Y轴单位
     *
     * @param unit Y轴单位
     */
    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }


    /**
     * 选定点的点击callback，通知外部点击位置的坐标值
     */
    public interface SelectCallbackListener {

        /**
         * isInstanceOf is true for the point chosen, and false for points passed over during the
         * scan in onTouchEvent.
         */
        void onSelected(int index, float x, float y, float value, boolean isInstanceOf);
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void setShowVerticalLineX(boolean showVerticalLineX) {
        isShowVerticalLineX = showVerticalLineX;
    }

    public void setSelectCallbackListener(SelectCallbackListener callbackListener) {
        this.listener = callbackListener;
    }
}
