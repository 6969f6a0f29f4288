package com.weltezo.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.weltezo.health.R;
import com.weltezo.health.entity.Product;
import com.weltezo.health.entity.ProductCat;
import com.weltezo.health.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Product categories as groups, their products (icon and name) as children.
 */
public class ProductCatExpandableAdapter extends BaseExpandableListAdapter {
    private final List<ProductCat> list;

    public ProductCatExpandableAdapter(Context context, List<ProductCat> list) {
        this.list = list;
    }

    /** Notifies and opens every group, so that all products show. */
    public void notifyDataSetChanged(ExpandableListView view) {
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) view.expandGroup(i);
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Product> products = list.get(groupPosition).products;
        return products == null ? 0 : products.size();
    }

    @Override
    public ProductCat getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Product getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).products.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RowAdapter.Row row = RowAdapter.row(convertView, parent, R.layout.item_widget_row);
        row.set(getGroup(groupPosition).catName, null, null, false);
        int pad = row.itemView.getPaddingTop();
        row.itemView.setPadding(pad * 4, pad, pad, pad);
        return row.itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RowAdapter.Row row = RowAdapter.row(convertView, parent, R.layout.item_widget_row);
        Product product = getChild(groupPosition, childPosition);
        row.set(product.name, null, null, false);
        row.icon.setVisibility(View.VISIBLE);
        ImageLoaderUtil.displayImage3(product.iconUrl, row.icon);
        return row.itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
