package com.weltezo.health.adapter;

import android.content.Context;

import com.weltezo.health.entity.ExamReport;

import java.util.ArrayList;

public class ExamReportAdapter extends RowAdapter<ExamReport> {

    public ExamReportAdapter(ArrayList<ExamReport> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bind(Row row, ExamReport item) {
        StringBuilder stars = new StringBuilder(item.nickName == null ? "" : item.nickName + "  ");
        for (int i = 0; i < 5; i++) stars.append(i < item.star ? '★' : '☆');
        String conclusion = item.conclusion == null ? "" : "\n" + item.conclusion;
        row.set(stars, item.createTime + conclusion, String.valueOf(item.healthIndex), item.isRead == 0);
    }
}
