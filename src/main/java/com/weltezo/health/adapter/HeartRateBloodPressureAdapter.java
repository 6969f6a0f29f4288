/*
 * Renders blood-pressure and heart-rate records as rows of a ListView, grouped under day headers.
 * Each row is filled through a cached view holder, and isShowTitle decides whether the row carries
 * its day's header. Systolic pressure, diastolic pressure and heart rate are each turned red when
 * outside a fixed range. A medication icon shows only when isDose is 1. Rows whose pwv is -1 show
 * dashes in place of all three numbers. The day bookkeeping in dateList and showTitleDataList
 * persists across getView calls and is never cleared, so the header goes to whichever row of a day
 * is rendered first.
 */
package com.weltezo.health.adapter;

import android.content.Context;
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
 * 心率血压的adapter
 */

public class HeartRateBloodPressureAdapter extends BaseAdapter {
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

    public HeartRateBloodPressureAdapter(ArrayList<HeartRateANBRecordBean> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HeartRateBloodPressureAdapter.OutSideViewHolder ovh;
        // Inflate and look up children only for a fresh row; a recycled row already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_heart_rate_blood_pressure, null);
            ovh = new HeartRateBloodPressureAdapter.OutSideViewHolder();
            ovh.title = (TextView) convertView.findViewById(R.id.title);
            ovh.rateFrame = (LinearLayout) convertView.findViewById(R.id.rateFrame);
            ovh.date = (TextView) convertView.findViewById(R.id.date);
            ovh.image = (ImageView) convertView.findViewById(R.id.image);
            ovh.heartNumber = (TextView) convertView.findViewById(R.id.heartNumber);
            ovh.heartDescribe = (TextView) convertView.findViewById(R.id.heartDescribe);
            ovh.bloodNumber_one = (TextView) convertView.findViewById(R.id.bloodNumber_one);
            ovh.bloodDescribe_one = (TextView) convertView.findViewById(R.id.bloodDescribe_one);
            ovh.bloodNumber_two = (TextView) convertView.findViewById(R.id.bloodNumber_two);
            ovh.bloodDescribe_two = (TextView) convertView.findViewById(R.id.bloodDescribe_two);

            convertView.setTag(ovh);
        } else {
            ovh = (HeartRateBloodPressureAdapter.OutSideViewHolder) convertView.getTag();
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
        ovh.date.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm", bean.testTime));

        // pwv itself is not displayed in this row, but -1 still marks a record without readings,
        // and all three numbers then show "- -".
        if (bean.pwv != -1) {
            // Concatenating with "" turns the numeric fields into text.
            ovh.bloodNumber_one.setText("" + bean.highPress);
            ovh.bloodNumber_two.setText("" + bean.lowPress);
            ovh.heartNumber.setText("" + bean.hrCount);


            // Systolic values from 90 to 139 inclusive are normal: 139 stays in the text colour,
            // while 140 or 89 turns red.
            if (bean.highPress > 139 || bean.highPress < 90) {
                ovh.bloodNumber_one.setTextColor(context.getResources().getColor(R.color.text_red));
                ovh.bloodDescribe_one.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                ovh.bloodNumber_one.setTextColor(context.getResources().getColor(R.color.text_color));
                ovh.bloodDescribe_one.setTextColor(context.getResources().getColor(R.color.text_color2));
            }

            // Diastolic values from 60 to 89 inclusive are normal: 89 stays plain, while 90 or 59
            // turns red.
            if (bean.lowPress > 89 || bean.lowPress < 60) {
                ovh.bloodNumber_two.setTextColor(context.getResources().getColor(R.color.text_red));
                ovh.bloodDescribe_two.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                ovh.bloodNumber_two.setTextColor(context.getResources().getColor(R.color.text_color));
                ovh.bloodDescribe_two.setTextColor(context.getResources().getColor(R.color.text_color2));
            }

            // Heart rates from 60 to 100 inclusive are normal: 100 stays plain, while 101 or 59
            // turns red.
            if (bean.hrCount > 100 || bean.hrCount < 60) {
                ovh.heartNumber.setTextColor(context.getResources().getColor(R.color.text_red));
                ovh.heartDescribe.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                ovh.heartNumber.setTextColor(context.getResources().getColor(R.color.text_color));
                ovh.heartDescribe.setTextColor(context.getResources().getColor(R.color.text_color2));
            }

            // 是否服药
            if (bean.isDose == 1) {
                // Only isDose equal to 1 shows the icon; any other value hides it, so a recycled
                // row does not keep an icon from an earlier record.
                ovh.image.setVisibility(View.VISIBLE);
            } else {
                ovh.image.setVisibility(View.GONE);

            }

        } else {
            // All numbers, colours and the icon are reset here too, because a recycled row may
            // still show an earlier record's values and highlights.
            ovh.bloodNumber_one.setText("- -");
            ovh.bloodNumber_two.setText("- -");
            ovh.heartNumber.setText("- -");

            ovh.bloodNumber_one.setTextColor(context.getResources().getColor(R.color.text_color));
            ovh.bloodDescribe_one.setTextColor(context.getResources().getColor(R.color.text_color2));
            ovh.bloodNumber_two.setTextColor(context.getResources().getColor(R.color.text_color));
            ovh.bloodDescribe_two.setTextColor(context.getResources().getColor(R.color.text_color2));
            ovh.heartNumber.setTextColor(context.getResources().getColor(R.color.text_color));
            ovh.heartDescribe.setTextColor(context.getResources().getColor(R.color.text_color2));
            ovh.image.setVisibility(View.GONE);

        }


        return convertView;
    }

    /**
     * Returns true for the first row of a day that reaches this method and records its testTime.
     * Later rows of that day get true only if their testTime matches a recorded one, so two
     * records with the identical timestamp both show the header. Example: with rows at 08:00 and
     * 09:30 on one day rendered in that order, only 08:00 shows the header. If 09:30 is rendered
     * first, it keeps the header for good.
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
    static class OutSideViewHolder {
        public TextView title;

        LinearLayout rateFrame;
        TextView date;
        ImageView image;
        TextView heartNumber;
        TextView heartDescribe;
        TextView bloodNumber_one;
        TextView bloodDescribe_one;
        TextView bloodNumber_two;
        TextView bloodDescribe_two;
    }

}
