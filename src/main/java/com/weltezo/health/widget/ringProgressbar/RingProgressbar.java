/*
 * Draws a round progress gauge: a filled inner disc, a white background ring, a gradient arc sized
 * by progress over a total, up to four centred text lines, and four milestone icons at the 3000,
 * 5000, 8000 and 10000 positions on the ring. Callers pass state through setProgress, which
 * invalidates so that onDraw runs drawView again and recomputes all geometry from the current
 * width and height. calculateXY is used both to place icons and to hit-test taps, so icons and
 * their tap boxes line up. A touch down records coordinates, and the touch up tests them against
 * each icon. LocationListener receives the computed positions on every draw.
 */
package com.weltezo.health.widget.ringProgressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;

public class RingProgressbar extends View {

    /**
     * 绘制圆圈的画笔
     */
    private Paint mCirclePaint;

    /**
     * 绘制圆环的画笔
     */
    private Paint mRingPaint;
    /**
     * 圆圈的半径
     */
    private float mRadius;
    /**
     * 间隔宽度
     */
    private float intervalWidth = 30;

    /**
     * 圆圈的颜色
     */
    private int mCircleColor;

    /**
     * 默认圆环的颜色
     */
    private int mRingColor;
    /**
     * 圆环的宽度
     */
    private float mStrokeWidth;
    /**
     * 圆环渐变起始颜色
     */
    private int mRingStartColor;
    /**
     * 圆环渐变结束颜色
     */
    private int mRingEndColor;

    /**
     * Used only for the full background ring; the progress arc computes its own start near the
     * top.
     */
    private int startAngle;

    /**
     * Rebuilt on every draw because it is centred on the current view centre.
     */
    private SweepGradient sweepGradient;
    // 渐变色数组  
    private int[] doughnutColors;

    /**
     * Kept for resource lookups during drawing.
     */
    private Context mContext;
    /**
     * Small label drawn above the centre; falls back to a string resource when empty.
     */
    private String firstText;
    /**
     * Number drawn at the bottom of the text block; falls back to "10,000" when empty.
     */
    private String secondText;
    /**
     * Large number whose baseline sits on the vertical centre; drawn as an empty string when
     * unset.
     */
    private String thirdText;
    Typeface typeface;
    /**
     * Read only in drawView, and setPictureVisible does not invalidate, so a change shows on the
     * next redraw.
     */
    private boolean isShowImage = true;
    /**
     * 第一行文本字号
     */
    private float firstTextSize;
    /**
     * 第二行文本字号
     */
    private float secondTextSize;
    /**
     * 第三行文本字号
     */
    private float thirdTextSize;
    /**
     * 第四行文本字号
     */
    private float fourthTextSize;
    /**
     * 第一行文本画笔
     */
    private Paint firstTextPaint;
    /**
     * 第二行文本画笔
     */
    private Paint secondTextPaint;

    /**
     * 第三行文本画笔
     */
    private Paint thirdTextPaint;
    /**
     * 第四行文本画笔
     */
    private Paint fourthTextPaint;
    /**
     * 默认圆环的画笔
     */
    private Paint defaultRingPaint;
    /**
     * 当前进度
     */
    protected int mCurrentProgress;

    /**
     * 实际进度
     */
    protected int mActualProgress;
    /**
     * 总进度
     */
    protected int mTotalProgress = 10000;
    /**
     * Radius of the ring's stroke centreline before intervalWidth is added, so half the stroke
     * lies outside mRadius.
     */
    private float mRingRadius;
    /**
     * 实际进度和当前进度对应的角度
     */
    private float actualValue, currentValue;
    /**
     * 图片画笔
     */
    private Paint mBitmapPaint;

    /**
     * Icons for 10000, 5000, 8000 and 3000 in that order, each scaled in init to about the stroke
     * width.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

    private onAchievementClickListener achievementClickListener;
    private Paint maskPaint;
    /**
     * Position of the last ACTION_DOWN; the hit test on ACTION_UP uses these values, not the up
     * position.
     */
    private float lastX, lastY;
    private static String TAG = RingProgressbar.class.getSimpleName();

    // 圆心的xy坐标
    private int mXCenter;
    private int mYCenter;

