package com.weltezo.health.widget.loopView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page listener gets the scroll offset as a double worked out from the pixels.
 */
public class RepairPrecisionViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, double positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public RepairPrecisionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int page = getWidth() + getPageMargin();
                listener.onPageScrolled(position, page > 0 ? (double) positionOffsetPixels / page : positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
