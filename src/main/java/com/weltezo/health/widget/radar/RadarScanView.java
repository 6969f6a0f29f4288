/*
 * Draws a filled circle shaded by a sweep gradient and spins it to give a radar scan effect.
 * start() launches a background thread that posts a UI-thread task about every 5 ms. Each task
 * bumps the angle counter, rebuilds the shared rotation matrix about the circle centre and
 * requests a redraw, and onDraw applies that matrix before painting. stop() clears both flags,
 * which ends the thread's loop.
 */
package com.weltezo.health.widget.radar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

/**
 * 扫描式radarView
 */
public class RadarScanView extends View {
    private static String TAG = RadarScanView.class.getSimpleName();
    private int width, height;
    private int circleX, circleY;
    private float Radius;

    private float[] pots = new float[]{0.1f, 0.2f, 0.3f};
    private float insideCircleRadius;
    private float spaceWidth;

    public static final int CLOCK_WISE = 1;
    public static final int ANTI_CLOCK_WISE = -1;
    private static final int DEFAULT_DIERCTION = 1;

    private int direction = DEFAULT_DIERCTION;

    private Paint radarPaint;

    /**
     * Volatile because the scan thread reads these flags while start() and stop() write them.
     */
    private volatile boolean threadRunning = true;
    private ScanThread mThread;

    private int start = 0;
    public volatile boolean isStart =false;

    private SweepGradient shader;

    private Matrix matrix;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    /**
     * 初始化自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RadarView, 0, 0);
        // Indices 4 and 5 of the RadarView styleable give the inner radius and spacing, with
        // defaults of 120dp and 10dp.
        insideCircleRadius = typeArray.getDimension(4, DensityUtils.dp2px(context, 120));
        spaceWidth = typeArray.getDimension(5, DensityUtils.dp2px(context, 10));
        typeArray.recycle();
    }

    private void init(Context context) {
        matrix = new Matrix();
        radarPaint = new Paint();
        radarPaint.setColor(Color.parseColor("#89D983"));
        radarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        radarPaint.setAntiAlias(true);
        radarPaint.setAlpha(150);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        circleX = width / 2;
        // The outer radius is 30% of the width and the centre sits one radius down, so the circle
        // touches the top edge; a 1000px-wide view gives radius 300 centred at (500, 300).
        Radius = width * pots[2];
        circleY = (int)Radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //创建扇形
        if(shader==null){
            // Built lazily on the first draw, after onMeasure has set the centre; it fades from
            // the green tint to transparent over one full turn.
            shader=
                    new SweepGradient(circleX,circleY,new int[]{Color.parseColor("#8BDA86"),0},new float[]{0,1});
        }

        radarPaint.setShader(shader);
        // Rotating the whole canvas carries the gradient's sharp edge around the centre.
        canvas.concat(matrix);
        canvas.drawCircle(circleX,circleY,Radius,radarPaint);
    }

    /**
     * 开始扫描
     */
    public void start(){

        threadRunning = true;
        isStart =true;

        mThread = new ScanThread(this);
        mThread.setName("radar");
        mThread.start();
    }
    public void stop(){
        if(isStart){
            threadRunning = false;
            isStart =false;
        }
    }

    /**
     * 自定义线程扫描线程
     */
    protected class ScanThread extends Thread {
        private RadarScanView view;
        public ScanThread(RadarScanView view) {
            this.view = view;
        }

        @Override public void run() {
            while (threadRunning) {
                if (isStart){
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        //整个Surface旋转
                        start++;

                        // Runs on the UI thread through post, so the counter and matrix change
                        // there; each tick adds one degree, and direction sets its sign.
                        matrix.reset();
                        matrix.preRotate(direction*start,circleX,circleY);
                        view.postInvalidate();

                    }
                });
                try {
                    // This pause sets the pace, posting about 200 one-degree steps per second.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                }
            }
        }
    }
}
