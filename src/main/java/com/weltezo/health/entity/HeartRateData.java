/*
 * One heart-rate sample, a test time and a count, that inherits userId from BaseData. Because
 * BaseData is not Serializable, Java serialization skips userId and restores it as 0, and toString
 * leaves it out.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class HeartRateData extends BaseData implements Serializable {
    private static final long serialVersionUID = 6477246332119562769L;

    public String testTime;
    public int hrCount;

    @Override
    public String toString() {
        return "HeartRateData{" +
                "testTime='" + testTime + '\'' +
                ", hrCount=" + hrCount +
                '}';
    }
}
