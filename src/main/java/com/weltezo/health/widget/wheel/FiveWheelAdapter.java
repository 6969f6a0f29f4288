package com.weltezo.health.widget.wheel;

/**
 * Minutes in five-minute steps, two digits.
 */
public class FiveWheelAdapter extends BigNumberWheelAdapter {

    public FiveWheelAdapter(int minValue, int maxValue) {
        super(minValue, maxValue, 5, "%02d");
    }
}
