/*
 * Second registration step: it shows where the verification code was sent, validates the entered
 * code and lets the user request a new one after a 90-second countdown. Network calls run on plain
 * worker threads and report back by posting a message id to mHandler, where msg.what is either a
 * local constant or a raw server result code. A Timer fires MyTimerTask once a second, and each
 * TIMER message decrements the shared sTag counter and updates the re-send link. A server code of
 * 0 from validation forwards the user to SpaceActivity.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 注册步骤之二：验证验证码是否正确
 * */
public class VerificationCodeCheckActivity extends SimpleBaseActivity {
    /*
     * 验证码错误
     * */
    private static final int CHECK_CODE_ERROR = 0x9002;
    /**
     * Sent when a re-send request returns an empty body or throws.
     */
    private static final int REQUEST_CODE_ERROR = 0x9003;
    /*
     * 请求验证成功
     * */
    private static final int REQUEST_CODE_SUCCESS = 0x9004;
    /**
     * Message id posted by MyTimerTask every second to drive the countdown.
     */
    private static final int TIMER = 0x9010;
    public static final int REQUEST_CODE = 0x1000;
    /**
     * Intent extra key under which the caller passes the registering User.
     */
    public static final String DATA = "data";
    /**
     * 引导提示语
     */
    private TextView mSendReminderTv;
    private TextView sendReminderTv2;
    /**
     * 验证码接收地址
     */
    private TextView mReceiveAddressTv;
    /**
     * 重复获取验证码提示语
     */
    private TextView mReceiveReminderTv;
    /**
     * 验证码输入框
     */
    private EditText mCodeEt;
    /**
     * 下一步
     */
    private Button mNextBtn;
    /**
     * Seconds left before a new code may be requested. It starts at 90 and drops by one on each
     * TIMER message.
     */
    private int sTag;
    private MyTimerTask task;
    private User user;
    private String contacts;
    /**
     * Single timer shared by the first countdown and every restart. onDestroy cancels it and sets
     * it to null.
     */
    private Timer timer = new Timer();
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message except timer ticks dismisses the progress dialog.
            if (msg.what != TIMER) {
                dismissProgress();
            }

