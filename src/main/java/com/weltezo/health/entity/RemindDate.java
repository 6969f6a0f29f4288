/*
 * One reminder with content, a date and cycle settings for a user and device; its serialVersionUID
 * is computed by Java from the fields.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class RemindDate implements Serializable {

    public long userId;
    public int id;
    public String content;
    public String remindDate;
    public int cycleType;
    public int cycleTime;
    public int isDel;

    public long deviceId;
    public int deviceType;
    public int uploadTag;
}
