/*
 * Handles the first step of password recovery: requesting a verification code for a phone number
 * or email, then checking the code the user types. Both network calls run on worker threads and
 * report through mHandler by message code. The same handler drives a 90-second resend countdown
 * fed by a Timer. A passed check opens PwdResetActivity with the contact read at the most recent
 * code request and closes this screen.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码,并重置密码
 */
public class PwdRetrieveActivity extends SimpleBaseActivity {

	/**
	 * Local message codes kept apart from 0, which means a passed code check, and from server
	 * codes, which fall to the default branch.
	 */
	private static final int CHECK_CODE_ERROR = 36866;
	private static final int REQUEST_CODE_ERROR = 36867;
	private static final int REQUEST_CODE_SUCCESS = 36868;

	private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Timer ticks are not replies to a request, so they must not close a progress dialog
			// opened for a request still running.
			if (msg.what != TIMER) {
				dismissProgress();
			}
			switch(msg.what) {
			case 0:
				Intent it = new Intent(mContext, PwdResetActivity.class);
				it.putExtra("PwdResetActivity", contact);
				startActivity(it);
				finish();
				break;
			case CHECK_CODE_ERROR:
				showToast(R.string.auth_fail);
				break;
			case REQUEST_CODE_ERROR:
				showToast(R.string.get_verify_failure);
				break;
			case REQUEST_CODE_SUCCESS:
				// After onDestroy the timer is null, so a late success starts no countdown on the
				// cancelled Timer.
				if (timer == null) {
					break;
				}
				// Cancelling the earlier task stops two tasks from counting sTag down together
				// when a code is requested again.
				if (task != null) {
					task.cancel();
				}
				task = new MyTimerTask();
				sTag = 90;
				timer.schedule(task, 1000, 1000);
				showToast(R.string.get_code_success);
				break;
			case TIMER:
				// Each tick lowers sTag before showing it. Starting at 90, the first tick shows 89
				// and the ninetieth shows 0 with the button still disabled. The next tick
				// re-enables it and restores its label, and later ticks repeat that because the
				// task keeps running.
				if (sTag > 0) {
					sTag--;
					mGetCodeBtn.setText(TextUtil.toString(String.valueOf(sTag), " ", getString(R.string.second)));
					mGetCodeBtn.setEnabled(false);
					mGetCodeBtn.setClickable(false);
					mGetCodeBtn.setFocusable(false);
				} else {
					mGetCodeBtn.setEnabled(true);
					mGetCodeBtn.setClickable(true);
					mGetCodeBtn.setFocusable(true);
					mGetCodeBtn.setText(R.string.get_verification_code);
				}
				break;
			default:
				// Any other value is a server code forwarded unchanged by checkCode or
				// requestVerifyCode and turned into a message by DecodeException.checkCode.
				showToast(DecodeException.checkCode(msg.what));
			}
			return false;
		}
	});

	//计数器
	private Timer timer = new Timer();
	private MyTimerTask task;
	//计时器频率 1s
	private static final int TIMER = 36880;	
	//计时器
	private int sTag;		
	
	private Button mGetCodeBtn;
	private EditText mCodeEt;
	private ClearEditText mContactEt;
	private String contact;

	@Override
	protected int getResId() {
		return R.layout.activity_find_pwd;
	}

	@Override
	protected void preInit() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		mContactEt = (ClearEditText) findViewById(R.id.contactEt);
		mCodeEt = (EditText) findViewById(R.id.codeEt);
		showHead.setText(R.string.retrievepwd_title);
		mGetCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		mGetCodeBtn.setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		CharSequence hint = mCodeEt.getHint();
		if (hint != null) {
			TextUtil.setHintSize(hint, mCodeEt);
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextBtn: // 下一步
			checkCode();
			break;
		case R.id.getCodeBtn:
			requestVerifyCode();
			break;
		}
	}

	private void checkCode() {
		final String code = mCodeEt.getText().toString().trim();
		// contact is set only in checkContacts, so without a prior code request this check fails
		// even when the contact field is filled.
		if (TextUtils.isEmpty(contact)) {
			showToast(R.string.phone_or_email_null);
			return;
		} else if (TextUtils.isEmpty(code)) {
			showToast(R.string.hintVerify);
			return;
		} else if (!CommonMethod.isNetworkAccessiable(this)) {
			showToast(R.string.pleasechecknet);
			return;
		}
		showProgress(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				VerifyCode verifyCode = new VerifyCode();
				verifyCode.regInfo = contact;
				verifyCode.verifyCode = code;
				try {
					String content = BraceletHelper.getInstance().validVerifyCode(PwdRetrieveActivity.this.mContext, verifyCode);
					if (!TextUtils.isEmpty(content)) {
						ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content,	ReturnDataBaseJson.class);
						// The server code is forwarded as the message, so 0 opens the reset screen
						// and anything else reaches the default branch.
						mHandler.sendEmptyMessage(returnData.code);
					} else {
						mHandler.sendEmptyMessage(CHECK_CODE_ERROR);  //  服务器认证响应为空
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(CHECK_CODE_ERROR); // 服务器认证异常
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void requestVerifyCode() {
		if (checkContacts()) {
			if (!CommonMethod.isNetworkAccessiable(this)) {
				showToast(getString(R.string.pleasechecknet));
				return;
			}
			showProgress(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String content = BraceletHelper.getInstance().requestVerifyCode(PwdRetrieveActivity.this.mContext, 
								new VerifyCode(contact, 0));
						if (!TextUtils.isEmpty(content)) {
							ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
							if (returnData.code == 0) {
								// Success is mapped to REQUEST_CODE_SUCCESS because 0 in the
								// handler already means a passed code check.
								mHandler.sendEmptyMessage(REQUEST_CODE_SUCCESS); // 获取成功
							} else {
								mHandler.sendEmptyMessage(returnData.code); // 获取失败，发送错误码
							}
						} else {
							mHandler.sendEmptyMessage(REQUEST_CODE_ERROR); // 服务器响应为空
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(REQUEST_CODE_ERROR); // 异常
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private boolean checkContacts() {
		contact = mContactEt.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			showToast(R.string.phone_or_email_null);
		} else {
			// Accepts either form; a value that is neither an email nor a mobile number shows the
			// format error and returns false.
			if (CommonMethod.checkEmail(contact) || CommonMethod.isMobileNO2Contact(contact)) {
				return true;
			} else {
				showToast(R.string.phone_or_email_form_error);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer.purge();
		timer = null;
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread and only posts TIMER, leaving the button updates to
			// the handler.
			mHandler.sendEmptyMessage(TIMER);
		}
	}
	
}
