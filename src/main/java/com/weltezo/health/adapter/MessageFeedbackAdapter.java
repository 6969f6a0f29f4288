package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.MessageIgnoreReason;
import com.weltezo.health.utils.DensityUtils;

import java.util.List;

/**
 * Reasons for ignoring a health message, as cells that show whether they are chosen.
 */
public class MessageFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MessageIgnoreReason> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MessageFeedbackAdapter(List<MessageIgnoreReason> list) {
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dp2px(parent.getContext(), 8);
        cell.setPadding(pad, pad, pad, pad);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {
        };
        cell.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageIgnoreReason item = list.get(position);
        TextView cell = (TextView) holder.itemView;
        Context c = cell.getContext();
        cell.setText(item.reason);
        cell.setSelected(item.select);
        cell.setTextColor(ContextCompat.getColor(c, item.select ? R.color.white : R.color.text_color));
        cell.setBackgroundColor(ContextCompat.getColor(c, item.select ? R.color.main_color : R.color.base_bg));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
