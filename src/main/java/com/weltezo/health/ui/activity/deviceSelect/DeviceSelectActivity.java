/*
 * Lists product categories in an expandable list, loads them from the server on a worker thread,
 * and turns a tapped product into a device type before opening the scan screen. The `datas` list
 * is given to the adapter once in initView and is only changed in place. The loader does not touch
 * it directly; it posts a NetworkEvent that carries a listener, and that listener swaps the
 * contents and refreshes the adapter. Failures post a NetworkEvent carrying an error message, and
 * the back key is blocked so a device type must be chosen.
 */
package com.weltezo.health.ui.activity.deviceSelect;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.ProductCatExpandableAdapter;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.Product;
import com.weltezo.health.entity.ProductCat;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*******
 * @Description:ExpandableListView实现类
 */
public class DeviceSelectActivity extends SimpleBaseActivity implements ExpandableListView.OnChildClickListener {
    private ExpandableListView expandableView;
    private ProductCatExpandableAdapter adapter;

    /**
     * Created with the field so the adapter built in initView gets a non-null, empty list before
     * any data arrives.
     */
    private List<ProductCat> datas = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.activity_device_select;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        // The back arrow is hidden to match onBackPressed, which does not leave the screen.
        baseBack.setVisibility(View.INVISIBLE);

        expandableView = (ExpandableListView) findViewById(R.id.expandList);
        showHead.setText(R.string.device_select_title);

        adapter = new ProductCatExpandableAdapter(mContext, datas);
        expandableView.setAdapter(adapter);
        expandableView.setOnChildClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index straight into datas and its products, so datas
        // must hold what the adapter shows.
        Product product = datas.get(groupPosition).products.get(childPosition);

        // Map the product code to the device type
        int deviceType = 3;
        // Any code not listed keeps the default of 3, the same as "S4"; for example "P1" gives 5
        // and an unknown code gives 3.
        switch (product.code) {
            case "G1":
            case "G1L":
                deviceType = 1;
                break;
            case "S3":
                deviceType = 2;
                break;
            case "S4":
                deviceType = 3;
                break;
            case "B1":
                deviceType = 4;
                break;
            case "P1":
                deviceType = 5;
                break;
        }

        // The type is saved for later screens and also passed to the scan screen as the
        // "device_type" extra.
        AccountManagerUtil.saveCurDeviceType(deviceType);

        Intent it = new Intent(mContext, ScanDeviceActivity.class);
        it.putExtra("is_goto_main", true);
        it.putExtra("device_type", deviceType);
        startActivity(it);
        // Returning false reports the click as not consumed to ExpandableListView.
        return false;
    }

    @Override
    protected void initData() {
        showProgress(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the text for code -500, so an empty response, an unparsable body or an
                // exception all report this default. Success clears it, and a non-zero code
                // replaces it with the server's message.
                String errorMsg = DecodeException.checkCode(-500);
                try {
                    // 获取数据
                    String content = BraceletHelper.getInstance().getProductCat(mContext);
                    if (!TextUtils.isEmpty(content)) {
                        ReturnListDataJson<ProductCat> returnData = ReturnListDataJson.fromJson(content, ProductCat.class);

                        if (returnData != null) {
                            // A code of 0 marks success; any other code is an error.
                            if (returnData.code == 0) {
                                errorMsg = null;
                                // The list is changed together with the adapter refresh, later
                                // through the posted event's finish listener.
                                final List<ProductCat> newDatas = returnData.data;
                                EventBus.getDefault().post(new NetworkEvent(DeviceSelectActivity.this, 0, new NetworkEvent.OnFinishedListener() {
                                    @Override
                                    public void onFinish() {
                                        datas.clear();
                                        datas.addAll(newDatas);
                                        adapter.notifyDataSetChanged(expandableView);
                                    }
                                }));
                            } else {
                                // If the server message is empty, the isEmpty check in finally
                                // posts no error at all.
                                errorMsg = returnData.message;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is swallowed here; the default error text is still posted from
                    // finally unless success has already cleared it.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so at most one error event is posted per load.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        EventBus.getDefault().post(new NetworkEvent(DeviceSelectActivity.this, errorMsg));
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only shows a toast.
        showToast(R.string.device_type_select);
    }
}
