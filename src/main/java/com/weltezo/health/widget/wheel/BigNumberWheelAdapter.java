/*
 * Wheel adapter over an arithmetic range where item i is minValue + unit*i up to maxValue, written
 * with String.format when a format is given.
 */
package com.weltezo.health.widget.wheel;

public class BigNumberWheelAdapter implements WheelAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	private int minValue;
	private int maxValue;
	private int unit = 1;
	private String format;

	public BigNumberWheelAdapter(int minValue, int maxValue, int unit) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.unit = unit;
	}

	public BigNumberWheelAdapter(int minValue, int maxValue, int unit, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.unit = unit;
		this.format = format;
	}

	/**
	 * Leaves unit at its default of 1, which the two-argument and no-argument constructors also
	 * get through this path.
	 */
	public BigNumberWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public BigNumberWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public BigNumberWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// For min 10, max 20, unit 5 there are 3 items: 10, 15 and 20.
			int value = minValue + (unit * index);

			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Integer division drops any remainder, so 0..9 with unit 4 gives 3 items: 0, 4 and 8. A
		// unit of 0 fails with ArithmeticException.
		return (maxValue - minValue)/unit + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// One extra place for the minus sign; -15..9 gives "15".length() 2 + 1 = 3.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