    /**
     * Passing null attrs makes obtainStyledAttributes return no values, so every attribute takes
     * its default in initAttrs.
     */
    public RingProgressbar(Context context) {
        this(context, null);
    }

    public RingProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position 0 to 11 in the styleable array, so their declared order
        // must match these indices.
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sportRingProgressbar, 0, 0);
        mRadius = typeArray.getDimension(0, DensityUtils.dp2px(context, 80.0F));
        mStrokeWidth = typeArray.getDimension(1, DensityUtils.dp2px(context, 10.0F));
        intervalWidth = typeArray.getDimension(2, DensityUtils.dp2px(context, 30.0F));
        mCircleColor = typeArray.getColor(3, Color.parseColor("#ffffff"));
        mRingColor = typeArray.getColor(4, Color.parseColor("#ffffff"));
        mRingStartColor = typeArray.getColor(5, Color.parseColor("#5ef0c9"));
        mRingEndColor = typeArray.getColor(6, Color.parseColor("#91ffa1"));
        doughnutColors = new int[]{mRingStartColor, mRingEndColor};
        startAngle = typeArray.getInt(7, -90);
        // Text sizes are plain floats here and are converted from sp to px when the paints are
        // built in init.
        firstTextSize = typeArray.getFloat(8, 15);
        secondTextSize = typeArray.getFloat(9, 40);
        thirdTextSize = typeArray.getFloat(10, 15);
        fourthTextSize = typeArray.getFloat(11, 25);
        // The TypedArray must be recycled after the last read.
        typeArray.recycle();
    }

    private void init(Context context) {
        // Replaces any radius read from attributes with a quarter of the screen width, so init
        // must run after initAttrs and the radius attribute has no effect. For example, a 1080 px
        // screen gives 270.
        mRadius = ScreenUtils.getScreenWidth(context)/4;
        Log.i(TAG,"屏幕的宽度："+mRadius);
        // Everything else derives from mRadius and mStrokeWidth, so they must be final before this
        // line.
        mRingRadius = mRadius + mStrokeWidth / 2;
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        defaultRingPaint = new Paint();
        defaultRingPaint.setAntiAlias(true);
        defaultRingPaint.setColor(Color.WHITE);
        defaultRingPaint.setStyle(Paint.Style.STROKE);
        defaultRingPaint.setStrokeWidth(mStrokeWidth);
        defaultRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        firstTextPaint = new Paint();
        firstTextPaint.setAntiAlias(true);
        firstTextPaint.setStyle(Paint.Style.FILL);
        firstTextPaint.setColor(Color.parseColor("#888888"));
        firstTextPaint.setTextSize(DensityUtils.sp2px(context, firstTextSize));
        firstTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        secondTextPaint = new Paint();
        secondTextPaint.setAntiAlias(true);
        secondTextPaint.setStyle(Paint.Style.FILL);
        secondTextPaint.setColor(Color.parseColor("#333333"));
        secondTextPaint.setTextSize(DensityUtils.sp2px(context, secondTextSize));
        // The typeface is shared by the second and fourth text paints.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "paktcondensedextrabold.ttf");
        secondTextPaint.setTypeface(typeface);

        thirdTextPaint = new Paint();
        thirdTextPaint.setAntiAlias(true);
        thirdTextPaint.setStyle(Paint.Style.FILL);
        thirdTextPaint.setColor(Color.parseColor("#999999"));
        thirdTextPaint.setTextSize(DensityUtils.sp2px(context, thirdTextSize));
        fourthTextPaint = new Paint();
        fourthTextPaint.setAntiAlias(true);
        fourthTextPaint.setStyle(Paint.Style.FILL);
        fourthTextPaint.setColor(Color.parseColor("#666666"));
        fourthTextPaint.setTextSize(DensityUtils.sp2px(context, fourthTextSize));
        fourthTextPaint.setTypeface(typeface);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // The alpha of 0x88 makes the mask a half-transparent black disc that dims icons for
        // milestones not yet reached.
        maskPaint.setColor(Color.parseColor("#88000000"));
        maskPaint.setStrokeJoin(Paint.Join.ROUND); // 设置画笔的笔触为圆滑的
        maskPaint.setStrokeCap(Paint.Cap.ROUND);

        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.prize_icon_10000);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.prize_icon_5000);
        bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.prize_icon_8000);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.prize_icon_3000);
        Matrix matrix = new Matrix();
        // The scale comes from bitmap1 alone and is applied to all four icons, so each becomes
        // stroke-sized only when it has bitmap1's size.
        float scaleWidth = mStrokeWidth * 1.0f / bitmap1.getWidth();
        float scaleHeight = mStrokeWidth * 1.0f / bitmap1.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
        bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
        bitmap4 = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height holds the inner radius, the gap and the full stroke on both sides. Example: 270 +
        // 90 + 30 gives 780 px. Width is whatever the parent offers.
        int measuredHeight = (int) (mRadius + intervalWidth + mStrokeWidth) * 2;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawView(canvas, mCurrentProgress, mActualProgress, mTotalProgress);
    }

    /**
     * 绘制view
     *
     * @param canvas
     * @param currentProgress
     * @param actualProgress
     * @param totalProgress
     */
    protected void drawView(Canvas canvas, int currentProgress, int actualProgress, int totalProgress) {

        // Centre is recomputed per draw and stored, because calculateXY reads these fields.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        // 绘制内圆
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
        // 默认把整个圆环画上
        RectF oval = new RectF();
        // Each bound reduces to centre ± (mRingRadius + intervalWidth). With 270, 15 and 90 the
        // centreline radius is 375, so the stroke covers 360 to 390 from the centre.
        oval.left = mXCenter - mRingRadius - intervalWidth;
        oval.top = mYCenter - mRingRadius - intervalWidth;
        oval.right = mXCenter - mRingRadius + (mRingRadius * 2 + intervalWidth); //设置左上角和右下角的坐标
        oval.bottom = mYCenter - mRingRadius + (mRingRadius * 2 + intervalWidth);
        canvas.drawArc(oval, startAngle, 360, false, defaultRingPaint);
        // 计算实际进度的角度
        actualValue = 360.0f * actualProgress / totalProgress;
        // 计算当前进度的角度
        currentValue = 360.0f * currentProgress / totalProgress;
        // 创建出扫描渐变器
        sweepGradient = new SweepGradient(mXCenter, mYCenter, doughnutColors, null);
        // 创建矩阵
        Matrix matrix = new Matrix();
        // SweepGradient starts at 3 o'clock; rotating by -90 moves the start colour to 12 o'clock,
        // where the progress arc begins.
        matrix.setRotate(-90, mXCenter, mYCenter);// 旋转
        sweepGradient.setLocalMatrix(matrix);
        // 设置渐变色
        mRingPaint.setShader(sweepGradient);
        // 圆头画笔在起点处多出的角度
        float angle = mStrokeWidth / 2 / (mRadius + intervalWidth + mStrokeWidth / 2);
        // Computes the angle, in whole degrees rounded up, that a round cap adds beyond an arc's
        // end. Example: asin(15 / 375) is about 2.29°, which ceil makes 3, so the arc starts 3°
        // clockwise from the top and its cap reaches the top.
        int progress = (int) Math.ceil(Math.asin(angle) / Math.PI * 180);
        // The cap also affects the milestone checks below, which compare against this local copy.
        // actualValue was computed before the cap and can still exceed 360.
        if (actualProgress >= totalProgress) {
            actualProgress = totalProgress;
        }
        // 实际进度大于0才画扇形
        if (actualProgress > 0 && actualProgress <= totalProgress) {
            if (0 < actualValue && actualValue <= progress * 2) {
                // Very small progress, up to twice the cap angle, draws only a 0.5° arc, so the
                // two round caps show as a single dot.
                canvas.drawArc(oval, -(90 - progress), 0.5f, false, mRingPaint);
            } else if (actualValue > progress * 2 && actualValue <= 360 - progress) {
                // For the usual range the cap angle is taken off the sweep. Example: 5000 of 10000
                // gives 180 - 3 = 177°, which ends with its cap at the bottom.
                canvas.drawArc(oval, -(90 - progress), currentValue - progress, false, mRingPaint);
            } else if (actualValue >= 360 - progress && actualValue < 360) {
                // Near a full circle twice the cap angle is removed so the end cap does not run
                // past the start cap.
                canvas.drawArc(oval, -(90 - progress), currentValue - progress * 2.0f, false, mRingPaint);
            } else {
                // Reached when actualValue is 360 or more: the sweep is the full currentValue.
                canvas.drawArc(oval, -(90 - progress), currentValue, false, mRingPaint);
            }
        }
        String actualStepNumber;  // 定义的字符串
        if (!TextUtils.isEmpty(thirdText)) {
            actualStepNumber = thirdText;
        } else {
            actualStepNumber = "";
        }
        // The text height is ceil(descent - ascent) of the large paint and is used to place the
        // lines above and below it.
        Paint.FontMetrics fm1 = secondTextPaint.getFontMetrics();
        float actualStepNumber_height = (int) Math.ceil(fm1.descent - fm1.ascent);
        float actualStepNumber_width = secondTextPaint.measureText(actualStepNumber, 0, actualStepNumber.length());
        // Centred horizontally; the vertical centre is used as the baseline.
        canvas.drawText(actualStepNumber, mXCenter - actualStepNumber_width / 2, mYCenter, secondTextPaint);

        if (locationListener != null) {
            // Reports the top of the large text as the centre minus its height.
            locationListener.locationText(mXCenter, mYCenter - actualStepNumber_height);
        }
        String actualStep;  // 定义的字符串
        if (!TextUtils.isEmpty(firstText)) {
            actualStep = firstText;
        } else {
            actualStep = mContext.getResources().getString(R.string.sport_actual_steps);
        }
        Paint.FontMetrics fm = firstTextPaint.getFontMetrics();
        float actualStep_height = (int) Math.ceil(fm.descent - fm.ascent);
        float actualStep_width = firstTextPaint.measureText(actualStep, 0, actualStep.length());
        // Baseline sits three quarters of the large text's height above the centre, which places
        // the label just over the large number.
        canvas.drawText(actualStep, mXCenter - actualStep_width / 2, mYCenter - actualStepNumber_height * 3 / 4, firstTextPaint);

        String targetStep = mContext.getResources().getString(R.string.target);
        Paint.FontMetrics fm2 = thirdTextPaint.getFontMetrics();
        float targetStep_height = (int) Math.ceil(fm2.descent - fm2.ascent);
        float targetStep_width = thirdTextPaint.measureText(targetStep, 0, targetStep.length());
        // Target label from a resource; its baseline is 1.25 times its own height below the
        // centre.
        canvas.drawText(targetStep, mXCenter - targetStep_width / 2, mYCenter + targetStep_height * 5 / 4, thirdTextPaint);
        String targetStepNumber;  // 定义的字符串
        if (!TextUtils.isEmpty(secondText)) {
            targetStepNumber = secondText;
        } else {
            targetStepNumber = "10,000";
        }
        Paint.FontMetrics fm3 = fourthTextPaint.getFontMetrics();
        float targetStepNumber_height = (int) Math.ceil(fm3.descent - fm3.ascent);
        float targetStepNumber_width = fourthTextPaint.measureText(targetStepNumber, 0, targetStepNumber.length());
        // Baseline is one target-label height plus this line's own height below the centre, so it
        // sits under the target label.
        canvas.drawText(targetStepNumber, mXCenter - targetStepNumber_width / 2, mYCenter + targetStep_height + targetStepNumber_height, fourthTextPaint);

        if (isShowImage) {
            if (mTotalProgress >= 10000) {
                // An icon counts as reached only when both actual and current progress pass its
                // milestone; otherwise drawBitMap covers it with the mask. Icons appear only for
                // milestones that do not exceed mTotalProgress.
                if (actualProgress >= 10000 && currentProgress >= 10000) {
                    drawBitMap(canvas, mTotalProgress, 10000, bitmap1, mBitmapPaint, true);
                } else {
                    drawBitMap(canvas, mTotalProgress, 10000, bitmap1, mBitmapPaint, false);
                }
            }
            if (mTotalProgress >= 5000) {
                if (actualProgress >= 5000 && currentProgress >= 5000) {
                    drawBitMap(canvas, mTotalProgress, 5000, bitmap2, mBitmapPaint, true);
                } else {
                    drawBitMap(canvas, mTotalProgress, 5000, bitmap2, mBitmapPaint, false);
                }
            }
            if (mTotalProgress >= 3000) {
                if (actualProgress >= 3000 && currentProgress >= 3000) {
                    drawBitMap(canvas, mTotalProgress, 3000, bitmap4, mBitmapPaint, true);
                } else {
                    drawBitMap(canvas, mTotalProgress, 3000, bitmap4, mBitmapPaint, false);
                }
            }
            if (mTotalProgress >= 8000) {
                if (actualProgress >= 8000 && currentProgress >= 8000) {
                    drawBitMap(canvas, mTotalProgress, 8000, bitmap3, mBitmapPaint, true);
                } else {
                    drawBitMap(canvas, mTotalProgress, 8000, bitmap3, mBitmapPaint, false);
                }
            }
        }
    }

    public void setPictureVisible(boolean visible) {
        isShowImage = visible;
    }

    /**
     * 设置进度
     */
    public void setProgress(int currentProgress, int totalProgress, int actualProgress, String firstText, String secondText, String thirdText) {
        // Argument order is current, total, actual. The texts are not copied, and invalidate
        // schedules a redraw.
        this.mActualProgress = actualProgress;
        this.mCurrentProgress = currentProgress;
        this.mTotalProgress = totalProgress;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        invalidate();
    }

    private LocationListener locationListener;

    /**
     * Called on every draw with the text and icon positions, so it should stay light.
     */
    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 绘制图片
     *
     * @param canvas
     * @param totalProgress
     * @param tag
     * @param drawable
     * @param paint
     * @param isComplete
     */
    private void drawBitMap(Canvas canvas, int totalProgress, int tag, Bitmap drawable, Paint paint, boolean isComplete) {
        // Returns the top-left corner of a stroke-sized square centred on the ring at the
        // milestone's angle.
        double[] location = calculateXY(totalProgress, tag);
        double x = location[0];
        double y = location[1];
        canvas.drawBitmap(drawable, (float) x, (float) y, paint);
        // The mask circle fills that square, centred half a stroke from the corner.
        if (!isComplete) {
            canvas.drawCircle((float) x + mStrokeWidth / 2, (float) y + mStrokeWidth / 2, mStrokeWidth / 2, maskPaint);
        }
        if (locationListener != null) {
            // Mapping: locationOne is 10000, locationTwo is 3000, locationThird is 5000,
            // locationFourth is 8000.
            switch (tag) {
                case 3000:
                    locationListener.locationTwo((float) x, (float) y);
                    break;
                case 5000:
                    locationListener.locationThird((float) x, (float) y);
                    break;
                case 8000:
                    locationListener.locationFourth((float) x, (float) y);
                    break;
                case 10000:
                    locationListener.locationOne((float) x, (float) y);
                    break;
            }

        }
    }

    private double[] calculateXY(int totalProgress, int tag) {
        double x = 0.0;
        double y = 0.0;
        // Integer division runs before the widening to double, and a zero total throws
        // ArithmeticException. The angle is measured clockwise from 12 o'clock. Example, total
        // 10000: 3000 gives 108, 5000 gives 180, 8000 gives 288, 10000 gives 360.
        double angle = tag * 360 / totalProgress;
        if (angle > 0.0 && angle < 90.0) {
            // Each quadrant takes sin for the horizontal offset and cos for the vertical offset,
            // with absolute values and signs set per quadrant. Half a stroke is then subtracted to
            // turn the centre into a corner.
            x = mXCenter + (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.sin(angle * Math.PI / 180)) - mStrokeWidth / 2;
            y = mYCenter - (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.cos(angle * Math.PI / 180)) - mStrokeWidth / 2;
        } else

            if (angle == 90.0) {
                // At exactly 90° the centre is at radius mRadius + intervalWidth + stroke/2 to the
                // right, so its corner is at centre + mRadius + intervalWidth.
                x = mXCenter + mRadius + intervalWidth;
                y = mYCenter - mStrokeWidth / 2;
            } else

                if (angle > 90.0 && angle < 180.0) {
                    x = mXCenter + (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.sin(angle * Math.PI / 180)) - mStrokeWidth / 2;
                    // Example: 108° at radius 375 gives about +357 across and +116 down, so the
                    // corner is at (cx + 342, cy + 101).
                    y = mYCenter + (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.cos(angle * Math.PI / 180)) - mStrokeWidth / 2;
                } else

                    if (angle == 180.0) {

                        x = mXCenter - mStrokeWidth / 2;
                        y = mYCenter + mRadius + intervalWidth;
                    } else if (angle > 180.0 && angle < 270.0) {

                        x = mXCenter - (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.sin(angle * Math.PI / 180)) - mStrokeWidth / 2;
                        y = mYCenter + (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.cos(angle * Math.PI / 180)) - mStrokeWidth / 2;
                    } else if (angle == 270.0) {

                        // At 270° the corner lies a full stroke further left than the centreline,
                        // because the square extends to the right of it.
                        x = mXCenter - mRadius - mStrokeWidth - intervalWidth;
                        y = mYCenter - mStrokeWidth / 2;
                    } else

                        if (angle > 270.0 && angle < 360.0) {

                            x = mXCenter - (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.sin(angle * Math.PI / 180)) - mStrokeWidth / 2;
                            y = mYCenter - (mRadius + intervalWidth + mStrokeWidth / 2) * Math.abs(Math.cos(angle * Math.PI / 180)) - mStrokeWidth / 2;
                        } else {

                            // Covers 0°, 360° (the 10000 milestone at the top) and any angle over
                            // 360 when the milestone exceeds the total.
                            x = mXCenter - mStrokeWidth / 2;
                            y = mYCenter - mRadius - intervalWidth - mStrokeWidth;
                        }
        double[] locatin = {x, y};
        return locatin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on an icon needs the down and up events to reach this view; the return value comes
        // from the default View handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Hit-testing runs on every up, using the stored down position.
                onAchievementClick();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 成就点击监听器
     */
    public interface onAchievementClickListener {
        /**
         * Each callback fires only for its own milestone, once per tap that lands inside that
         * icon's box.
         */
        void on10000Achievement();

        void on3000Achievement();

        void on5000Achievement();

        void on8000Achievement();
    }

    /**
     * All four boxes are tested independently, so overlapping boxes can fire more than one
     * callback.
     */
    private void onAchievementClick() {
        if (achievementClickListener != null) {
            if (judgeXY(3000)) {
                // Uses the uncapped stored actual progress; the milestone must also lie within the
                // total.
                if (mActualProgress >= 3000 && mTotalProgress >= 3000) {
                    achievementClickListener.on3000Achievement();
                }
            }
            if (judgeXY(5000)) {
                if (mActualProgress >= 5000 && mTotalProgress >= 5000) {
                    achievementClickListener.on5000Achievement();
                }
            }
            if (judgeXY(8000)) {
                if (mActualProgress >= 8000 && mTotalProgress >= 8000) {
                    achievementClickListener.on8000Achievement();
                }
            }
            if (judgeXY(10000)) {
                if (mActualProgress >= 10000 && mTotalProgress >= 10000) {
                    achievementClickListener.on10000Achievement();
                }
            }

        }
    }

    /**
     * Receives positions in view coordinates: each icon's top-left corner, and for locationText
     * the horizontal centre with the top of the large text.
     */
    public interface LocationListener {
        void locationOne(float x, float y);

        void locationTwo(float x, float y);

        void locationThird(float x, float y);

        void locationFourth(float x, float y);
        void locationText(float x, float y);
    }


    private boolean judgeXY(int tag) {
        double[] location = calculateXY(mTotalProgress, tag);
        // The bounds are inclusive and match the stroke-sized square drawn at calculateXY's corner
        // for the current total.
        return lastX >= location[0] && lastX <= location[0] + mStrokeWidth && lastY >= location[1] && lastY <= location[1] + mStrokeWidth;
    }

    /**
     * Replaces any earlier listener; passing null disables the tap callbacks.
     */
    public void setAchievementClickListener(onAchievementClickListener achievementClickListener) {
        this.achievementClickListener = achievementClickListener;
    }
}
