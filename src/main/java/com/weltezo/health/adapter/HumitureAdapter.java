/*
 * Lists environment readings as rows of time, temperature and humidity. When the account time
 * format is 1, a pm or am label is shown on the first row and on the first morning reading.
 * addData refills the list and scans it to set index (the first reading before noon of its own
 * day) and isStartPm (an afternoon reading came before it); getView reads both on each bind.
 * Temperatures are shown as stored when the unit setting is 0 and converted to Fahrenheit
 * otherwise.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.EnvironmentData;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;

public class HumitureAdapter extends BaseAdapter {
    private ArrayList<EnvironmentData> list;
    private LayoutInflater inflater;
    private Context context;
    private int index = -1;
    private boolean isStartPm = false;

    public HumitureAdapter(ArrayList<EnvironmentData> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addData(ArrayList<EnvironmentData> data) {
        // Null or empty input keeps the previous readings, but index and isStartPm are still
        // recomputed over them and the list is refreshed.
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
        }
        isStartPm = false;
        index = -1;
        // index of the first entry before noon; isStartPm marks afternoon entries ahead of it
        for (int i = 0; i < list.size(); i++) {
            EnvironmentData bean = list.get(i);
            String limitTime = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime) + " 12:00:00";
            if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss", bean.testTime, limitTime) < 0) {
                index = i;
                break;
            } else {
                if (!isStartPm) {
                    isStartPm = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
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
        final ViewHolder vh;
        // The four views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_layout_humiture, null);
            vh.group = (TextView) convertView.findViewById(R.id.group);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.temperature = (TextView) convertView.findViewById(R.id.temperature);
            vh.humiture = (TextView) convertView.findViewById(R.id.humiture);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        EnvironmentData bean = list.get(position);
        if (bean != null) {
            if (AccountManagerUtil.getCurTimeFormat() == 1) {
                // The label is changed only when the time format is 1. With no morning readings,
                // index is -1 and only row 0 shows pm.
                if (position == 0 && isStartPm) {
                    vh.group.setVisibility(View.VISIBLE);
                    vh.group.setText(context.getString(R.string.pm));
                } else if (position == index) {
                    vh.group.setVisibility(View.VISIBLE);
                    vh.group.setText(context.getString(R.string.am));
                } else {
                    vh.group.setVisibility(View.GONE);
                }
            }
            if (AccountManagerUtil.getCurTimeFormat() == 1) {
                // Midnight keeps the H:mm form "0:00"; every other time uses h:mm, so 15:30 shows
                // as "3:30".
                String time = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "H:mm", bean.testTime);
                if (time.equals("0:00")) {
                    vh.time.setText(time);
                } else {
                    vh.time.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "h:mm", bean.testTime));
                }
            } else {
                vh.time.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "H:mm", bean.testTime));
            }
            if (AccountManagerUtil.getCurUnit() == 0) {
                vh.temperature.setText(String.valueOf(bean.temperature));
            } else {
                // Celsius to Fahrenheit, for example 25.0 * 1.8 + 32 = 77.0, which is then passed
                // through CommonMethod.changeOneDecimal.
                float englishValue = bean.temperature * 1.8f + 32f;
                vh.temperature.setText(CommonMethod.changeOneDecimal(String.valueOf(englishValue)));
            }
            // Humidity is shown as stored, with no unit conversion.
            vh.humiture.setText(String.valueOf(bean.humidity));
        }
        return convertView;
    }

    /**
     * Plain field holder whose views are assigned in getView when a row is first inflated.
     */
    private class ViewHolder {
        TextView group;
        TextView humiture;
        TextView temperature;
        TextView time;
    }
}
