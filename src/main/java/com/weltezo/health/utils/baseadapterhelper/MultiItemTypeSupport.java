package com.weltezo.health.utils.baseadapterhelper;

/**
 * Lets one adapter pick a layout and view type per position and item.
 */
public interface MultiItemTypeSupport<T>
{
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int postition, T t);
}
