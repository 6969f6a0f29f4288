/*
 * Lets the user correct a stored heart-rate and blood-pressure measurement by entering new values
 * and sending them to the server. preInit reads the measurement as a serialized MeasureDataBean
 * extra. initData shows its time and original readings, and its heartRatePressId identifies the
 * record being corrected. Saving checks that all three fields are filled, shows a progress dialog
 * and runs ProofThread. That thread parses the values, calls BraceletHelper.proofHeartRatePressure
 * and posts the outcome on EventBus as a NetworkEvent. A code of 0 shows a success toast and
 * closes the screen.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.entity.healthMeasure.ProofHeartRatePressureBean;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class RatePressureProofreadActivity extends SimpleBaseActivity
{
    private TextView proofreadTimeTv, rateValueTv, presssureHighValueTv, presssureLowValueTv;
    private EditText rateEt, presssureHighEt, presssureLowEt;
    private Button saveBtn;
    private MeasureDataBean measureDataBean;
    /**
     * These are fields rather than locals because ProofThread reads them. toProofHeartRatePressure
     * sets them on the UI thread before the thread starts.
     */
    private String heartRate, highPressure, lowPressure;  //新的校准值


    @Override
    protected void preInit()
    {
        // This is null when the extra is missing. initData then leaves the labels blank, and
        // ProofThread skips the request.
        measureDataBean = (MeasureDataBean) getIntent().getSerializableExtra("result_heart_rate_pressure_anb");
    }

    @Override
    protected int getResId()
    {
        return R.layout.activity_rate_pressure_proofread;
    }

    @Override
    protected void initView()
    {
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.nav_icon_help);
        showHead.setText(getString(R.string.health_heartrate_measure_proofread));
        proofreadTimeTv = (TextView) findViewById(R.id.proofreadTimeTv);
        rateValueTv = (TextView) findViewById(R.id.rateValueTv);
        presssureHighValueTv = (TextView) findViewById(R.id.presssureHighValueTv);
        presssureLowValueTv = (TextView) findViewById(R.id.presssureLowValueTv);
        rateEt = (EditText) findViewById(R.id.rateEt);
        presssureHighEt = (EditText) findViewById(R.id.presssureHighEt);
        presssureLowEt = (EditText) findViewById(R.id.presssureLowEt);
        saveBtn = (Button) findViewById(R.id.saveBtn);

        TextUtil.setHintSize(rateEt);
        TextUtil.setHintSize(presssureHighEt);
        TextUtil.setHintSize(presssureLowEt);
    }

    @Override
    protected void initListener()
    {
        saveBtn.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        if(measureDataBean != null)
        {
            // testTime is parsed with the first pattern and shown with the second, shorter
            // pattern.
            proofreadTimeTv.setText(DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "MM\u6708dd\u65e5 E HH:mm", measureDataBean.testTime));
            rateValueTv.setText(String.valueOf(measureDataBean.hrCount));
            presssureHighValueTv.setText(String.valueOf(measureDataBean.highPress));
            presssureLowValueTv.setText(String.valueOf(measureDataBean.lowPress));
        }

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch(v.getId())
        {
            case R.id.saveBtn:
                toProofHeartRatePressure();
                break;
            case R.id.baseEnter:
                Intent it = new Intent(mContext, WebActivity.class);
                it.putExtra(WebActivity.TYPE, WebActivity.PROOFREAD_EXPLAIN);
                mContext.startActivity(it);
                break;
        }
    }

    private void toProofHeartRatePressure()
    {
        heartRate = rateEt.getText().toString().trim();
        highPressure = presssureHighEt.getText().toString().trim();
        lowPressure = presssureLowEt.getText().toString().trim();
        // Only emptiness is checked here. Non-numeric text passes this check and is handled later,
        // when Integer.parseInt runs inside ProofThread.
        if(TextUtils.isEmpty(heartRate) || TextUtils.isEmpty(highPressure) || TextUtils.isEmpty(lowPressure))
        {
            showToast(getString(R.string.health_heartrate_measure_proofread_value_check));
            return;
        }
        // The progress dialog is shown before the thread starts. The null-bean branch in
        // ProofThread dismisses it directly.
        showProgress(false);
        new ProofThread().start();
    }

    /**
     * Does the network call off the UI thread and reports each outcome as a NetworkEvent posted to
     * EventBus. The code is the server's, or -500 for an empty response or any exception.
     */
    private class ProofThread extends Thread
    {
        @Override
        public void run()
        {
            ProofHeartRatePressureBean proofHeartRatePressureBean = new ProofHeartRatePressureBean();
            if(measureDataBean != null)
            {
                proofHeartRatePressureBean.heartRatePressId = measureDataBean.heartRatePressId;
                try
                {
                    // Parsing happens inside the try block. Input such as "12a", or a value past
                    // the int range such as "99999999999", throws NumberFormatException, and the
                    // catch posts -500 just as it does for a network failure.
                    proofHeartRatePressureBean.highPress = Integer.parseInt(highPressure);
                    proofHeartRatePressureBean.lowPress = Integer.parseInt(lowPressure);
                    proofHeartRatePressureBean.hrCount = Integer.parseInt(heartRate);
                    String response = BraceletHelper.getInstance().proofHeartRatePressure(RatePressureProofreadActivity.this, proofHeartRatePressureBean);
                    if(!TextUtils.isEmpty(response))
                    {
                        // returnData is final so the anonymous listener below can read its code
                        // when the event is handled.
                        final ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(response, ReturnDataBaseJson.class);
                        EventBus.getDefault().post(new NetworkEvent(RatePressureProofreadActivity.this, returnData.code, new NetworkEvent.OnFinishedListener()
                        {
                            @Override
                            public void onFinish()
                            {
                                // Only code 0 finishes the screen here. For any other code this
                                // listener does nothing, and the code is left to whoever receives
                                // the event.
                                if(returnData.code == 0)
                                {
                                    showToast(getString(R.string.health_heartrate_measure_proofread_success));
                                    finish();
                                }
                            }
                        }));
                    }
                    else EventBus.getDefault().post(new NetworkEvent(RatePressureProofreadActivity.this, -500));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkEvent(RatePressureProofreadActivity.this, -500));
                }
            }
            else
            {
                // Without a measurement there is no id to correct, so no request and no event are
                // made; only the progress dialog is dismissed.
                dismissProgress();
                ShowLog.e("*** measureDataBean is null ***");
            }
        }
    }
}
