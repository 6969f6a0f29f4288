/*
 * Listener for the picker's changed date, or only its step direction.
 */
package com.weltezo.health.widget.timePicker;

public interface OnChangeTimeCallback {
	
	public void dateCallBack(String currentDate,int offset);
	public void orientationCallBack(int offset);
}
