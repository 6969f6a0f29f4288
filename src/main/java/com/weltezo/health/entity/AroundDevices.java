/*
 * Holds a user id, device name, location and search time as public fields.
 */
package com.weltezo.health.entity;

public class AroundDevices {

    public long userId;
    public String deviceName;
    public String location;
    public String searchTime;
}
