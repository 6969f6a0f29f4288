/*
 * Shows dynamic heart-rate readings as time/value rows with optional pm and am headers. addData
 * refills the backing list in place, finds the first reading that is earlier than noon of its own
 * day, and refreshes the view. When the account time format is 1, getView uses that index to put a
 * pm header on row 0 and an am header on the found row. Times go through changeTimeStyle, which
 * picks the hh or HH pattern by the same setting, and changeTime, which trims the leading digits.
 */
package com.weltezo.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.DynamicHeartRateData;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;

public class DynamicHeartRateAdapter extends BaseAdapter {
    private ArrayList<DynamicHeartRateData> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Position of the first reading whose testTime compares below 12:00:00 of the same date, or -1
     * when there is none; recomputed on every addData.
     */
    private int index = -1;

    public DynamicHeartRateAdapter(ArrayList<DynamicHeartRateData> datas, Context context) {
        super();
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void addData(ArrayList<DynamicHeartRateData> data) {
        // The constructor's list is cleared and refilled rather than replaced, so it must be
        // non-null, and a null or empty argument leaves the adapter empty.
        datas.clear();
        if (data != null && data.size() > 0) {
            datas.addAll(data);
        }
        index = -1;
        // index of the first entry that lies before noon
        for (int i = 0; i < datas.size(); i++) {
            DynamicHeartRateData bean = datas.get(i);
            // The noon limit is built from the reading's own date. For readings at 15:00, 13:30
            // and 09:15, the loop stops at the third and index becomes 2.
            String limitTime = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", bean.testTime) + " 12:00:00";
            if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss", bean.testTime, limitTime) < 0) {
                index = i;
                break;
            }
        }
        notifyDataSetChanged();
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
            // White backgrounds are set only when a row is first inflated; recycled rows keep
            // them.
            vh.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            vh.valueTv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DynamicHeartRateData data = datas.get(position);
        if (data != null) {
            if (AccountManagerUtil.getCurTimeFormat() == 1) {
                // Row 0 gets the pm header unless it is itself the first morning reading. With
                // index -1 (no morning readings) row 0 still gets pm. Visibility is changed only
                // when the time format is 1.
                if (position == 0 && index != 0) {
                    vh.groupLayout.setVisibility(View.VISIBLE);
                    vh.titleTv.setText(mContext.getString(R.string.pm));
                } else if (position == index) {
                    vh.groupLayout.setVisibility(View.VISIBLE);
                    vh.titleTv.setText(mContext.getString(R.string.am));
                } else {
                    vh.groupLayout.setVisibility(View.GONE);
                }
            }
            // Row 0 at exactly midnight skips changeTimeStyle. "00:00:00" goes through changeTime
            // and becomes "0:00:00" in either time format.
            if (position == 0) {
                String format = DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm:ss", data.testTime);
                if (format.equals("00:00:00")) {
                    vh.timeTv.setText(changeTime(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm:ss", data.testTime)));
                } else {
                    changeTimeStyle(vh.timeTv, data);
                }
            } else {
                changeTimeStyle(vh.timeTv, data);
            }
            // A count of 0 is shown as "F" instead of a number.
            if (data.hrCount == 0) {
                vh.valueTv.setText("F");
            } else {
                vh.valueTv.setText(String.valueOf(data.hrCount));
            }
        }
        return convertView;
    }

    private void changeTimeStyle(TextView time, DynamicHeartRateData data) {
        if (AccountManagerUtil.getCurTimeFormat() == 1) {
            // With the hh pattern followed by changeTime, "03:20:00" becomes "3:20:00" and
            // "12:40:00" becomes " 0:40:00".
            time.setText(changeTime(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "hh:mm:ss", data.testTime)));
        } else {
            time.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "HH:mm:ss", data.testTime));
        }
    }

    // Drops a leading zero, or turns a leading "12" (other than noon) into " 0"
    private String changeTime(String time) {
        // Null or empty input is returned unchanged. replaceFirst takes a regex, but "0" and "12"
        // hold no special characters, so only the first literal match is replaced.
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
