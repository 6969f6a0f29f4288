package com.weltezo.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.data.ViewBean;

import java.util.List;

/**
 * Side-menu rows (icon and title) over the caller's list, in item_action_bar_menu.
 */
public class MenuAdapter extends RowAdapter<ViewBean> {

    public MenuAdapter(Context context, List<ViewBean> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_action_bar_menu, parent, false);
        }
        ViewBean bean = getItem(position);
        ((ImageView) convertView.findViewById(R.id.menuImage)).setImageResource(bean.imgRes);
        ((TextView) convertView.findViewById(R.id.menuTitle)).setText(bean.titleRes);
        return convertView;
    }

    @Override
    protected void bind(Row row, ViewBean item) {
    }
}
