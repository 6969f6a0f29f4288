/*
 * Lists G1 readings as either heart-rate or temperature rows, as chosen by setDataType, with
 * optional pm and am group headers. addData refills the list in place and scans it once. The scan
 * finds the first reading before noon of its own day (index) and whether any reading before it is
 * at or after noon (isStartPm). getView reads both when the account time format is 1. Times use
 * hh:mm or HH:mm through changeTimeStyle and changeTime. Temperatures are converted to Fahrenheit
 * when the unit setting is not 0, and heart rates with measureType 1 are drawn in red.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.HeartRateG1Data;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;

public class HRG1DataAdapter extends BaseAdapter {
    private ArrayList<HeartRateG1Data> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays -1 when no reading in the list lies before noon of its own day.
     */
    private int index = -1;
    /**
     * True when the scan met at least one reading at or after noon before stopping. It stays false
     * for an empty list or when row 0 is already a morning reading.
     */
    private boolean isStartPm = false;
    private boolean isTemperature;

    public HRG1DataAdapter(ArrayList<HeartRateG1Data> datas, Context context) {
        super();
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void addData(ArrayList<HeartRateG1Data> data) {
        // The constructor's list is cleared and refilled in place, so it must be non-null; null or
        // empty input leaves the adapter empty.
        datas.clear();
        if (data != null && data.size() > 0) {
            datas.addAll(data);
        }
        isStartPm = false;
        index = -1;
        // index of the first entry before noon; isStartPm marks afternoon entries ahead of it
        for (int i = 0; i < datas.size(); i++) {
            HeartRateG1Data bean = datas.get(i);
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

    /**
     * getView reads this flag on every bind, so a change shows only after the rows are redrawn; it
     * defaults to false, which gives heart-rate rows.
     */
    public void setDataType(boolean isTemperature) {
        this.isTemperature = isTemperature;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hr_data_layout, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            vh.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            vh.valueTv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HeartRateG1Data data = datas.get(position);
        if (data != null) {
            if (AccountManagerUtil.getCurTimeFormat() == 1) {
                // The pm header on row 0 needs an afternoon reading at the top. With index -1 and
                // a non-empty list, isStartPm is true, so row 0 still gets pm and no row gets am.
                if (position == 0 && isStartPm) {
                    vh.groupLayout.setVisibility(View.VISIBLE);
                    vh.titleTv.setText(mContext.getString(R.string.pm));
                } else if (position == index) {
                    vh.groupLayout.setVisibility(View.VISIBLE);
                    vh.titleTv.setText(mContext.getString(R.string.am));
                } else {
                    vh.groupLayout.setVisibility(View.GONE);
                }
            }
            if (position == 0) {
                String format = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm:ss", data.testTime);
                // Row 0 at midnight is formatted with HH:mm and then changeTime, so "00:00" is
                // shown as "0:00" whatever the time format.
                if (format.equals("00:00:00")) {
                    vh.timeTv.setText(changeTime(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm", data.testTime)));
                } else {
                    changeTimeStyle(vh.timeTv, data);
                }
            } else {
                changeTimeStyle(vh.timeTv, data);
            }
            if (isTemperature) {
                // A temperature of 0 or below is shown as "F" instead of a number.
                if (data.surfaceTem > 0) {
                    if (AccountManagerUtil.getCurUnit() == 0) {
                        vh.valueTv.setText(String.valueOf(data.surfaceTem));
                    } else {
                        // Celsius to Fahrenheit, for example 36.5 * 1.8 + 32 = 97.7, which is then
                        // passed through CommonMethod.changeOneDecimal.
                        float englishValue = data.surfaceTem * 1.8f + 32f;
                        vh.valueTv.setText(CommonMethod.changeOneDecimal(String.valueOf(englishValue)));
                    }
                } else {
                    vh.valueTv.setText("F");
                }
            } else {
                if (data.hrCount == 0) {
                    vh.valueTv.setText("F");
                } else {
                    vh.valueTv.setText(String.valueOf(data.hrCount));
                }
                // The text colour is set on every heart-rate bind, so a recycled red row goes back
                // to text_color; temperature rows leave the colour as it was.
                if (data.measureType == 1) {
                    vh.valueTv.setTextColor(Color.RED);
                } else {
                    vh.valueTv.setTextColor(mContext.getResources().getColor(R.color.text_color));
                }
            }
        }
        return convertView;
    }

    private void changeTimeStyle(TextView time, HeartRateG1Data data) {
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            // With hh:mm followed by changeTime, "09:05" becomes "9:05" and "12:45" becomes "
            // 0:45".
            time.setText(changeTime(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "hh:mm", data.testTime)));
        } else {
            time.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm", data.testTime));
        }
    }

    // Drops a leading zero, or turns a leading "12" (other than "12:00:00") into " 0"
    private String changeTime(String time) {
        // Null or empty input is returned unchanged; otherwise only the first literal match of "0"
        // or "12" is replaced.
        if (!TextUtils.isEmpty(time)) {
            if (time.startsWith("0")) {
                time = time.replaceFirst("0", "");
            } else {
                if (!time.equals("12:00:00")) {
                    if (time.startsWith("12")) {
                        time = time.replaceFirst("12", " 0");
                    }
                }
            }
        }
        return time;
    }

    /**
     * Caches the four views of item_hr_data_layout, looked up once per inflated row.
     */
    private static class ViewHolder {
        LinearLayout groupLayout;
        TextView timeTv;
        TextView titleTv;
        TextView valueTv;

        ViewHolder(View view) {
            groupLayout = (LinearLayout) view.findViewById(R.id.groupTitle);
            timeTv = (TextView) view.findViewById(R.id.time);
            valueTv = (TextView) view.findViewById(R.id.values);
            titleTv = (TextView) view.findViewById(R.id.title);
        }
    }
}
