/*
 * Draws an animated stacked bar chart where each slot shows a run value under a walk value. It
 * also draws axes, grid lines, a target line and labels on both axes. Callers choose the scale
 * with setMaxValue, the left gutter with setMaxTitle and the label layout with setMonth, then pass
 * labels and values to setData, which resets the per-bar progress and requests a redraw. Each
 * onDraw recomputes the geometry from the view width and grows every unfinished bar by 10 px. It
 * then posts another redraw 10 ms later, until every bar reaches its scaled height.
 */
package com.weltezo.health.widget.chartView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;

public class BarChartView extends View {

    private static String TAG = BarChartView.class.getSimpleName();

    private int xyLineColor;
    private int insideLineColor;
    private int xyTextColor;
    private int targetLineColor;

    private Paint xyLinePaint; //x-y轴
    private Paint insideLinePaint; //内部分隔线
    private Paint targetLinePaint;//目标线
    private Paint xyTextPaint; //x-y轴文本
    private Paint barCriClePaint;// 圆化的柱状条
    private Paint barRectPaint;// 矩形的柱状条
    private Paint barBackgroundPaint;/**背景柱*/
    private LinearGradient linearGradient;//柱形条渐变

    private int screenWidth;
    private int barBackgroundColor;
    /**
     * Animated height in px of each bar. startAnimation sizes it to barNumber, and drawView reads
     * it whenever xTitles and both value arrays are set.
     */
    private float[] currentProgress;//当前动画的数值
    private int firstColor;//第一种柱形条的颜色
    private int secondColor;//第二种柱形条的颜色
    /**
     * Number of bars drawn; the run and walk arrays, and xTitles outside month mode, need at least
     * this many entries.
     */
    private int barNumber = 7;//default
    private int targetValue;//目标步数,卡路里 等
    /**
     * 最大默认值显示
     */
    private int maxValue = 12000;
    /**
     * 最大值默认步数的宽度，这里既是外部CHART的摆放距离间距起始坐标
     */
    private float maxTitleWidth;
    /**
     * X position in px of the y axis; the y labels are centred at half of it.
     */
    private float leftMarginOutside = 120;
    /**是否为月图显示*/
    private boolean isMonth = false;
    /**是否为睡觉显示*/
    private boolean isSleep = false;


