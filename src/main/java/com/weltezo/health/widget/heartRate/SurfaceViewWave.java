/*
 * Draws a scrolling line waveform of integer samples onto a translucent SurfaceView from a
 * background thread, with an optional grid drawn in onDraw on the view itself. A caller hands over
 * the sample list with setData and starts drawing with setIsRun(true); surfaceCreated also starts
 * a thread when running is already set. Each pass of run locks the surface canvas, clears it,
 * draws the segments that drawScreenLines builds from the newest samples, posts the canvas and
 * sleeps 60 ms. drawScreenLines centres the samples on the midpoint of their extremes and divides
 * by rate, which it rescales after each pass so the vertical scale follows the signal. The
 * listener is told on each pass whether samples are still arriving.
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
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态绘制心率图
 */
public class SurfaceViewWave extends SurfaceView implements SurfaceHolder.Callback2, Runnable {
    /**
     * Value that reset restores rate to.
     */
    private static final int INITIALRATE = 60 * 1000;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint wavePaint;
    private Paint backgroundPaint;
    /**
     * Loop flag that run checks on every pass; setIsRun, surfaceCreated, surfaceDestroyed and
     * reset write it.
     */
    private boolean tmp_thread;
    private volatile Thread drawThread; // the thread started last, the only one that keeps looping
    private List<Integer> data;
    private int stepX = 5; // 相邻两点的横向间距
    private float midlineY = -50; // 波形中线的y值
    private int screenNumber; // 每屏能容纳下的笔数
    private int baseline; // 当前数据的基线（最大值与最小值的均值）
    /**
     * Divisor from sample deviation to pixels: a larger rate gives a flatter wave. drawScreenLines
     * multiplies it by 2 or 5 or halves it after each full pass.
     */
    private int rate = 60 * 1000; // 比重值
    private float baseBlank; // 底部距离
    private int highest_raw; // 实时最高值
    private int lowest_raw; // 实时最低值
    /**
     * Compared with data.size() on each pass to tell whether new samples arrived since the
     * previous pass.
     */
    private int currentSize; // 上次绘制时的数据量
    private boolean isRun;// 循环开关
    private boolean isClick;
    private int height;
    private int width;
    /**
     * Time of the last pass that saw the list grow; canDraw(false) is sent once more than 2000 ms
     * have passed since then.
     */
    private long recordTime;
    private int interval;
    long lastTime;
    private int backgroundColor = Color.WHITE;
    private int waveColor;

    private SurfaceViewWaveListener listener;
    private int horizontalNum; // 水平线条数量
    private int verticalNum;// 竖直线条数量
    private int gridColor = 0xFF666666;
    private boolean isGrid;// 是否需要grid
    Paint gridPaint;

    public interface SurfaceViewWaveListener {
        /**
         * Called with true on each pass where the list grew, and with false on later passes
         * without growth once 2 s have gone by.
         */
        void canDraw(boolean isCanDraw);
    }

    public void setListener(SurfaceViewWaveListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so the drawing thread reads the caller's later additions; run
     * calls data.size() on every pass.
     */
    public void setData(List<Integer> data) {
        this.data = data;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * Every call with true starts another drawing thread, which takes over from the one before.
     * surfaceCreated also starts one when isRun is already set.
     */
    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
        tmp_thread = this.isRun;
        if (tmp_thread) {
            (drawThread = new Thread(this)).start();
        }
    }

    public SurfaceViewWave(Context context) {
        this(context, null);
    }

    public SurfaceViewWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceViewWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setZOrderOnTop(true);
        // A SurfaceView skips onDraw unless told otherwise; the grid is drawn there.
        setWillNotDraw(false);
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SurfaceViewWave, defStyleAttr, 0);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SurfaceViewWave_grid:
                    isGrid = a.getBoolean(attr, false);
                    break;
                case R.styleable.SurfaceViewWave_horizontalNum:
                    horizontalNum = a.getInteger(attr, 0);
                    break;
                case R.styleable.SurfaceViewWave_verticalNum:
                    verticalNum = a.getInt(attr, 0);
                    break;
                case R.styleable.SurfaceViewWave_waveColor:
                    waveColor = a.getColor(attr, Color.WHITE);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Uses the width and height stored by the last onMeasure, so both are 0 before the view is
     * measured.
     */
    public void setHeight() {
        surfaceHolder.setFixedSize(width, height * 2);
    }

