/*
 * An image code, its URL and a thumbnail string.
 */
package com.weltezo.health.entity;

public class ImageInfo {

    public String code;

    /**
     * 公网地址
     */
    public String url;

    public String thumb;
}