            switch (msg.what) {

                // A server code of 0 from checkCode means the code was accepted. The user is
                // forwarded under the "regist" extra and this screen closes.
                case 0:
                    Intent intent = new Intent(VerificationCodeCheckActivity.this, SpaceActivity.class);
                    intent.putExtra("regist", user);
                    startActivity(intent);
                    finish();
                    break;
                case CHECK_CODE_ERROR:
                    showToast(R.string.auth_fail);
                    break;
                case REQUEST_CODE_SUCCESS:
                    // After onDestroy the timer is null, so a late success reply does nothing
                    // instead of scheduling on a cancelled Timer, which would throw
                    // IllegalStateException.
                    if (timer == null) {
                        break;
                    }
                    // The old task is cancelled first so that only one task ticks. Otherwise two
                    // tasks would both decrement sTag and the countdown would run twice as fast.
                    if (task != null) {
                        task.cancel();
                    }
                    task = new MyTimerTask();
                    sTag = 90;
                    timer.schedule(task, 1000, 1000);
                    showToast(R.string.get_code_success);
                    break;
                case REQUEST_CODE_ERROR:

                    showToast(getString(R.string.get_verify_failure));
                    break;
                case TIMER:
                    // Example: starting from 90, the first tick shows 89. The tick that finds 1
                    // shows 0 with the link still disabled, and the next tick finds 0 and
                    // re-enables it. The task keeps ticking after that and re-applies the enabled
                    // state each second.
                    if (sTag > 0) {
                        sTag--;
                        String sAgeFormat = getString(R.string.registered_reAcquisition_second);
                        mReceiveReminderTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color2));
                        mReceiveReminderTv.setText(String.format(sAgeFormat, sTag));
                        mReceiveReminderTv.setEnabled(false);
                        mReceiveReminderTv.setClickable(false);
                        mReceiveReminderTv.setFocusable(false);
                    } else {
                        mReceiveReminderTv.setEnabled(true);
                        mReceiveReminderTv.setClickable(true);
                        mReceiveReminderTv.setFocusable(true);
                        mReceiveReminderTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                        mReceiveReminderTv.setText(R.string.registered_reAcquisition);
                    }
                    break;

                default:
                    // Any other value is a server result code, which DecodeException.checkCode
                    // turns into the toast text.
                    showToast(DecodeException.checkCode(msg.what));
                    break;

            }
            return false;
        }
    });

    @Override
    protected int getResId() {
        return R.layout.activity_regist_verify_code;
    }

    @Override
    protected void preInit() {
        // The caller must supply the User under DATA; if the extra is missing, the next line
        // throws NullPointerException.
        user = getIntent().getParcelableExtra(DATA);
        contacts = user.userName;
    }

    @Override
    protected void initView() {
        mSendReminderTv = (TextView) findViewById(R.id.sendReminderTv);
        sendReminderTv2 = (TextView) findViewById(R.id.sendReminderTv2);
        mReceiveAddressTv = (TextView) findViewById(R.id.receiveAddressTv);
        mReceiveReminderTv = (TextView) findViewById(R.id.receiveReminderTv);
        mCodeEt = (EditText) findViewById(R.id.codeEt);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
    }

    @Override
    protected void initListener() {
        mNextBtn.setOnClickListener(this);
        mReceiveReminderTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Email registrations hide the re-send link and show a mailbox hint, while phone numbers
        // show the link and a +86 prefix. If contacts matches neither check, the views keep their
        // layout defaults.
        if (CommonMethod.checkEmail(contacts)) {
            showHead.setText(R.string.registered_mail);
            mSendReminderTv.setText(R.string.code_is_send_to_email);
            mReceiveReminderTv.setVisibility(View.GONE);
            sendReminderTv2.setText(R.string.login_to_mailbox_get);
            sendReminderTv2.setVisibility(View.VISIBLE);
            mReceiveAddressTv.setText(contacts);

        } else {
            if (CommonMethod.isMobileNO2Contact(contacts)) {
                showHead.setText(R.string.registered_phone);
                mSendReminderTv.setText(R.string.code_is_send_to_phone);
                mReceiveAddressTv.setText("+86  " + contacts);
                mReceiveReminderTv.setVisibility(View.VISIBLE);
                sendReminderTv2.setVisibility(View.GONE);
            }
        }
        // The countdown starts on entry, so the re-send link stays disabled for the first 90
        // seconds.
        sTag = 90;
        task = new MyTimerTask();
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextBtn) {
            checkCode();
        } else if (v.getId() == R.id.receiveReminderTv) {
            requestVerifyCode();
        }


    }

    private void checkCode() {
        // The input is trimmed, and an empty result shows a hint without sending anything.
        final String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.hintVerify));
        } else {
            if (!CommonMethod.isNetworkAccessiable(this)) {
                showToast(getString(R.string.pleasechecknet));
                return;
            }
            // The handler closes this progress dialog when the result arrives, because every
            // non-TIMER message dismisses it.
            showProgress(false);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    VerifyCode verifyCode = new VerifyCode();
                    verifyCode.regInfo = contacts;
                    verifyCode.verifyCode = code;
                    try {
                        String entity = BraceletHelper.getInstance().validVerifyCode(mContext, verifyCode);
                        if (!TextUtils.isEmpty(entity)) {
                            ReturnDataBaseJson json = JsonUtils.parseJson2Obj(entity, ReturnDataBaseJson.class);
                            // The server's result code is forwarded unchanged: 0 reaches the
                            // success case and other codes reach the default toast.
                            mHandler.sendEmptyMessage(json.code);
                        } else {
                            mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
                        }
                    } catch (Exception e) {
                        // Network and parse failures are reported to the user as a failed
                        // verification.
                        mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    private void requestVerifyCode() {
        if (!CommonMethod.isNetworkAccessiable(this)) {
            showToast(getString(R.string.pleasechecknet));
            return;
        }
        showProgress(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String entity = BraceletHelper.getInstance().requestVerifyCode(mContext,
                            new VerifyCode(contacts, 1));
                    if (!TextUtils.isEmpty(entity)) {
                        ReturnDataBaseJson json = JsonUtils.parseJson2Obj(entity, ReturnDataBaseJson.class);
                        // Unlike in checkCode, a 0 here is mapped to REQUEST_CODE_SUCCESS, so it
                        // does not reach the case that opens SpaceActivity.
                        if (json.code == 0) {
                            mHandler.sendEmptyMessage(REQUEST_CODE_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(json.code);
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

    /**
     * Runs on the Timer's background thread, so it only posts TIMER and leaves every view update
     * to the handler.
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
        // Cancelling and purging stops further ticks, and the null tells the success case that the
        // timer is gone.
        timer.cancel();
        timer.purge();
        timer = null;
        if(task != null) {
            task.cancel();
            task = null;
        }
    }
}
