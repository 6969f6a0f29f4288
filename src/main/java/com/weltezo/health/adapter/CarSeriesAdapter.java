package com.weltezo.health.adapter;

import android.content.Context;

import com.weltezo.health.entity.Series;

import java.util.List;

public class CarSeriesAdapter extends RowAdapter<Series> {

    public CarSeriesAdapter(List<Series> list, Context context) {
        super(list, context);
    }

    public void setData(List<Series> data) {
        replace(data);
    }

    @Override
    protected void bind(Row row, Series item) {
        row.set(item.carSeriesName, null, null, false);
    }
}
