package com.weltezo.health.widget.wheel;

/**
 * A fixed list of texts.
 */
public class StringWheelAdapter implements WheelAdapter {
    private final String[] items;

    public StringWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String item : items) max = Math.max(max, item.length());
        return max;
    }
}
