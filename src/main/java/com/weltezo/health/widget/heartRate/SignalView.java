/*
 * Shows a signal grade as a row of rounded squares, coloured from a three-colour gradient up to
 * the grade and grey beyond it. Sizes and bitmaps are built once in the constructor from the
 * screen width, not the view width. onDraw paints the gradient bar, greys its tail, then in an
 * offscreen layer stamps the squares and XORs an opaque white bitmap over them so that only the
 * square shapes stay see-through. setGrade stores the grade and redraws.
 */
package com.weltezo.health.widget.heartRate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;

/**
 * 信号强度显示控件
 */

public class SignalView extends View {

    private static String TAG = SignalView.class.getSimpleName();

    private Bitmap srcBitmap; /* 矩形*/
    private Bitmap dstBitmap; /* 圆角*/
    private Paint paint, backGroundPaint, bitMapPaint, defaultPaint;
    /**
     * XOR keeps a pixel where only one of the two images is opaque and clears it where both are.
     */
    private static PorterDuff.Mode PD_MODE = PorterDuff.Mode.XOR;
    private PorterDuffXfermode pdXfermode; // 异或模式

    private int startColor, midColor, endColor; /* 颜色梯度*/
    private float padding; /*左右padding值*/
    /**
     * Whole pixels: the screen width minus both paddings, divided by 19 and rounded down.
     */
    private int squareWidth; /* 方块宽度*/

    private int screenW;
    /**
     * Number of squares shown in colour; 0 greys them all.
     */
    private int grade=0;

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
        initView();
    }

    public SignalView(Context context) {
        this(context, null);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        screenW = ScreenUtils.getScreenWidth(context);
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SignalView, 0, 0);
        startColor = typeArray.getColor(0, Color.parseColor("#52c647"));
        midColor = typeArray.getColor(1, Color.parseColor("#B9D84D"));
        endColor = typeArray.getColor(2, Color.parseColor("#DB8A4E"));
        padding = typeArray.getDimension(3, DensityUtils.dp2px(context, 10));
        typeArray.recycle();
    }

    private void init() {
        backGroundPaint = new Paint();
        bitMapPaint = new Paint();
        defaultPaint = new Paint();
        paint = new Paint();

        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setColor(startColor);
        backGroundPaint.setStyle(Paint.Style.FILL);

        //渐变器
        LinearGradient shader = new LinearGradient(padding, 0,
                screenW - (int) padding, 0, new int[]{startColor, midColor, endColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR);
        // The gradient runs across the bar from padding to the right margin through the three
        // colours, mirrored beyond those points.
        backGroundPaint.setShader(shader);

        bitMapPaint.setAntiAlias(true);
        bitMapPaint.setColor(Color.WHITE);
        bitMapPaint.setStyle(Paint.Style.FILL);

        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(Color.parseColor("#AFAFAF"));
        defaultPaint.setStyle(Paint.Style.FILL);

        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
    }

    private void initView() {
        // Example: screenW 1080 and padding 30 give (1080 - 60) / 19 = 53 px, since the cast
        // applies to padding before the multiply.
        squareWidth = ((screenW - (int) padding * 2) / 19);
        pdXfermode = new PorterDuffXfermode(PD_MODE);
        srcBitmap = makeSrc();
        dstBitmap = makeDst();
    }

    //矩形长＊宽
    private Bitmap makeSrc() {
        // An opaque white rectangle one square high, XORed over the squares in onDraw.
        Bitmap bm = Bitmap.createBitmap(screenW - (int) padding * 2,
                squareWidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawRect(0, 0, screenW - (int) padding,
                squareWidth, bitMapPaint);
        return bm;
    }

    //圆角
    private Bitmap makeDst() {
        Bitmap bm = Bitmap.createBitmap(squareWidth,
                squareWidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        RectF rectf = new RectF(0, 0,
                squareWidth, squareWidth);
        // Corner radius 10 px; the corners stay transparent.
        c.drawRoundRect(rectf, 10, 10, bitMapPaint);
        return bm;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the whole gradient bar first; the grey rectangle below then covers the part past
        // the grade.
        canvas.drawRect(padding, 0, screenW - (int) padding,
                squareWidth, backGroundPaint);
        if (grade==0){
            canvas.drawRect(padding, 0, screenW - (int) padding,
                    squareWidth, defaultPaint);
        }else {
            // Squares start every 2 * squareWidth, so grade g colours squares 0 to g - 1 and grey
            // begins (2g - 1) square widths in, at the end of the last coloured square. Example:
            // grade 3 starts grey at 5 * squareWidth.
            float y= (grade*2-1)*squareWidth;
            canvas.drawRect(padding+y, 0, screenW - (int) padding,
                    squareWidth, defaultPaint);
        }
        // The offscreen layer keeps the XOR from touching the bar already on the canvas;
        // restoreToCount then composites the layer over it.
        int sc = canvas.saveLayer(0, 0, screenW - (int) padding,
                squareWidth, null, Canvas.ALL_SAVE_FLAG);

        for (int i = 0; i < 19; i++) {  //画出19个圆角方块
            float y = i * 2 * squareWidth;
            canvas.drawBitmap(dstBitmap, padding + y, 0, paint);
        }
        // XOR leaves white where only the rectangle is opaque and clears the pixels under each
        // square, so the bar shows through the squares and the gaps become white.
        paint.setXfermode(pdXfermode);
        canvas.drawBitmap(srcBitmap, padding, 0, paint);
        // Reset so the square stamps on the next draw use normal blending.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);

    }
    public void setGrade(int grade){
        this.grade=grade;
        invalidate();
    }
}
