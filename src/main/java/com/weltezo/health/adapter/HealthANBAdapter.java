/*
 * Renders pulse-wave records as rows of a ListView, grouped under day headers. getView fills each
 * recycled row through a cached view holder and calls isShowTitle to decide whether the row
 * carries its day's header. It then colours the pulse-wave value and the risk label by fixed
 * thresholds. dateList and showTitleDataList keep their entries across all getView calls and are
 * never cleared, so which row of a day shows the header depends on which row was rendered first.
 * addData appends to the list held by reference and asks the ListView to redraw.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRecordBean;
import com.weltezo.health.utils.DateUtil;

import java.util.ArrayList;

/**
 * 安博试脉率adapter
 */

public class HealthANBAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; addData appends to it rather than to a copy.
     */
    private ArrayList<HeartRateANBRecordBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Day keys already seen; showTitleDataList holds, for each day, the testTime of the first row
     * rendered for it.
     */
    private ArrayList<String> dateList;
    private ArrayList<String> showTitleDataList;


    public HealthANBAdapter(ArrayList<HeartRateANBRecordBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dateList = new ArrayList<>();
        showTitleDataList = new ArrayList<>();
    }

    /**
     * Appends in place, so the caller's list grows too; notifyDataSetChanged makes the ListView
     * query getCount and getView again.
     */
    public void addData(ArrayList<HeartRateANBRecordBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty.
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id shifts when rows are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OutSideViewHolder ovh;
        // Inflate and look up children only for a fresh row; a recycled row already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record_anb, null);
            ovh = new OutSideViewHolder();
            ovh.title = (TextView) convertView.findViewById(R.id.title);
            ovh.anbFrame = (LinearLayout) convertView.findViewById(R.id.anbFrame);
            ovh.date = (TextView) convertView.findViewById(R.id.date);
            ovh.image = (ImageView) convertView.findViewById(R.id.image);
            ovh.pulseSpeed = (TextView) convertView.findViewById(R.id.pulseSpeed);
            ovh.pulseSpeedDescribe = (TextView) convertView.findViewById(R.id.pulseSpeedDescribe);
            ovh.fatigueNumber = (TextView) convertView.findViewById(R.id.fatigueNumber);
            ovh.fatigueDescribe = (TextView) convertView.findViewById(R.id.fatigueDescribe);

            convertView.setTag(ovh);
        } else {
            ovh = (OutSideViewHolder) convertView.getTag();
        }

        HeartRateANBRecordBean bean = list.get(position);

        // This day string is only the grouping key for isShowTitle; the visible header uses the
        // resource format below.
        String date = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日", bean.testTime);
        if (isShowTitle(date, bean.testTime)) {
            ovh.title.setVisibility(View.VISIBLE);
            String groupDate = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", context.getResources().getString(R.string.time_format_year_month_day), bean.testTime);
            ovh.title.setText(groupDate);
        } else {
            ovh.title.setVisibility(View.GONE);
        }
        String time = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm", bean.testTime);
        ovh.date.setText(time);
        // A pwv of -1 marks a record without a result, and both values then show "- -".
        if (bean.pwv != -1) {
            ovh.pulseSpeed.setText(String.valueOf(bean.pwv));

            // relativeRisk 0 shows the "down" label, 1 the "invariant" label, and any other value
            // falls through to "up".
            if (bean.relativeRisk == 0) {
                ovh.fatigueNumber.setText(context.getString(R.string.health_boold_risk_down));
                ovh.fatigueNumber.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_down));
                ovh.fatigueDescribe.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_down));
            } else if (bean.relativeRisk == 1) {
                ovh.fatigueNumber.setText(context.getString(R.string.health_boold_risk_invariant));
                ovh.fatigueNumber.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                ovh.fatigueDescribe.setTextColor(ContextCompat.getColor(context, R.color.text_color2));
            } else {
                ovh.fatigueNumber.setText(context.getString(R.string.health_boold_risk_up));
                ovh.fatigueNumber.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_up));
                ovh.fatigueDescribe.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_up));
            }

            // Values from 6.0 to 9.0 inclusive count as normal: 9.0 keeps the text colour, while
            // 9.1 or 5.9 takes the risk-up colour.
            if (bean.pwv > 9.0 || bean.pwv < 6.0) {
                ovh.pulseSpeed.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_up));
                ovh.pulseSpeedDescribe.setTextColor(ContextCompat.getColor(context, R.color.health_blood_risk_up));
            } else {
                ovh.pulseSpeed.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                ovh.pulseSpeedDescribe.setTextColor(ContextCompat.getColor(context, R.color.text_color2));
            }

        } else {
            // Every colour is reset here as well, because a recycled row may still carry the
            // highlight of an earlier record.
            ovh.pulseSpeed.setText("- -");
            ovh.pulseSpeed.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            ovh.pulseSpeedDescribe.setTextColor(ContextCompat.getColor(context, R.color.text_color2));

            ovh.fatigueNumber.setText("- -");
            ovh.fatigueNumber.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            ovh.fatigueDescribe.setTextColor(ContextCompat.getColor(context, R.color.text_color2));

        }

        return convertView;
    }

    /**
     * Returns true for the first row of a day that reaches this method and records its testTime.
     * Later rows of that day get true only if their testTime matches a recorded one. Example: with
     * rows at 08:00 and 09:30 on one day rendered in that order, 08:00 adds the day and shows the
     * header, and 09:30 finds the day but not its time, so it hides it. Rendered the other way
     * round, 09:30 would carry the header.
     */
    private boolean isShowTitle(String date, String testTime) {
        boolean showTitle;
        if (!dateList.contains(date)) {
            dateList.add(date);
            showTitleDataList.add(testTime);
            showTitle = true;
        } else {
            showTitle = showTitleDataList.contains(testTime);
        }
        return showTitle;
    }


    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private static class OutSideViewHolder {
        public TextView title;

        public LinearLayout anbFrame;
        public TextView date;
        public ImageView image;
        public TextView pulseSpeed;
        public TextView pulseSpeedDescribe;
        public TextView fatigueNumber;
        public TextView fatigueDescribe;
    }


}
