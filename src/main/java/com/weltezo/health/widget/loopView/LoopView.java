/*
 * Wraps one inflated pager and turns its page selections into a wrapping index over a fixed list
 * of views. setData installs the adapter and a selection listener, then jumps to the middle of the
 * int range. Each later selection compares the new position with the previous one to step the
 * index and, when a time picker is attached, shift its time by one. The index and its view go to
 * LoopViewCallBack, and setScrollable needs setData and setDateSelectView to have run.
 */
package com.weltezo.health.widget.loopView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weltezo.health.R;
import com.weltezo.health.widget.timePicker.TimePickerView;

import java.util.ArrayList;

public class LoopView extends LinearLayout {
    private ArrayList<View> viewList;
    private BaseViewPager viewPager;
    private int currentPage;
    private int index;
    private LoopViewCallBack callBack;
    private LoopViewAdapter adapter;
    private boolean isFirstInit = true;
    private TimePickerView timePickerView;

    public LoopView(Context context) {
        this(context,null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        // Inflated with a null parent, so the layout's root must itself be a BaseViewPager; it is
        // then added as a child of this layout.
        viewPager = (BaseViewPager) LayoutInflater.from(context).inflate(R.layout.layout_loop_view,null);
        addView(viewPager);
    }

    /**
     * 高度取子View中测量出的最大高度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childSize = getChildCount();
        int end = 0;
        for (int i = 0;i<childSize;i++) {
            View child = getChildAt(i);
            // Each child is remeasured with an unspecified height so it reports its full content
            // height; the tallest wins, and a result of 0 keeps the height from super.onMeasure.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
            if (child.getMeasuredHeight() > end) {
                end = child.getMeasuredHeight();
            }
        }
        if (end > 0) {
            setMeasuredDimension(getMeasuredWidth(), end);
        }


    }


    public void setDateSelectView(TimePickerView timePickerView) {
        this.timePickerView = timePickerView;
    }

    public void setData(final ArrayList<View> views) {
        viewList=views;
        adapter = new LoopViewAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new RepairPrecisionViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, double positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("当前的页数","page :" + position);
                // The first selection, expected from the jump in setData, only sets index 0 and
                // locks swiping until setScrollable unlocks it.
                if (isFirstInit) {
                    index = 0;
                    isFirstInit = false;
                    viewPager.setScrollable(false);
                } else if (position > currentPage) {
                    index++;
                    if (timePickerView != null) {
                        timePickerView.changeTestTime(1);
                    }
                } else {
                    index--;
                    if (timePickerView != null) {
                        timePickerView.changeTestTime(-1);
                    }
                    if (index < 0) {
                        index = viewList.size() -1;
                    }
                }
                currentPage = position;
                // Wraps forward steps: with 3 views, index 2 stepping forward becomes 3 and then
                // 0; views must not be empty.
                index = index % viewList.size();
                Log.e("当前的页数","index :" + index);
                if (callBack != null) {
                    callBack.callBack(views.get(index),index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts in the middle of the int range so there are positions below the start to page
        // back to.
        viewPager.setCurrentItem(Integer.MAX_VALUE/2);
    }

    public void setScrollable() {
        // Needs setDateSelectView first; swiping is allowed only while compareTime returns true.
        if (timePickerView.compareTime()) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
    }

    public void setCurrentPage(int offSet) {
        // Smooth-scrolls relative to the last selected position, and the resulting selection goes
        // through the listener like a swipe.
        viewPager.setCurrentItem(currentPage + offSet, true);
    }



    public void setOnLoopCallBack(LoopViewCallBack callBack) {
        this.callBack = callBack;
    }

    public interface LoopViewCallBack {
        void callBack(View view,int index);
    }
}
