package com.weltezo.health.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltezo.health.R;
import com.weltezo.health.data.ViewBean;

import java.util.List;

/**
 * Home-screen entries: tiles (layoutType 0) or rows (layoutType 1), sized to share the height of
 * the RecyclerView's container.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<RowAdapter.Row> {
    private final List<ViewBean> list;
    private OnItemClickListener listener;
    private FrameLayout container;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MainMenuAdapter(List<ViewBean> list) {
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Redraws the items, sized to the container once it has been laid out. */
    public void refresh(FrameLayout container) {
        this.container = container;
        notifyDataSetChanged();
        if (container.getHeight() == 0) container.post(this::notifyDataSetChanged);
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).layoutType;
    }

    @Override
    public RowAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_widget_row : R.layout.item_widget_tile, parent, false);
        final RowAdapter.Row row = new RowAdapter.Row(view);
        row.icon.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            if (listener != null && row.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, row.getAdapterPosition());
            }
        });
        return row;
    }

    @Override
    public void onBindViewHolder(RowAdapter.Row row, int position) {
        ViewBean bean = list.get(position);
        row.icon.setImageResource(bean.imgRes);
        row.title.setText(bean.titleRes);
        int height = container == null ? 0 : container.getHeight();
        int lines = bean.layoutType == 1 ? list.size() : (list.size() + 1) / 2;
        row.itemView.getLayoutParams().height = height > 0 ? height / lines - 1 : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
