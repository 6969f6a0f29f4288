/*
 * Page transformer that tilts each page around its bottom centre by 20 degrees per unit of page
 * offset while it lies within one page of the centre, and resets its rotation to zero once it is
 * further away.
 */
package com.weltezo.health.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateDownPageTransformer implements ViewPager.PageTransformer {

    // 最大旋转角度
    private static final float ROT_MAX = 20.0f;
    // 角度变化值
    private float mRot;

    @Override
    public void transformPage(View view, float position) {
        // position范围在[-1,1]内时旋转，否则复位
        if (position < -1 ||position>1) {
            view.setRotation(0);
        }else{

            if (position < 0) {
                // Rotation is proportional to the offset: position -0.5 gives -10 degrees and
                // position 1 gives the full 20 degrees.
                mRot = (ROT_MAX * position);
                // Pivot at the bottom centre, so the page swings about the midpoint of its lower
                // edge.
                view.setPivotX(view.getMeasuredWidth() * 0.5f);
                view.setPivotY(view.getMeasuredHeight());
                view.setRotation(mRot);
            } else {
                mRot = (ROT_MAX * position);
                view.setPivotX(view.getMeasuredWidth() * 0.5f);
                view.setPivotY(view.getMeasuredHeight());
                view.setRotation(mRot);
            }
        }
    }

}
