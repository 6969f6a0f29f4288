/*
 * List screen for either heart-rate and blood-pressure records or ANB records, chosen by comparing
 * the "title" intent extra with the blood-pressure records string. initView uses that mode to pick
 * the header layout, the range labels and the adapter. initData asks the presenter to load, and
 * the records arrive later as a NetworkEvent2 on the main thread in onRequestResult. That handler
 * adds them to whichever adapter the mode created. The share button passes share_tag 0 for blood
 * pressure and 1 for ANB.
 */
package com.weltezo.health.ui.activity.healthRecord;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.HealthANBAdapter;
import com.weltezo.health.adapter.HeartRateBloodPressureAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.healthMeasure.HeartRateANBRecordBean;
import com.weltezo.health.ui.activity.healthRecordShare.HealthRecordShareActivity;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.NormView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:我的记录 列表界面
 */

public class HealtMyhRecordActivity extends BaseActivity<RecordModel, RecordPresenter> implements HealthRecordContract.View {

    private static String TAG = HealtMyhRecordActivity.class.getSimpleName();
    private String title;
    private ListView listView;
    private View headView;
    private NormView rateNormView; // 心率区间
    private NormView bloodNormView; // 血压 收缩压 舒张压
    /**
     * Only one of adapter and anbAdapter is created, chosen by title; the other stays null, so any
     * code that uses them must repeat the same title test.
     */
    private HeartRateBloodPressureAdapter adapter;
    private HealthANBAdapter anbAdapter;
    /**
     * One backing list, handed to whichever adapter is built.
     */
    private ArrayList<HeartRateANBRecordBean> heartRateANBList;//心率、血压记录列表

    @Override
    protected int getResId() {
        return R.layout.activity_health_my_record;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        // Every mode test in this class calls title.equals directly, so the launching intent must
        // supply the "title" extra.
        title = getIntent().getStringExtra("title");
        showHead.setText(title);
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.icon_health_record_detail_share);
        listView = (ListView) findViewById(R.id.listView);
        // The mode is an exact match against the localized resource string; any other title
        // selects ANB mode.
        if (title.equals(getString(R.string.health_blood_pressure_records))) {
            headView = View.inflate(this, R.layout.layout_health_myrecord_headview, null);
        } else {
            headView = View.inflate(this, R.layout.layout_health_myrecord_anb_headview, null);
        }
        rateNormView = (NormView) headView.findViewById(R.id.rateNormView);
        rateNormView.setShowPoint(false);
        bloodNormView = (NormView) headView.findViewById(R.id.bloodNormView);
        bloodNormView.setShowPoint(false);
        // In blood-pressure mode the three fractions of each view add up to 1 (0.4 + 0.26666668 +
        // 0.33333334, and 0.45 + 0.245 + 0.305). ANB mode gives the first view default fractions
        // and splits the second into equal thirds.
        if (!title.equals(getString(R.string.health_blood_pressure_records))) {
            rateNormView.setText("6.0", "9.0");
            bloodNormView.setText("1", "2", 0.33333334f, 0.33333334f, 0.33333334f);
        } else {
            rateNormView.setText("60", "100", 0.4f, 0.26666668f, 0.33333334f);
            bloodNormView.setText("90", "139", 0.45f, 0.245f, 0.305f);
        }
        if (title.equals(getString(R.string.health_blood_pressure_records))) {// 添加数据
            setRateBloodData();
        } else {
            setANBData();
        }
    }

    @Override
    protected void initData() {
        // This only starts the load; the list fills through onRequestResult.
        mPresenter.getHeartRateANBRecordFromService();
    }

    /**
     * Left empty because list updates come through the event handler instead.
     */
    @Override
    public void updateRecordList() {

    }

    @Override
    protected void initListener() {
        baseEnter.setOnClickListener(this);
    }

    /**
     * 设置 心率 血压 数据
     */
    private void setRateBloodData() {
        heartRateANBList = new ArrayList<>();
        adapter = new HeartRateBloodPressureAdapter(heartRateANBList, this);
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

    }

    private void setANBData() {
        heartRateANBList = new ArrayList<>();
        anbAdapter = new HealthANBAdapter(heartRateANBList, this);
        listView.addHeaderView(headView);
        listView.setAdapter(anbAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseEnter:// 跳转到记录分享界面

                Intent intent = new Intent(this, HealthRecordShareActivity.class);
                // Uses the same mode test as initView, so the share screen matches the list shown.
                if (title.equals(getString(R.string.health_blood_pressure_records))) {
                    intent.putExtra("share_tag", 0);
                } else {
                    intent.putExtra("share_tag", 1);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取结果返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResult(NetworkEvent2 event) {
        // Dismisses the progress indicator on every event, including when the presenter never
        // showed it on the offline path.
        dismissProgress();
        // Only code 0 is handled; RecordModel posts code 0 together with the list it read from the
        // database.
        switch (event.getCode()) {
            case 0:
                if (title.equals(getString(R.string.health_blood_pressure_records))) {
                    // Unchecked cast of the payload list; a null or empty list leaves the adapter
                    // untouched.
                    ArrayList<HeartRateANBRecordBean> dataList = (ArrayList<HeartRateANBRecordBean>) event.getObj();
                    if (dataList != null && dataList.size() > 0) {
                        adapter.addData(dataList);
                    }
                } else {
                    ArrayList<HeartRateANBRecordBean> dataList = (ArrayList<HeartRateANBRecordBean>) event.getObj();
                    if (dataList != null && dataList.size() > 0) {
                        anbAdapter.addData(dataList);
                    }
                }
                break;
        }
    }


}
