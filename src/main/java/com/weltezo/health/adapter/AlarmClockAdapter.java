/*
 * Fills a list with alarm rows. Each row shows an AlarmClock's time, its repeat days built by
 * AlarmClock.getDuplicates from the week_day string array, and a ShSwitchView that is on only when
 * state is 1. Toggling a row's switch is passed to the single OnSwitchStateChange set through
 * setOnSwitchStateChangeListener, together with the row position and the switch view.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.AlarmClock;
import com.weltezo.health.widget.ShSwitchView;

import java.util.List;

public class AlarmClockAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmClock> datas;
    /**
     * Day names are read once in the constructor and reused on every bind as the lookup text for
     * getDuplicates, joined with AppConstants.SPACE.
     */
    private String[] weeks;
    private OnSwitchStateChange onSwitchStateChange;

    public AlarmClockAdapter(List<AlarmClock> datas, Context context) {
        this.datas = datas;
        this.context = context;
        weeks = context.getResources().getStringArray(R.array.week_day);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChange onClickCallBack) {
        this.onSwitchStateChange = onClickCallBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing here.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // Rows are inflated once and then reused, and the ViewHolder kept in the tag avoids
        // repeating findViewById on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_clock, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AlarmClock alarmClock = datas.get(position);
        vh.valueTv.setText(alarmClock.getTime());
        vh.duplicateTv.setText(AlarmClock.getDuplicates(alarmClock.duplicates, weeks, context, AppConstants.SPACE));
        // Only state 1 turns the switch on; any other value shows it off.
        if (alarmClock.state == 1) {
            vh.tSwitch.setOn(true);
        } else {
            vh.tSwitch.setOn(false);
        }
        // A fresh listener is attached on every bind so that a recycled row reports the position
        // it now shows, not the one it was first built for.
        vh.tSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The callback field is read when the switch changes, so it may be set after the
                // rows are drawn; while it is null, toggles are not reported.
                if (onSwitchStateChange != null) {
                    onSwitchStateChange.callBack(isOn, position, vh.tSwitch);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView valueTv;
        TextView duplicateTv;
        ShSwitchView tSwitch;

        ViewHolder(View view) {
            valueTv = (TextView) view.findViewById(R.id.alarmClock_value_tv);
            duplicateTv = (TextView) view.findViewById(R.id.alarmClock_duplicate_tv);
            tSwitch = (ShSwitchView) view.findViewById(R.id.alarmClockSwitch);
        }
    }

    public interface OnSwitchStateChange {
        void callBack(boolean isOn, int position, View v);
    }
}
