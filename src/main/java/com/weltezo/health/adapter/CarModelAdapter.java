package com.weltezo.health.adapter;

import android.content.Context;

import com.weltezo.health.entity.Models;

import java.util.List;

public class CarModelAdapter extends RowAdapter<Models> {

    public CarModelAdapter(List<Models> list, Context context) {
        super(list, context);
    }

    public void setData(List<Models> data) {
        replace(data);
    }

    @Override
    protected void bind(Row row, Models item) {
        row.set(item.carType, null, null, false);
    }
}
