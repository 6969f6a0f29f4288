/*
 * Shows one row per push-message category, with its icon, title and a ShSwitchView that is on when
 * flag is 0. A tap on the row's switch area does not toggle the switch here. It calls
 * updateMessagePushState on the hosting MessageSettingActivity, passing the switch view, the item
 * and the state the tap asks for.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.ui.activity.messageSet.MessageSettingActivity;
import com.weltezo.health.widget.ShSwitchView;

import java.util.List;

public class HealthMessageSettingAdapter extends RecyclerView.Adapter<HealthMessageSettingAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<HealthPushMessageState> list;
    private Context mContext;

    public HealthMessageSettingAdapter(Context context, List<HealthPushMessageState> list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input leaves the current rows untouched.
     */
    public void addData(List<HealthPushMessageState> models) {
        if (models != null && models.size() > 0) {
            list.clear();
            list.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_health_message_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HealthPushMessageState bean = list.get(position);
        holder.image.setImageResource(bean.imageRes);
        holder.title.setText(bean.messageItemId);
        // A flag of 0 shows the switch on; any other value shows it off.
        if (bean.flag == 0) {
            holder.switchView.setOn(true);
        } else {
            holder.switchView.setOn(false);
        }
        // The context must be a MessageSettingActivity, or the cast throws on click. The third
        // argument is true when flag is 1, that is when the switch is shown off, so it carries the
        // opposite of the shown state.
        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageSettingActivity) mContext).updateMessagePushState(holder.switchView, bean, bean.flag == 1);
            }
        });
    }

    /**
     * Caches the icon, title, tap area and switch of item_health_message_setting for each created
     * holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView switchLayout;
        ShSwitchView switchView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.titleTv);
            switchLayout = (TextView) itemView.findViewById(R.id.switchLayout);
            switchView = (ShSwitchView) itemView.findViewById(R.id.shSwitch);
        }
    }
}
