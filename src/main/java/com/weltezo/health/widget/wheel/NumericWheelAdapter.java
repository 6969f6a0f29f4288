package com.weltezo.health.widget.wheel;

/**
 * The numbers min..max, each formatted with an optional format.
 */
public class NumericWheelAdapter extends BigNumberWheelAdapter {

    public NumericWheelAdapter(int minValue, int maxValue) {
        super(minValue, maxValue);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue, format);
    }
}
