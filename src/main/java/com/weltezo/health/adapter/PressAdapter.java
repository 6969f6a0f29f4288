package com.weltezo.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.EnvironmentData;

import java.util.ArrayList;

/**
 * Air-pressure rows: the rows of {@link HumitureAdapter} (am/pm groups, time) with the pressure
 * in place of temperature and humidity.
 */
public class PressAdapter extends HumitureAdapter {

    public PressAdapter(ArrayList<EnvironmentData> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.temperature)).setText(String.valueOf(((EnvironmentData) getItem(position)).press));
        view.findViewById(R.id.humiture).setVisibility(View.GONE);
        return view;
    }
}
