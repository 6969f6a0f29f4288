/*
 * Registration screen that collects a phone number or email, a password with its confirmation, and
 * an optional invitation code, then hands them to the presenter for validation. Results come back
 * as EventBus events posted by the model's worker threads. A check event tagged "RegistActivity"
 * leads to a verify-code request, and a verify result of 0 opens VerificationCodeCheckActivity.
 * The phone and password fields are captured on the register click and read again in those
 * handlers, so they must be set before any result arrives.
 */
package com.weltezo.health.ui.activity.regist;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.ui.activity.VerificationCodeCheckActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistActivity extends BaseActivity<RegistModel, RegistPresenter>
        implements RegistContract.View, CompoundButton.OnCheckedChangeListener {

    private ClearEditText mPhoneEt, mPassWordEt, mPassWordCheckEt, mInvitationCodeEt;
    private CheckBox mCheckBox;
    private TextView mRuleTv;
    /**
     * Snapshot of the trimmed input taken when register is clicked. The verify handler builds the
     * User from these, not from the current field text.
     */
    private String phone, password;
    private Button mRegistBtn;
    /**
     * Starts true, so agreement counts as given until the checkbox reports a change through
     * onCheckedChanged.
     */
    private boolean isChecked = true;

    public RegistActivity() {
    }

    @Override
    protected int getResId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        showHead.setText(R.string.register);
        mPhoneEt = (ClearEditText) findViewById(R.id.phoneEditText);
        mPassWordEt = (ClearEditText) findViewById(R.id.passwordEditText);
        // Combining the text class with the password variation masks the input; both password
        // fields get the same type.
        mPassWordEt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        mPassWordCheckEt = (ClearEditText) findViewById(R.id.passwordCheckEditText);
        mPassWordCheckEt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        mInvitationCodeEt = (ClearEditText) findViewById(R.id.invitationCodeEditText);
        // The field is only hidden, so its text is still read on click. An empty code makes the
        // presenter skip the invitation check.
        if (AppConstants.isShieldWallet) {
            mInvitationCodeEt.setVisibility(View.GONE);
        }
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mRuleTv = (TextView) findViewById(R.id.ruleTv);
        mRegistBtn = (Button) findViewById(R.id.registBtn);
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing has to be switched back on right after.
        mRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRuleTv.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initListener() {
        mCheckBox.setOnCheckedChangeListener(this);
        mRegistBtn.setOnClickListener(this);
        mRuleTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.registBtn) {
            // Without network, a toast is shown and neither validation nor any request runs.
            if (CommonMethod.isNetworkAccessiable(this)) {
                phone = mPhoneEt.getText().toString().trim();
                password = mPassWordEt.getText().toString().trim();
                String checkPassword = mPassWordCheckEt.getText().toString().trim();
                String invitationCode = mInvitationCodeEt.getText().toString().trim();
                // The presenter shows its own toast on the first failing rule; only valid input
                // reaches a network call.
                mPresenter.check(phone, password, checkPassword, isChecked, invitationCode);
            } else {
                showToast(R.string.pleasechecknet);
            }
        } else if (v.getId() == R.id.ruleTv) {
            if (CommonMethod.isNetworkAccessiable(this)) {
                mPresenter.synGetServiceClause();
            } else {
                showToast(R.string.pleasechecknet);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The parameter shadows the field, so the field is updated through this.
        this.isChecked = isChecked;
    }

    @Override
    public void clearPassWord() {
        // Empties both password fields so the user must type and confirm the password again.
        mPassWordEt.setText("");
        mPassWordCheckEt.setText("");
    }

    /**
     * Runs on the main thread. Code 0 means the server accepted the request. The User carries the
     * cached phone and password plus the invitation code read again from its field. finish()
     * removes this screen from the back stack. Any other code is re-posted as a NetworkEvent with
     * this activity, leaving its handling to whoever subscribes to that event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequsetVerifyResult(NetworkEvent2 event) {
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                Intent it = new Intent(mContext, VerificationCodeCheckActivity.class);
                User user = new User();
                user.userName = phone;
                user.password = password;
                user.invitationCode = mInvitationCodeEt.getText().toString().trim();
                it.putExtra("data", user);
                startActivity(it);
                finish();
                break;
            default:
                EventBus.getDefault().post(new NetworkEvent(this, event.getCode()));
                break;
        }
    }

    /**
     * Progress is dismissed for every NetworkEvent3, but only events tagged "RegistActivity"
     * continue. The model posts this event only for code 0, so the default branch does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequsetCheckInvitationCode(NetworkEvent3 event) {
        dismissProgress();
        Object obj = event.getObject();
        if (obj instanceof String) {
            if (obj.equals("RegistActivity")) {
                switch (event.getCode()) {
                    case 0:
                        // Once the invitation code is accepted, the verify-code request goes out
                        // with the phone cached at click time.
                        mPresenter.requestVerifyCode(phone);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
