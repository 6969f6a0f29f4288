/*
 * Serializable request carrying a record id and the dose flag for that record, 1 for no medication
 * and 2 for medication.
 */
package com.weltezo.health.entity.healthMeasure;

import java.io.Serializable;

public class MedicationRequestBean implements Serializable {
    public long heartRatePressId;
    public int isDose;//1：没有服药，2：服药

    private static final long serialVersionUID = 6477246332119562769L;
}
