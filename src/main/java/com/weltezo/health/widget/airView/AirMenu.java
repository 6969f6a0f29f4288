/*
 * Describes one air menu entry: a normal and a selected drawable resource ID, a title, an index
 * and a selection flag. All fields are public and mutable.
 */
package com.weltezo.health.widget.airView;

import android.support.annotation.DrawableRes;

/**
 * 空气菜单
 */

public class AirMenu {
    @DrawableRes
    public int imgRes;//菜单相应的图标
    @DrawableRes
    public int imgResSelected;//选中菜单相应的图标
    public String title;//标题
    public int index;//菜单索引
    public boolean isSelected;//是否被选中

    /**
     * Sets every field, including the initial selection state.
     */
    public AirMenu(int imgRes, int imgResSelected, String title, int index, boolean isSelected) {
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
        this.title = title;
        this.index = index;
        this.isSelected = isSelected;
    }

    /**
     * Leaves isSelected at the Java default of false, so an entry built this way starts
     * unselected.
     */
    public AirMenu(int imgRes, int imgResSelected, String title, int index) {
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
        this.title = title;
        this.index = index;
    }

    @Override
    public String toString() {
        return "AirMenu{" +
                "imgRes=" + imgRes +
                ", imgResSelected=" + imgResSelected +
                ", title='" + title + '\'' +
                ", index=" + index +
                ", isSelected=" + isSelected +
                '}';
    }
}
