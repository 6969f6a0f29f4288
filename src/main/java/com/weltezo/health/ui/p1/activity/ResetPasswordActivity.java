/*
 * Changes the account password and moves the form clear of the soft keyboard. On the UI thread,
 * modifyPassword checks the old, new and repeated passwords and network access. It then calls
 * BraceletHelper.updatePassWord on a new thread and reports every outcome by posting a
 * NetworkEvent to EventBus. On code 0, the event carries a listener that saves the new password
 * locally and logs the user out. A KeyboardWatcher on the content view drives onSoftKeyboardOpened
 * and onSoftKeyboardClosed, which slide the body up by the amount the keyboard overlaps it and
 * shrink and lift the logo, then undo both.
 */
package com.weltezo.health.ui.p1.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.UpdatePassWord;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.KeyboardWatcher;
import com.weltezo.health.utils.ScreenUtils;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordActivity extends SimpleBaseActivity implements KeyboardWatcher.SoftKeyboardStateListener{

    private RelativeLayout layoutBack;
    private EditText passwordOld;
    private EditText passwordNew;
    private EditText passwordNewAgain;
    private Button passwordModify;

    private int navigationBarHeight;
    /**
     * zoomIn scales the logo down to this factor, and zoomOut scales it back up from it.
     */
    private float scale = 0.8f;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Filled in initView from the display metrics and used as the screen bottom when measuring how
     * much the keyboard covers the body.
     */
    private int screenHeight = 0;
    private LinearLayout main;
    private LinearLayout body;
    private ImageView logo;

    @Override
    public boolean getShowStatusBar() {
        StatusBarCompat.setWhiteStatusBarForWindow(this,ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        passwordOld = (EditText) findViewById(R.id.password_old);
        passwordNew = (EditText) findViewById(R.id.password_new);
        passwordNewAgain = (EditText) findViewById(R.id.password_new_again);
        passwordModify = (Button) findViewById(R.id.password_modify);
        main = (LinearLayout) findViewById(R.id.main);
        logo = (ImageView) findViewById(R.id.logo);
        body = (LinearLayout) findViewById(R.id.ll_body);
        // The watcher observes the root content view, and this activity registers itself to
        // receive open and close callbacks. The registration is removed in onDestroy.
        keyboardWatcher = new KeyboardWatcher(findViewById(android.R.id.content));
        keyboardWatcher.addSoftKeyboardStateListener(this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        // Tapping the background of the main layout hides the keyboard, which in turn triggers
        // onSoftKeyboardClosed to restore the layout.
        main.setOnClickListener(this);
        passwordModify.setOnClickListener(this);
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
            case R.id.main:
                hideKeyboard(getWindow().getDecorView().getWindowToken());
                break;
            case R.id.password_modify:
                // The keyboard is hidden before validation, so the form slides back into place
                // before any toast or progress appears.
                hideKeyboard(getWindow().getDecorView().getWindowToken());
                modifyPassword();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: old password
     * present, new password length, repeat present, repeat matches, network reachable.
     */
    private void modifyPassword() {
        final String oldPwd = passwordOld.getText().toString().trim();
        if(TextUtils.isEmpty(oldPwd)){
            showToast(R.string.personInfo_oldpwd);
            return;
        }
        final String newPwd = passwordNew.getText().toString().trim();
        // The new password must be 6 to 20 characters after trimming. For example, "abc12" has 5
        // and is rejected, and "abc123" has 6 and passes.
        if(TextUtils.isEmpty(newPwd) ||  newPwd.length() < 6 || newPwd.length() > 20){
            showToast(R.string.personInfo_newpwd);
            return;
        }
        String repeatPwd = passwordNewAgain.getText().toString().trim();
        if(TextUtils.isEmpty(repeatPwd)){
            showToast(R.string.please_input_pwd_again);
            return;
        } else if(!newPwd.equals(repeatPwd)){
            showToast(R.string.psw_not_same);
            return;
        } else if(!CommonMethod.isNetworkAccessiable(mContext)){
            showToast(R.string.pleasechecknet);
            return;
        }
        showProgress(false);
        // The server call runs on a plain background thread. For that reason, every outcome is
        // posted to EventBus instead of touching views directly from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The constructor takes the new password first and the old one second.
                    String content = BraceletHelper.getInstance().updatePassWord(mContext, new UpdatePassWord(newPwd, oldPwd));
                    if(!TextUtils.isEmpty(content)){
                        ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                        if (returnData.code == 0) {
                            // The local update and the logout run only when the event's handler
                            // calls onFinish, not on this background thread.
                            EventBus.getDefault().post(new NetworkEvent(ResetPasswordActivity.this,returnData.code,new NetworkEvent.OnFinishedListener() {
                                @Override
                                public void onFinish() {
                                    showToast(R.string.personInfo_uploadHeadSuccess);
                                    // The stored password for the current account is updated
                                    // before logging out, so the local record matches the server.
                                    BraceletSql.getInstance(mContext).updatePassWord(AccountManagerUtil.getCurAccountId(),newPwd);
                                    AccountManagerUtil.loginOutForNet(ResetPasswordActivity.this);
                                }
                            }));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent(ResetPasswordActivity.this,returnData.code));
                        }
                    } else {
                        // An empty response and a thrown exception are both reported with the same
                        // set_failed message.
                        EventBus.getDefault().post(new NetworkEvent(ResetPasswordActivity.this, getString(R.string.set_failed)));
                    }
                } catch (Exception e){
                    EventBus.getDefault().post(new NetworkEvent(ResetPasswordActivity.this, getString(R.string.set_failed)));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * bottom is the gap between the body's lower edge and the screen bottom. For example, with
     * screenHeight 1920 and the body at y 800 with height 700, bottom is 420. A 700-pixel keyboard
     * then lifts the body by 280 and calls zoomIn with 280. If the keyboard is no taller than the
     * gap, nothing moves.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        int[] location = new int[2];
        body.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int bottom = screenHeight - (y + body.getHeight());
        ShowLog.i("keyboardSize : " + keyboardSize + "  bottom : " + bottom);
        if (keyboardSize > bottom) {
            ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(body, "translationY", 0f, -(keyboardSize - bottom));
            mAnimatorTranslateY.setDuration(300);
            mAnimatorTranslateY.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimatorTranslateY.start();
            zoomIn(logo, keyboardSize - bottom);
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The body animates from its current offset back to 0, so this is harmless even when the
        // opening shift never happened.
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(body, "translationY", body.getTranslationY(), 0f);
        mAnimatorTranslateY.setDuration(300);
        mAnimatorTranslateY.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorTranslateY.start();
        zoomOut(logo);
    }

    /**
     * The pivot is set to the bottom center, so the logo shrinks toward its lower edge. The two
     * play calls chain so that the lift, scaleX and scaleY all start together and each runs for
     * 300 ms.
     */
    public void zoomIn(final View view, float dist) {
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();

        ObjectAnimator mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scale);
        ObjectAnimator mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scale);
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -dist);
        mAnimatorSet.play(mAnimatorTranslateY).with(mAnimatorScaleX);
        mAnimatorSet.play(mAnimatorScaleX).with(mAnimatorScaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    public void zoomOut(final View view) {
        // The animation runs only if the logo was actually lifted, which avoids scaling an
        // unshrunk logo up from 0.8.
        if (view.getTranslationY() != 0) {
            view.setPivotY(view.getHeight());
            view.setPivotX(view.getWidth() / 2);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            ObjectAnimator mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f);
            ObjectAnimator mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f);
            ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
            mAnimatorSet.play(mAnimatorTranslateY).with(mAnimatorScaleX);
            mAnimatorSet.play(mAnimatorScaleX).with(mAnimatorScaleY);
            mAnimatorSet.setDuration(300);
            mAnimatorSet.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the watcher from calling back into this activity after it is
        // destroyed.
        keyboardWatcher.removeSoftKeyboardStateListener(this);
    }
}
