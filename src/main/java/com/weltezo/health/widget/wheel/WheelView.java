package com.weltezo.health.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel over a {@link WheelAdapter}, drawn and flung by NumberPicker. The current
 * item survives a change of adapter, as callers rely on when they swap lists.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private WheelAdapter adapter;
    private boolean cyclic;
    private int current;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) items[i] = adapter.getItem(i);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setWrapSelectorWheel(cyclic);
        setValue(Math.min(current, items.length - 1));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index out of range wraps on a cyclic wheel and is ignored on others. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) return;
        index = (index % count + count) % count;
        setValue(index);
        if (index != current) onValueChange(this, current, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        current = newVal;
        for (OnWheelChangedListener listener : listeners) listener.onChanged(this, oldVal, newVal);
    }
}
