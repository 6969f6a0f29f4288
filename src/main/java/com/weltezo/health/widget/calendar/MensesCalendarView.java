/*
 * Draws a one-month calendar grid with a header strip of weekday labels, a coloured bar along the
 * bottom of each day cell and a highlighted cell for today, and reports taps on day cells to a
 * listener. setCurrentDate and setPeriods store their values and invalidate. onDraw then runs
 * drawView, which recomputes the month layout (day count, first column, row count) through
 * calculateDate and calls requestLayout so that onMeasure can size the height to the row count.
 * The cell sizes and the line width are computed only while drawing, and doClick reuses them to
 * hit-test, so taps are located correctly only after at least one draw.
 */
package com.weltezo.health.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.entity.FemalePhysiologyPeriod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 日历
 */

public class MensesCalendarView extends View {
    /**
     * Labels are drawn left to right in this array order, one per column, so the first entry heads
     * the column at index 0. That column is where a month starts when getDayOfWeek returns 1.
     */
    private String[] weeks = {getResources().getString(R.string.seven),
            getResources().getString(R.string.one),
            getResources().getString(R.string.two),
            getResources().getString(R.string.three),
            getResources().getString(R.string.four),
            getResources().getString(R.string.five),
            getResources().getString(R.string.six)};

    private int width, height;//视图宽高
    /**
     * Size of one day cell in pixels, excluding grid lines. It is set in drawView and read by
     * doClick.
     */
    private float perWidth, perHeight;
    private Paint linePaint;
    private Paint colorPaint;
    private TextPaint textPaint;
    private int paintWidth;

    private String currentDate;
    private int currentYear, currentMonth;

    /**
     * days is the number of days in the shown month. startIndex is the 0-based grid cell of the
     * 1st, so day d sits in cell startIndex + d - 1, at column cell % 7 and row cell / 7. rows is
     * 5 or 6.
     */
    private int days, startIndex, rows;

    protected boolean isScroll = false;//是否正在滚动
    private float lastX;
    private float lastY;
    public interface MensesDateClickListener {
        void onClick(ArrayList<FemalePhysiologyPeriod> mPeriods, int position, String date);
    }
    private MensesDateClickListener mensesDateClickListener;
    protected ArrayList<FemalePhysiologyPeriod> mPeriods;
    private Context mContext;

    public MensesCalendarView(Context context) {
        this(context, null);
    }

