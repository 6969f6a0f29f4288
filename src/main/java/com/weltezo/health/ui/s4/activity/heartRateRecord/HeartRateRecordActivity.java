/*
 * Lists stored dynamic heart-rate sessions. initData attaches an adapter to an empty list and asks
 * the presenter for records. Results come back as NetworkEvent3 objects on the main thread. Only
 * code 3, which the model uses for locally stored records, fills the list or shows the empty
 * layout.
 */
package com.weltezo.health.ui.s4.activity.heartRateRecord;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.DynamicHeartRecordAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateRecordActivity extends BaseActivity<HeartRateRecordModel, HeartRateRecordPresenter> implements HeartRateRecordContract.View {

    private DynamicHeartRecordAdapter adapter;
    private ArrayList<DynamicHeartRate> list;
    private ListView listView;
    private TextView tvHeartRate;
    private RelativeLayout emptyLayout;

    @Override
    protected int getResId() {
        return R.layout.activity_heart_rate_record2;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.realTime_heart_rate_notice));
        tvHeartRate = (TextView) findViewById(R.id.tv_max_heartRate);
        listView = (ListView) findViewById(R.id.listView);
        emptyLayout = (RelativeLayout) findViewById(R.id.message_empty);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // List and adapter must exist before the presenter call. On the offline path the event is
        // posted from the main thread and can reach addData before initData returns.
        list = new ArrayList<>();
        adapter = new DynamicHeartRecordAdapter(list, this);
        listView.setAdapter(adapter);
        mPresenter.getDynamicHeartRateRecord();
    }

    @Override
    public void updateHeartRateView(ArrayList<DynamicHeartRate> heartRateList) {
        ShowLog.e(heartRateList.toString());
        // When records are present, the empty placeholder is hidden and tvHeartRate is shown
        // before rows are added.
        emptyLayout.setVisibility(View.GONE);
        tvHeartRate.setVisibility(View.VISIBLE);
        adapter.addData(heartRateList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartRateDetailEvent(NetworkEvent3 event) {
        // Runs for every received event, whatever its code, because the network path shows
        // progress before syncing.
        dismissProgress();
        if (event.getCode() == 3) {
            ArrayList<DynamicHeartRate> data = (ArrayList<DynamicHeartRate>) event.getObject();
            if (data != null && data.size() > 0) {
                updateHeartRateView(data);
            } else {
                // Null or empty data shows the placeholder instead of rows.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
