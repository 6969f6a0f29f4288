/*
 * Lets the user type a new nickname and returns it to the calling screen as an activity result.
 * The caller may pass a title in EDIT_TITLE, which preInit reads and initView shows. On commit,
 * the trimmed text goes back in EDIT_CONTENT with result code 2. Empty input shows a toast and
 * keeps the screen open.
 */
package com.weltezo.health.ui.p1.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.widget.StatusBarCompat;

public class NickNameEditActivity extends SimpleBaseActivity {

    public static final String EDIT_CONTENT = "edit_content";
    public static final String EDIT_TITLE = "edit_title";

    public static final int REQUEST_CODE = 100;

    private TextView tvTitle;
    private TextView tvCommit;
    private RelativeLayout layoutBack;
    private EditText editContent;

    private String title;

    @Override
    public boolean getShowStatusBar() {
        StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void preInit() {
        // The title is read here because initView uses it when it sets up the header.
        title = getIntent().getStringExtra(EDIT_TITLE);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        editContent = (EditText) findViewById(R.id.edit_content);
        // With no title extra, the header keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // 返回
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.tv_commit:
                String content = editContent.getText().toString().trim();
                // Input made only of spaces trims to empty and is rejected the same way as no
                // input.
                if(TextUtils.isEmpty(content)){
                    showToast(getString(R.string.nickname_notnull));
                    // Returning here skips setResult, so the screen stays open until the user
                    // enters a name or goes back.
                    return;
                }
                intent = new Intent();
                intent.putExtra(EDIT_CONTENT, content);
                // The result code is 2, not RESULT_OK, so a caller must check for 2 to pick up
                // EDIT_CONTENT.
                setResult(2, intent);
                finish();
                break;
        }
    }

}
