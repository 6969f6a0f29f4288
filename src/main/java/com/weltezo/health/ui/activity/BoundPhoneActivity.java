/*
 * Binds a phone number to the signed-in account using an SMS code. Tapping get-code checks the
 * number, saves it in contact and asks the server for a code on a background thread. Tapping next
 * sends that saved number with the typed code; on success it sets the local user's mobile or email
 * and pushes the change to the server. Every outcome reaches the UI through mHandler as a message
 * code: a local error constant, a server error code, or 0 for full success, which opens
 * SpaceActivity. After each successful request a Timer-driven countdown locks the get-code button
 * for 90 seconds, and pressing back offers logout instead of leaving.
 */
package com.weltezo.health.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.ClearEditText;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BoundPhoneActivity extends SimpleBaseActivity {

    /**
     * Local message codes; they share msg.what with raw server codes, so handleMessage tells them
     * apart only by value.
     */
    private static final int CHECK_CODE_ERROR = 36866;
    private static final int REQUEST_CODE_ERROR = 36867;
    private static final int REQUEST_CODE_SUCCESS = 36868;
    private static final int UPDATE_ERROR = 36869;
    private static final int TIMER = 36880;
    /**
     * Cancelled and set to null in onDestroy; a null timer makes later success messages skip the
     * countdown.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left on the get-code countdown; set to 90 on each successful request and lowered by
     * one on each TIMER tick.
     */
    private int sTag;

    private ClearEditText mContactEt;
    private EditText mCodeEt;
    private Button mGetCodeBtn;
    private MyTimerTask task;
    public static final boolean isOnlyPhone = true;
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
        showHead.setText(R.string.authentication);
        mGetCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        mGetCodeBtn.setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        TextUtil.setHintSize(getString(R.string.input_phone), mContactEt);
        mContactEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the field to 11 characters, together with the numeric input type.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        mContactEt.setFilters(filters);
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
        if (v.getId() == R.id.nextBtn) {
            checkCode();
        } else if (v.getId() == R.id.getCodeBtn) {
            requestVerifyCode();
        }
    }

    /**
     * Uses contact, not the field's current text, so the code is checked against the number last
     * saved by checkContacts; if no code was ever requested, contact is null and this stops with
     * the phone-empty toast.
     */
    private void checkCode() {
        final String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast(R.string.phone_null);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.hintVerify);
            return;
        }
        if (!CommonMethod.isNetworkAccessiable(this)) {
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
                    String content = BraceletHelper.getInstance().validVerifyCode(mContext, verifyCode);
                    if (!TextUtils.isEmpty(content)) {
                        ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                        // Code 0 leads to updateUser on the same worker thread after a one-second
                        // pause; any other code is passed to the handler and shown by its default
                        // branch.
                        if (returnData.code == 0) {
                            Thread.sleep(1000);
                            updateUser();
                        } else {
                            mHandler.sendEmptyMessage(returnData.code);
                        }
                    } else {
                        mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, is reported as a failed check.
                    mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @WorkerThread
    private void updateUser() {
        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        // The contact is tested as an email first, then as a mobile number; if neither matches,
        // the user is sent unchanged.
        if (CommonMethod.checkEmail(contact)) {
            user.email = contact;
        } else if (CommonMethod.isMobileNO2Contact(contact)) {
            user.mobile = contact;
        }
        UserUpdate userUpdate = new UserUpdate();
        userUpdate.assignment(user, "", "");
        try {
            String content = BraceletHelper.getInstance().updateUser(mContext, userUpdate);
            if(!TextUtils.isEmpty(content)) {
                ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                if (returnData.code == 0) {
                    // 成功，保存到数据库
                    BraceletSql.getInstance(mContext).updateUser(user);
                }
                // Posting 0 here is what makes the handler open SpaceActivity; a non-zero code
                // leaves the local database untouched and is shown as an error.
                mHandler.sendEmptyMessage(returnData.code);
            } else {
                mHandler.sendEmptyMessage(UPDATE_ERROR);
            }
        } catch (IOException e) {
            mHandler.sendEmptyMessage(UPDATE_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent unless checkContacts passes, and that call also refreshes contact for the
     * later check.
     */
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
                        String content = BraceletHelper.getInstance().requestVerifyCode(mContext,
                                new VerifyCode(contact, 1));
                        if (!TextUtils.isEmpty(content)) {
                            ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                            if (returnData.code == 0) {
                                mHandler.sendEmptyMessage(REQUEST_CODE_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(returnData.code);
                            }
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_CODE_ERROR);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(REQUEST_CODE_ERROR);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Returns true only for a non-empty value that isMobileNO2Contact accepts; it saves the
     * trimmed text into contact even when the check then fails.
     */
    private boolean checkContacts() {
        contact = mContactEt.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast(R.string.phone_null);
            return false;
        }
        if (!CommonMethod.isMobileNO2Contact(contact)) {
            showToast(R.string.phone_form_error);
            return false;
        }
        return true;
    }

    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every message except the per-second TIMER tick.
            if (msg.what != TIMER) {
                dismissProgress();
            }
            switch (msg.what) {
                case CHECK_CODE_ERROR:
                    showToast(R.string.auth_fail);
                    break;
                case REQUEST_CODE_ERROR:
                    showToast(R.string.get_verify_failure);
                    break;
                case REQUEST_CODE_SUCCESS:
                    // Once onDestroy has set the timer to null, a late success message only
                    // dismisses the progress dialog.
                    if (null == timer) {
                        break;
                    }
                    // Cancelling any running task keeps two countdowns from ticking at once when a
                    // new code is requested.
                    if (null != task) {
                        task.cancel();
                    }
                    task = new MyTimerTask();
                    sTag = 90;
                    // The first tick comes one second later, then one every second. For example,
                    // the first tick lowers sTag from 90 to 89 and shows 89 on the button, and the
                    // 90th tick brings it to 0.
                    timer.schedule(task, 1000, 1000);
                    showToast(R.string.get_code_success);
                    break;
                case UPDATE_ERROR:
                    showToast(R.string.personInfo_uploadHeadFail);
                    break;
                case TIMER:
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
                // Only updateUser posts 0, after the server accepts the new contact;
                // requestVerifyCode turns its own success into REQUEST_CODE_SUCCESS instead.
                case 0:
                    Intent it = new Intent(mContext, SpaceActivity.class);
                    it.putExtra("login", true);
                    startActivity(it);
                    finish();
                    break;
                default:
                    // DecodeException.checkCode turns a server error code into a message.
                    showToast(DecodeException.checkCode(msg.what));
                    break;
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        showLoginOutDialog();
    }

    private void showLoginOutDialog() {
        showNoticeDialog(R.string.logout, R.string.if_logout,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button acts; cancel leaves the user on this screen.
                        AccountManagerUtil.loginOutForNet(BoundPhoneActivity.this);
                    }
                }, R.string.ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, R.string.cancel);
    }

    /**
     * Runs on the Timer's thread, so it only posts TIMER and leaves all view changes to the
     * handler.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(TIMER);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread and its queued tasks; setting it to null is what the success
        // branch checks.
        timer.cancel();
        timer.purge();
        timer = null;
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
