/*
 * Shows one heart rate and blood pressure reading passed in through the intent and lets the user
 * record whether medication was taken before uploading that choice. The reading's values fill the
 * text views and move the three NormView markers. The medication toggle is held in isUserMedicine,
 * which both the button styling and the upload read. Save starts a background thread that sends
 * the reading id with the dose flag and reports the server code through an EventBus NetworkEvent,
 * and a code of 0 closes the screen.
 */
package com.weltezo.health.ui.activity.ratePressureResult;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.entity.healthMeasure.MedicationRequestBean;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.ui.activity.RatePressureProofreadActivity;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.NormView;

import org.greenrobot.eventbus.EventBus;

public class RatePressureResultActivity extends SimpleBaseActivity {
    /**
     * Starts false, so the "no medication" option is shown selected when the screen opens, and 0
     * is sent if the user never touches the toggle.
     */
    private boolean isUserMedicine = false;
    private TextView mMeasureTimeTv, mRateValueTv, mPresssureHighValueTv, mPresssureLowValueTv, mAdviseTv, mResultTv, mNoUseMedicineTv, mUseMedicineTv;
    private NormView mRateNormView, mPresssureHighNormView, mPresssureLowNormView;
    private Button mProofreadBtn, mSaveBtn, mNoUseMedicineBtn, mUseMedicineBtn;
    /**
     * Stays 0 when no reading was passed in, since initData only copies it from a non-null bean.
     */
    private long heartRatePressId;
    private MeasureDataBean measureDataBean;

    @Override
    protected int getResId() {
        return R.layout.activity_rate_pressure_result;
    }

    @Override
    protected void preInit() {
        // The proofread button forwards this bean under the same extra key, so the next screen
        // receives the same object.
        measureDataBean = (MeasureDataBean) getIntent().getSerializableExtra("result_heart_rate_pressure_anb");
    }

    @Override
    protected void initView() {
        baseEnter.setVisibility(View.VISIBLE);
        baseEnter.setImageResource(R.drawable.nav_icon_help);
        showHead.setText(R.string.rate_pressure_monitor);
        mMeasureTimeTv = (TextView) findViewById(R.id.measureTimeTv);
        mRateValueTv = (TextView) findViewById(R.id.rateValueTv);
        mPresssureHighValueTv = (TextView) findViewById(R.id.presssureHighValueTv);
        mPresssureLowValueTv = (TextView) findViewById(R.id.presssureLowValueTv);
        mResultTv = (TextView) findViewById(R.id.resultTv);
        mAdviseTv = (TextView) findViewById(R.id.adviseTv);
        mRateNormView = (NormView) findViewById(R.id.rateNormView);
        mPresssureHighNormView = (NormView) findViewById(R.id.presssureHighNormView);
        mPresssureLowNormView = (NormView) findViewById(R.id.presssureLowNormView);
        mProofreadBtn = (Button) findViewById(R.id.proofreadBtn);
        mSaveBtn = (Button) findViewById(R.id.saveBtn);
        mNoUseMedicineBtn = (Button) findViewById(R.id.noUseMedicineBtn);
        mNoUseMedicineTv = (TextView) findViewById(R.id.noUseMedicineTv);
        mUseMedicineBtn = (Button) findViewById(R.id.useMedicineBtn);
        mUseMedicineTv = (TextView) findViewById(R.id.useMedicineTv);
        // Each row's three fractions sum to 1, and the first two add up to the upper bound divided
        // by the divisor moveTo uses. For heart rate, 60/150 = 0.4 and 0.4 + 0.26666668 = 100/150.
        // For high pressure the divisor is 200, so 0.45 + 0.245 = 139/200. For low pressure it is
        // 150, so 0.4 + 0.19333333 = 89/150.
        mRateNormView.setText("60", "100", 0.4f, 0.26666668f, 0.33333334f);
        mPresssureHighNormView.setText("90", "139", 0.45f, 0.245f, 0.305f);
        mPresssureLowNormView.setText("60", "89", 0.4f, 0.19333333f, 0.40666667f);
        // Applies the initial toggle state so the buttons and labels match isUserMedicine before
        // any click.
        selectUserMedicine();
    }

    /**
     * Keeps the two options mutually exclusive: the chosen button is selected and pressed and its
     * label gets text_color, while the other gets text_color2.
     */
    private void selectUserMedicine() {
        if (isUserMedicine) {
            mNoUseMedicineBtn.setSelected(false);
            mNoUseMedicineBtn.setPressed(false);
            mUseMedicineBtn.setSelected(true);
            mUseMedicineBtn.setPressed(true);
            mNoUseMedicineTv.setTextColor(getResources().getColor(R.color.text_color2));
            mUseMedicineTv.setTextColor(getResources().getColor(R.color.text_color));
        } else {
            mNoUseMedicineBtn.setSelected(true);
            mNoUseMedicineBtn.setPressed(true);
            mUseMedicineBtn.setSelected(false);
            mUseMedicineBtn.setPressed(false);
            mNoUseMedicineTv.setTextColor(getResources().getColor(R.color.text_color));
            mUseMedicineTv.setTextColor(getResources().getColor(R.color.text_color2));
        }
    }

