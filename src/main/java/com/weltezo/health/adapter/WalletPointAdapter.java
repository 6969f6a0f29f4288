package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weltezo.health.R;
import com.weltezo.health.entity.CoinItem;

import java.util.List;

/**
 * Point records: what they were given for, when, and how many.
 */
public class WalletPointAdapter extends RecyclerView.Adapter<RowAdapter.Row> {
    private final List<CoinItem> list;
    private final String[] types;

    public WalletPointAdapter(Context context, List<CoinItem> list) {
        this.list = list;
        types = context.getResources().getStringArray(R.array.widget_coin_types);
    }

    public void setData(List<CoinItem> data) {
        if (data != list) {
            list.clear();
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RowAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowAdapter.Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowAdapter.Row row, int position) {
        CoinItem item = list.get(position);
        String type = types[item.type >= 1 && item.type < types.length ? item.type - 1 : types.length - 1];
        row.set(type, item.createTime, (item.coin > 0 ? "+" : "") + item.coin, false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
