package com.weltezo.health.entity;

import java.io.Serializable;

/**
 * A health-message category: its server type id and its tab title.
 */
public class HealthPushMessageType implements Serializable {
    public int type;
    public String name;

    public HealthPushMessageType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
