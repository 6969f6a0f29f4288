/*
 * Contract for an activity that exposes its swipe-back layout, enable flag and finish action.
 */
package com.weltezo.health.widget.swipe;

public interface SwipeBackActivityBase {
	public abstract boolean getSwipeBackEnable();
	
	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void scrollToFinishActivity();

}
