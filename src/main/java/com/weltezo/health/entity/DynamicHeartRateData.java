/*
 * A single test time and count pair with a fixed serialVersionUID; toString quotes the time but
 * not the count.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class DynamicHeartRateData implements Serializable {

    private static final long serialVersionUID = 6477246332119562769L;

    public String testTime;
    public int hrCount;

    @Override
    public String toString() {
        return "DynamicHeartRateData{" +
                "testTime='" + testTime + '\'' +
                ", hrCount=" + hrCount +
                '}';
    }
}