    @Override
    protected void initListener() {
        mNoUseMedicineBtn.setOnClickListener(this);
        mUseMedicineBtn.setOnClickListener(this);
        mNoUseMedicineTv.setOnClickListener(this);
        mUseMedicineTv.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
        mProofreadBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a bean every view keeps its layout content and heartRatePressId stays 0.
        if (measureDataBean != null) {
            heartRatePressId = measureDataBean.heartRatePressId;
            mMeasureTimeTv.setText(String.format(getString(R.string.health_record_detail_testTime), DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "MM月dd日 E HH:mm", measureDataBean.testTime)));
            // A pwv of -1 shows only the time and leaves the values, markers, result and advice
            // unfilled.
            if (measureDataBean.pwv != -1) {
                mRateValueTv.setText(measureDataBean.hrCount + "");
                mPresssureHighValueTv.setText(measureDataBean.highPress + "");
                mPresssureLowValueTv.setText(measureDataBean.lowPress + "");
                // Each marker takes a fraction of its scale: a heart rate of 75 moves to 75/150 =
                // 0.5, and a high pressure of 120 moves to 120/200f = 0.6. The cast applies to the
                // count before the division, so the quotient keeps its fraction.
                mRateNormView.moveTo((float) measureDataBean.hrCount / 150);
                mPresssureHighNormView.moveTo(measureDataBean.highPress / 200f);
                mPresssureLowNormView.moveTo((float) measureDataBean.lowPress / 150);
                mResultTv.setText(measureDataBean.pressHeartResult);
                mAdviseTv.setText("  " + measureDataBean.pressHeartResultSuggest);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.proofreadBtn:
                Intent intent = new Intent(mContext, RatePressureProofreadActivity.class);
                intent.putExtra("result_heart_rate_pressure_anb", measureDataBean);
                startActivity(intent);
                break;
            case R.id.noUseMedicineBtn:
            case R.id.noUseMedicineTv:
                // Redraws only when the state actually changes, so repeated taps on the already
                // chosen option do nothing.
                if (isUserMedicine) {
                    isUserMedicine = false;
                    selectUserMedicine();
                }
                break;
            case R.id.useMedicineBtn:
            case R.id.useMedicineTv:
                if (!isUserMedicine) {
                    isUserMedicine = true;
                    selectUserMedicine();
                }
                break;
            case R.id.baseEnter:
                Intent it = new Intent(mContext, WebActivity.class);
                it.putExtra(WebActivity.TYPE, WebActivity.PROOFREAD_EXPLAIN);
                mContext.startActivity(it);
                break;
            case R.id.saveBtn:
                // The upload runs off the main thread, and its outcome comes back only as a
                // NetworkEvent posted from that thread.
                showProgress(false);
                new UploadMedicationStatusThread().start();
                break;
        }
    }

    /**
     * Reads heartRatePressId and isUserMedicine when it runs, so the toggle state at that moment
     * decides the dose flag.
     */
    private class UploadMedicationStatusThread extends Thread {
        @Override
        public void run() {
            MedicationRequestBean medicationRequestBean = new MedicationRequestBean();
            medicationRequestBean.heartRatePressId = heartRatePressId;
            if (isUserMedicine) {
                // isDose is 1 for taking medication and 0 for not.
                medicationRequestBean.isDose = 1;
            } else {
                medicationRequestBean.isDose = 0;
            }
            try {
                final String result = BraceletHelper.getInstance().uploadMedicationStatus(RatePressureResultActivity.this, medicationRequestBean);
                // An empty or null response skips parsing and is posted as code -500. That is the
                // same code posted when any exception is thrown in the try block, including one
                // from parsing or from reading returnData.code.
                if (!TextUtils.isEmpty(result)) {
                    final ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(result, ReturnDataBaseJson.class);
                    // The event carries the returned code and a callback. Only a code of 0 shows
                    // the success toast and finishes the screen, and any other code leaves the
                    // screen open.
                    EventBus.getDefault().post(new NetworkEvent(RatePressureResultActivity.this, returnData.code, new NetworkEvent.OnFinishedListener() {
                        @Override
                        public void onFinish() {
                            if (returnData.code == 0) {
                                showToast(R.string.upload_success);
                                finish();
                            }
                        }
                    }));
                } else {
                    EventBus.getDefault().post(new NetworkEvent(RatePressureResultActivity.this, -500));
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new NetworkEvent(RatePressureResultActivity.this, -500));
            }
        }
    }

}
