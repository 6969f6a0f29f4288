package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;

import java.util.List;

/**
 * List adapter over the caller's own list, with rows of item_widget_row.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final List<T> list;
    protected final Context context;

    public RowAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Refills the constructor's list in place (the callers keep indexing it); null empties it.
     */
    protected void replace(List<? extends T> data) {
        if (data != list) {
            list.clear();
            if (data != null) list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = row(convertView, parent, R.layout.item_widget_row);
        bind(row, getItem(position));
        return row.itemView;
    }

    protected abstract void bind(Row row, T item);

    /** The holder kept in convertView's tag, or a new row of the layout. */
    public static Row row(View convertView, ViewGroup parent, int layout) {
        if (convertView != null) return (Row) convertView.getTag();
        Row row = new Row(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        row.itemView.setTag(row);
        return row;
    }

    /** Views of item_widget_row / item_widget_tile; also a RecyclerView holder. */
    public static class Row extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title, sub, value, mark;

        public Row(View v) {
            super(v);
            icon = v.findViewById(R.id.row_icon);
            title = v.findViewById(R.id.row_title);
            sub = v.findViewById(R.id.row_sub);
            value = v.findViewById(R.id.row_value);
            mark = v.findViewById(R.id.row_mark);
        }

        /** Sets the texts of a list row; a null sub or value hides it, mark shows the unread dot. */
        public void set(CharSequence t, CharSequence s, CharSequence v, boolean m) {
            title.setText(t);
            show(sub, s);
            show(value, v);
            mark.setVisibility(m ? View.VISIBLE : View.GONE);
        }

        private static void show(TextView view, CharSequence text) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
