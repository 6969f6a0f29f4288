/*
 * Shows the settings menu. Two entries open WebActivity with a page type, one opens
 * AboutSoftwareActivity, and the logout button asks for confirmation before calling
 * AccountManagerUtil.loginOutForNet.
 */
package com.weltezo.health.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

/**
 * 设置
 * @see SimpleBaseActivity
 */
public class SetActivity extends SimpleBaseActivity {

	@Override
	protected int getResId() {
		return R.layout.activity_set;
	}

	@Override
	protected void preInit() {
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.about);
		View aboutWeltezo = findViewById(R.id.aboutWeltezoLayout);
		View useHelper = findViewById(R.id.useHelpLayout);
		View aboutSoftware = findViewById(R.id.aboutSoftwareLayout);
		View loginOutBtn = findViewById(R.id.loginOutBtn);
		
		aboutWeltezo.setOnClickListener(this);
		useHelper.setOnClickListener(this);
		aboutSoftware.setOnClickListener(this);
		loginOutBtn.setOnClickListener(this);
		
		//该设备类型不显示使用帮助
		if (AccountManagerUtil.getCurDeviceType() == 4) {
			// The help entry is hidden when the current device type is 4, so its click case cannot
			// be reached for that type.
			useHelper.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.aboutWeltezoLayout: // 关于我们
			Intent it = new Intent(mContext, WebActivity.class);
			it.putExtra(WebActivity.TYPE, WebActivity.ABOUT_WELTEZO);
			startActivity(it);
			break;
		case R.id.useHelpLayout: // 使用帮助
			// Reuses the Intent variable declared in the first case, whose scope covers the whole
			// switch block.
			it = new Intent(mContext, WebActivity.class);
			it.putExtra(WebActivity.TYPE, WebActivity.USE_HELP);
			startActivity(it);
			break;
		case R.id.aboutSoftwareLayout: // 关于软件
			startActivity(new Intent(this, AboutSoftwareActivity.class));
			break;
		case R.id.loginOutBtn:
			showLoginOutDialog();
			break;
		}
	}

	private void showLoginOutDialog() {
		// Arguments go in pairs of listener and button label: the first pair is the OK button that
		// logs out, and the second is Cancel with an empty listener.
		showNoticeDialog(R.string.logout, R.string.if_logout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountManagerUtil.loginOutForNet(SetActivity.this);
			}
		}, R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, R.string.cancel);
	}

}
