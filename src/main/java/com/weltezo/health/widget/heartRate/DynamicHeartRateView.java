/*
 * Draws a scrolling heart-rate trace on a translucent SurfaceView from a caller-supplied list of
 * integers, with an optional grid and y-axis labels drawn in the normal onDraw pass. setData hands
 * over the list, and setIsRun starts or stops a background thread. On each pass that thread clears
 * the surface, turns the newest values that fit across the width into line segments through
 * drawScreenLines, posts the frame and sleeps 200 ms. The surface callbacks stop that thread when
 * the surface goes away and start it again on creation if running was requested. Values are mapped
 * linearly between the first and last y labels.
 */
package com.weltezo.health.widget.heartRate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicHeartRateView extends SurfaceView implements SurfaceHolder.Callback2, Runnable {

    private static final String TAG = DynamicHeartRateView.class.getSimpleName();

    /**
     * Static, so every instance of this view shares it; drawScreenLines holds it while copying the
     * visible tail of the data list, in the branch where the list is longer than one screen.
     */
    public static final Object LOCK = new Object();

    private SurfaceHolder surfaceHolder;
    private List<Integer> data;

    private Canvas canvas;
    private Paint backgroundPaint;
    private Paint wavePaint;
    private Paint gridPaint;
    private int backgroundColor = Color.WHITE;
    private int gridColor = 0xFFE4E4E4;
    private int waveColor;
    private int width, height, padding;
    private Context mContext;
    private float leftTitleWidth;
    private int verticalNum; //横向网格线数量
    private int horizontalNum;
    /**
     * Pixel step between neighbouring samples on the x axis; it also divides the drawable width to
     * give screenNumber.
     */
    private float horizontalSpace = 30;//横向间距
    private boolean isGrid;
    /**
     * Drawn top to bottom as the y labels; initPaint parses the first and last entries into
     * maxValue and minValue, so the labels and the wave scale agree.
     */
    private String[] yTitles = {"150", "120", "90", "60", "30", "0"};

    /**
     * isRun is the requested state. tmp_thread is the draw loop's condition, and clearing it ends
     * the thread after its current pass. Only drawThread, the thread started last, keeps looping.
     */
    private boolean isRun;
    private boolean tmp_thread;
    private volatile Thread drawThread;

    private int maxValue;

    private int minValue;
    /**
     * How many samples fit across the plot area, recomputed on each measure; drawScreenLines shows
     * at most this many when the list is longer.
     */
    private int screenNumber;

    public DynamicHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DynamicHeartRateView(Context context) {
        this(context, null);
    }

    public DynamicHeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initAttrs(attrs);
        // A SurfaceView skips onDraw unless told otherwise; the grid is drawn there.
        setWillNotDraw(false);
        initPaint();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.DynamicHeartRateView);
        // Reads attributes by position in the DynamicHeartRateView styleable array: grid flag (off
        // by default), wave colour (red), horizontalNum, verticalNum (6, matching the six labels),
        // sample spacing and label column width (0 by default, which makes onDraw skip the
        // labels).
        isGrid = typedArray.getBoolean(3, false);
        waveColor = typedArray.getColor(0, Color.RED);
        horizontalNum = typedArray.getInt(1, 0);
        verticalNum = typedArray.getInt(2, 6);
        horizontalSpace = typedArray.getDimension(4, horizontalSpace);
        leftTitleWidth = typedArray.getDimension(5, 0);
        typedArray.recycle();
    }

    private void initPaint() {
        surfaceHolder = getHolder();
        setZOrderOnTop(true);//设置当前SurfaceView在所有窗口的最顶层
        // A translucent format lets cleared pixels show what lies beneath the surface.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);

        //初始化背景的画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        initWavePaint();

        //初始化网格
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);

        // A 15 dp margin in pixels, kept above, below, right of the plot and right of the label
        // column.
        padding = DensityUtils.dp2px(mContext, 15);
        maxValue = Integer.parseInt(yTitles[0]);
        minValue = Integer.parseInt(yTitles[yTitles.length - 1]);
    }

    private void initWavePaint() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(5);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears the new surface once so it starts transparent even before any draw thread runs.
        canvas = surfaceHolder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceHolder.unlockCanvasAndPost(canvas);
        // Restarts the draw loop only if running was requested earlier; isRun is not reset in
        // surfaceDestroyed, so a trace that was running resumes when the surface returns.
        tmp_thread = isRun;
        if (tmp_thread) {
            (drawThread = new Thread(DynamicHeartRateView.this)).start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the paints does not stop a later draw loop, since run recreates wavePaint when
        // it is null; clearing tmp_thread ends the loop while isRun keeps the requested state.
        wavePaint = null;
        canvas = null;
        backgroundPaint = null;
        tmp_thread = false;
    }

    @Override
    public void run() {
        while (tmp_thread && drawThread == Thread.currentThread()) {
            try {
                // lockCanvas returns null while the surface is not ready; such a pass skips
                // drawing and the sleep, so the loop tries again at once.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    // Each frame starts from a transparent surface, so earlier frames leave no
                    // trace and what lies beneath, such as the grid from onDraw, shows around the
                    // wave.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (data != null && data.size() > 0) {
                        if (wavePaint == null) {
                            initWavePaint();
                        }

                        float[] lines = drawScreenLines();
                        // Two floats mean a single sample, drawn as a point; longer arrays hold
                        // four floats per segment for drawLines.
                        if (lines.length > 2) {
                            canvas.drawLines(lines, wavePaint);
                        } else {
                            canvas.drawPoint(lines[0], lines[1], wavePaint);
                        }
                    }
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }

                    try {
                        // Limits the trace to about five frames per second.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Posts the locked canvas so an exception does not leave the surface locked. The
                // post fails if the surface went away, and the thread then goes on to its check.
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes rather than the measured size, so width and height are the offered
        // space in pixels.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080, leftTitleWidth 60, padding 45 and horizontalSpace 30 give (1080 -
        // 60 - 90) / 30 = 31 samples, the cast dropping any fraction.
        screenNumber = (int) (((width - leftTitleWidth) - padding * 2) / horizontalSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without the grid flag nothing is drawn here, labels included.
        if (!isGrid) return;

        gridPaint.setStrokeWidth(DensityUtils.dp2px(mContext, 1));
        // Spreads verticalNum lines evenly from padding down to height - padding. Example: height
        // 300, padding 45 and verticalNum 6 give 210 / 5 = 42 px between lines.
        float verticalLineHeight = (height - padding * 2) * 1.0f / (verticalNum - 1);  //横线间距
        //画横线
        for (int i = 0; i < verticalNum; i++) {
            // Each line starts right of the label column plus padding and stops at the right
            // margin.
            canvas.drawLine(padding + leftTitleWidth, i * verticalLineHeight + padding, width - padding, i * verticalLineHeight + padding, gridPaint);
        }

        //刻度标题
        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setTextSize(DensityUtils.sp2px(mContext, 15));
        Paint.FontMetrics fontMetrics = gridPaint.getFontMetrics();
        // drawText treats y as the baseline, so each label's baseline is set one font descent
        // below its grid line.
        int distance = (int) (fontMetrics.descent);
        if (yTitles != null && yTitles.length > 0 && leftTitleWidth > 0)
            for (int i = 0; i < yTitles.length; i++) {
                // Labels are centred in the left column, label i on grid line i, so they line up
                // only while verticalNum equals the label count.
                canvas.drawText(yTitles[i], leftTitleWidth / 2, i * verticalLineHeight + padding + distance, gridPaint);
            }
    }

    /**
     * Builds the drawLines array: each sample becomes a point whose x steps by horizontalSpace
     * from the label column plus padding, and whose y puts minValue at height - padding and
     * maxValue at padding; consecutive points become segments of four floats. Example: height 300,
     * padding 45 and value 90 give y = 255 - 90 * 210 / 150 = 129.
     */
    private float[] drawScreenLines() {
        float[] lines;
        float startX = 0;
        float startY = 0;
        float stopX = 0;
        float stopY = 0;
        // When more samples exist than fit, only the last screenNumber are drawn, giving
        // screenNumber - 1 segments, so the trace scrolls left as values are appended.
        if (data.size() > screenNumber && screenNumber > 0) {
            float[] linesScreenNumber = new float[(screenNumber - 1) * 4];
            synchronized (LOCK) {
                // Copies the tail while holding LOCK so the loop below reads a snapshot rather
                // than the live list.
                List<Integer> data1 = new CopyOnWriteArrayList<>(data.subList(data.size() - screenNumber, data.size()));
                for (int i = 0; i < data1.size(); i++) {
                    if (i == 0) {
                        startX = leftTitleWidth + padding + (horizontalSpace) * i;
                        startY = height - padding - (data1.get(i) - minValue) * (height - padding * 2) * 1.0f / (maxValue - minValue);
                    } else {
                        if (i < data1.size()) {
                            stopX = leftTitleWidth + padding + (horizontalSpace) * i;
                            stopY = height - padding - (data1.get(i) - minValue) * (height - padding * 2) * 1.0f / (maxValue - minValue);
                            linesScreenNumber[(i - 1) * 4] = startX;
                            linesScreenNumber[(i - 1) * 4 + 1] = startY;
                            linesScreenNumber[(i - 1) * 4 + 2] = stopX;
                            linesScreenNumber[(i - 1) * 4 + 3] = stopY;
                            startX = stopX;
                            startY = stopY;
                        }
                    }
                }
            }
            lines = linesScreenNumber;
        } else if (data.size() > 1) {
            List<Integer> data1 = Collections.synchronizedList(new CopyOnWriteArrayList<Integer>());
            data1.addAll(data);
            float[] linesAll = new float[(data.size() - 1) * 4];
            for (int i = 0; i < data1.size(); i++) {
                if (i == 0) {
                    startX = leftTitleWidth + padding + (horizontalSpace) * i;
                    startY = height - padding - (data1.get(i) - minValue) * (height - padding * 2) * 1.0f / (maxValue - minValue);
                } else {
                    if (i < data1.size()) {
                        stopX = leftTitleWidth + padding + (horizontalSpace) * i;
                        stopY = height - padding - (data1.get(i) - minValue) * (height - padding * 2) * 1.0f / (maxValue - minValue);
                        linesAll[(i - 1) * 4] = startX;
                        linesAll[(i - 1) * 4 + 1] = startY;
                        linesAll[(i - 1) * 4 + 2] = stopX;
                        linesAll[(i - 1) * 4 + 3] = stopY;
                        startX = stopX;
                        startY = stopY;
                    }
                }
            }
            lines = linesAll;
        } else {
            List<Integer> data1 = Collections.synchronizedList(new CopyOnWriteArrayList<Integer>());
            data1.addAll(data);
            float[] linesAll = new float[2];
            startX = leftTitleWidth + padding;
            startY = height - padding - (data1.get(0) - minValue) * (height - padding * 2) * 1.0f / (maxValue - minValue);
            linesAll[0] = startX;
            linesAll[1] = startY;
            lines = linesAll;
        }

        return lines;
    }

    //改变绘制的状态
    public void setIsRun(boolean isRun) {
        // Only logs a start or stop transition; the state change happens below.
        if (isRun) {
            if (!tmp_thread) {
                ShowLog.e("开始绘图");
            }
        } else {
            if (tmp_thread) {
                ShowLog.e("结束绘图");
            }
        }
        // With no loop flagged as running, the request is stored and a new thread starts if it
        // asks to run. With a loop flagged as running, only the flags change: false ends the loop
        // after its current pass, true leaves it running.
        if (!tmp_thread) {
            this.isRun = isRun;
            tmp_thread = this.isRun;
            if (tmp_thread) {//仅在绘制线程未运行时启动新线程
                (drawThread = new Thread(DynamicHeartRateView.this)).start();
            }
        } else {
            this.isRun = isRun;
            tmp_thread = this.isRun;
        }
    }

    /**
     * Stores the caller's list as is; the draw thread reads it on every pass, so later changes to
     * it show on the next frame.
     */
    public void setData(List<Integer> data) {
        this.data = data;
    }
}
