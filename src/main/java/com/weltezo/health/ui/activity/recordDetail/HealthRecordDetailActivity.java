/*
 * Shows the detail of one health record: the test time with its weekday, and a chart of either the
 * ECG or the pulse wave signal, chosen by the "type" extra. Only one of the two HeartRateMapView
 * instances is made visible, and initData fills that same one with 50 integer values.
 */
package com.weltezo.health.ui.activity.recordDetail;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.heartRate.HeartRateMapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class HealthRecordDetailActivity extends SimpleBaseActivity {
    private static String TAG = HealthRecordDetailActivity.class.getSimpleName();
    private TextView graphTitle, testTime;
    private RelativeLayout rl_graph;
    private HeartRateMapView heartRateMapView_ecg, heartRateMapView_pulse;
    private ArrayList<Integer> data;
    private String date;
    private String type;

    @Override
    protected int getResId() {
        return R.layout.activity_health_record_detail;
    }

    @Override
    protected void preInit() {
        // Both extras are kept for initView and initData, and type must be non-null because it is
        // compared with equals.
        date = getIntent().getStringExtra("date");
        type = getIntent().getStringExtra("type");
        Log.e(TAG, " date ："+date);
    }

    @Override
    protected void initView() {
        showHead.setText("详情");
        testTime = (TextView) findViewById(R.id.tv_testTime);
        graphTitle = (TextView) findViewById(R.id.graphTitle);
        rl_graph = (RelativeLayout) findViewById(R.id.rl_graph);
        heartRateMapView_ecg = (HeartRateMapView) findViewById(R.id.heartRateView_egc);
        heartRateMapView_pulse = (HeartRateMapView) findViewById(R.id.heartRateView_pulse);

        testTime.setText(String.format(getResources().getString(R.string.health_record_detail_testTime), getWeek(date)));
        // Any type other than "ecg", including an unknown value, selects the pulse view.
        if (type.equals("ecg")){
            graphTitle.setText("心电信号");
            heartRateMapView_ecg.setVisibility(View.VISIBLE);
            heartRateMapView_pulse.setVisibility(View.GONE);
        } else {
            graphTitle.setText("脉搏波信号");
            heartRateMapView_ecg.setVisibility(View.GONE);
            heartRateMapView_pulse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 50; i++) {
            // nextInt(80) returns 0 to 79, so each value lies between 60 and 139.
            int n = 60 + random.nextInt(80);
            data.add(n);
        }
        // Refreshes whichever view initView made visible, using the same type test.
        if (type.equals("ecg")){
            heartRateMapView_ecg.refresh(data);
        } else {
            heartRateMapView_pulse.refresh(data);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Parses sDate in the "yyyy年MM月dd日 HH:mm" pattern and formats the same Date again with the
     * weekday (E) inserted, in the default locale. If parsing fails, the message is printed and
     * the empty string is returned, so the time label gets an empty substitution.
     */
    private String getWeek(String sDate) {
        String strDate = "";
        try {
            String formater = "yyyy年MM月dd日 HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(formater);
            Date date = sdf.parse(sDate);
            sdf.applyPattern("yyyy年MM月dd日 E HH:mm");
            strDate = sdf.format(date);
        } catch (Exception localException) {
            System.out.println("TimeUtil getFullDateWeekTime"
                    + localException.getMessage());
        }
        return strDate;
    }
}
