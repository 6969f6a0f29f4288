/*
 * Collects free-text feedback, caps it at 200 characters while the user types, and sends it to the
 * server with the current user's details. afterTextChanged keeps the content field and the counter
 * label in step with the EditText. onCommit reads the EditText again, checks that the text is not
 * empty and that the network is reachable, builds a FeedBack from the locally stored user record,
 * and sends it through BraceletHelper. The response is handled on the UI thread. Code 0 closes the
 * screen, other codes go to EventBus as a NetworkEvent, and an empty or unparseable response shows
 * a failure toast.
 */
package com.weltezo.health.ui.p1.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.weltezo.health.widget.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

public class FeedbackActivity extends SimpleBaseActivity implements TextWatcher {

    private TextView tvCommit;
    private RelativeLayout layoutBack;
    private TextView tvContentSize;
    private EditText edtContent;

    /**
     * 输入内容
     */
    private String content;

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_air_purifier_feedback;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        // Unlike the sibling screens, this one tints the status bar in initView and uses a fixed
        // light gray.
        StatusBarCompat.setWhiteStatusBarForWindow(this, Color.parseColor("#f8f8f8"));
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        tvContentSize = (TextView) findViewById(R.id.tv_content_size);
        edtContent = (EditText) findViewById(R.id.edt_content);
    }

    @Override
    protected void initListener() {
        tvCommit.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        // The activity is its own TextWatcher, so only afterTextChanged does any work and the
        // other two callbacks stay empty.
        edtContent.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.tv_commit:
                onCommit();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter always shows the trimmed length. For example, "  hi " shows 2/200 while the
        // EditText keeps its spaces.
        if (s != null) {
            int contentSize = 0;
            content = s.toString();
            ShowLog.i("-------> " + content);
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                // If the trimmed text is over 200 characters, it is cut to 200 and written back.
                // setText fires afterTextChanged again with 200 characters, which does not exceed
                // the limit, so the nested call stops there. setSelection then moves the cursor to
                // the end.
                if (content.length() > 200) {
                    content = content.substring(0, 200);
                    edtContent.setText(content);
                    edtContent.setSelection(content.length());
                }
                contentSize = content.length();
            }
            // Empty input leaves contentSize at 0, so the label reads 0/200.
            tvContentSize.setText(contentSize + "/" + 200);
        }
    }


    private void onCommit() {
        // The text is read straight from the EditText and trimmed again instead of using the
        // content field.
        String comment = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showToast(R.string.feedback_input_empty);
        } else if (!CommonMethod.isNetworkAccessiable(mContext)) {
            showToast(R.string.pleasechecknet);
        } else {
            // The user's nickName, userId and userName (as the contact method) are copied from the
            // local database record for the current account id.
            User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
            FeedBack feedBack = new FeedBack();
            feedBack.content = comment;
            feedBack.nickName = user.nickName;
            feedBack.userId = user.userId;
            feedBack.contactMethod = user.userName;
            // The progress indicator shown here is dismissed first thing in the response runnable,
            // on every outcome.
            showProgress(false);
            BraceletHelper.getInstance().sendFeedback(mContext, feedBack, new NetCallback() {
                @Override
                public void onResponse(final String response) {
                    // The handling is posted to the UI thread because it shows toasts and may call
                    // finish.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (!TextUtils.isEmpty(response)) {
                                ShowLog.i("返回数据 ：" + response);
                                try {
                                    ReturnDataBaseJson returnDataBaseJson = JsonUtils.parseJson2Obj(response,
                                            ReturnDataBaseJson.class);
                                    // A code of 0 counts as success. Any other code is handed to
                                    // EventBus, which turns it into user feedback elsewhere.
                                    if (returnDataBaseJson.code == 0) {
                                        showToast(R.string.commit_success);
                                        finish();
                                    } else EventBus.getDefault().post(new NetworkEvent(FeedbackActivity.this,returnDataBaseJson.code));
                                } catch (Exception e) {
                                    // Any exception from parsing the response or reading its code
                                    // ends here and shows the failure toast.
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
