/*
 * Lets a signed-in user enter an invitation code before moving on to phone binding. initData loads
 * the current account's User from the local database. The next button checks the code on a worker
 * thread, and only if the server accepts it does that same thread send a user update carrying the
 * code. Results go out as NetworkEvents on EventBus's default bus, and only the final success
 * event carries a callback, which hides the progress dialog and opens BoundPhoneActivity.
 * Skipping, or pressing back, goes straight to that screen.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class InvitationCodeActivity extends SimpleBaseActivity {

	private EditText invitationCodeEt;
	private Button nextBtn;
	private TextView jumpOverTv;
	/**
	 * Stays null if no local record matches the current account id; then both the code check and
	 * the skip link do nothing.
	 */
	private User user;	//用户信息
	
	@Override
	protected int getResId() {
		return R.layout.activity_invitation_code;
	}

	@Override
	protected void preInit() {
	}

	@Override
	protected void initView() {
		invitationCodeEt = (EditText) findViewById(R.id.invitationCodeEditText);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		jumpOverTv = (TextView) findViewById(R.id.jumpOverTv);
	}

	@Override
	protected void initListener() {
		nextBtn.setOnClickListener(this);
		jumpOverTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextBtn:	//检查邀请码
			checkCode();
			break;
		case R.id.jumpOverTv: // 跳过
			if (user != null) {
				jumpOver();
			}
			break;
		}
	}
	
	/**
	 * 跳过
	 */
	private void jumpOver() {
		// Finishing right after starting the next screen removes this one from the back stack, so
		// back from phone binding does not return here.
		Intent it = new Intent(mContext, BoundPhoneActivity.class);
		mContext.startActivity(it);
		finish();
	}
	
	/**
	 * 检查邀请码
	 */
	private void checkCode() {
		// Trimmed, so a code made only of spaces counts as empty and the method returns without
		// showing anything.
		final String refereeCode = invitationCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(refereeCode) || user == null) {
			return;
		}
		
		showProgress(false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = BraceletHelper.getInstance().checkRecommendationCode(mContext, refereeCode);
					if (!TextUtils.isEmpty(content)) {
						ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
						if (returnData.code == 0) {
							// Called on the worker thread, so updateUser's network call also stays
							// off the main thread; a non-zero code posts the server's message
							// instead.
							updateUser(refereeCode);
						} else {
							EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, returnData.message));
						}
					} else {
						// An empty reply and any thrown exception, including a parse failure, are
						// both reported with the same -500 value.
						EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, -500)); // 服务端没有内容
					}
				} catch (Exception e) {
					EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, -500)); // 异常
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 更新用户信息
	 * @param refereeCode	邀请码
	 */
	private void updateUser(String refereeCode) {
		UserUpdate userUpdate = new UserUpdate();
		// The update is built from the loaded user plus the accepted code, with an empty string as
		// the third argument.
		userUpdate.assignment(user, refereeCode, "");
		try {
			String content = BraceletHelper.getInstance().updateUser(mContext, userUpdate);
			if (!TextUtils.isEmpty(content)) {
				ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
				if (returnData.code == 0) {
					// The listener runs when the event is handled, so the dialog is dismissed and
					// the screen left only after the update succeeded.
					EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, 0, new NetworkEvent.OnFinishedListener() {
						@Override
						public void onFinish() {
							dismissProgress();
							jumpOver();
						}
					}));
				} else {
					EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, returnData.message));
				}
			} else {
				EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, -500)); // 服务端没有内容
			}
		} catch (Exception e) {
			EventBus.getDefault().post(new NetworkEvent(InvitationCodeActivity.this, -500));  //异常
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not simply close this screen but moves forward to phone binding, even when
		// user is null.
		jumpOver();
	}
	
}
