/*
 * Shows one family member's thumbnail and remark name from the DATA extra and opens screens about
 * that member. These are the health record and the weekly and monthly reports in WebActivity, the
 * exam report, and the edit screen. The exam entry appears only for the zh-cn and zh-hk languages.
 * When the edit screen returns RESULT_OK after a save or delete, this screen passes RESULT_OK up
 * and finishes, so CareActivity reloads its list.
 */
package com.weltezo.health.ui.activity.care;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.exam.ExamReportActivity;
import com.weltezo.health.utils.ImageLoaderUtil;

/**
 *家人详情界面
 */
public class CareDetailActivity extends SimpleBaseActivity {
	/**
	 * Differs from CareActivity's code, so each screen only reacts to the results it asked for.
	 */
	public final static int REQUEST_CODE = 0x1202;
	private FamilyRelation familyRelation;
	public final static String DATA = "data";
	private ImageView mIconIv;
	private TextView mNameTv;

	@Override
	protected int getResId() {
		return R.layout.activity_care_detail;
	}

	@Override
	protected void preInit() {
		// May be null, in which case no name or image is shown and every click is ignored.
		familyRelation = getIntent().getParcelableExtra(DATA);
	}

	@Override
	protected void initData() {
		if(familyRelation!=null){
			ImageLoaderUtil.displayImage(familyRelation.imagePathThumbUrl, mIconIv);
			mNameTv.setText(familyRelation.remarkName);
		}
	}

	@Override
	protected void initView() {
		showHead.setText("");
		baseEnter.setImageResource(R.drawable.nav_icon_edit);
		baseEnter.setVisibility(View.VISIBLE);
		mIconIv = (ImageView) findViewById(R.id.personIconIv);
		mNameTv = (TextView) findViewById(R.id.personNameTv);
		View mRecordLayout = findViewById(R.id.recordLayout);
		View weekReportLayout = findViewById(R.id.weekReportLayout);
		View monthReportLayout = findViewById(R.id.monthReportLayout);
		View examLayout = findViewById(R.id.examLayout);
		// The exam report entry is shown only when AppConstants.LANGUAGE is exactly "zh-cn" or
		// "zh-hk"; any other value hides it.
		if(AppConstants.LANGUAGE.equals("zh-cn")||AppConstants.LANGUAGE.equals("zh-hk")){
			examLayout.setVisibility(View.VISIBLE);
		}else{
			examLayout.setVisibility(View.GONE);
		}

		mRecordLayout.setOnClickListener(this);
		weekReportLayout.setOnClickListener(this);
		monthReportLayout.setOnClickListener(this);
		examLayout.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		baseEnter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With no member loaded, every click, including edit, is ignored.
		if(familyRelation!=null){
			switch (v.getId()){
				case R.id.recordLayout:
					Intent it2 = new Intent(mContext, WebActivity.class);
					it2.putExtra(WebActivity.TYPE, WebActivity.HEALTH_RECORD);
					// The health record is keyed by relationUserId, while the weekly and monthly
					// reports and the exam report are keyed by the relation's id.
					it2.putExtra("param", familyRelation.relationUserId);
					startActivity(it2);
					break;
				case R.id.weekReportLayout:
					//打开健康周表
					Intent it = new Intent(this, WebActivity.class);
					it.putExtra(WebActivity.TYPE, WebActivity.FAMILY_HEALTH_REPORT_WEEK);
					it.putExtra("param", familyRelation.id);
					startActivity(it);
					break;
				case R.id.monthReportLayout:
					//打开健康月表
					Intent mit = new Intent(this, WebActivity.class);
					mit.putExtra(WebActivity.TYPE, WebActivity.FAMILY_HEALTH_REPORT_MONTH);
					mit.putExtra("param", familyRelation.id);
					startActivity(mit);
					break;
				case R.id.examLayout:
					//打开体检报告界面
					Intent eit = new Intent(this, ExamReportActivity.class);
					eit.putExtra("user_id", familyRelation.id);
					startActivity(eit);
					break;
				case R.id.baseEnter:
					//打开家人信息修改界面
					Intent intent = new Intent(this, CareAddActivity.class);
					intent.putExtra(CareAddActivity.TAG, false);
					intent.putExtra(CareAddActivity.DATA, familyRelation);
					// Started for result so that a save or delete on the edit screen closes this
					// screen too.
					startActivityForResult(intent, REQUEST_CODE);
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The name shown here may be stale or the member may be gone, so the screen closes and
		// forwards RESULT_OK, which makes CareActivity re-read the database.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
