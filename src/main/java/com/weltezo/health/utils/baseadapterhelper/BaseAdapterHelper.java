package com.weltezo.health.utils.baseadapterhelper;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.utils.ImageLoaderUtil;

/**
 * View holder of one QuickAdapter row: finds each view once and offers chainable setters.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static BaseAdapterHelper get(View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new BaseAdapterHelper(parent, layoutId) : (BaseAdapterHelper) convertView.getTag();
    }

    View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Loads the image at url into the ImageView (the default head portrait when empty). */
    public BaseAdapterHelper setImageBitmap(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoaderUtil.displayImage(url, view);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }
}
