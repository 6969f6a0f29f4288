/*
 * City and district strings; it is Serializable without an explicit id, so any field change alters
 * the computed id.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public String city;
    public String district;

    @Override
    public String toString() {
        return "LocationInfo{" +
                "city='" + city + '\'' +
                ", district='" + district + '\'' +
                '}';
    }
}
