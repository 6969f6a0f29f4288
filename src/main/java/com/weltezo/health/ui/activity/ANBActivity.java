/*
 * Shows the pulse-wave result of one stored measurement. initData shows progress and starts
 * ANBQueryThread. That thread reads records from BraceletSql off the UI thread, keeps the first
 * one in measureDataBean, and posts a NetworkEvent on EventBus. The event's finish callback
 * dismisses progress and calls updateUI. updateUI fills the time, pulse-wave value, risk text and
 * the two NormView markers, or leaves the placeholders from initView when no record exists.
 */
package com.weltezo.health.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.healthMeasure.MeasureDataBean;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.NormView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康检查 脉搏波
 */

public class ANBActivity extends SimpleBaseActivity {
	
	private TextView mMeasureTimeTv;
	private TextView mPulseWaveValueTv;
	private TextView mFatigueValueTv;
	private NormView mPulseWaveNormView;
	private NormView mFatigueViewNormView;
	private TextView mMeasureResultTv;
	private TextView mResultAdviseTv;
	
	/**
	 * Written by the query thread and read by updateUI. It stays null when the query returns null
	 * or an empty list.
	 */
	private MeasureDataBean measureDataBean;

	@Override
	protected int getResId() {
		return R.layout.activity_anb;
	}

	@Override
	protected void initData() {
		showProgress(false);
		ANBQueryThread anbQueryThread = new ANBQueryThread();
		anbQueryThread.start();
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.ANB_monitor);
		mMeasureTimeTv= (TextView) findViewById(R.id.measureTimeTv);
		mPulseWaveValueTv= (TextView) findViewById(R.id.pulseWaveValueTv);
		mFatigueValueTv= (TextView) findViewById(R.id.fatigueValueTv);
		mPulseWaveNormView= (NormView) findViewById(R.id.pulseWaveNormView);
		mFatigueViewNormView= (NormView) findViewById(R.id.fatigueView);
		mMeasureResultTv= (TextView) findViewById(R.id.measureResultTv);
		mResultAdviseTv= (TextView) findViewById(R.id.resultAdviseTv);

		// Sets the two boundary labels of the pulse-wave bar. The risk bar gets labels 1 and 2
		// with three equal thirds, which the marker math in updateUI relies on.
		mPulseWaveNormView.setText("6.0","9.0");
		mFatigueViewNormView.setText("1","2",1/3f,1/3f,1/3f);

		// These placeholders remain on screen when no record is found, or when the record's pwv is
		// -1.
		mMeasureTimeTv.setText("");
		mPulseWaveValueTv.setText(" -- ");
		mFatigueValueTv.setText("");
		mMeasureResultTv.setText("");
		mResultAdviseTv.setText("");

	}

	@Override
	protected void initListener() {
		// The base click handler runs for baseEnter; the case in onClick adds nothing to it.
		baseEnter.setOnClickListener(this);
	}

	@Override
	protected void preInit() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.baseEnter:
				break;
		}
	}

	private class ANBQueryThread extends Thread {


		public void run() {

			// An empty filter string is passed. Only element 0 of the result is shown.
			ArrayList<MeasureDataBean> measureDataBeanArrayList = BraceletSql.getInstance(ANBActivity.this).queryRatePressureAnbData("");

			if (measureDataBeanArrayList != null && measureDataBeanArrayList.size() > 0) {
				measureDataBean = measureDataBeanArrayList.get(0);
			}

			// Status code 0 with a finish listener. The UI work is done in the listener rather
			// than on this worker thread.
			EventBus.getDefault().post(new NetworkEvent(ANBActivity.this, 0, new NetworkEvent.OnFinishedListener() {
				@Override
				public void onFinish() {
					dismissProgress();
					updateUI();
				}
			}));

		}
	}

	private void updateUI () {
		if (measureDataBean != null) {
			// Reformats testTime from "yyyy-MM-dd HH:mm:ss" into the shorter month, day, weekday
			// and time form for the label.
			mMeasureTimeTv.setText(String.format(getString(R.string.health_record_detail_testTime), DateUtil.changeTime("yyyy-MM-dd HH:mm:ss", "MM月dd日 E HH:mm",measureDataBean.testTime)));
			// A pwv of -1 skips every value field, so only the test time is updated.
			if(measureDataBean.pwv != -1) {
				mPulseWaveValueTv.setText("" + measureDataBean.pwv);

				// Risk 0 and 1 each have their own text. Any other value, including negatives,
				// falls to the third text.
				if (measureDataBean.relativeRisk == 0) {
					mFatigueValueTv.setText(getString(R.string.health_boold_risk_down));
				} else if (measureDataBean.relativeRisk == 1) {
					mFatigueValueTv.setText(getString(R.string.health_boold_risk_invariant));
				} else {
					mFatigueValueTv.setText(getString(R.string.health_boold_risk_up));
				}

				// Shifts pwv by 3 and divides by 9 to get the marker position. Nothing here clamps
				// the result.
				mPulseWaveNormView.moveTo((measureDataBean.pwv-3)/9);
				// relativeRisk places the marker in the middle of its own third of the three equal
				// sections set in initView.
				mFatigueViewNormView.moveTo((measureDataBean.relativeRisk + 0.5f) / 3f);

				// Uses the same three-way split as the risk text above. Risks 0 and 1 share the
				// first advice string, and every other value gets the second.
				if (measureDataBean.relativeRisk == 0) {
					mMeasureResultTv.setText(getString(R.string.health_boold_risk_result_one));
					mResultAdviseTv.setText("  " + getString(R.string.health_boold_risk_suggest_one));
				} else if (measureDataBean.relativeRisk == 1) {
					mMeasureResultTv.setText(getString(R.string.health_boold_risk_result_two));
					mResultAdviseTv.setText("  " + getString(R.string.health_boold_risk_suggest_one));
				} else {
					mMeasureResultTv.setText(getString(R.string.health_boold_risk_result_three));
					mResultAdviseTv.setText("  " + getString(R.string.health_boold_risk_suggest_two));
				}
			}

		}
	}
}
