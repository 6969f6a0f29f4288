/*
 * No-op base for OnChangeTimeCallback, so subclasses override only the callback they need.
 */
package com.weltezo.health.widget.timePicker;

public abstract class TimeCallback implements OnChangeTimeCallback{

	@Override
	public void dateCallBack(String currentDate, int offset) {
	}
  
	@Override
	public void orientationCallBack(int offset) {
	}

}
