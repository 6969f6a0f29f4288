/*
 * Shows one dynamic heart-rate session as a chart plus a list of its readings. preInit takes the
 * session from a serializable intent extra, and initView builds the views and an adapter around an
 * empty list. initData hands the session to the presenter, whose model posts a NetworkEvent3;
 * onHeartRateDetailEvent receives it on the main thread and passes it to showHeartRateDetailView.
 * The action-bar button opens the presenter's more menu.
 */
package com.weltezo.health.ui.s4.activity.heartRateDetail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.DynamicHeartRateAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.entity.DynamicHeartRateData;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.lineChartView.DynamicHeartRateChartView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateDetailActivity extends BaseActivity<HeartRateDetailModel, HeartRateDetailPresenter> implements HeartRateDetailContract.View {

    /**
     * Intent extra key under which callers put the DynamicHeartRate; without it initData skips
     * loading and the screen stays empty.
     */
    public static final String DYNAMIC_HEART_RATE = "dynamicHeartRate";
    private DynamicHeartRateChartView chartView;
    private TextView time, values;
    private ListView listView;
    /**
     * Backing list handed to the adapter; it starts empty and rows arrive only through
     * adapter.addData.
     */
    private ArrayList<DynamicHeartRateData> heartRateList;
    private DynamicHeartRateAdapter adapter;
    private DynamicHeartRate heartRate;

    @Override
    protected int getResId() {
        return R.layout.activity_heart_rate_detail;
    }

    @Override
    protected void preInit() {
        heartRate = (DynamicHeartRate) getIntent().getSerializableExtra(DYNAMIC_HEART_RATE);
    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_dynamic_heart_rate_detail));
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.act_bar_more_dark);
        chartView = (DynamicHeartRateChartView) findViewById(R.id.lineChartView);
        time = (TextView) findViewById(R.id.time);
        values = (TextView) findViewById(R.id.values);
        time.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        values.setBackgroundColor(getResources().getColor(R.color.btn_color2));
        time.setText(getString(R.string.time));
        values.setText(getString(R.string.heart_rate) + "(" + getString(R.string.cycles_per_minute) + ")");
        listView = (ListView) findViewById(R.id.listView);
        heartRateList = new ArrayList<>();
        adapter = new DynamicHeartRateAdapter(heartRateList, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // heartRate is null when the extra was absent, so no processing or event happens.
        if (heartRate != null) {
            mPresenter.handleHeartRateData(heartRate);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseEnter:
                mPresenter.showMore();
                break;
        }
    }

    @Override
    public void showHeartRateDetailView(HeartRateDetailModel.HeartRateDetail heartRateDetail) {
        // The chart is fed only when both arrays exist; the model builds them together.
        if (null != heartRateDetail.values && heartRateDetail.xTitles != null) {
            chartView.setDataAndXTitles(heartRateDetail.values, heartRateDetail.xTitles);
        }
        if (null != heartRateDetail.list && heartRateDetail.list.size() > 0) {
            // Reverses in place so the last recorded reading is listed first. The chart keeps
            // recorded order because values is a separate array filled before this point.
            Collections.reverse(heartRateDetail.list);
            adapter.addData(heartRateDetail.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartRateDetailEvent(NetworkEvent3 event) {
        // The model posts a null payload when the session has no readings, and that case is
        // dropped here.
        HeartRateDetailModel.HeartRateDetail heartRateDetail = (HeartRateDetailModel.HeartRateDetail) event.getObject();
        if (heartRateDetail != null) {
            showHeartRateDetailView(heartRateDetail);
        }
    }
}