    public BarChartView(Context context) {
        this(context, null);
    }


    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, since the paints copy barWidth and the colours, and
        // the margin choice reads isSleep.
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarChartView, 0, 0);
        xyLineColor = typeArray.getColor(0, Color.parseColor("#b1b1b1"));
        insideLineColor = typeArray.getColor(1, Color.parseColor("#ebebeb"));
        xyTextColor = typeArray.getColor(2, Color.parseColor("#656565"));
        targetLineColor = typeArray.getColor(6, Color.parseColor("#4b4b4b"));
        firstColor = typeArray.getColor(3, Color.parseColor("#ff7200"));
        secondColor = typeArray.getColor(4, Color.parseColor("#febf00"));

        // drawView recomputes yLength from the view width before drawing with it.
        yLength = typeArray.getDimension(7, DensityUtils.dp2px(context, 120f));
        barWidth = typeArray.getDimension(8, DensityUtils.dp2px(context, 10f));
        // The background bar colour falls back to secondColor when the attribute is absent.
        barBackgroundColor = typeArray.getColor(5, secondColor);
        isSleep = typeArray.getBoolean(9, false);
        typeArray.recycle();
    }

    private void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);//此处有偏差，合理的处理应该是跟进上下文布局，获得View的宽度再进行使用
        // The margin is picked once here from the isSleep attribute; setSleep later does not
        // revisit this choice.
        if (isSleep) {
            leftMarginOutside = 70f;
        } else {
            leftMarginOutside = 120f;
        }
        xyLinePaint = new Paint();
        insideLinePaint = new Paint();
        targetLinePaint = new Paint();
        xyTextPaint = new Paint();
        barCriClePaint = new Paint();
        barRectPaint = new Paint();
        barBackgroundPaint = new Paint();

        xyLinePaint.setColor(xyLineColor);
        insideLinePaint.setColor(insideLineColor);
        targetLinePaint.setColor(targetLineColor);//目标线
        xyTextPaint.setColor(xyTextColor);
        xyTextPaint.setTextSize(DensityUtils.sp2px(context, 15f));
        barBackgroundPaint.setColor(barBackgroundColor);
        // Bars are drawn as single thick lines, and a ROUND cap reaches barWidth/2 past each
        // endpoint, which is why drawView pulls its endpoints in or out by barWidth/2.
        barBackgroundPaint.setStrokeWidth(barWidth);
        barBackgroundPaint.setStyle(Paint.Style.STROKE);
        barBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        barCriClePaint.setAntiAlias(true);
        barCriClePaint.setStyle(Paint.Style.STROKE);
        barCriClePaint.setStrokeWidth(barWidth);
        barCriClePaint.setStrokeCap(Paint.Cap.ROUND);

        barRectPaint.setAntiAlias(true);
        barRectPaint.setStyle(Paint.Style.STROKE);
        barRectPaint.setStrokeWidth(barWidth);

    }

    /**
     * 获取最高自定义的值的宽度\长度
     *
     * @param text
     * @return
     */
    private float getLeftTitleWidth(String text) {
        // Measured with the 15sp axis text paint, so the result matches how the y labels are
        // drawn.
        float textwidth = xyTextPaint.measureText(text, 0, text.length());
        return textwidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**测量当前的坐标的高度*/
        int Height = (screenWidth - (int) leftMarginOutside - 10) / 2 + 50 + 60;
        int width_size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width_size, Height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the arrays last passed to setData; drawView also advances the animation and
        // schedules the next frame.
        drawView(canvas, mRunNumbers, mWalkNumbers);
    }

    /**
     * 画坐标系
     *
     * @param canvas
     * @param runNumbers  显示的数据集合
     * @param walkNumbers
     */

    protected void drawView(Canvas canvas, float[] runNumbers, float[] walkNumbers) {
        int Width = getWidth();
        int marginTop = 50;
        int marginDown = 60;
        int offset = 20; // 内部线条左侧偏移
        // The plot is half as tall as it is wide. For a width of 1080 and margin 120, yLength =
        // 950/2 = 475, and the x axis sits at y = 525.
        yLength = (Width - leftMarginOutside - 10) / 2;

        // drawLine参数（x开始，y开始，x结束，y结束，画笔）
        canvas.drawLine(leftMarginOutside, 0, leftMarginOutside, yLength + marginTop, xyLinePaint);// y轴
        canvas.drawLine(leftMarginOutside, yLength + marginTop, Width - 10, yLength + marginTop, xyLinePaint);// x轴

        //每6个格子为一段
        int everyHeight = (int) yLength / 6;
        insideLinePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 6; i++) {
            canvas.drawLine((leftMarginOutside + offset), i * everyHeight + marginTop, Width - 10, i * everyHeight + marginTop, insideLinePaint);
        }

        /**目标线绘制*/
        int targetHeight = (int) (targetValue * yLength / maxValue);
        canvas.drawLine((leftMarginOutside + offset), yLength + marginTop - targetHeight, Width - 10, yLength + marginTop - targetHeight, targetLinePaint);

        // Adding the font descent shifts each label just below its grid line.
        float textHeight = xyTextPaint.getFontMetrics().descent;
        //文字画刷对齐方式
        xyTextPaint.setTextAlign(Paint.Align.CENTER);

        //竖坐标值绘制
        if (yTitles != null) {
            for (int i = 0; i < yTitles.length; i++) {
                // yTitles[i] pairs with grid line i counted from the top, so the highest value's
                // label comes first.
                canvas.drawText(yTitles[i], leftMarginOutside / 2, i * everyHeight + marginTop + (int) (textHeight), xyTextPaint);
            }
        }
        // 横坐标间隔值绘制
        float eachWidth = Width - leftMarginOutside - 10;
        float averageSpacing = 0;
        xyTextPaint.setTextAlign(Paint.Align.CENTER);
        if (xTitles != null) {
            int cloumNum = barNumber + 1;
            int count = cloumNum;
            // The plot width is split into barNumber+1 gaps. Each bar also gets an extra
            // (i+1)*0.5*spacing/barNumber, which puts the last bar half a gap from the right end.
            averageSpacing = eachWidth / (count);
            for (int i = 0; i < (count - 1); i++) {
                // In month mode only five labels are drawn, at slots 0, 6, 13, 20 and 27, taken
                // from xTitles[0..4].
                if (isMonth) {
                    /**总X坐标([cloumNum-1]/cloumNum)分布*/
                    float shuzhi = leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber);
                    if (i == 0) {
                        canvas.drawText(xTitles[0], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                                yLength + marginTop + marginDown, xyTextPaint);
                    } else if (i == 6) {
                        canvas.drawText(xTitles[1], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                                yLength + marginTop + marginDown, xyTextPaint);
                    } else if (i == 13) {
                        canvas.drawText(xTitles[2], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                                yLength + marginTop + marginDown, xyTextPaint);
                    } else if (i == 20) {
                        canvas.drawText(xTitles[3], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                                yLength + marginTop + marginDown, xyTextPaint);
                    } else if (i == 27) {
                        canvas.drawText(xTitles[4], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                                yLength + marginTop + marginDown, xyTextPaint);
                    }
                } else
                {
                    // With 7 bars, a plot width of 950 and margin 120, the spacing is 118.75. Slot
                    // 0 lands at 120+118.75+8.48 ≈ 247.2 and slot 6 at about 1010.6, the same x
                    // used for the bars.
                    canvas.drawText(xTitles[i], leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber),
                            yLength + marginTop + marginDown, xyTextPaint);
                }
            }
        }

        float height = yLength + marginTop;
        ShowLog.i("*****************y轴坐标：" + height);

        //柱形动画绘制，出现扩充效果
        if (xTitles != null && runNumbers != null && walkNumbers != null) {
            for (int i = 0; i < barNumber; i++) {
                /**总步数对应的坐标高度*/
                float length_total = ((runNumbers[i] + walkNumbers[i]) * yLength / maxValue);
                /**运动步数对应的高度*/
                float length_run = ((runNumbers[i]) * yLength / maxValue);
                float length_walk = ((walkNumbers[i]) * yLength / maxValue);
                float start_height = (yLength + marginTop);//柱状条起始高度

                /**每一个柱形均分散开来，分配均匀*/
                float x = leftMarginOutside + (i + 1) * averageSpacing + (i + 1) * 0.5f * averageSpacing / (barNumber);

                // Each frame adds 10 px to a bar shorter than its target and asks for a redraw
                // after 10 ms; this repeats until the bar reaches or passes its height.
                if (currentProgress[i] < length_total) {
                    currentProgress[i] += 10;
                    postInvalidateDelayed(10);
                }
                // An overshoot is clamped to the exact height, and the final two-colour gradient
                // is built from the run share of the whole bar.
                if (currentProgress[i] > length_total) {
                    currentProgress[i] = length_total;
                    float runRatioB = ((1.0f * length_run) / currentProgress[i]);

                    if (length_total > barWidth) {
                        float leftY = (start_height - barWidth / 2f);
                        float rghitY = (start_height - length_total + barWidth / 2f);
                        int[] COLORS = {firstColor, firstColor, secondColor, secondColor, secondColor};
                        // The positions form a nearly zero-width step at the run ratio: firstColor
                        // below it and secondColor above it. Dividing by Integer.MAX_VALUE keeps
                        // the positions increasing while making the edge sharp.
                        float[] Positions = {0, (runRatioB - runRatioB / Integer.MAX_VALUE), runRatioB, (runRatioB / Integer.MAX_VALUE + runRatioB), 1};
                        linearGradient = new LinearGradient(x, leftY, x, rghitY, COLORS, Positions, Shader.TileMode.CLAMP);
                    } else {
                        float leftY = (start_height - barWidth / 2f);
                        // A bar no taller than barWidth is stretched upward, so its round caps
                        // still form a full rounded shape above the axis.
                        float rghitY = (start_height - length_total - barWidth / 2f);
                        int[] COLORS = {firstColor, firstColor, secondColor, secondColor, secondColor};
                        float[] Positions = {0, (runRatioB - runRatioB / Integer.MAX_VALUE), runRatioB, (runRatioB / Integer.MAX_VALUE + runRatioB), 1};
                        linearGradient = new LinearGradient(x, leftY, x, rghitY, COLORS, Positions, Shader.TileMode.CLAMP);
                    }
                } else {
                    //动画绘制
                    if (currentProgress[i] <= length_total) {
                        //进度未超过运动步数高度时只显示第一种颜色
                        if (currentProgress[i] <= length_run) {
                            if (length_total > barWidth) {
                                float leftY = (start_height - barWidth / 2f);
                                float rghitY = (start_height - currentProgress[i]);
                                linearGradient = new LinearGradient(x, leftY, x, rghitY, firstColor, firstColor, Shader.TileMode.CLAMP);
                            } else {
                                float leftY = (start_height - barWidth / 2f);
                                float rghitY = (start_height - currentProgress[i] - barWidth / 2f);
                                linearGradient = new LinearGradient(x, leftY, x, rghitY, firstColor, firstColor, Shader.TileMode.CLAMP);
                            }
                        } else {
                            if (length_walk > 0) {
                                // The ratio is taken against the current height, so the colour
                                // edge stays near the run height as the bar keeps growing.
                                float runRatioB = (1.0f * length_run) / currentProgress[i];
                                if (length_total > barWidth) {
                                    float leftY = (start_height - barWidth / 2f);
                                    float rghitY = (start_height - currentProgress[i]);
                                    int[] COLORS = {firstColor, firstColor, secondColor, secondColor, secondColor};
                                    float[] Positions = {0, (runRatioB - runRatioB / Integer.MAX_VALUE), runRatioB, (runRatioB / Integer.MAX_VALUE + runRatioB), 1};
                                    linearGradient = new LinearGradient(x, leftY, x, rghitY + barWidth / 2f, COLORS, Positions, Shader.TileMode.CLAMP);
                                } else {
                                    float leftY = (start_height - barWidth / 2f);
                                    float rghitY = (start_height - currentProgress[i] - barWidth / 2f);
                                    int[] COLORS = {firstColor, firstColor, secondColor, secondColor, secondColor};
                                    float[] Positions = {0, (runRatioB - runRatioB / Integer.MAX_VALUE), runRatioB, (runRatioB / Integer.MAX_VALUE + runRatioB), 1};
                                    linearGradient = new LinearGradient(x, leftY, x, rghitY, COLORS, Positions, Shader.TileMode.CLAMP);
                                }
                            }
                        }
                    }
                }
                // The shader comes from whichever branch above last assigned linearGradient, so a
                // bar where no branch assigns it keeps the previous bar's gradient.
                barCriClePaint.setShader(linearGradient);

                // Slots whose total is zero draw nothing, not even the background bar.
                if (length_total != 0) {
                    if (length_total > barWidth) {
                        // For tall bars, pulling both endpoints in by barWidth/2 makes the round
                        // caps line up with the axis and with the current height.
                        canvas.drawLine(x, start_height - barWidth / 2f, x,
                                start_height - currentProgress[i] + barWidth / 2f, barBackgroundPaint);
                        canvas.drawLine(x, start_height - barWidth / 2f, x,
                                start_height - currentProgress[i] + barWidth / 2f, barCriClePaint);
                    } else {
                        // The background bar is stroked first with the same geometry, and the
                        // gradient bar is drawn over it.
                        canvas.drawLine(x, start_height - barWidth / 2f, x,
                                start_height - currentProgress[i] - barWidth / 2f, barBackgroundPaint);
                        canvas.drawLine(x, start_height - barWidth / 2f, x,
                                start_height - currentProgress[i] - barWidth / 2f, barCriClePaint);
                    }
                }
            }
        }

    }

    protected float[] mRunNumbers, mWalkNumbers;
    private float yLength;// y轴长度
    private float barWidth;

    /**
     * 竖柱状数据
     *
     * @param xtitles
     * @param ytitles
     * @param runNumbers
     * @param walkNumbers
     */
    public void setData(String[] xtitles, String[] ytitles, float[] runNumbers, float[] walkNumbers) {
        // The arrays are stored as given and indexed up to the current barNumber; the animation
        // then restarts from zero.
        xTitles = xtitles;
        yTitles = ytitles;
        mRunNumbers = runNumbers;
        mWalkNumbers = walkNumbers;
        startAnimation();
    }

    private String[] yTitles, xTitles;

    public void setData(String[] xtitles, String[] ytitles, float[] runNumbers, float[] walkNumbers,int barNumberInt) {
        xTitles = xtitles;
        yTitles = ytitles;
        mRunNumbers = runNumbers;
        mWalkNumbers = walkNumbers;
        // Updating barNumber before startAnimation gives currentProgress the new bar count.
        barNumber = barNumberInt;
        startAnimation();
    }

    public void startAnimation() {
        if (currentProgress != null)
            currentProgress = null;
        // A fresh zeroed array makes every bar regrow from the axis; invalidate triggers the first
        // frame.
        currentProgress = new float[barNumber];
        for (int i = 0; i < currentProgress.length; i++) {
            currentProgress[i] = 0;
        }
        invalidate();
    }

    public void setMonth(boolean isMonth) {
        // No redraw is requested here, so the change appears on the next draw, such as the one
        // setData triggers.
        this.isMonth = isMonth;
    }

    public void setMaxValue(int maxValue) {
        // This is the divisor for all bar and target heights and takes effect on the next draw.
        this.maxValue = maxValue;
    }

    public void setMaxValue(int maxValue, int targetValue) {
        this.maxValue = maxValue;
        this.targetValue = targetValue;
    }

    public void setSleep(boolean isDetail) {
        // Only the flag is stored; the left margin chosen in init is unchanged.
        this.isSleep = isDetail;
    }

    public void setMaxTitle(String maxTitle) {
        this.maxTitleWidth = getLeftTitleWidth(maxTitle);
        // The gutter becomes the label's width plus 20 px, so a label 60 px wide moves the y axis
        // to x = 80.
        this.leftMarginOutside = (maxTitleWidth + 20) ;
    }
}
