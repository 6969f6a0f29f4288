/*
 * Login screen, the View side of LoginContract: it forwards password, WeChat and QQ logins, the
 * account popup and back presses to the presenter. While it initialises, it disconnects any
 * connected BLE device and restarts Bluetooth. Each onStart clears both fields and prefills the
 * user name of the last logged-out account, unless that account came from a third-party source.
 * Activity results are passed to the Umeng share API so third-party sign-in can finish, and that
 * API is released when the activity is destroyed.
 */
package com.weltezo.health.ui.activity.login;

import android.content.Intent;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.PwdRetrieveActivity;
import com.weltezo.health.ui.activity.regist.RegistActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.RoundCornerEditView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity<LoginModel, LoginPresenter> implements LoginContract.View {

    public static final String TAG = "LoginActivity";

    private TextView mPwdFindTv;
    private TextView mNewRegisterTv;
    private LinearLayout mWeixinLogin;
    private LinearLayout mQQLogin;
    private Button mLoginBtn;
    private RoundCornerEditView mAccountEt;
    private RoundCornerEditView mPasswordEt;

    @Override
    public boolean getSwipeBackEnable() {
        // Swipe-to-go-back is turned off for this screen.
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {
        // 如果蓝牙开启 ， 则断开
        if (BraceletApp.isBleConnected()) {
            BleServiceManager manager = BraceletApp.getBleService();
            if (manager != null) {
                try {
                    manager.disconnect();
                    manager.reStartBluetooth();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView() {

        showHead.setText(getString(R.string.login_btn));
        // INVISIBLE hides the back button but keeps its space in the header layout.
        baseBack.setVisibility(View.INVISIBLE);

        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mPwdFindTv = (TextView) findViewById(R.id.pwd_find);
        mNewRegisterTv = (TextView) findViewById(R.id.new_register);
        mWeixinLogin = (LinearLayout) findViewById(R.id.login_wechat);
        mQQLogin = (LinearLayout) findViewById(R.id.login_qq);
        mLoginBtn = (Button) findViewById(R.id.loginBtn);

        mAccountEt = (RoundCornerEditView) findViewById(R.id.accountRCView);
        mPasswordEt = (RoundCornerEditView) findViewById(R.id.pswRCView);

        mAccountEt.setTitleVisibility(View.GONE);
        mAccountEt.setInputHint(getString(R.string.personInfo_userName));
        mAccountEt.setIconBitmap(R.drawable.login_icon_user);
        mAccountEt.setActionBitmap(R.drawable.down);

        mPasswordEt.setTitleVisibility(View.GONE);
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEt.setClickListenerForPassword();
        mPasswordEt.setInputHint(getString(R.string.pwd));
        mPasswordEt.setIconBitmap(R.drawable.login_icon_lock);
    }

    @Override
    protected void initListener() {
        mPwdFindTv.setOnClickListener(this);
        mNewRegisterTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mWeixinLogin.setOnClickListener(this);
        mQQLogin.setOnClickListener(this);
        mAccountEt.setImgClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart, so the fields are reset every time the screen becomes visible again,
        // including after returning from registration or password retrieval.
        initUser();
    }

    private void initUser() {
        mAccountEt.setInputStr("");
        mPasswordEt.setInputStr("");
        // Zero means no logged-out account is stored, so the database lookup is skipped.
        long id = AccountManagerUtil.getCurLogoutAccountId();
        if (id != 0) {
            User user = BraceletSql.getInstance(mContext).queryUserByUserId(id);
            // The name is filled in only for a non-third-party user; the password field always
            // stays empty.
            if (user != null && !CommonMethod.isThirdLogin(user.source)) {
                mAccountEt.setInputStr(user.userName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent it;
        switch (v.getId()) {
            case R.id.loginBtn: {
                // Passes the raw field text; any checking is left to the presenter.
                mPresenter.login(mAccountEt.getInputStr(), mPasswordEt.getInputStr());
                break;
            }
            case R.id.clear:
                // Opens the presenter's account popup anchored on the account field, starting from
                // the name typed so far.
                mPresenter.showAccountPopupWindow(this, mAccountEt, mAccountEt.getInputStr());
                break;
            case R.id.pwd_find:
                it = new Intent(this, PwdRetrieveActivity.class);
                startActivity(it);
                break;
            case R.id.new_register:
                it = new Intent(this, RegistActivity.class);
                startActivity(it);
                break;
            case R.id.login_wechat: {
                mPresenter.login(SHARE_MEDIA.WEIXIN);
                break;
            }
            case R.id.login_qq:
                mPresenter.login(SHARE_MEDIA.QQ);
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back does not happen here; the presenter
        // decides what back does.
        mPresenter.onBackPressed();
    }

    @Override
    public void onSelectedComplete(String headPortraitUrl, String accountName, String password, int source) {

        if (!TextUtils.isEmpty(accountName)) {
            mAccountEt.setInputStr(accountName);
        }
    }

    //友盟第三方登录的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the Umeng share API so its third-party authorisation flow can
        // complete.
        BraceletApp.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the soft keyboard when the screen comes back from another activity.
        TextUtil.hideSoftInputFromWindow(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share API after the base teardown.
        BraceletApp.getUMShareAPI().release();
    }
}
