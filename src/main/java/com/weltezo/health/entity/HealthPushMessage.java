/*
 * One pushed message for a user: data type and item id strings, push date, title, text, URL and an
 * int isSelected. It has a fixed serialVersionUID, and toString quotes every string field.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class HealthPushMessage implements Serializable {

    private static final long serialVersionUID = 6477246332119562769L;
    public long userId;
    public String dataType;
    public String itemId;
    public String pushDate;
    public String title;
    public String text;
    public String url;
    public int isSelected;

    @Override
    public String toString() {
        return "HealthPushMessage{" +
                "userId=" + userId +
                ", dataType='" + dataType + '\'' +
                ", itemId='" + itemId + '\'' +
                ", pushDate='" + pushDate + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
