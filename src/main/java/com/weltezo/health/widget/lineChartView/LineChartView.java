/*
 * Draws a line chart of integer readings with a y axis, four grid lines, three y labels and x
 * labels laid out for one of three modes (week, month or a 24-hour day). onMeasure sets width, the
 * plot width xWidth and the baseline yOrigin, and the view's height follows from the width.
 * setData stores the readings. onDraw passes the current state to drawView, which draws the axes
 * and labels and then has drawLinePoint turn the readings into screen points kept in pointFs.
 * Touch handling reads pointFs to place a red vertical marker. In week and month modes, lifting
 * the finger snaps the marker to the nearest point and reports that index to the SelectCallback.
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

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class LineChartView extends View {
    /**
     * Mode constants that are compared with dataType; initAttrs maps the XML values 0, 1 and 2 to
     * TIME, WEEK and MONTH.
     */
    public static final int WEEK=20481;
    public static final int MONTH=20482;
    public static final int TIME=20483;

    private Path mPath = new Path();
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Paint dashPaint;

    private int lineColor = Color.parseColor("#50000000");
    private int redColor = Color.parseColor("#90ff0000");

    /**
     * Default x labels for WEEK mode until setDataType replaces them; WEEK spacing divides by
     * length minus one, so seven labels give six equal gaps.
     */
    private String[] xTitles = new String[]{"日", "一", "二", "三", "四", "五", "六",};
    /**
     * Drawn at the baseline, the second grid line and the fourth grid line; computePoint maps 40
     * to the baseline and 140 to the top line, which matches these defaults.
     */
    private String[] yTitles = new String[]{"40", "90", "140"};

    /**
     * Width of "0000" in the label paint; it reserves the margin left of the y axis and also sets
     * label offsets below the axis and the view height.
     */
    private float leftTitleWidth;

    protected int padding;
    protected float xOrigin;
    protected float width;

    protected float yOrigin;
    /**
     * Plot width, set in onMeasure; getxSpaceWidth splits it into label spacing (xSpaceWidth) and
     * point spacing (xPointSpace).
     */
    private float xWidth;
    private float xSpaceWidth;
    private float xPointSpace;

    private float ySpaceHeight;
    private int values[];

    /**
     * Zero hides the marker; any other value is drawn as an x position.
     */
    protected float verticalLineX;
    private SelectCallback listener;
    /**
     * Rebuilt on every draw that has values; it stays null until then and is cleared by
     * setDataType, which disables touch handling.
     */
    protected PointF[] pointFs;
    protected int dataType=WEEK;

    private boolean isBodyTemperature =false;

    /**
     * Date string in "yyyy.MM.dd" form, used only for the TIME captions; it defaults to today on
     * the first TIME draw.
     */
    private String belongDate;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        // The field declared further down has no initializer, so it must be created here;
        // drawLinePoint clears it and reuses it on every draw.
        this.pathList = new ArrayList<Path>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize(DensityUtils.sp2px(context, 12));
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setColor(lineColor);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
        dashPaint.setPathEffect(pathEffect);
        leftTitleWidth = mTextPaint.measureText("0000", 0, 4);
        padding = DensityUtils.dp2px(context, 20);
        xOrigin = padding + leftTitleWidth;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position in the styleable; type defaults to 1 (WEEK), and any
        // value outside 0 to 2 leaves dataType at its initial WEEK.
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeartRateLineView, 0, 0);
        int type = typeArray.getInt(0, 1);
        isBodyTemperature = typeArray.getBoolean(1, false);
        switch (type) {
            case 0:
                dataType = TIME;
                break;
            case 1:
                dataType = WEEK;
                break;
            case 2:
                dataType = MONTH;
                break;
        }
        typeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 1080, padding 60 and leftTitleWidth 100 give xWidth 860 and yOrigin 430 +
        // 60 + 35 = 525, so the height is (int)(525 + 50 + 60) = 635, or 655 in TIME mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        xWidth = width - padding * 2 - leftTitleWidth;
        yOrigin = xWidth / 2 + padding + 35;
        ShowLog.e("yOrigin ;" + yOrigin);
        int legendHeight = (int) (yOrigin + leftTitleWidth / 2 + padding);
        if (dataType == TIME) {
            legendHeight += 20;
        }
        // The height comes only from the width; heightMeasureSpec is not used.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), legendHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws from fields, so onMeasure must have run first to set yOrigin and xWidth.
        drawView(canvas, pointFs, verticalLineX);
    }

    protected void drawView(Canvas canvas, PointF[] pointFs, float verticalLineX) {
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        mPaint.setColor(lineColor);
        // y axis
        canvas.drawLine(xOrigin, padding, xOrigin, yOrigin, mPaint);
        // x axis
        canvas.drawLine(xOrigin, yOrigin, xOrigin + xWidth, yOrigin, mPaint);
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
        // The top grid line (i = 4) lands at yOrigin minus (yOrigin minus 2 × padding), which is 2
        // × padding. computePoint uses ySpaceHeight, so it must be set before drawLinePoint runs.
        ySpaceHeight = (yOrigin - padding * 2) / 4;
        // Right edge for the right-aligned y labels, inside the left margin and left of the axis.
        float yTitleRightPadding = padding + leftTitleWidth * 4 / 5;
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(xOrigin + padding, yOrigin - ySpaceHeight * i, xOrigin + xWidth, yOrigin - ySpaceHeight * i, mPaint);
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if(isBodyTemperature){
            // The unit caption is centred on the y axis, three quarters of the padding down from
            // the top; padding * 3 / 4 uses integer division.
            canvas.drawText("℃", xOrigin, padding * 3 / 4, mTextPaint);
        }else{
            canvas.drawText(getResources().getString(R.string.cycles_per_minute), xOrigin, padding * 3 / 4, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // The three labels sit on grid steps 0, 2 and 4, so yTitles needs at least three entries.
        canvas.drawText(yTitles[0], yTitleRightPadding, yOrigin, mTextPaint);
        canvas.drawText(yTitles[1], yTitleRightPadding, yOrigin - ySpaceHeight * 2, mTextPaint);
        canvas.drawText(yTitles[2], yTitleRightPadding, yOrigin - ySpaceHeight * 4, mTextPaint);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Must run before any x label or point is placed, because it sets the spacing they use.
        getxSpaceWidth();
        float xLeft = xOrigin;
        float xTitleY = yOrigin + leftTitleWidth / 1.5f;

        // MONTH labels mark slot indices 0, 6, 13, 20 and 27 out of 31 slots, spaced by
        // xPointSpace; xTitles must have at least five entries.
        switch (dataType) {
            case LineChartView.MONTH:
                xLeft = xOrigin + padding;
                for (int i = 0; i < 31; i++) {
                    if (i == 0) {
                        canvas.drawText(xTitles[0], xLeft + xPointSpace * i, xTitleY, mTextPaint);
                    } else if (i == 6) {
                        canvas.drawText(xTitles[1], xLeft + xPointSpace * i, xTitleY, mTextPaint);
                    } else if (i == 13) {
                        canvas.drawText(xTitles[2], xLeft + xPointSpace * i, xTitleY, mTextPaint);
                    } else if (i == 20) {
                        canvas.drawText(xTitles[3], xLeft + xPointSpace * i, xTitleY, mTextPaint);
                    } else if (i == 27) {
                        canvas.drawText(xTitles[4], xLeft + xPointSpace * i, xTitleY, mTextPaint);
                    }
                }
                break;
            // TIME has 25 slots (hours 0 to 24) spaced by xSpaceWidth, with a label every sixth
            // slot, so slot 24 lands at the right end, xOrigin + xWidth - padding.
            case LineChartView.TIME:
                xLeft = xOrigin + padding;
                xTitleY = yOrigin + leftTitleWidth / 1.5f;
                for (int i = 0; i < 25; i++) {
                    if (i == 0) {
                        canvas.drawText(xTitles[0], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                    } else if (i == 6) {
                        canvas.drawText(xTitles[1], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                    } else if (i == 12) {
                        canvas.drawText(xTitles[2], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                    } else if (i == 18) {
                        canvas.drawText(xTitles[3], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                    } else if (i == 24) {
                        canvas.drawText(xTitles[4], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                    }

                }
                // A second, lower caption row shows the chosen date under the left end and the
                // following date from DateUtil.addDate under the right end.
                xTitleY = yOrigin + leftTitleWidth / 0.9f;
                if (belongDate == null){
                    belongDate = DateUtil.convertDateToString("yyyy.MM.dd", new Date());
                }
                String month = DateUtil.changeTime("yyyy.MM.dd", "MM", belongDate);
                // replaceFirst removes only one leading zero: "07" becomes "7", and "10" is left
                // unchanged.
                if(month.startsWith("0")){
                    month = month.replaceFirst("0","");
                }
                String day = DateUtil.changeTime("yyyy.MM.dd", "dd", belongDate);
                if(day.startsWith("0")){
                    day = day.replaceFirst("0","");
                }
                String nextDay = DateUtil.addDate("yyyy.MM.dd", belongDate, "dd", 1);
                String nextMonth = DateUtil.changeTime("yyyy.MM.dd", "MM", nextDay);
                if(nextMonth.startsWith("0")){
                    nextMonth = nextMonth.replaceFirst("0","");
                }
                String nDay = DateUtil.changeTime("yyyy.MM.dd", "dd", nextDay);
                if(nDay.startsWith("0")){
                    nDay = nDay.replaceFirst("0","");
                }
                canvas.drawText(month + "/" + day, xLeft, xTitleY, mTextPaint);
                canvas.drawText(nextMonth + "/" + nDay, xLeft + xSpaceWidth * 24, xTitleY, mTextPaint);
                break;
            // Unknown modes fall here. With seven labels the last one sits at xLeft + 6 ×
            // xSpaceWidth, which is the right end of the plot.
            case LineChartView.WEEK:
            default:
                xLeft = xOrigin + padding;
                xTitleY = yOrigin + leftTitleWidth / 1.5f;
                for (int i = 0; i < xTitles.length; i++) {
                    canvas.drawText(xTitles[i], xLeft + xSpaceWidth * i, xTitleY, mTextPaint);
                }
                break;
        }

        // Points are drawn only after setData; without values, pointFs keeps whatever the previous
        // draw left.
        if (this.values != null && this.values.length > 0) {
            drawLinePoint(canvas);
        }
        if (verticalLineX != 0) {
            mPaint.setColor(redColor);
            mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
            // The marker runs from the baseline up to 5 px above the top grid line.
            canvas.drawLine(verticalLineX, yOrigin, verticalLineX, padding * 2 - 5, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (pointFs != null && pointFs.length != 0) {
            int action = event.getAction();
            float y = event.getY();
            float left = xOrigin + padding;
            float right = width - padding;
            float x = event.getX();
            verticalLineX = x;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The plot region is bounded by the first point column on the left, padding on
                    // the right, and the view top and baseline vertically.
                    boolean canDraw = (verticalLineX > left && verticalLineX < right)
                            && (y > 0 && y < yOrigin);
                    if (!canDraw) {
                        verticalLineX = 0;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only WEEK and MONTH snap to a data point and report a selection. TIME leaves
                    // the marker at the finger position inside the plot and hides it elsewhere.
                    if (dataType != TIME) {
                        setVerticalLineX();
                    } else if (!((verticalLineX > left && verticalLineX < right) && (y > 0 && y < yOrigin))) {
                        verticalLineX = 0;
                    }
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Example: xWidth 860 and padding 60 leave a 740 span. WEEK with seven labels gives 740 / 6 ≈
     * 123.3, TIME gives 740 / 24 ≈ 30.8, and MONTH gives 740 / 31 ≈ 23.9 for points only, leaving
     * xSpaceWidth unchanged.
     */
    private void getxSpaceWidth() {
        if (dataType == WEEK) {
            xSpaceWidth = (xWidth - padding * 2) / ((xTitles.length - 1) * 1.0f);
            xPointSpace = xSpaceWidth;
        } else if (dataType == TIME) {
            xSpaceWidth = (xWidth - padding * 2) / 24 * 1.0f;
            xPointSpace = xSpaceWidth;
        } else {
            xPointSpace = (xWidth - padding * 2) / 31;
        }

    }

    /**
     * Snaps the vertical marker to the nearest data point and reports its index.
     */
    private void setVerticalLineX() {
        int index = 0;
        // A touch left of the first point column selects index 0, and a touch past xWidth +
        // leftTitleWidth selects the last index; both edge cases skip the search.
        if (verticalLineX <= xOrigin + padding) {
            verticalLineX = pointFs[index].x;
        } else if (verticalLineX >= xWidth + leftTitleWidth) {
            index = pointFs.length - 1;
            verticalLineX = pointFs[index].x;
        } else {
            // Points are built left to right with positive spacing, so the sorted copy keeps
            // pointFs order and a found index refers directly to pointFs.
            float[] xPoint = new float[pointFs.length];
            for (int i = 0; i < pointFs.length; i++) {
                xPoint[i] = pointFs[i].x;
            }
            Arrays.sort(xPoint);
            index = Arrays.binarySearch(xPoint, verticalLineX);
            // For a miss, binarySearch returns -(insertion point) - 1, and the code then picks the
            // closer neighbour, with ties going right. Example: xs 80, 200, 320 and a touch at 250
            // give -3, then index 2; 70 is greater than 50, so it snaps to index 1 at 200. An
            // insertion point equal to the length selects the last point.
            if (index < 0) {
                index = -index - 1;
                if (index > 0) {
                    if (index < xPoint.length && (xPoint[index] - verticalLineX) <= (verticalLineX - xPoint[index - 1])) {
                        index = index;
                    } else {
                        index = index - 1;
                    }
                } else {
                    index = index;
                }
            }
            verticalLineX = pointFs[index].x;
        }

        // The listener gets the snapped index, including at both edges.
        if (listener != null) {
            listener.selectCallback(index);
        }
        invalidate();
    }

    private PointF computePoint(int z, float xLeft) {
        PointF point = new PointF();
        // The full four-step grid height represents 100 units starting at 40. Example:
        // ySpaceHeight 100 and z = 90 give yOrigin - 50 × 400 / 100 = yOrigin - 200, the middle
        // label line. Positive values below 40 fall below the axis.
        float zero = ySpaceHeight * 4;
        point.x = xLeft;
        if (z > 0) {
            point.y = yOrigin - ((z - 40) * zero / 100.0f);
        } else {
            // values without data are placed above the view
            point.y = -5;

        }
        return point;
    }

    public void setData(int[] y) {
        // Null or empty input is ignored, and the previous values stay shown.
        if (y == null || y.length == 0) {
            return;
        }
        // The array is kept as passed, and the marker is hidden because the old point positions
        // may no longer apply.
        this.values = y;
        verticalLineX = 0;
        invalidate();
    }

    private ArrayList<Path> pathList;

    private void drawLinePoint(Canvas canvas) {
        // mPath is reset and reused as the first segment, so no new Path is created for an
        // unbroken line.
        mPath.rewind();
        pointFs = new PointF[values.length];
        // The first point sits at xOrigin + padding, and each later point moves right by
        // xPointSpace.
        float tmp = xOrigin + padding;
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                tmp += xPointSpace;
            }
            pointFs[i] = computePoint(values[i], tmp);
        }
        boolean isStartDrawPath = false;
        ArrayList<PointF> dashPoint = new ArrayList<>();
        boolean isDashPoint = false;
        pathList.clear();
        pathList.add(mPath);
        // A missing point (value not above 0) after drawing has begun opens a new path. The first
        // missing point of a run records the last valid point as a dash start, and the next valid
        // point records the dash end. Leading missing points are skipped, and a run of several
        // gaps adds empty paths that draw nothing.
        for (int i = 0; i < pointFs.length; i++) {
            PointF point = pointFs[i];

            if (values[i] > 0) {
                isStartDrawPath = true;
                Path currentPath = pathList.get(pathList.size() - 1);
                if (currentPath.isEmpty()) {
                    currentPath.moveTo(point.x, point.y);
                } else {
                    currentPath.lineTo(point.x, point.y);
                }

                if (isDashPoint) {
                    dashPoint.add(point);
                    isDashPoint = false;
                }

            } else if (isStartDrawPath) {
                Path path = new Path();
                pathList.add(path);
                if (!isDashPoint) {
                    isDashPoint = true;
                    dashPoint.add(pointFs[i - 1]);
                }
            }
        }

        // The stroke width is still the 0.5 dp grid setting from drawView, so segments are thin
        // and the dots below are thicker.
        mPaint.setColor(Color.RED);
        for (Path path : pathList) {
            canvas.drawPath(path, mPaint);
        }
        // gaps between segments are bridged with dashed lines
        if (dashPoint.size() > 1) {
            // Points are paired as start and end; an unpaired last entry from a trailing gap has
            // no end, so the bounds check skips it.
            for (int i = 0; i < dashPoint.size(); i += 2) {
                if ((i + 1) <= (dashPoint.size() - 1)) {
                    PointF p1 = dashPoint.get(i);
                    PointF p2 = dashPoint.get(i + 1);
                    Path dp = new Path();
                    dp.moveTo(p1.x, p1.y);
                    dp.lineTo(p2.x, p2.y);
                    canvas.drawPath(dp, dashPaint);
                }
            }

        }
        // A dot is drawn for every point, including missing ones, which are placed above the top
        // edge.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        for (PointF p : pointFs) {
            canvas.drawPoint(p.x, p.y, mPaint);
        }
    }

    public void setDataType(int dataType) {
        // Touches are ignored until the next draw with data rebuilds pointFs.
        this.pointFs = null;
        this.dataType = dataType;
        verticalLineX = 0;
        switch (dataType) {
            case LineChartView.MONTH:
                xTitles = new String[]{"1", "7", "14", "21", "28"};
                break;
            case LineChartView.TIME:
                xTitles = new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"};
                break;
            case LineChartView.WEEK:
                xTitles = new String[]{getResources().getString(R.string.seven), getResources().getString(R.string.one), getResources().getString(R.string.two),
                        getResources().getString(R.string.three), getResources().getString(R.string.four), getResources().getString(R.string.five),
                        getResources().getString(R.string.six)};
                break;
            // An unknown type falls back to WEEK but keeps the current xTitles.
            default:
                this.dataType = WEEK;
                break;

        }
        getxSpaceWidth();
        invalidate();
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Expects "yyyy.MM.dd"; only TIME mode shows the date.
     */
    public void setDate(String belongDate) {
        this.belongDate = belongDate;
        invalidate();
    }

    public void setyTitles(String[] yTitles) {
        this.yTitles = yTitles;
        invalidate();
    }

    public void setBodyTemperature(boolean bodyTemperature) {
        isBodyTemperature = bodyTemperature;
        invalidate();
    }

    /**
     * The listener is called only from setVerticalLineX, which runs on ACTION_UP outside TIME
     * mode.
     */
    public void setSelectCallbackListener(SelectCallback listener) {
        this.listener = listener;
    }

    public interface SelectCallback {
        /**
         * position is an index into the array last passed to setData.
         */
        void selectCallback(int position);
    }
}
