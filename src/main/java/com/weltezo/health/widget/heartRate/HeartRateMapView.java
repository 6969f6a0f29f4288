/*
 * Draws one heart-rate curve on a translucent SurfaceView each time a caller passes in a list,
 * then drops its reference to that list. refresh paints at once while the surface exists, and the
 * thread started in surfaceCreated paints a list that is still pending; both paths lock on the
 * view. Samples sit gap pixels apart from the left edge and are scaled between minRate and maxRate
 * over yLength pixels, with neighbouring points joined by cubic curves. A listener can receive the
 * view width when the surface is created.
 */
package com.weltezo.health.widget.heartRate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;

public class HeartRateMapView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder sfh;
    /**
     * Created in init but first started in surfaceCreated.
     */
    private Thread mThread;// 声明一线程
    /**
     * Set while the surface exists; refresh and run paint only when it is true.
     */
    private boolean flag;// 绘制控制标志位

    private float width; /* 控件宽度 */
    /**
     * Height of the plot in pixels: maxRate maps to y 0 and minRate to y yLength.
     */
    private float yLength; /* y轴的长度*/

    private int maxRate=160;
    private int minRate=0;
    private Canvas canvas;

    private Paint curveLinePaint;
    private int curveLineColor;
    private float curveLineWidth;

    /**
     * Pending list, set by refresh and set to null after a posted frame; volatile because the
     * caller's thread and mThread both touch it.
     */
    private volatile ArrayList<Integer> heartRates;//心率数据
    private Point[] mPoints;
    private float gap=5;//相邻两点的横向间距
    private static String TAG = HeartRateMapView.class.getSimpleName();

    public HeartRateMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public HeartRateMapView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Shares the HeartRateView styleable with RateGridView; both read index 2 as their height,
        // so the curve and the grid can be given the same height.
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeartRateView, 0, 0);
        curveLineColor = typeArray.getColor(1, Color.parseColor("#36cde9"));
        // Defaults: a 120 dp plot height and a 1.8 dp line.
        yLength = typeArray.getDimension(2, DensityUtils.dp2px(context, 120));
        curveLineWidth = typeArray.getDimension(3, DensityUtils.dp2px(context, 1.8f));
        typeArray.recycle();
    }

    private void init() {
        sfh = this.getHolder();
        sfh.addCallback(this);
        setZOrderOnTop(true);// 设置画布  背景透明
        sfh.setFormat(PixelFormat.TRANSLUCENT);
        mThread = new Thread(this);

        curveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        curveLinePaint.setColor(curveLineColor);
        curveLinePaint.setStrokeWidth(curveLineWidth);
        curveLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // getWidth gives the laid-out width when the surface is created; the listener receives it
        // before any drawing.
        width = getWidth();
        ShowLog.e("view 的宽度　：" + width);
        if (heartRateViewListener != null) heartRateViewListener.showViewWidth(width);
        flag = true;
        // 线程只能启动一次，Surface 重建时换一个新线程
        if (mThread.getState() != Thread.State.NEW) {
            mThread = new Thread(this);
        }
        mThread.start();// 开始线程
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        flag = false;
    }

    public void run() {
        // Draws one frame and returns. There is no loop. The list is read under the same lock
        // as refresh, and a list already drawn by refresh is not drawn again.
        synchronized (this) {
            if (flag && heartRates != null) {
                paint(heartRates);
            }
        }
    }

    private synchronized void paint(ArrayList<Integer> data) {
        // If lockCanvas returns null nothing is drawn and heartRates is kept, so run or a later
        // refresh can still draw it.
        canvas = sfh.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            if (data == null) {
                sfh.unlockCanvasAndPost(canvas);// 结束锁定画图，并提交改变
            } else {
                int n = data.size();
                if (n > 0) {
                    /* 相邻两个y点之间间隔是固定的*/
                    mPoints = new Point[n];
                    for (int i = 0; i < n; i++) {
                        float x = i * gap;
                        // Example: yLength 240, minRate 0, maxRate 160 and value 80 give y = 240 -
                        // 80 * 240 / 160 = 120, mid-height; values outside the range land above 0
                        // or below yLength.
                        float y = yLength - (data.get(i) - minRate) * yLength / (maxRate -
                                minRate);
                        Point point = new Point();
                        // Point holds ints, so coordinates are truncated to whole pixels.
                        point.x = (int) x;
                        point.y = (int) y;
                        mPoints[i] = point;
                    }
                }
                // A single sample gives no segment, so its frame is only cleared.
                if (n > 1) {
                    Point startp;// 每第i点
                    Point endp;// 第i+1点
                    Point p3 = new Point();
                    Point p4 = new Point();
                    for (int i = 0; i < n; i++) {
                        if (i < n - 1) {
                            startp = mPoints[i];
                            endp = mPoints[i + 1];
                            // Both control points sit at the horizontal midpoint, one at each
                            // end's height, so each step is a smooth S with flat tangents at every
                            // sample.
                            int wt = (startp.x + endp.x) / 2;
                            p3.y = startp.y;
                            p3.x = wt;
                            p4.y = endp.y;
                            p4.x = wt;
                            Path path = new Path();
                            path.moveTo(startp.x, startp.y);
                            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
                            canvas.drawPath(path, curveLinePaint);
                        }
                    }
                }
                sfh.unlockCanvasAndPost(canvas);// 结束锁定画图，并提交改变
                // Dropping heartRates after posting marks the list as drawn.
                mPoints = null;
                heartRates = null;
            }
        }
    }


    /**
     * @param data 传入的心率数据
     */
    public synchronized void refresh(ArrayList<Integer> data) {
        // The lock on this view is shared with run and paint, so a call waits for any frame in
        // progress.
        heartRates = data;
        if (flag) {
            paint(heartRates);
        }
    }

    /**
     * 设置量化值
     */
    public void setLimitValue(int maxValue, int minValue) {
        // Takes effect on the next paint; a frame already on screen is not rescaled.
        this.maxRate=maxValue;
        this.minRate=minValue;
    }

    public interface HeartRateViewListener{
        void showViewWidth(float width);
    }
    private HeartRateViewListener heartRateViewListener;
    public void setHeartViewListener(HeartRateViewListener heartViewListener){
        this.heartRateViewListener=heartViewListener;
    }
}
