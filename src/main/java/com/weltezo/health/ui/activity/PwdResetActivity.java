/*
 * Sets a new password for the contact that PwdRetrieveActivity passes in after its code check
 * succeeds. The contact arrives as an intent extra under the key TAG. The save button validates
 * the two fields and calls the reset service on a worker thread. Results come back through
 * mHandler, where message 0 shows success and closes the screen and any other value shows a
 * failure toast.
 */
package com.weltezo.health.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.ResetPassWord;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.widget.ClearEditText;

/**
 * 密码重置
 * @see SimpleBaseActivity
 */
public class PwdResetActivity extends SimpleBaseActivity {

	public static final String TAG = "PwdResetActivity";
	
	private ClearEditText mSetNewPswEt;
	private ClearEditText mCheckNewPswEt;
	private Button mSaveBtn;
	private String regInfo;
	
	/**
	 * Every message hides the progress dialog before its result is shown, so the dialog opened in
	 * onClick is closed on both outcomes.
	 */
	private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dismissProgress();
			switch(msg.what) {
			case 0:
				showToast(R.string.personInfo_uploadHeadSuccess);
				finish();
				break;
			default:
				showToast(R.string.personInfo_uploadHeadFail);
				break;
			}
			return false;
		}
	});
	
	@Override
	protected int getResId() {
		return R.layout.activity_reset;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.writepassword);
		mSetNewPswEt = (ClearEditText) findViewById(R.id.setNewPswEt);
		mCheckNewPswEt = (ClearEditText) findViewById(R.id.checkNewPswEt);
		//修改明文显示
		mSetNewPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mCheckNewPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mSaveBtn = (Button) findViewById(R.id.saveBtn);
	}

	@Override
	protected void initListener() {
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	protected void preInit() {
		// Read in preInit; if the extra is absent, regInfo stays null and is still sent in the
		// reset request.
		regInfo = getIntent().getStringExtra(TAG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.saveBtn:
			final String newPsw = mSetNewPswEt.getText().toString().trim();
			String checkPsw = mCheckNewPswEt.getText().toString().trim();
			// Applies the same 6-to-20 length rule as password change to the trimmed text; a
			// 5-character entry shows the pleasewritepas hint.
			if (TextUtils.isEmpty(newPsw) || newPsw.length() > 20 || newPsw.length() < 6) {
				showToast(R.string.pleasewritepas);
				return;
			}
			// An empty confirmation and a mismatch share one error toast.
			if (TextUtils.isEmpty(checkPsw) || !newPsw.equals(checkPsw)) {
				showToast(R.string.errornotice2content);
				return;
			}
			showProgress(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String content = BraceletHelper.getInstance().resetPassWord(
								PwdResetActivity.this.mContext, new ResetPassWord(newPsw, regInfo));
						if (!TextUtils.isEmpty(content)) {
							ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
							// Only code 0 sends success. A non-zero code or an empty reply falls
							// through to -1, as does any exception.
							if (returnData.code == 0) {
								mHandler.sendEmptyMessage(0);
								return;
							}
						}
						mHandler.sendEmptyMessage(-1); // 重置失败
					} catch (Exception e) {
						mHandler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				}
			}).start();
			break;
		}
	}
}
