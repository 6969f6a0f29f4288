/*
 * Shows the signed-in account's invitation code and copies it to the clipboard when the copy text
 * is tapped, then shows a confirmation toast.
 */
package com.weltezo.health.ui.activity.invitation;

import android.view.View;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.ClipBoardUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.GradientTextView;
import com.weltezo.health.widget.SimpleToast;

/**
 * 邀请码
 */
public class InviteFriendActivity extends SimpleBaseActivity {

    private GradientTextView tvInvitationCode;
    private TextView tvCopy;


    @Override
    protected int getResId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.wallet_invitation_code);
        tvInvitationCode = (GradientTextView) findViewById(R.id.tv_invitation_code);
        tvCopy = (TextView) findViewById(R.id.tv_copy);

    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, so taps go to onClick below.
        tvCopy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read from AccountManagerUtil each time initData runs; the view then holds the only copy
        // the copy action uses.
        String invitationCode = AccountManagerUtil.getInvitationCode(this);
        tvInvitationCode.setText(invitationCode);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the copy case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the text shown on screen, trimmed, rather than reading the stored code
                // again.
                String content = tvInvitationCode.getText().toString().trim();
                ShowLog.i("邀请码 ： " + content);
                ClipBoardUtil.copy(this, content);
                SimpleToast.getInstance().show(getString(R.string.wallet_invitation_code_copyed));
                break;
        }
    }
}
