/*
 * Binds health push messages into RecyclerView cards that show the push time, title, text and a
 * selected or unselected background. Card taps and taps on the ignore control go to the
 * MessageItemClickListener given to the constructor. The ignore tap is dropped when
 * CommonMethod.isFastDoubleClick reports a quick repeat, and with no listener the message is
 * removed from the list directly. refreshData replaces the contents of the shared list in place.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;

import java.util.List;

public class HealthMessageAdapter extends RecyclerView.Adapter<HealthMessageAdapter.ViewHolder> {
    private MessageItemClickListener listener;
    private LayoutInflater inflater;
    private List<HealthPushMessage> list;
    private Context mContext;

    public HealthMessageAdapter(Context context, List<HealthPushMessage> models, MessageItemClickListener listener) {
        this.mContext = context;
        this.list = models;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input is ignored and the current messages stay shown, so this method cannot
     * empty the list.
     */
    public void refreshData(List<HealthPushMessage> models) {
        if (models != null && models.size() > 0) {
            list.clear();
            list.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the card take the RecyclerView's layout
        // params without being added to it here.
        View view = inflater.inflate(R.layout.layout_item_health_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HealthPushMessage bean = list.get(position);
        // pushDate is converted from yyyy-MM-dd HH:mm:ss into the display pattern by
        // DateUtil.changeTime2.
        holder.messageTime.setText(DateUtil.changeTime2("yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm", bean.pushDate));
        holder.messageTitle.setText(bean.title);
        holder.messageText.setText(bean.text);
        // An isSelected of 0 gives a white card; any other value uses health_message_selected.
        if (bean.isSelected == 0) {
            holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.health_message_selected));
        }
        holder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time. The whole list is passed so
                    // the listener can look up or change the item in it.
                    listener.onItemClick(list, position);
                }
            }
        });
        holder.messageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonMethod.isFastDoubleClick()) {
                    if (listener != null) {
                        listener.onIgnoreHealthMessage(holder.messageSelect, bean);
                    } else {
                        // The message is removed by object, then the whole list is redrawn, so the
                        // remaining cards are rebound with their new positions.
                        list.remove(bean);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout messageContainer;
        TextView messageText;
        TextView messageTime;
        TextView messageTitle;
        TextView messageSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            messageContainer = (LinearLayout) itemView.findViewById(R.id.message_container);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            messageTitle = (TextView) itemView.findViewById(R.id.message_title);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            messageSelect = (TextView) itemView.findViewById(R.id.message_select);
        }
    }

    public interface MessageItemClickListener {
        void onItemClick(List<HealthPushMessage> list, int position);

        void onIgnoreHealthMessage(View v, HealthPushMessage bean);
    }
}
