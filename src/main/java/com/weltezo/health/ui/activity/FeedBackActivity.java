/*
 * Collects a feedback text of up to 500 characters and sends it with the stored user's nickname,
 * id and user name. submit checks the network, then checks for non-empty text, shows a progress
 * dialog and hands the request to BraceletHelper. The callback moves to the UI thread. Server code
 * 0 closes the screen; otherwise it shows a toast or posts a NetworkEvent.
 */
package com.weltezo.health.ui.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FeedBack;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.callback.NetCallback;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class FeedBackActivity extends SimpleBaseActivity {

    private EditText comment;
    private Button submitBtn;

    @Override
    protected int getResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.about_feedback);
        comment = (EditText) findViewById(R.id.edit_comment);
        submitBtn = (Button) findViewById(R.id.submitBtn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        submitBtn.setOnClickListener(this);
        // Caps input at 500 characters, so submit only has to check for empty text.
        InputFilter[] filters = { new InputFilter.LengthFilter(500)};
        comment.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitBtn:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The network is checked before the text, so an offline user sees the network toast even
        // with an empty field.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            showToast(R.string.pleasechecknet);
            return;
        }
        final String comment = this.comment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showToast(R.string.feedback_input_empty);
        } else {
            // The current account's user row supplies the sender fields; contactMethod is filled
            // from userName.
            User user = BraceletSql.getInstance(mContext).queryUserByUserId(
                    AccountManagerUtil.getCurAccountId());
            FeedBack feedBack = new FeedBack();
            feedBack.content = comment;
            feedBack.nickName = user.nickName;
            feedBack.userId = user.userId;
            feedBack.contactMethod = user.userName;
            showProgress(false);
            BraceletHelper.getInstance().sendFeedback(mContext, feedBack, new NetCallback() {
                @Override
                public void onResponse(final String response) {
                    // The dismiss, toasts and finish all touch views, which Android allows only on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (!TextUtils.isEmpty(response)) {
                                ShowLog.d("返回数据 ："+response);
                                try {
                                    ReturnDataBaseJson returnDataBaseJson = JsonUtils.parseJson2Obj(response, ReturnDataBaseJson.class);
                                    if (returnDataBaseJson.code == 0) {
                                        showToast(R.string.commit_success);
                                        finish();
                                    } else {
                                        // Non-zero server codes are not shown here; they go out as
                                        // a NetworkEvent on the default EventBus.
                                        EventBus.getDefault().post(new NetworkEvent(FeedBackActivity.this, returnDataBaseJson.code));
                                    }
                                } catch (Exception e) {
                                    showToast(R.string.commit_fail);
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.commit_fail);
                            }
                        }
                    });
                }
            });
        }
    }
}