    public void setHeight2() {
        surfaceHolder.setFixedSize(width, height / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Number of samples one screen holds at stepX pixels apiece, e.g. width 1080 / 5 = 216.
        screenNumber = width / stepX;
        // Half the height, so a sample equal to the baseline plots at mid-height.
        baseBlank = (float) (height * 0.5);
        midlineY = baseBlank;
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(5);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);

        // Clears the new surface to transparent once before any thread draws on it; the paints
        // made here are the ones run uses.
        canvas = surfaceHolder.lockCanvas();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setTextSize(40);

        surfaceHolder.unlockCanvasAndPost(canvas);

        // Resumes drawing on a recreated surface when isRun was left true.
        tmp_thread = isRun;
        if (tmp_thread) {
            (drawThread = new Thread(this)).start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing tmp_thread ends the loop after its current pass; surfaceCreated builds new
        // paints when the surface comes back.
        wavePaint = null;
        canvas = null;
        backgroundPaint = null;
        tmp_thread = false;
    }

    @Override
    public void run() {
        // Runs until tmp_thread is cleared by surfaceDestroyed, reset or setIsRun(false), or a
        // newer thread is started. The thread ends after its current pass.
        while (tmp_thread && drawThread == Thread.currentThread()) {
            try {
                // lockCanvas can return null while the surface is not ready; the pass then draws
                // nothing, skips the sleep and tries again.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (data.size() > 0) {
                        // drawLines reads the array in groups of four floats: x0, y0, x1, y1.
                        canvas.drawLines(drawScreenLines(), wavePaint);
                    }
                    if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Posts the canvas locked in this pass, so the surface is not left locked after a
                // drawing error. The post fails if the surface went away meanwhile.
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isGrid) { // 绘制网格
            if (horizontalNum > 0) {
                // height / horizontalNum is integer division before the float cast, e.g. 500 / 3
                // gives 166.
                float horizontalDistance = height / horizontalNum;
                // Line k (k = horizontalNum - i, from 0 up) sits at height - k * distance - 3, so
                // the first line is 3 px above the bottom edge rather than on it.
                for (int i = horizontalNum; i > 0; i--) {
                    // 底边线条处理
                    canvas.drawLine(0, height - (horizontalNum - i) * horizontalDistance - 3, width, height
                            - (horizontalNum - i) * horizontalDistance - 3, gridPaint);
                }
            }
            if (verticalNum > 0) {
                // Lines at width * i / verticalNum for i from verticalNum down to 1: the last sits
                // on the right edge, none at x = 0.
                for (int i = verticalNum; i > 0; i--) {
                    canvas.drawLine(width * i / verticalNum, 0, width * i / verticalNum, height, gridPaint);
                }
            }
        }
    }

    private float[] drawScreenLines() {
        int startX = 0, startY = 0, stopX = 0, stopY = 0;
        // Any growth since the previous pass counts as fresh data.
        if (data.size() - currentSize > 0) {
            currentSize = data.size();
            recordTime = System.currentTimeMillis();
            if (listener != null) {
                listener.canDraw(true);
            }
        } else {
            ShowLog.e("数据不足。。。");
            if (System.currentTimeMillis() - recordTime > 2000) {
                if (listener != null) {
                    listener.canDraw(false);
                }
            }
        }

        // Full-screen branch: only the newest screenNumber samples are plotted, starting at x = 0.
        if (data.size() > screenNumber && screenNumber > 0) {
            // screenNumber samples give screenNumber - 1 segments of four floats each.
            float pts[] = new float[(screenNumber - 1) * 4];
            List<Integer> point_to_draw = Collections.synchronizedList(new CopyOnWriteArrayList<Integer>());
            // Copies the window so this pass works on a fixed set while the list keeps growing.
            point_to_draw.addAll(data.subList(data.size() - screenNumber, data.size()));

            // Midpoint of the window's maximum and minimum, not their mean.
            baseline = avgOfList2(point_to_draw);

            // lowest_raw == 0 counts as unset in the loop, so the first sample seeds it.
            highest_raw = 0;
            lowest_raw = 0;
            for (int i = 0; i < point_to_draw.size(); i++) {
                if (i == 0) {
                    startX = stepX * i;
                    // Integer maths: (baseline - sample) / rate is truncated before it is added to
                    // midlineY. Samples above the baseline plot above the midline. Example:
                    // midlineY=200, baseline=300000, sample=360000, rate=60000 gives 200 + (-1) = 199.
                    startY = (int) (midlineY + (baseline - point_to_draw.get(i)) / rate);
                } else if (i < point_to_draw.size() - 1) {
                    stopX = stepX * i;
                    stopY = (int) (midlineY + (baseline - point_to_draw.get(i)) / rate);
                    pts[(i - 1) * 4] = startX;
                    pts[(i - 1) * 4 + 1] = startY;
                    pts[(i - 1) * 4 + 2] = stopX;
                    pts[(i - 1) * 4 + 3] = stopY;
                    startX = stopX;
                    startY = stopY;
                }
                if (highest_raw < point_to_draw.get(i)) {
                    highest_raw = point_to_draw.get(i);
                }
                if (lowest_raw > point_to_draw.get(i) || lowest_raw == 0) {
                    lowest_raw = point_to_draw.get(i);
                }
            }
            // Distance from the baseline to the top sample, about half the window's range.
            int gap = baseline - highest_raw;
            if (gap < 0) gap = 0 - gap;
            // Rescales for the next pass. startY is the last plotted y. Example with height 400,
            // gap 300000, rate 60000: 300000 / 60000 = 5 < 400 / 6 = 66, so rate halves to 30000,
            // then 15000, and so on until gap / rate lies between height / 6 and height * 4 / 5.
            if (startY > height) {
                rate = rate * 2;
            } else if (gap / rate > 1000) {
                rate = rate * 5;
            } else if (gap / rate > height * 4 / 5) {
                rate = rate * 2;
            } else if (gap / rate < height / 6 && rate > 2) {
                rate = rate / 2;
            }

            return pts;
        } else {

            // Partial-screen branch: every sample so far is used for the baseline, and plotting
            // starts at x = 0.
            float pts[] = new float[(data.size() - 1) * 4];
            List<Integer> point_to_draw = Collections.synchronizedList(new CopyOnWriteArrayList<Integer>());
            point_to_draw.addAll(data);

            baseline = avgOfList2(point_to_draw);

            highest_raw = 0;
            lowest_raw = 0;
            // Stops at size - 5, so the newest five samples are not plotted in this pass.
            for (int i = 0; i < data.size() - 5; i++) {
                if (i == 0) {
                    startX = stepX * i;
                    startY = (int) (midlineY + (baseline - data.get(i)) / rate);
                } else {
                    stopX = stepX * i;
                    stopY = (int) (midlineY + (baseline - data.get(i)) / rate);
                    try {
                        pts[(i - 1) * 4] = startX;
                        pts[(i - 1) * 4 + 1] = startY;
                        pts[(i - 1) * 4 + 2] = stopX;
                        pts[(i - 1) * 4 + 3] = stopY;
                    } catch (Exception e) {
                        Log.e("exception", e.getLocalizedMessage() + " ; i:" + i);
                    }
                    startX = stopX;
                    startY = stopY;
                }
                if (highest_raw < point_to_draw.get(i)) {
                    highest_raw = point_to_draw.get(i);
                }
                if (lowest_raw > point_to_draw.get(i) || lowest_raw == 0) {
                    lowest_raw = point_to_draw.get(i);
                }
            }
            int gap = baseline - highest_raw;
            if (gap < 0) gap = 0 - gap;
            // Same rescaling as the full-screen branch, but with height and height / 5 as the
            // bounds.
            if (startY > height) {
                rate = rate * 2;
            } else if (gap / rate > 1000) {
                rate = rate * 5;
            } else if (gap / rate > height) {
                rate = rate * 2;
            } else if (gap / rate < height / 5 && rate > 2) {
                rate = rate / 2;
            }

            return pts;
        }


    }

    /**
     * Stops the loop, blanks the surface once and restores the scale; the data list and
     * currentSize are left as they are.
     */
    public void reset() {
        isRun = false;
        tmp_thread = isRun;
        canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
        rate = INITIALRATE;
        // Asks for onDraw again so the grid is redrawn.
        invalidate();
    }

    /**
     * Midpoint of the extremes, e.g. [10, 20, 60] gives (60 + 10) / 2 = 35. run reaches this only
     * after checking data.size() > 0, so the list is never empty here.
     */
    private int avgOfList2(List<Integer> list) {
        int max = Collections.max(list);
        int min = Collections.min(list);
        return (max + min) / 2;
    }
}
