/*
 * Holds the state of one pushed message item, made of its item id, data type and flag, with an
 * optional drawable resource.
 */
package com.weltezo.health.entity;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

public class HealthPushMessageState implements Serializable {

    public long id;
    public long userId;
    public int dataType;
    public String messageItemId;
    public int flag;
    @DrawableRes
    public int imageRes;

    public HealthPushMessageState() {
    }

    public HealthPushMessageState(String messageItemId, int dataType, int flag) {
        this.messageItemId = messageItemId;
        this.dataType = dataType;
        this.flag = flag;
    }

    /**
     * Like the three-argument constructor but also sets imageRes; note that imageRes comes before
     * dataType in the argument list.
     */
    public HealthPushMessageState(String messageItemId, int imageRes, int dataType, int flag) {
        this.messageItemId = messageItemId;
        this.imageRes = imageRes;
        this.dataType = dataType;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
