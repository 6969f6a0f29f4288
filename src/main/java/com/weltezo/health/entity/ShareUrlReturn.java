/*
 * Wraps a single shareUrl string.
 */
package com.weltezo.health.entity;

public class ShareUrlReturn {

    public String shareUrl;
}
