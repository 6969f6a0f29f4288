package com.weltezo.health.widget.lineChartView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HumitureChartView extends View{

    public static final int TIME = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;

    public static final int TWEnTY_FOUR_Hour_System = 24;
    public static final int TWELVE_Hour_System = 12;

    public static final int TEMPERATURE = 1000;
    public static final int HUMIDITY = 1001;

    //四周留白
    protected int padding;
    //温度文本内容宽度
    private float leftTitleWidth;
    //湿度文本内容宽度
    private float rightTitleWidth;
    //y轴所在位置
    protected float xOrigin;
    //x 空间间距
    private float xSpaceWidth;
    //横坐标
    private String[] xTitles;
    //数据值的x坐标位置,单位秒
    private int[] timeValues;
    //温度 纵坐标文字
    private String[] yTitles_temperature;
    //最大的温度
    private int maxTemperature;
    //最小的温度
    private int minTemperature;
    //湿度 纵坐标文字
    private String[] yTitles_humidity;
    //最大的湿度
    private int maxHumidity;
    //最小的湿度
    private int minHumidity;
    //视图宽度
    private float width;
    //坐标系宽度
    private float xWidth;
    //x轴所在位置
    protected float yOrigin;
    //温度值
    protected int[] temperatureValues;
    //湿度值
    protected int[] humidityValues;
    //时间 默认24小时
    private int timeHourSystem = TWEnTY_FOUR_Hour_System;
    //类型 默认周
    private int timeType = WEEK;
    //颜色
    private int lineColor = Color.parseColor("#50000000");
    //是否显示指示线
    protected boolean isShowIndicateLine;
    //定位的x位置
    private float indicateLine;
    //温度线颜色
    private int temperatureLineColor;
    //湿度线颜色
    private int humidityLineColor;
    //温度单位
    private String leftUnit = "℃";
    //湿度单位
    private String rightUnit = "%";
    /**
     * Shared by the axes, grid, series lines, dots and indicator; stroke width and colour are
     * reset before each use, so drawing order matters.
     */
    private Paint linePaint;
    private TextPaint textPaint;
    private Paint dashPaint;
    private ArrayList<Path> pathList;
    /**
     * Bound to the looper of the thread that constructs the view and used only to post and cancel
     * the hide-indicator runnable.
     */
    private Handler handler = new Handler();
    private String selectedDate;
    /**
     * Screen points of the most recently plotted series; humidity is plotted second, so after a
     * full draw this holds humidity points unless humidity is null or empty.
     */
    private PointF[] pointFs;

    private SelectCallbackListener listener;

    //选中回调
    public interface SelectCallbackListener {
        /**
         * index is a position in pointFs, x and y are its screen coordinates, and hasPoint is true
         * when the touch lands on or snaps to that sample.
         */
        void onSelected(int index, float x, float y, boolean hasPoint);
    }

    public HumitureChartView(Context context) {
        this(context, null);
    }

    /**
     * initAttrs runs before init because setXTitleType inside init picks the axis labels from
     * timeType.
     */
    public HumitureChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        final TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HumitureChartView, 0, 0);
        // Attribute indices are read positionally: 1 is the temperature colour, 2 the humidity
        // colour and 0 the axis type.
        temperatureLineColor = typeArray.getColor(1, Color.RED);
        humidityLineColor = typeArray.getColor(2, Color.BLUE);
        int type = typeArray.getInt(0, WEEK);

        // A type outside TIME, WEEK and MONTH falls through and leaves the default WEEK.
        switch (type) {
            case TIME:
                timeType = TIME;
                break;
            case WEEK:
                timeType = WEEK;
                break;
            case MONTH:
                timeType = MONTH;
                break;
        }
        typeArray.recycle();
    }

    private void init(Context context) {
        setXTitleType(context);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 12));
        textPaint.setStrokeWidth(1);
        textPaint.setColor(lineColor);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
        dashPaint.setPathEffect(pathEffect);
        pathList = new ArrayList<>();
        padding = DensityUtils.dp2px(context, 20);
        // Sample strings reserve label width: five characters for the left scale and four for the
        // right, and xOrigin is placed right after the left reservation.
        leftTitleWidth = textPaint.measureText("00000", 0, 5);
        rightTitleWidth = textPaint.measureText("0000", 0, 4);

        xOrigin = padding + leftTitleWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: if width were 1080, padding 60, leftTitleWidth 100 and rightTitleWidth 80,
        // xWidth = 800, yOrigin = 400 + 60 + 30 = 490 and height = 490 + 50 + 60 + 10 = 610.
        xWidth = width - padding * 2 - leftTitleWidth - rightTitleWidth;
        //坐标系高度取坐标系宽度的一半
        yOrigin = xWidth / 2 + padding + 30;
        int height = (int) (yOrigin + leftTitleWidth / 2 + padding) + 10;
        // The height spec is ignored, so the view's height always follows from its width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    private void setXTitleType(Context context) {
        switch (timeType) {
            case TIME:
                xTitles = new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"};
                break;
            case WEEK:
                xTitles = new String[]{context.getString(R.string.seven), context.getString(R.string.one), context.getString(R.string.two),
                        context.getString(R.string.three), context.getString(R.string.four), context.getString(R.string.five),
                        context.getString(R.string.six)};
                break;
            case MONTH:
                xTitles = new String[]{"1", "7", "14", "21", "28"};
                break;
        }
        // The scales come from the label arrays, giving temperature 0 to 40 and humidity 20 to
        // 100, so the first and last labels always match the plotted range.
        yTitles_temperature = new String[]{"0", "20", "40"};
        yTitles_humidity = new String[]{"20", "60", "100"};

        maxTemperature = Integer.parseInt(yTitles_temperature[yTitles_temperature.length - 1]);
        minTemperature = Integer.parseInt(yTitles_temperature[0]);
        maxHumidity = Integer.parseInt(yTitles_humidity[yTitles_humidity.length - 1]);
        minHumidity = Integer.parseInt(yTitles_humidity[0]);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawView(canvas, temperatureValues, humidityValues);
    }

    protected void drawView(Canvas canvas, int[] temperatureValues, int[] humidityValues) {
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        linePaint.setColor(lineColor);
        //纵轴
        canvas.drawLine(xOrigin, padding, xOrigin, yOrigin, linePaint);
        //横轴
        canvas.drawLine(xOrigin, yOrigin, xOrigin + xWidth, yOrigin, linePaint);

        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
        //单位间距
        float ySpaceHeight = (yOrigin - padding * 2) / 4;
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(xOrigin + padding, yOrigin - i * ySpaceHeight, xOrigin + xWidth, yOrigin - i * ySpaceHeight, linePaint);
        }

        //单位
        canvas.drawText(leftUnit, padding + leftTitleWidth / 2, padding * 3 / 4, textPaint);
        canvas.drawText(rightUnit, width - padding - rightTitleWidth / 2, padding * 3 / 4, textPaint);

        //温度、湿度刻度文字
        float xTextCenter = padding + leftTitleWidth / 2;
        for (int i = 0; i < yTitles_temperature.length; i++) {
            canvas.drawText(yTitles_temperature[i], xTextCenter, yOrigin - 2 * ySpaceHeight * i, textPaint);
            canvas.drawText(yTitles_humidity[i], width - padding - rightTitleWidth / 2, yOrigin - 2 * ySpaceHeight * i, textPaint);
        }

        getXSpaceWidth();
        float startX = xOrigin + padding;
        float startY = yOrigin + leftTitleWidth * 3 / 5;
        // Plot x positions start at xOrigin + padding, and getXSpaceWidth has just set the step
        // per unit for the current mode.
        switch (timeType) {
            case TIME:
                switch (timeHourSystem) {
                    case TWELVE_Hour_System:
                        int step = 12 * 60 * 60;
                        // With step 43200 the loop visits 0, 43200 and 86400 seconds and draws
                        // xTitles[0..2].
                        for (int i = 0; i <= 24 * 60 * 60; i += step) {
                            canvas.drawText(xTitles[i / step], startX + xSpaceWidth * i, startY, textPaint);
                        }
                        break;
                    case TWEnTY_FOUR_Hour_System:
                        step = 6 * 60 * 60;
                        // With step 21600 the loop visits five hour marks and needs at least five
                        // titles; a hour system other than 12 or 24 draws no hour labels.
                        for (int i = 0; i <= 24 * 60 * 60; i += step) {
                            canvas.drawText(xTitles[i / step], startX + xSpaceWidth * i, startY, textPaint);
                        }
                        break;
                }
                //绘制底部日期时间
                startY = yOrigin + leftTitleWidth / 0.9f;
                // The first draw without a set date fills in today's date, which then stays until
                // setSelectedDate replaces it.
                if (TextUtils.isEmpty(selectedDate)) {
                    selectedDate = DateUtil.convertDateToString("yyyy.MM.dd", new Date());
                }
                String month = DateUtil.changeTime("yyyy.MM.dd", "MM", selectedDate);
                // Leading zeros are stripped so "03" shows as "3"; the selected day is labelled at
                // the left end and the following day at the right.
                if (month.startsWith("0")) {
                    month = month.replaceFirst("0", "");
                }
                String day = DateUtil.changeTime("yyyy.MM.dd", "dd", selectedDate);
                if (day.startsWith("0")) {
                    day = day.replaceFirst("0", "");
                }
                String nextDate = DateUtil.addDate("yyyy.MM.dd", selectedDate, "dd", 1);
                String nextMonth = DateUtil.changeTime("yyyy.MM.dd", "MM", nextDate);
                if (nextMonth.startsWith("0")) {
                    nextMonth = nextMonth.replaceFirst("0", "");
                }
                String nextDay = DateUtil.changeTime("yyyy.MM.dd", "dd", nextDate);
                if (nextDay.startsWith("0")) {
                    nextDay = nextDay.replaceFirst("0", "");
                }
                canvas.drawText(month + "/" + day, startX, startY, textPaint);
                canvas.drawText(nextMonth + "/" + nextDay, startX + xSpaceWidth * 24 * 60 * 60, startY, textPaint);
                break;
            case WEEK:
                for (int i = 0; i < xTitles.length; i++) {
                    canvas.drawText(xTitles[i], xOrigin + padding + xSpaceWidth * i, startY, textPaint);
                }
                break;
            case MONTH:
                // Only indices 0, 6, 13, 20 and 27 get labels, which are days 1, 7, 14, 21 and 28
                // when index i stands for day i + 1.
                int monthTitleNumber = 31;
                for (int i = 0; i < monthTitleNumber; i++) {
                    if (i == 0) {
                        canvas.drawText(xTitles[0], startX + xSpaceWidth * i, startY, textPaint);
                    } else if (i == 6) {
                        canvas.drawText(xTitles[1], startX + xSpaceWidth * i, startY, textPaint);
                    } else if (i == 13) {
                        canvas.drawText(xTitles[2], startX + xSpaceWidth * i, startY, textPaint);
                    } else if (i == 20) {
                        canvas.drawText(xTitles[3], startX + xSpaceWidth * i, startY, textPaint);
                    } else if (i == 27) {
                        canvas.drawText(xTitles[4], startX + xSpaceWidth * i, startY, textPaint);
                    }
                }
                break;
        }
        drawLine(canvas, temperatureValues, timeValues, temperatureLineColor, TEMPERATURE);
        drawLine(canvas, humidityValues, timeValues, humidityLineColor, HUMIDITY);
    }

    private void getXSpaceWidth() {
        switch (timeType) {
            case TIME:
                // In TIME mode one unit is a second, so a sample at 43200 seconds lands at the
                // middle of the plot width.
                xSpaceWidth = (xWidth - padding * 2) / (24.0f * 60 * 60);
                break;
            case WEEK:
                // Seven weekly samples span six gaps, and 31 monthly samples span thirty.
                xSpaceWidth = (xWidth - padding * 2) / 6.0f;
                break;
            case MONTH:
                xSpaceWidth = (xWidth - padding * 2) / 30.0f;
                break;
        }
    }

    private void drawLine(Canvas canvas, int[] values, int[] timeValues, int lineColor, int valueType) {
        if (values == null || values.length <= 0) {
            return;
        }
        // Only TIME mode positions samples by timeValues, so it needs them; the other modes place
        // sample i at step i and ignore timeValues.
        if (timeType == TIME) {
            if (timeValues == null || timeValues.length <= 0) {
                return;
            }
            drawLinePoint(canvas, values, timeValues, lineColor, valueType);
        } else {
            drawLinePoint(canvas, values, timeValues, lineColor, valueType);
        }
    }

    private void drawLinePoint(Canvas canvas, int[] values, int[] timeValues, int lineColor, int valueType) {
        pointFs = null;
        // The previous series' points are replaced, which is why touch handling only sees the last
        // plotted series.
        pointFs = new PointF[values.length];
        float startX = xOrigin + padding;
        for (int i = 0; i < values.length; i++) {
            if (timeType == TIME) {
                // In TIME mode timeValues must hold at least as many entries as values.
                pointFs[i] = computePoint(values[i], startX + xSpaceWidth * timeValues[i], valueType);
            } else {
                pointFs[i] = computePoint(values[i], startX + xSpaceWidth * i, valueType);
            }
        }
        pathList.clear();
        boolean isStartDrawPath = false;
        ArrayList<PointF> dashPoint = new ArrayList<>();
        boolean isDashPoint = false;
        for (int i = 0; i < pointFs.length; i++) {
            PointF point = pointFs[i];
            // computePoint marks missing samples with a y that is not positive, and here such
            // samples break the solid line.
            if (point.y > 0) {
                isStartDrawPath = true;
                Path currentPath;
                if (pathList.size() > 0) {
                    currentPath = pathList.get(pathList.size() - 1);
                } else {
                    currentPath = new Path();
                    pathList.add(currentPath);
                }
                if (currentPath.isEmpty()) {
                    currentPath.moveTo(point.x, point.y);
                } else {
                    currentPath.lineTo(point.x, point.y);
                }
                // A valid point after a gap closes the dash pair opened at the last point before
                // the gap.
                if (isDashPoint) {
                    dashPoint.add(point);
                    isDashPoint = false;
                }
            } else if (isStartDrawPath) {
                Path newPath = new Path();
                pathList.add(newPath);
                // Only the first missing sample in a run records a dash start; later ones just add
                // more empty paths, which draw nothing.
                if (!isDashPoint) {
                    isDashPoint = true;
                    dashPoint.add(pointFs[i - 1]);
                }
            }
        }
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        for (Path path : pathList) {
            canvas.drawPath(path, linePaint);
        }
        dashPaint.setColor(lineColor);
        // Example: values 20, 0, 0, 25 give solid paths [p0] and [p3] and dash points p0, p3, so
        // one dashed segment joins p0 to p3; a trailing gap leaves an unpaired start that is not
        // drawn.
        if (dashPoint.size() > 1)
            for (int i = 0; i < dashPoint.size(); i += 2) {
                if (i + 1 <= dashPoint.size() - 1) {
                    PointF point1 = dashPoint.get(i);
                    PointF point2 = dashPoint.get(i + 1);
                    Path path = new Path();
                    path.moveTo(point1.x, point1.y);
                    path.lineTo(point2.x, point2.y);
                    canvas.drawPath(path, dashPaint);
                }
            }
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        // Dots are drawn for every sample, including missing ones, whose y of -5 lies above the
        // view's top edge.
        for (PointF p : pointFs) {
            canvas.drawPoint(p.x, p.y, linePaint);
        }

        // The indicator is drawn only in the humidity pass, so it appears once per frame on top of
        // both series; an indicateLine of 0 means hidden.
        if (indicateLine != 0 && isShowIndicateLine&&valueType==HUMIDITY) {
            linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
            // The line runs from the x axis to just above the top grid line at 2 * padding.
            canvas.drawLine(indicateLine, yOrigin, indicateLine, 2 * padding - 5, linePaint);
        }
    }

    private PointF computePoint(int value, float x, int valueType) {
        PointF point = new PointF();
        // Each scale maps min to yOrigin and max to 2 * padding; for example temperature 30 on the
        // 0 to 40 scale sits three quarters of height above the axis.
        float height = yOrigin - padding * 2;
        point.x = x;
        // A value of zero or below is treated as missing and gets y = -5; a valueType other than
        // the two constants leaves y at 0, which also counts as missing.
        if (value > 0) {
            switch (valueType) {
                case TEMPERATURE:
                    // The maths is in float, so a scale whose max equals its min gives an infinite
                    // or NaN y rather than an exception.
                    point.y = yOrigin - height * (value - minTemperature) / (maxTemperature - minTemperature);
                    break;
                case HUMIDITY:
                    point.y = yOrigin - height * (value - minHumidity) / (maxHumidity - minHumidity);
                    break;
                default:
                    break;
            }
        } else {
            point.y = -5;
        }
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before any series has been plotted lets the touch pass to other views.
        if (pointFs == null || pointFs.length == 0) {
            return false;
        }
        float yPoint = event.getY();
        float indeicateLineStartX = xOrigin + padding;
        float indeicateLineEndX = width - padding;
        indicateLine = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch cancels any pending hide so the indicator stays visible while the
                // finger moves.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                // Only touches inside the plot band, right of the first x position, left of width
                // - padding and above the x axis, are tracked; others hide the line.
                if (!(indicateLine <= indeicateLineStartX || indicateLine >= indeicateLineEndX ||
                        yPoint <= 0 || yPoint >= yOrigin)) {
                    for (int i = 0; i< pointFs.length; i++) {
                        boolean hasPoint = false;
                        // A sample counts as hit within 1 pixel; every sample before the hit is
                        // reported with hasPoint false, and with no hit all samples are reported
                        // that way.
                        if (Math.abs(indicateLine - pointFs[i].x) <= 1) {
                            hasPoint = true;
                            if (listener != null){
                                listener.onSelected(i,pointFs[i].x,pointFs[i].y,hasPoint);
                            }
                            break;
                        } else {
                            hasPoint = false;
                            if (listener != null) {
                                listener.onSelected(i, pointFs[i].x, pointFs[i].y, hasPoint);
                            }
                        }
                    }

                } else {
                    indicateLine = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setIndicateLine();
                // The indicator snaps to a sample on release and is cleared two seconds later by
                // runnable.
                handler.postDelayed(runnable, 2000);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    //抬起时将指示线吸附到最近的数据点
    private void setIndicateLine() {
        // Touches left of the plot start snap to the first sample, and touches past xWidth +
        // leftTitleWidth snap to the last.
        int index = 0;
        if (indicateLine <= xOrigin + padding) {
            indicateLine = pointFs[0].x;
        } else if (indicateLine >= xWidth + leftTitleWidth) {
            index = pointFs.length - 1;
            indicateLine = pointFs[pointFs.length - 1].x;
        } else {
            float[] arr = new float[pointFs.length];
            for (int i = 0; i < pointFs.length; i++) {
                arr[i] = pointFs[i].x;
            }
            Arrays.sort(arr);
            // The sorted positions are indexed back into pointFs, so this relies on the x values
            // already rising with index, as they do unless TIME samples arrive out of order.
            int i = Arrays.binarySearch(arr, indicateLine);
            if (i < 0) {
                // A miss gives the insertion point; the nearer neighbour wins and ties go right,
                // so with x = 100, 200, 300 and a touch at 240 the insertion point is 2, 60
                // exceeds 40, and the line snaps to 200.
                i = -i - 1;
                if (i > 0) {
                    index = i < arr.length &&
                            arr[i] - indicateLine <= indicateLine - arr[i - 1] ? i : i - 1;
                }
            } else
                index = i;
            indicateLine = pointFs[index].x;
        }
        if (listener != null) {
            listener.onSelected(index, pointFs[index].x, pointFs[index].y, true);
        }
        invalidate();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Zero is the hidden state checked before the indicator is drawn.
            indicateLine = 0;
            invalidate();
        }
    };

    /**
     * 设置温度数据
     * 设置湿度数据
     *
     * @param temperatureValues 温度数值
     * @param humidityValues    湿度数值
     */
    public void setValues(int[] temperatureValues, int[] humidityValues) {
        // Keeps the existing timeValues, so this form only suits WEEK and MONTH unless times were
        // set earlier.
        this.temperatureValues = temperatureValues;
        this.humidityValues = humidityValues;
        invalidate();
    }

    public void setValues(int[] temperatureValues, int[] humidityValues, int[] timeValues) {
        this.temperatureValues = temperatureValues;
        this.humidityValues = humidityValues;
        this.timeValues = timeValues;
        invalidate();
    }

    /**
     * 设置底部时间
     */
    public void setSelectedDate(String selectedDate) {
        // Does not redraw; the date appears on the next draw.
        this.selectedDate = selectedDate;
    }

    /**
     * 设置底部 横轴刻度
     */
    public void setXTitles(String[] xTitles) {
        // The labels must be long enough for the indices drawView reads: five in TIME with the
        // 24-hour system or in MONTH, while WEEK draws as many as given.
        this.xTitles = xTitles;
        invalidate();
    }

    /**
     * 设置温度纵坐标数值显示
     */
    public void setyTitles_temperature(String[] yTitles_temperature) {
        this.yTitles_temperature = yTitles_temperature;
        // Parsed as a float then truncated, so "37.5" gives 37; an empty array throws before
        // anything is assigned.
        this.maxTemperature = (int) Float.parseFloat(yTitles_temperature[yTitles_temperature.length - 1]);
        this.minTemperature = (int) Float.parseFloat(yTitles_temperature[0]);
        invalidate();
    }

    /**
     * 设置湿度纵坐标数值显示
     */
    public void setyTitles_humidity(String[] yTitles_humidity) {
        this.yTitles_humidity = yTitles_humidity;
        // Parsed as integers, so a decimal label throws NumberFormatException after the array
        // field has already been replaced.
        this.maxHumidity = Integer.parseInt(yTitles_humidity[yTitles_humidity.length - 1]);
        this.minHumidity = Integer.parseInt(yTitles_humidity[0]);
        invalidate();
    }

    /**
     * 是否显示指示线
     */
    public void setShowIndicateLine(boolean showIndicateLine) {
        isShowIndicateLine = showIndicateLine;
        invalidate();
    }

    public void setUnit(String unit) {
        // Sets the unit drawn above the left scale.
        this.leftUnit = unit;
        invalidate();
    }

    public void setRightUnit(String unit) {
        this.rightUnit = unit;
        invalidate();
    }

    public void setTimeHourSystem(int timeHourSystem) {
        // Does not redraw; only 12 and 24 produce hour labels.
        this.timeHourSystem = timeHourSystem;
    }

    public void setListener(SelectCallbackListener listener) {
        this.listener = listener;
    }
}
