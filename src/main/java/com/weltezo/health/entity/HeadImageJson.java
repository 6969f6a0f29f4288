/*
 * Turns a Bitmap into a string with ImageToBase64.bitmaptoString and stores it with a file type
 * and an optional module number. The string is made once in the constructor, so later changes to
 * the Bitmap do not reach base64Str.
 */
package com.weltezo.health.entity;

import android.graphics.Bitmap;

import com.weltezo.health.utils.ImageToBase64;

public class HeadImageJson {
    /**
     * Base64头像
     */
    public String base64Str;

    /**
     * 类型
     */
    public String fileType;

    public int module;

    /**
     * Leaves module at 0.
     */
    public HeadImageJson(String fileType, Bitmap bitmap) {
        super();
        this.fileType = fileType;
        this.base64Str = ImageToBase64.bitmaptoString(bitmap);
    }

    public HeadImageJson(String fileType, Bitmap bitmap, int module) {
        super();
        this.fileType = fileType;
        this.base64Str = ImageToBase64.bitmaptoString(bitmap);
        this.module = module;
    }

}
