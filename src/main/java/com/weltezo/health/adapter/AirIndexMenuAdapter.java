package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weltezo.health.R;
import com.weltezo.health.widget.airView.AirMenu;

import java.util.List;

/**
 * Grid of air readings to chart; a tap selects that reading only.
 */
public class AirIndexMenuAdapter extends RecyclerView.Adapter<RowAdapter.Row> {
    private final List<AirMenu> list;
    private final Context context;
    private MenuItemClickListener listener;

    public interface MenuItemClickListener {
        void onClick(AirMenu menu);
    }

    public AirIndexMenuAdapter(List<AirMenu> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        final RowAdapter.Row row = new RowAdapter.Row(LayoutInflater.from(context).inflate(R.layout.item_widget_tile, parent, false));
        row.itemView.setOnClickListener(v -> {
            int position = row.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            for (AirMenu menu : list) menu.isSelected = false;
            list.get(position).isSelected = true;
            notifyDataSetChanged();
            if (listener != null) listener.onClick(list.get(position));
        });
        return row;
    }

    @Override
    public void onBindViewHolder(RowAdapter.Row row, int position) {
        AirMenu menu = list.get(position);
        row.title.setText(menu.title);
        row.icon.setImageResource(menu.isSelected ? menu.imgResSelected : menu.imgRes);
        row.title.setTextColor(ContextCompat.getColor(context, menu.isSelected ? R.color.white : R.color.text_color));
        row.itemView.setBackgroundColor(ContextCompat.getColor(context, menu.isSelected ? R.color.air_purifier_home_txt_selected : R.color.white));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
