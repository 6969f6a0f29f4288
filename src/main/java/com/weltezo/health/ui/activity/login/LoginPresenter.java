/*
 * Runs the login screen's two sign-in paths: account-and-password login, checked locally before
 * the model runs it, and third-party login, where UMShareAPI fetches the platform's user data and
 * the model then exchanges it. The result is a status code. The presenter reports it by posting a
 * NetworkEvent on EventBus. On status 0 the event carries a listener, and its onFinish dismisses
 * progress, starts the next activity and finishes mContext. The presenter also forwards choices
 * from the saved-account popup to the view and handles exiting on a double back press.
 */
package com.weltezo.health.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.BoundPhoneActivity;
import com.weltezo.health.ui.activity.InvitationCodeActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.LoginAsyncTask;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.widget.popwindow.AccountPopupWindow;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends LoginContract.Presenter {
    /**
     * The epoch-based clock is far past 2000 ms, so the first back press after creation always
     * takes the toast branch.
     */
    private long firstTimeCancel = 0;//记录用于取消的第一次按下返回键时的系统时间

    /**
     * The checks run in order (empty account, empty password, format, network). The first one that
     * fails shows its toast and returns before the model is called.
     */
    @Override
    public void login(final String account, final String password) {
        if (TextUtils.isEmpty(account)) {
            mView.showToast(R.string.please_input_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.showToast(R.string.please_input_pwd);
            return;
        }

        boolean isPhone = CommonMethod.isMobileNO2Contact(account);
        boolean isEmail = CommonMethod.checkEmail(account);
        // The account passes if either the phone check or the email check accepts it. Only input
        // that both reject is refused.
        if (!isPhone && !isEmail) {
            mView.showToast(mContext.getString(R.string.phone_or_email_form_error));
            return;
        }
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(mContext.getString(R.string.pleasechecknet));
            return;
        }
        mModel.login(account, password, 0, mContext, new LoginAsyncTask.LoginCompleteCallback() {
            @Override
            public void onPreLogin() {
                mView.showProgress(false);
            }

            @Override
            public void onPostLogin(int status) {
                switch (status) {
                    // Status 0 is the success case. Navigation waits for the event's onFinish
                    // callback, so whatever handles the event runs before the main screen opens.
                    case 0:
                        // 发送消息，在回调后处理逻辑
                        EventBus.getDefault().post(new NetworkEvent(mContext, status, new NetworkEvent.OnFinishedListener() {
                            @Override
                            public void onFinish() {
                                mView.dismissProgress();

                                Intent intent = new Intent();
                                // Device type 5 opens MainActivity from the p1 package. Every
                                // other value opens MainActivityNew.
                                switch (AccountManagerUtil.getCurDeviceType()) {
                                    case 5:
                                        intent.setClass(mContext, MainActivity.class);
                                        break;
                                    default:
                                        intent.setClass(mContext, MainActivityNew.class);
                                        break;
                                }
                                mContext.startActivity(intent);
                                // Finishing the login activity keeps the back key from returning
                                // to it after a successful login.
                                mContext.finish();
                            }
                        }));
                        break;
                    default:
                        // 发送消息
                        EventBus.getDefault().post(new NetworkEvent(mContext, status));
                        break;
                }
            }
        });
    }

    @Override
    public void showAccountPopupWindow(Context context, View anchor, String userName) {
        new AccountPopupWindow(context, anchor, userName, new AccountPopupWindow.SelectedCompleteCallback() {
            @Override
            public void onSelectedComplete(String headPortraitUrl, String accountName, String accountPassword, int source) {
                // The popup's selected account is passed to the view unchanged, including its
                // source value.
                mView.onSelectedComplete(headPortraitUrl, accountName, accountPassword, source);
            }
        });
    }

    @Override
    public void login(SHARE_MEDIA platform) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            return;
        }
        final UMShareAPI umShareAPI = BraceletApp.getUMShareAPI();
        // If the target app is missing, a toast is shown and no authorization request starts.
        if (!umShareAPI.isInstall(mContext, platform)) {
            mView.showToast(R.string.this_app_is_not_installed);
            return;
        }
        // Held in a final copy so every nested callback acts on the platform that was requested,
        // not on the platform argument that each callback receives.
        final SHARE_MEDIA finalPlatform = platform;
        umShareAPI.getPlatformInfo(mContext, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                mView.showProgress(true);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // With no user data, the stored authorization is deleted so the next attempt
                // starts fresh. The progress shown in onStart is then dismissed.
                if (data == null || data.isEmpty()) {
                    ShowLog.w("LoginActivity", "第三方登录失败：返回数据为空 ");
                    umShareAPI.deleteOauth(mContext, finalPlatform, null);
                    mView.dismissProgress();
                    mView.showToast(R.string.login_fail);
                    return;
                }
                // onPreLogin does nothing because progress is already showing from onStart.
                mModel.thirdLogin(mContext, finalPlatform, data, new LoginAsyncTask.LoginCompleteCallback() {
                    @Override
                    public void onPreLogin() {
                    }

                    @Override
                    public void onPostLogin(int status) {
                        switch (status) {
                            case 0:
                                // 发送消息，在回调后处理逻辑
                                EventBus.getDefault().post(new NetworkEvent(mContext, status, new NetworkEvent.OnFinishedListener() {
                                    @Override
                                    public void onFinish() {
                                        mView.dismissProgress();

                                        // 已经有手机号码，直接进入主页。没有则进入绑定手机或输入邀请码界面
                                        User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
                                        // If no local user matches the current account id, nothing
                                        // is started and the activity is not finished, so the
                                        // login screen stays open after progress is dismissed.
                                        if (user != null) {
                                            // A user without a mobile number must finish setup
                                            // first. The isShieldWallet flag picks the
                                            // phone-binding screen over the invitation-code
                                            // screen.
                                            if (TextUtils.isEmpty(user.mobile)) {
                                                if (AppConstants.isShieldWallet) {
                                                    mContext.startActivity(new Intent(mContext, BoundPhoneActivity.class));
                                                } else {
                                                    mContext.startActivity(new Intent(mContext, InvitationCodeActivity.class));
                                                }
                                            } else {
                                                switch (AccountManagerUtil.getCurDeviceType()) {
                                                    case 5:
                                                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                                                        break;
                                                    default:
                                                        mContext.startActivity(new Intent(mContext, MainActivityNew.class));
                                                        break;
                                                }
                                            }
                                            mContext.finish();
                                        }

                                    }
                                }));
                                break;
                            default:
                                // Unlike password login, the third-party failure path dismisses
                                // progress here, then deletes the local authorization so a retry
                                // asks the platform again.
                                mView.dismissProgress();
                                // 发送消息
                                EventBus.getDefault().post(new NetworkEvent(mContext, status));
                                // 登录失败本地授权自动注销
                                umShareAPI.deleteOauth(mContext, finalPlatform, null);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // An error clears the stored authorization just as an empty result does, so both
                // failures leave the same state.
                t.printStackTrace();
                ShowLog.w("LoginActivity", "onError " + "错误");
                // 登录失败本地授权自动注销
                umShareAPI.deleteOauth(mContext, finalPlatform, null);
                mView.dismissProgress();
                mView.showToast(R.string.login_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancel only dismisses progress and keeps any stored authorization, unlike the
                // error path.
                ShowLog.i("LoginActivity", "onCancel " + "放弃");
                mView.dismissProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms pop all activities. For example, a press at 10,000 ms records
        // 10,000. A second press at 11,500 gives 12,000 > 11,500, so the app exits. A second press
        // at 12,500 instead shows the toast again and records 12,500.
        if (firstTimeCancel + 2000 > System.currentTimeMillis()) {
            ActivityLifecycle.getInstance().popAllActivity();
        } else {
            mView.showToast(R.string.click_again_to_exit);
            firstTimeCancel = System.currentTimeMillis();
        }
    }
}