    public MensesCalendarView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initAttrs();
        init(context);
    }

    private void initAttrs() {

    }

    private void init(Context context) {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // 抗锯齿
        linePaint.setAntiAlias(true);
        // 抗抖动
        linePaint.setDither(true);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        //设置对齐方式
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(1f);

        colorPaint = new Paint();
        colorPaint.setStyle(Paint.Style.STROKE);
        //设置颜色填充
        colorPaint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        colorPaint.setAntiAlias(true);
        // 抗抖动
        colorPaint.setDither(true);

    }
    /**
     * 设置测量大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Header height is width/14 and each row is width/7 tall, so 5 rows give 1/14 + 10/14 =
        // 11/14 of the width and 6 rows give 13/14. Because the arithmetic is integer, a width of
        // 1080 gives 848 for 5 rows. Before the first draw rows is 0, which takes the 6-row
        // height.
        if(rows == 5){
            height = width * 11/14;
        }else{
            height = width * 13/14;
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * 重写 onDraw 方法
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas,mPeriods);
    }

    protected void drawView(Canvas canvas,ArrayList<FemalePhysiologyPeriod>  dates) {
        /**绘制星期标题背景*/
        textPaint.setColor(getResources().getColor(R.color.base_bg));
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, 1f * width, width * 1f / 14, textPaint);

        /**画星期标题*/
        textPaint.setColor(getResources().getColor(R.color.text_color2));
        textPaint.setTextSize(DensityUtils.sp2px(mContext, 15));
        Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
        float t = fontMetrics1.descent - fontMetrics1.ascent;
        for (int i = 0; i < weeks.length; i++) {
            float x = width * 1f / 14 + width * 1f / 7 * i;
            float y = width * 1f / 28 + 0.4f * t;
            canvas.drawText(weeks[i], x, y, textPaint);
        }

        /** 日历数据部分*/
        calculateDate();
        // calculateDate may have just changed rows, so the height from onMeasure has to be
        // recomputed.
        requestLayout();
        linePaint.setColor(getResources().getColor(R.color.base_bg));
        paintWidth = DensityUtils.dp2px(mContext, 1f);
        /**
         * 画竖线
         */
        linePaint.setStrokeWidth(paintWidth);
        /**
         * 单个天的宽度
         * ：总宽度 width - 6 * 线的宽度 paintWidth，再除以7等分
         */
        perWidth = (width - paintWidth * 6) * 1f / 7;
        for (int i = 0; i < 6; i++) {
            // Centres line i in the gap after column i: i + 1 cell widths, plus i full gaps, plus
            // half a gap.
            float startX = perWidth * 1 + (0.5f + i) * paintWidth + perWidth * i ;
            canvas.drawLine(startX, width * 1f / 14, startX, height, linePaint);
        }
        /**原总高度为 width * rows / 7 ，减去 rows * paintWidth 再除以等分 rows ，得到单行高度*/
        perHeight = (width  * rows * 1f / 7 - rows * 1f * paintWidth) / rows;
        /**画横线*/
        for (int i = 0; i < rows; i++) {
            float startY =width/14f + perHeight * 1 + (0.5f + i) * paintWidth + perHeight * i;
            canvas.drawLine(0, startY, width, startY, linePaint);
        }

        /** 画当前天的颜色底板*/
        colorPaint.setColor(Color.parseColor("#FCDEDE"));
        // The highlight appears only when currentDate is exactly today's string, not merely any
        // date in the current month.
        if (currentDate.equals(DateUtil.getNowTime("yyyy-MM-dd"))) {
            int day = DateUtil.getTimeByte("yyyy-MM-dd", currentDate)[2];
            // startLength is a 1-based cell number, so startLength % 7 gives the column plus 1.
            // For example, startIndex 2 and day 10 give 12, which is column 4 and row 1.
            int startLength = startIndex + day;
            float startX = (startLength % 7 - 1) * (perWidth + paintWidth);
            float startY =width/14f + startLength / 7 * ( perHeight+ paintWidth);
            float endX = startLength % 7 * perWidth + (startLength % 7 - 1) * paintWidth;
            // The cell stops 3 line widths short of the row bottom, leaving room for the coloured
            // period bar drawn later.
            float endY = width/14f + (startLength / 7 + 1) * (perHeight + paintWidth) - paintWidth * 3;
            // A multiple of 7 means the last column. The general formula would give column −1 and
            // the next row, so column 6 and the previous row are used instead.
            if (startLength % 7 == 0) {
                startX = (6) * (perWidth + paintWidth);
                endX = 7 * perWidth + 6 * paintWidth;
                startY = width/14f + (startLength / 7 - 1) * (perHeight + paintWidth);
                endY =width/14f + startLength / 7 * ( perHeight+ paintWidth) - paintWidth * 3;
            }
            canvas.drawRect(startX, startY, endX, endY, colorPaint);
        }

        /**画天*/
        textPaint.setTextSize(DensityUtils.sp2px(mContext, 20));
        textPaint.setColor(Color.parseColor("#4B4B4B"));
        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
        float t2 = fontMetrics2.descent - fontMetrics2.ascent;
        for (int i = startIndex; i < startIndex + days; i++) {
            int startLength = i % 7;
            // Text is centred horizontally on width/14 + column·width/7, which is the midpoint of
            // a width/7 column.
            float x = width * 1f / 14 + width * 1f / 7 * startLength;
            // The baseline goes to the vertical middle of the cell. The 0.4·(descent − ascent)
            // offset lowers it so the glyphs look centred.
            float y =width/14f+ (0.5f + i / 7) * perHeight + paintWidth*(i / 7) + 0.4f * t2;
            canvas.drawText(String.valueOf(i + 1 - startIndex), x, y, textPaint);
        }

        /**画日历的颜色*/
        for (int i = startIndex; i < startIndex + days; i++) {
            int startLength = i % 7;
            float startX = perWidth * startLength + startLength * paintWidth;
            float max = perHeight  + paintWidth;
            // The bar covers only the bottom 3 line widths of each cell, the same strip that the
            // today highlight and the tap area leave out.
            float startY = width/14f+(i / 7 + 1) * max - paintWidth * 3;
            float endX = perWidth * 1f * (startLength + 1) + startLength * paintWidth;
            float endY = width/14f+(i / 7 + 1) * max;
            // This passes the 0-based day of month, so the colour for the 1st comes from entry 0.
            selectColor(i - startIndex,dates);
            canvas.drawRect(startX, startY, endX, endY, colorPaint);
        }
    }

    private void calculateDate() {
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = DateUtil.getNowTime("yyyy-MM-dd");
        }
        // Only the year and month are kept from the date, so any day within a month shows that
        // whole month.
        int[] dateArray = DateUtil.getTimeByte("yyyy-MM-dd", currentDate);
        currentYear = dateArray[0];
        currentMonth = dateArray[1];

        // 计算这个月有几天
        days = DateUtil.getDaysOfMonth("yyyy-MM-dd", currentDate);


        // 第一天是星期几,通过这月第一天星期几与本月总天数得到 总行数，
        String firstDate = DateUtil.getFirstDayOfMonth("yyyy-MM-dd", currentDate);
        int day = DateUtil.getDayOfWeek("yyyy-MM-dd", firstDate);
        startIndex = day - 1;
        // 计算在日历上的第一个索引位置
        if (days + day - 1 > 35) {
            rows = 6;
        } else {
            rows = 5;
        }
    }

    private void selectColor(int date,ArrayList<FemalePhysiologyPeriod>  dates) {
        // A null or empty list paints every bar in one fallback colour. Otherwise the list must
        // hold an entry for every day of the month, because the entry is fetched by index.
        if(dates != null && dates.size() > 0) {
            FemalePhysiologyPeriod femalePhysiologyPeriod = dates.get(date);
            String nowDate = DateUtil.getNowTime("yyyy-MM-dd");
            String adaptDate = femalePhysiologyPeriod.date; 
            int flag = femalePhysiologyPeriod.flag;
	        if (flag == 1) {
	            colorPaint.setColor(Color.parseColor("#CAED5D"));
	        } else if (flag == 2) {
                colorPaint.setColor(Color.parseColor("#F7CD8B"));
            } else if(flag == 3 && DateUtil.compareDate("yyyy-MM-dd",adaptDate,nowDate)<=0) {
                colorPaint.setColor(Color.parseColor("#FF5078"));
            }  else{
		        colorPaint.setColor(Color.parseColor("#EFCED4"));
	        } 
        }else {
            colorPaint.setColor(Color.parseColor("#E8EAF6"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position is kept. doClick on ACTION_UP tests this point, so where
                // the finger is lifted does not matter.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                doClick();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 事件处理
     */
    protected void doClick() {
        for (int i = startIndex; i < startIndex + days; i++) {
            // This uses the same cell rectangle as the today highlight but with a 0-based column.
            // It excludes the bottom bar strip, so a tap on the bar hits no day.
            float startX = i % 7 * (perWidth + paintWidth);
            float endX = (i % 7 + 1) * perWidth + i % 7 * paintWidth;
            float startY = width / 14f + i / 7 * (perHeight + paintWidth);
            float endY = width / 14f + (i / 7 + 1) * (perHeight + paintWidth) - paintWidth * 3;
            /**
             * 判断点击的位置
             */
            if (lastX >= startX && lastX <= endX && lastY >= startY && lastY <= endY) {
                // 判断当前的 X 和 Y 坐标，如果在表格内，
                // 判断是否滚动状态，如果不是滚动状态，认为点击了一个日历天格
                // 通知父布局更新数据 和 标题栏
                if (!isScroll) {
                    // With period data, the listener gets the list and the 0-based day index, with
                    // a null date. Without data, it gets a null list, index 0 and the tapped date.
                    if(mensesDateClickListener != null && mPeriods != null && mPeriods.size()>0){
                        mensesDateClickListener.onClick(mPeriods,i - startIndex,null);
                    } else {
                        String selectedDate = currentYear + "-" + currentMonth + "-" + (i - startIndex + 1);
                        // The date is built as year-month-day without padding and then converted
                        // from yyyy-M-d to the yyyy-MM-dd pattern used elsewhere in this view.
                        selectedDate = DateUtil.changeTime2("yyyy-M-d", "yyyy-MM-dd", selectedDate);
                        if(mensesDateClickListener != null) {
                            mensesDateClickListener.onClick(null,0,selectedDate);
                        }
                    }

                }
            }
        }
    }

    /**
     * 设置数据
     * @param date
     */
    public void setCurrentDate(String date) {
        // A null or empty value makes calculateDate fall back to today on the next draw.
        this.currentDate = date;
        this.invalidate();
    }

    /**
     * 设置周期
     * @param periods2
     */
    public void setPeriods(ArrayList<FemalePhysiologyPeriod> periods2){
        // The list is kept by reference and read on every draw and tap, so it must stay indexed by
        // day of the month shown.
        mPeriods = periods2;
        invalidate();
    }
    /**
     * 设置点击事件
     *
     * @param mensesDateClickListener 点击事件监听
     */
    public void setMensesDateClickListener(MensesDateClickListener mensesDateClickListener) {
        this.mensesDateClickListener = mensesDateClickListener;
    }

}
