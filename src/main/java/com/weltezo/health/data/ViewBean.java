/*
 * Serializable holder for one adapter item, with image and title resources, a position index and a
 * layout type. title, value and valueRes are not set by either constructor and are assigned
 * directly.
 */
package com.weltezo.health.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

/**
 * adapter实体
 */
public class ViewBean implements Serializable {

    @DrawableRes
    public int imgRes;
    @StringRes
    public int titleRes;
    public String title;
    public int index;

    public int layoutType;

    @StringRes
    public int valueRes;
    public String value;

    /**
     * Leaves layoutType at 0 until setLayoutType is called.
     */
    public ViewBean(@StringRes int titleId, int index, @DrawableRes int imgId) {
        this.imgRes = imgId;
        this.titleRes = titleId;
        this.index = index;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public ViewBean(@StringRes int titleRes, int index, @DrawableRes int imgRes, int layoutType) {
        this.imgRes = imgRes;
        this.titleRes = titleRes;
        this.index = index;
        this.layoutType = layoutType;
    }
}
