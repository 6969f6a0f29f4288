package com.weltezo.health.adapter;

import android.content.Context;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthReport;

import java.util.ArrayList;

public class ReportAdapter extends RowAdapter<HealthReport> {

    public ReportAdapter(ArrayList<HealthReport> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bind(Row row, HealthReport item) {
        row.set(context.getString(item.type == 0 ? R.string.health_report_week : R.string.health_report_month),
                item.startDateScope + " - " + item.endDateScope, null, item.read == 0);
    }
}
