/*
 * Draws a static radar backdrop of three filled rings, ring outlines and four lines through a
 * shared centre, with optional dots at random spots. onMeasure fixes the centre, outer radius and
 * diagonal half-length from the width, and onDraw paints from those values. refreshView(n) uses
 * the same radius to place n new dots, so it needs a measured view, and then requests a redraw.
 */
package com.weltezo.health.widget.radar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Random;

public class RadarSurfaceView extends View {
    private static String TAG = RadarSurfaceView.class.getSimpleName();
    private int width, height;
    private int circleX, circleY;
    private float Radius;

    private float[] pots = new float[]{0.1f, 0.2f, 0.3f};
    private int[] colors;

    private int insideCircleColor;
    private int midCircleColor;
    private int outsideCircleColor;
    private int lineColor;
    private float insideCircleRadius;
    private float spaceWidth;

    private Paint circlePaint;
    private Paint linePaint;
    private Paint pointPaint;

    private double length;
    private ArrayList<Point> points;

    public RadarSurfaceView(Context context) {
        this(context, null);
    }

    public RadarSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    /**
     * 初始化自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RadarView, 0, 0);
        // Indices 0 to 3 of the RadarView styleable give the inner, middle and outer ring colours
        // and the line colour, each with a green default; indices 4 and 5 give sizes.
        outsideCircleColor = typeArray.getColor(2, Color.parseColor("#DFF5DE"));
        midCircleColor = typeArray.getColor(1, Color.parseColor("#C2ECC0"));
        insideCircleColor = typeArray.getColor(0, Color.parseColor("#ABE4A8"));
        lineColor = typeArray.getColor(3, Color.parseColor("#D6F2D5"));
        insideCircleRadius = typeArray.getDimension(4, DensityUtils.dp2px(context, 120));
        spaceWidth = typeArray.getDimension(5, DensityUtils.dp2px(context, 10));
        typeArray.recycle();
    }

    private void init(Context context) {
        // Must follow initAttrs so that the array holds the resolved colours, ordered to match the
        // pots radii: index 0 is the inner ring and index 2 the outer ring.
        colors = new int[]{insideCircleColor, midCircleColor, outsideCircleColor};
        circlePaint = new Paint();
        linePaint = new Paint();
        pointPaint = new Paint();

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);


        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(lineColor);

        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        pointPaint.setColor(Color.parseColor("#FF7E00"));
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        // The wide round cap makes each drawn point a 20px dot.
        pointPaint.setStrokeWidth(20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        circleX = width / 2;
        Radius = width * pots[2];
        circleY = (int)Radius;
        // Half the diagonal of the square inscribed in the outer circle, so the slanted lines end
        // on the circle: a radius of 300 gives about 212.
        length=Radius* (Math.sqrt(2)/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画圆
        for (int i = 2; i >= 0; i--) {
            // The largest ring is drawn first, so each smaller fill paints over the middle of the
            // one before it.
            circlePaint.setColor(colors[i]);
            canvas.drawCircle(circleX, circleY, width * pots[i], circlePaint);
        }
        //画分割线
        for (int i = 1; i >= 0; i--) {
            // Only the inner two rings get outlines; the outer edge stays a plain fill.
            canvas.drawCircle(circleX, circleY, width * pots[i], linePaint);
        }
        //画横线
        canvas.drawLine(circleX - Radius, circleY, circleX + Radius, circleY, linePaint);
        //画竖线
        canvas.drawLine(circleX, circleY - Radius, circleX, circleY + Radius, linePaint);
        //画斜线
        canvas.drawLine((float) circleX- (float) length, (float) circleY- (float) length, circleX+(float) length, circleY+(float) length, linePaint);
        //画斜线
        canvas.drawLine((float) circleX- (float) length, circleY+(float) length, circleX+(float)length,(float)circleY- (float) ( length ), linePaint);

        /**
         * 随机位置显示点
         */
        if(points!=null){
        // Drawn last so the dots sit above the rings and lines.
        for(Point point :points){
            canvas.drawPoint(point.x,point.y,pointPaint);
        }
        }

    }

    public void refreshView(int n){
        // Each call replaces the previous dots; an n of zero leaves an empty list and a plain
        // backdrop.
        points=new ArrayList<>();
        Random random=new Random();
        // Random.nextInt throws when Radius is still zero, so this must not run before the view is
        // measured.
        for(int i=0;i<n;i++){
            Point point=new Point();
            // Dots land in a square of side Radius centred on the circle centre: width 1000 gives
            // x from 350 to 649 and y from 150 to 449.
            point.x=random.nextInt((int) Radius)+circleX-(int)(Radius/2);
            point.y=random.nextInt((int)Radius)+(int)(Radius/2);
            points.add(point);

        }
        invalidate();
    }

}
