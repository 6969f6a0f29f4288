/*
 * Changes the signed-in user's password. The save button validates the three fields in order and
 * shows one toast for the first failure, then sends the old and new password to the server on a
 * worker thread. The outcome is posted as a NetworkEvent. On success its callback shows a toast,
 * stores the new password in the local database for the current account, and logs the account out
 * so it must sign in again.
 */
package com.weltezo.health.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UpdatePassWord;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 密码修改
 * @see SimpleBaseActivity
 */

public class PwdChangeActivity extends SimpleBaseActivity {

	private ClearEditText oldPwdEdt, newPwdEdt, repeatPwdEdt;
	private Button saveBtn;

	@Override
	protected int getResId() {
		return R.layout.activity_change_pwd;
	}

	@Override
	protected void preInit() {
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.personInfo_changePwd);
		
		oldPwdEdt = (ClearEditText) findViewById(R.id.oldPwdEdt);
		newPwdEdt = (ClearEditText) findViewById(R.id.newPwdEdt);
		repeatPwdEdt = (ClearEditText) findViewById(R.id.repeatPwdEdt);
		saveBtn = (Button) findViewById(R.id.saveBtn);
	}

	@Override
	protected void initListener() {
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//修改明文显示
		oldPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Combining the text class with the password variation masks the typed characters, as for
		// the old password field above.
		repeatPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.saveBtn:
			changePwd();
			break;
		}
	}

	private void changePwd() {
		// Each field is trimmed first, so surrounding spaces are neither counted nor sent.
		final String oldPwd = oldPwdEdt.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast(R.string.personInfo_oldpwd);
			return;
		}
		final String newPwd = newPwdEdt.getText().toString().trim();
		// The new password must be 6 to 20 characters after trimming: "abc12" (5) and a
		// 21-character entry both get the same hint.
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 20) {
			showToast(R.string.personInfo_newpwd);
			return;
		}
		String repeatPwd = repeatPwdEdt.getText().toString().trim();
		if (TextUtils.isEmpty(repeatPwd)) {
			showToast(R.string.please_input_pwd_again);
			return;
		}
		// Compared only once both are non-empty; the old password is checked only for emptiness
		// here.
		if (!newPwd.equals(repeatPwd)) {
			showToast(R.string.psw_not_same);
			return;
		}

		showProgress(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = BraceletHelper.getInstance().updatePassWord(mContext, new UpdatePassWord(newPwd, oldPwd));
					if (!TextUtils.isEmpty(content)) {
						ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
						if (returnData.code == 0) {
							// Only success carries a callback, so the local password copy and the
							// logout wait until the event is handled.
							EventBus.getDefault().post(new NetworkEvent(PwdChangeActivity.this, returnData.code, new NetworkEvent.OnFinishedListener() {
								@Override
								public void onFinish() {
									showToast(R.string.personInfo_uploadHeadSuccess);
									BraceletSql.getInstance(mContext).updatePassWord(AccountManagerUtil.getCurAccountId(), newPwd);
									AccountManagerUtil.loginOutForNet(PwdChangeActivity.this);
								}
							}));
						} else {
							// A server rejection passes its numeric code, while an empty reply or
							// an exception passes the set_failed text instead.
							EventBus.getDefault().post(new NetworkEvent(PwdChangeActivity.this, returnData.code)); // 获取失败
						}
					} else {
						EventBus.getDefault().post(new NetworkEvent(PwdChangeActivity.this, getString(R.string.set_failed)));  //网络异常
					}
				} catch (Exception e) {
					EventBus.getDefault().post(new NetworkEvent(PwdChangeActivity.this, getString(R.string.set_failed)));  //网络异常
					e.printStackTrace();
				}
			}
		}).start();
	}

}
