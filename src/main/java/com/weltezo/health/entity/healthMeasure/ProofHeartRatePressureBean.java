/*
 * Serializable request carrying a heartRatePressId together with a heart rate value and the high
 * and low pressure values given for it.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class ProofHeartRatePressureBean implements Serializable {
    public long heartRatePressId;
    /**
     * 心率
     */
    public int hrCount;
    /**
     * 高压
     */
    public int highPress;
    /**
     * 低压
     */
    public int lowPress;

    private static final long serialVersionUID = 6477246332119562769L;
}
