package com.weltezo.health.adapter;

import android.content.Context;

import com.weltezo.health.R;
import com.weltezo.health.entity.DynamicHeartRate;

import java.util.ArrayList;

/**
 * One row per dynamic heart-rate record: measuring time, average and minimum, and the maximum
 * (hrCount holds the record's maxHeartRate).
 */
public class DynamicHeartRecordAdapter extends RowAdapter<DynamicHeartRate> {

    public DynamicHeartRecordAdapter(ArrayList<DynamicHeartRate> list, Context context) {
        super(list, context);
    }

    public void addData(ArrayList<DynamicHeartRate> data) {
        replace(data);
    }

    @Override
    protected void bind(Row row, DynamicHeartRate item) {
        row.set(item.testTime == null ? item.belongDate : item.testTime,
                context.getString(R.string.widget_hr_avg_min, item.avgHeartRate, item.minHeartRate),
                String.valueOf(item.hrCount), false);
    }
}
