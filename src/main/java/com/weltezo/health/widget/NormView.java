/*
 * Horizontal range bar drawn in three coloured segments (yellow, then green, then red) with
 * rounded outer ends, two white divider lines at the segment borders, a label under each divider
 * and an optional marker image above the bar. The constructor reads sizes from the norm styleable,
 * scales the marker once and calls count, which turns the segment widths into x positions and
 * Paths. onDraw only paints those cached paths. The five-argument setText changes segment widths
 * and reruns count, while moveTo places the marker as a fraction of the bar's inner width.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.weltezo.health.R;

public class NormView extends View{

    /**
     * Top and bottom y of the bar, set by count; the bar starts below the marker's top height plus
     * padding.
     */
    private int rectTopY;
    private int rectBottomY;

    private static final int RED=0xFFFF743C;
    private static final int YELLOW =0xFFF5D62D;
    private static final int GREEN=0xFFA4E145;

    private Path path1,path2,path3,path4,path5;//Path.Direction.CW:顺时针
    /**
     * Pixel widths of the three segments; they start equal and are replaced by fractions of the
     * inner width in the five-argument setText.
     */
    private float rectWeightFirst;
    private float rectWeightSecend;
    private float rectWeightThird;
    private float rectTopX2;
    private float rectTopX3;
    private float rectTopX4;
    private float rectTopX5;


    private String firstValue="60";
    private String secondValue="90";

    private Paint paint;
    private TextPaint textPaint;
    /**
     * weight is the full view width in pixels; the bar spans that width minus padding on both
     * sides.
     */
    private int weight, rectHeight, padding, radius;
    private int textSize;
    private float pointX;
    private Bitmap bitmap;
    private float bitmapWeight;
    private float bitmapTopHeight;
    private boolean isShowPoint=true;

    public NormView(Context context) {
        this(context,null);
    }

    public NormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp2Px(1.5f));

        textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        textPaint.setColor(ContextCompat.getColor(context,R.color.text_color2));
        textPaint.setTextAlign(Paint.Align.CENTER);


        padding= (int) dp2Px(5);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.norm);

        radius= (int) a.getDimension(0, dp2Px(5));
        // Marker x position in pixels, read as an integer attribute; moveTo overwrites it later.
        pointX=a.getInt(3, (int) dp2Px(5));
        bitmapWeight=(int) a.getDimension(4, dp2Px(14));
        // The default top height is a third of the marker size minus 2 pixels: a 28 px marker
        // gives 28/3-2 ≈ 7.33, truncated to 7.
        bitmapTopHeight=(int) (a.getDimension(5, bitmapWeight/3f-2f));
        weight= (int) a.getDimension(1, padding*2+ dp2Px(150));


        // weight-padding*2 is an int, so the division by 3 truncates; at density 2 the default
        // width is 320 px and padding 10 px, so each segment is 300/3 = 100 px.
        rectWeightFirst= rectWeightSecend= rectWeightThird =(weight-padding*2)/3;

        rectHeight= (int) a.getDimension(6, dp2Px(10));

        textSize=(int)a.getDimension(7, dp2Px(10));
        a.recycle();

        textPaint.setTextSize(textSize);

        bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.health_icon_mark);
        //缩放图片
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        // Width and height are scaled separately to bitmapWeight, so the marker becomes square
        // even if the drawable is not.
        float scaleWidth = bitmapWeight / w;
        float scaleHeight = bitmapWeight / h;
        Matrix matrix=new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        bitmap=Bitmap.createBitmap(bitmap,0,0,w,h, matrix,true);

        count();
    }


    private void count(){
        // Worked example at density 2 with defaults: padding 10, radius 10, segments of 100, top
        // height 7 and bar height 20 give rectTopY 17, rectBottomY 37, rectTopX 20, x2 110, x3
        // 210, x4 300 and x5 310.
        rectTopY= (int) (bitmapTopHeight + padding);
        rectBottomY=rectTopY+rectHeight;

        float rectTopX=padding+radius;

        rectTopX2 =padding+ rectWeightFirst;
        rectTopX3 =rectTopX2+ rectWeightSecend;
        // The last segment stops one radius short of its end so the right cap fills that gap, just
        // as the first segment's rectangle starts one radius in, after the left cap.
        rectTopX4=rectTopX3+ rectWeightThird -radius;
        rectTopX5=rectTopX4+radius;

        path1=new Path();
        // The left cap is the left half (sweeping from 90 to 270 degrees) of an oval 2*radius wide
        // and as tall as the bar; it is a half circle only when radius is half the bar height, as
        // with the defaults of 5 dp and 10 dp.
        RectF oval=new RectF(padding,rectTopY,padding+radius*2,rectBottomY);
        path1.addArc(oval,90,180);

        path2=new Path();
        path2.addRect(rectTopX,rectTopY, rectTopX2,rectBottomY, Path.Direction.CCW);

        path3=new Path();
        path3.addRect(rectTopX2,rectTopY, rectTopX3,rectBottomY, Path.Direction.CCW);

        path4=new Path();
        path4.addRect(rectTopX3,rectTopY, rectTopX4,rectBottomY, Path.Direction.CCW);

        path5=new Path();
        // This oval spans from x4-radius to x5, and the sweep from -90 to 90 degrees keeps its
        // right half, which covers x4 to x5.
        RectF oval1=new RectF(rectTopX4-radius,rectTopY,rectTopX5,rectBottomY);
        path5.addArc(oval1,-90,180);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Filled arc paths are closed implicitly, so each cap draws as a solid half oval.
        paint.setColor(YELLOW);
        canvas.drawPath(path1,paint);
        canvas.drawPath(path2,paint);

        paint.setColor(GREEN);
        canvas.drawPath(path3,paint);

        paint.setColor(RED);
        canvas.drawPath(path4,paint);
        canvas.drawPath(path5,paint);

        paint.setColor(Color.WHITE);
        // Divider lines use the 1.5 dp stroke width set in the constructor; the fill style does
        // not affect lines.
        canvas.drawLine(rectTopX2,rectTopY, rectTopX2, rectBottomY,paint);
        canvas.drawLine(rectTopX3,rectTopY, rectTopX3, rectBottomY,paint);

        // textPaint aligns to CENTER, so labels are centred on the dividers; the baseline sits
        // textSize plus 5 pixels below the bar.
        canvas.drawText(firstValue,rectTopX2, rectBottomY+textSize+5,textPaint);
        canvas.drawText(secondValue,rectTopX3, rectBottomY+textSize+5,textPaint);

        if(isShowPoint){
            // Drawn at the top of the view and shifted left by half its width, so its centre lands
            // on pointX.
            canvas.drawBitmap(bitmap, pointX -bitmapWeight/2, 0, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints: width is always weight, and the height ends textSize
        // plus padding below the bar.
        setMeasuredDimension(weight, rectBottomY+textSize+padding);
    }


    /**
     * value is a fraction of the bar's inner width, clamped to 0..1; for example, 0.5 with width
     * 320 and padding 10 puts pointX at 10 + 300*0.5 = 160. While the marker is hidden, calls
     * leave pointX unchanged.
     */
    public void moveTo(float value){
        if(isShowPoint){
            if(value>1){
                value=1;
            }
            if(value<0){
                value=0;
            }
            float weight=this.weight-padding*2;
            pointX=padding+weight*value;
            invalidate();
        }
    }

    private float dp2Px(float dp) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float px = dm.density * dp;
        return px;
    }


    /**
     * Affects the label baseline and, on the next measure, the view height; textPaint keeps the
     * size set in the constructor.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setText(String value1, String value2) {
        firstValue=value1;
        secondValue=value2;
        invalidate();
    }

    /**
     * first, second and third are fractions of the inner width and are not checked to add up to 1;
     * for example, 0.2, 0.5 and 0.3 of 300 px give 60, 150 and 90, which moves the dividers to 70
     * and 220 and sets x4 to 300.
     */
    public void setText(String value1, String value2, float first, float second, float third) {
        firstValue=value1;
        secondValue=value2;
        float weight=this.weight-padding*2;
        rectWeightFirst = first*weight;
        rectWeightSecend = second*weight;
        rectWeightThird = third*weight;
        count();
        invalidate();
    }

    /**
     * After construction, only the centring offset in onDraw reads this; the marker bitmap keeps
     * the size it was scaled to in the constructor.
     */
    public void setBitmapWeight(float bitmapWeight) {
        this.bitmapWeight = bitmapWeight;
        invalidate();
    }

    /**
     * There is no invalidate here, so the marker appears or disappears on the next redraw.
     */
    public void setShowPoint(boolean isShow) {
        this.isShowPoint = isShow;
    }
}
