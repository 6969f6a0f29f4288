package com.weltezo.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltezo.health.entity.DynamicHeartRateData;
import com.weltezo.health.entity.HeartRateData;

import java.util.ArrayList;

/**
 * Heart-rate rows of one day, shown by a {@link DynamicHeartRateAdapter} (same fields, same row).
 */
public class HRDataAdapter extends BaseAdapter {
    private final ArrayList<HeartRateData> list;
    private final DynamicHeartRateAdapter rows;

    public HRDataAdapter(ArrayList<HeartRateData> list, Context context) {
        this.list = list;
        rows = new DynamicHeartRateAdapter(new ArrayList<DynamicHeartRateData>(), context);
        if (list != null) addData(list);
    }

    /** Refills the constructor's list in place; null empties it. */
    public void addData(ArrayList<HeartRateData> data) {
        if (data != list) {
            list.clear();
            if (data != null) list.addAll(data);
        }
        ArrayList<DynamicHeartRateData> copy = new ArrayList<>();
        for (HeartRateData d : list) {
            DynamicHeartRateData row = new DynamicHeartRateData();
            row.testTime = d.testTime;
            row.hrCount = d.hrCount;
            copy.add(row);
        }
        rows.addData(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.getCount();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.getView(position, convertView, parent);
    }
}
